/*
 * Unpacks a gzip-compressed tar of playback signal data and turns its entry list into a PBRoomData
 * that points at local files. unZipSignal first calls unTar into mOutDir and keeps the returned
 * entry names in allFiles. filePathWithSuffix then finds all.json, command.json, expression.json
 * and the expression directory among them, and png or jpg entries outside any expression path
 * become pptFiles. The result goes to the emitter with onNext, or an LPError goes with onError
 * when extraction failed or yielded nothing.
 */
package com.baijiayun.playback.dataloader;

import android.text.TextUtils;

import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.context.LPError;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.utils.IOUtils;

public class UnzipSignalTask {

    private File mSignalFile;//需要解压的文件
    private File mOutDir;//存储目录
    /**
     * Entry names as stored in the archive, relative to mOutDir; null after a failed extraction.
     */
    private List<String> allFiles;

    public UnzipSignalTask(String defaultSignalPath, File destDir) {
        mSignalFile = new File(defaultSignalPath);
        mOutDir = destDir;
    }

    public void unZipSignal(ObservableEmitter<? super PBRoomData> e) {
        try {
            // An IOException, including one for an entry that escapes mOutDir, discards the
            // partial list so the error path below is taken. Files already written stay on disk.
            allFiles = unTar(mSignalFile, mOutDir.getAbsolutePath());
        } catch (IOException e1) {
            e1.printStackTrace();
            allFiles = null;
        }

        //初始化PBRoomData数据
        PBRoomData roomData = new PBRoomData();
        roomData.signal = new PBRoomData.PBSignal();
        roomData.signal.all = new PBRoomData.FileUrl();
        roomData.signal.command = new PBRoomData.FileUrl();
        roomData.signal.expression = new PBRoomData.FileUrl();
        roomData.signal.expressionDir = new PBRoomData.FileUrl();
        roomData.pptFiles = new HashMap<>();

        if(allFiles == null || allFiles.size() == 0){
            e.onError(new LPError(1,"数据文件解压失败，请检查文件完整性"));
            return;
        }

        //改变url为本地路径
        if(roomData.signal.all != null){
            roomData.signal.all.localFile = new File(mOutDir,filePathWithSuffix("all.json"));
        }
        if(roomData.signal.command != null){
            roomData.signal.command.localFile = new File(mOutDir,filePathWithSuffix("command.json"));
        }
        if(roomData.signal.expression != null){
            String path = filePathWithSuffix("expression.json");
            // The expression file and directory are optional: when no entry matches, their
            // localFile is left null.
            if(TextUtils.isEmpty(path)){
                roomData.signal.expression.localFile = null;
            }else {
                roomData.signal.expression.localFile = new File(mOutDir,path);
            }
        }
        if(roomData.signal.expressionDir != null){
            String path = filePathWithSuffix("expression" + File.separator);
            if(TextUtils.isEmpty(path)){
                roomData.signal.expressionDir.localFile = null;
            }else {
                roomData.signal.expressionDir.localFile = new File(mOutDir,filePathWithSuffix("expression" + File.separator));
            }
        }


        for (String path : allFiles) {
            // Images whose path contains expression anywhere are skipped. The rest are keyed by
            // bare file name, so two images with the same name in different folders keep only the
            // later one.
            if(path.endsWith(".png") || path.endsWith(".jpg")){
                //判断是否是表情
                if(path.contains("expression")){
                    //表情文件不加入ppt列表中
                    continue;
                }
                File pptFile = new File(mOutDir,path);
                roomData.pptFiles.put(pptFile.getName(),pptFile.getAbsolutePath());
            }
        }

        e.onNext(roomData);

    }

    /**
     * Returns the first entry name, in archive order, that ends with the suffix, or an empty
     * string when none does.
     */
    private String filePathWithSuffix(String suffix){

        for (String path : allFiles) {
            if(path.endsWith(suffix)){
                return path;
            }
        }
        return "";
    }

    /**
     * Extracts every entry of a .tar.gz under outputDir, creating directories as needed, and
     * returns the entry names in archive order. Both streams are closed in the finally block
     * whether extraction finishes or throws.
     */
    static List<String> unTar(File inputFile, String outputDir) throws IOException {
        FileInputStream fis = new FileInputStream(inputFile);
        TarArchiveInputStream tis = null;
        try {
            tis = new TarArchiveInputStream(new GzipCompressorInputStream(fis));
            TarArchiveEntry entry = tis.getNextTarEntry();

            // 用于确认解压条目没有跳出存储目录
            String outputPath = new File(outputDir).getCanonicalPath();
            File outputFile;
            List<String> allFiles = new ArrayList<>();
            while (entry != null) {
                outputFile = new File(outputDir + File.separator + entry.getName());
                String entryPath = outputFile.getCanonicalPath();
                // Example: with outputDir /data/sig, an entry ../x resolves to /data/x and is
                // rejected. Appending the separator also keeps a sibling such as /data/sig2 from
                // passing the prefix test.
                if (!entryPath.equals(outputPath) && !entryPath.startsWith(outputPath + File.separator)) {
                    throw new IOException("entry is outside of the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {

                    if (!outputFile.isDirectory() && !outputFile.mkdirs()) {
                        throw new IOException("failed to create directory " + outputFile);
                    }
                    allFiles.add(entry.getName());
                } else {

                    // A file entry may come before its directory entry, so the parent is created
                    // here too.
                    File parentFile = outputFile.getParentFile();
                    if (!parentFile.isDirectory() && !parentFile.mkdirs()) {
                        throw new IOException("failed to create directory " + parentFile);
                    }
                    final FileOutputStream fos = new FileOutputStream(outputFile);
                    try {
                        // The tar stream yields only the current entry's bytes, so the copy stops
                        // at the end of the entry.
                        IOUtils.copy(tis, fos);
                    } finally {
                        fos.close();
                    }
                    allFiles.add(entry.getName());
                }
                entry = tis.getNextTarEntry();
            }
            return allFiles;
        } finally {
            if (tis != null) {
                tis.close();
            }
            fis.close();
        }
    }

}
