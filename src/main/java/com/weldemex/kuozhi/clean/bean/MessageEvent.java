package com.weldemex.kuozhi.clean.bean;

/**
 * What the screens post to each other through EventBus: a type number and, for some types, a body.
 */
public class MessageEvent<T> {
    private T mMessageBody;
    private int mType;

    public MessageEvent(T body, int type) {
        mMessageBody = body;
        mType = type;
    }

    public MessageEvent(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public T getMessageBody() {
        return mMessageBody;
    }
}
