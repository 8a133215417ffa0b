package com.weldemex.kuozhi.clean.utils.html;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * The tags Android's HTML leaves out: a table's rows go on lines of their own, its cells apart
 * by a tab.
 */
public class EduTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!opening && "tr".equalsIgnoreCase(tag)) {
            output.append('\n');
        } else if (!opening && "td".equalsIgnoreCase(tag)) {
            output.append('\t');
        }
    }
}
