package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.util.LPChatMessageParser;

public class LPMessageModel implements IMessageModel {
    public String content;
    public LPUserModel from;
    /** The expression the whole message stands for, if it is one. */
    public LPExpressionModel expression;

    /** A replayed message is always to the whole room: the chat segment keeps no receiver. */
    public boolean isPrivateChat() {
        return false;
    }

    public void parse(LPChatMessageParser parser) {
        expression = parser.findExpression(content);
    }

    @Override
    public IUserModel getFrom() {
        return from;
    }

    @Override
    public String getContent() {
        return expression != null ? "[" + expression.name + "]" : content;
    }
}
