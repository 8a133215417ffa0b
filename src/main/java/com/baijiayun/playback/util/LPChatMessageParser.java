/*
 * Holds the room's expressions and matches whole chat messages against them.
 */
package com.baijiayun.playback.util;

import com.baijiayun.playback.bean.models.LPExpressionModel;

import java.util.ArrayList;
import java.util.List;

/** Tells which chat messages are expressions: a message "[key]" of a known expression. */
public class LPChatMessageParser {
    private List<LPExpressionModel> mExpressions = new ArrayList<>();

    public void setExpressions(List<LPExpressionModel> expressions) {
        // A null list becomes an empty one so that findExpression never loops over null; a list
        // that is passed in is kept as it is, not copied.
        mExpressions = expressions == null ? new ArrayList<>() : expressions;
    }

    public LPExpressionModel findExpression(String content) {
        for (LPExpressionModel expression : mExpressions) {
            // Only an exact match of the whole message counts, and the first in list order wins:
            // "[smile]" matches key smile, "hi [smile]" matches nothing, and null content matches
            // nothing.
            if (("[" + expression.key + "]").equals(content)) {
                return expression;
            }
        }
        return null;
    }
}
