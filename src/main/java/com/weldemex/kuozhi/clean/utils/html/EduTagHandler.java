package com.weldemex.kuozhi.clean.utils.html;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.TypefaceSpan;

import org.xml.sax.XMLReader;

/**
 * The tags of the school's HTML that Html leaves out: a table's rows each on a line with its
 * cells apart, a rule as a line break, and code in a fixed-width font.
 */
public class EduTagHandler implements Html.TagHandler {
    private int mCodeStart = -1;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        switch (tag.toLowerCase()) {
            case "tr":
            case "hr":
                if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                    output.append('\n');
                }
                break;
            case "td":
            case "th":
                if (!opening) {
                    output.append("  ");
                }
                break;
            case "code":
            case "pre":
                if (opening) {
                    mCodeStart = output.length();
                } else if (mCodeStart >= 0) {
                    output.setSpan(new TypefaceSpan("monospace"), mCodeStart, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mCodeStart = -1;
                }
                break;
        }
    }
}
