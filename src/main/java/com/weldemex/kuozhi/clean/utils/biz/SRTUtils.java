/*
 * Copies an SRT subtitle file line by line while moving every subtitle's start and end time by a
 * number of milliseconds. delay writes each input line unchanged, except the line after a
 * recognised index line, which shiftSubtitle rewrites; shiftSubtitle parses both times with the
 * shared SRT format, and shiftTime adds the offset through a Calendar. Each written line is also
 * printed to standard output. Errors are printed rather than thrown, so a failure leaves the
 * output holding only the lines written before it.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import utils.FileIOUtils;

public class SRTUtils {
    public final static SimpleDateFormat TIME_FORMAT_HMS = new SimpleDateFormat("HH:mm:ss");
    /**
     * Matches the comma-and-milliseconds form of SRT time codes; parsing and formatting use the
     * same default time zone, so a shifted time comes back in the same form.
     */
    private final static SimpleDateFormat TIME_FORMAT_SRT = new SimpleDateFormat("HH:mm:ss,SSS");

    /**
     * delayTime is in milliseconds and may be negative; because HH prints only the hour of the
     * day, 00:00:00,200 moved by -500 becomes 23:59:59,700.
     */
    public static void delay(File inputSRTFile, File outputSRTFile, long delayTime) {
        BufferedReader bufferedReader = null;
        BufferedWriter bufferedWriter = null;
        FileReader fileReader = null;
        try {
            if (outputSRTFile.exists()) {
                outputSRTFile.delete();
            }
            FileIOUtils.createOrExistsFile(outputSRTFile);

            bufferedWriter = new BufferedWriter(new FileWriter(outputSRTFile));
            fileReader = new FileReader(inputSRTFile);
            bufferedReader = new BufferedReader(fileReader);

            // readLine drops line terminators and newLine writes the platform separator, so the
            // output's line endings can differ from the input's.
            String line = bufferedReader.readLine();
            String itemIndex;
            int currentIndex = 1;
            // the line after a subtitle's index line holds its time span
            boolean readTimeSpan = false;
            while (line != null) {
                if (readTimeSpan) {
                    String nextTimeSpan = shiftSubtitle(line, delayTime);
                    bufferedWriter.write(nextTimeSpan);
                    bufferedWriter.newLine();
                    // Flushing after each line keeps everything written so far on disk if a later
                    // line throws.
                    bufferedWriter.flush();
                    System.out.println(nextTimeSpan);
                    readTimeSpan = false;
                } else {
                    bufferedWriter.write(line);
                    bufferedWriter.newLine();
                    bufferedWriter.flush();
                    System.out.println(line);
                    // Only a line equal to the next expected number (after a byte-order mark the
                    // file may start with) counts as an index, so a gap in numbering leaves all
                    // later time spans unshifted.
                    itemIndex = "" + currentIndex;
                    // A subtitle text line that happens to equal the next number is also taken as
                    // an index, so the line after it is parsed as a time span.
                    if (itemIndex.equals(line.replace("\uFEFF", ""))) {
                        currentIndex++;
                        readTimeSpan = true;
                    }
                }
                line = bufferedReader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both times are shifted to the millisecond: 00:00:01,500 --> 00:00:03,250 delayed by 500
     * becomes 00:00:02,000 --> 00:00:03,750.
     */
    private static String shiftSubtitle(String timeSpan, long timeInMills) {
        // A line without " --> " throws here, ending the whole copy in delay's catch.
        String[] split = timeSpan.split(" --> ");
        String startDate = split[0];
        String endDate = split[1];

        // If either time fails to parse, the empty string is returned and delay writes an empty
        // line in place of the time span.
        String newTimeSpan = "";
        try {
            Date startTime = shiftTime(TIME_FORMAT_SRT.parse(startDate), timeInMills);
            Date endTime = shiftTime(TIME_FORMAT_SRT.parse(endDate), timeInMills);

            newTimeSpan = String.format("%s --> %s", TIME_FORMAT_SRT.format(startTime), TIME_FORMAT_SRT.format(endTime));
            System.out.println(newTimeSpan);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newTimeSpan;
    }

    private static Date shiftTime(Date time, long timeInMills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);

        // For 00:00:01,500 and a delay of 500, this adds 500 to the parsed instant, which formats
        // as 00:00:02,000.
        long newTimeInMills = calendar.getTimeInMillis() + timeInMills;
        calendar.setTimeInMillis(newTimeInMills);
        return calendar.getTime();
    }
}
