package com.weldemex.kuozhi.clean.utils.html;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * The tags of the school's rich text that Html leaves out: a table's rows and cells keep apart,
 * a row on its line and its cells a tab apart.
 */
public class EduTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening) {
            return;
        }
        switch (tag.toLowerCase()) {
            case "tr":
            case "table":
                if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                    output.append('\n');
                }
                break;
            case "td":
            case "th":
                output.append('\t');
                break;
        }
    }
}
