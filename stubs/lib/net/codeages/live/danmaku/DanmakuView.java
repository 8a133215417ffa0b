/*
 * Stand-in for the codeages danmaku view (comments flying over the live video; not served): a plain
 * view that shows the last text shot at it while it is started.
 */
package net.codeages.live.danmaku;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import net.codeages.live.danmaku.parser.TextParser;

public class DanmakuView extends TextView {
    private boolean mStarted;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
    }

    public void start() {
        mStarted = true;
    }

    public void release() {
        mStarted = false;
        setText(null);
    }

    public void shootDanmaku(String text, TextParser parser) {
        if (mStarted) {
            setText(text);
        }
    }
}
