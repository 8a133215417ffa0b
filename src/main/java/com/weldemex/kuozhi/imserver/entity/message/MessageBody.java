package com.weldemex.kuozhi.imserver.entity.message;

import com.google.gson.Gson;
import com.weldemex.kuozhi.imserver.entity.MessageEntity;

/**
 * The body of a message: its type ("text", "image", "multi", "audio" or "push"), its content
 * (body: text, or JSON), its source and its destination; read from a MessageEntity's msg.
 */
public class MessageBody {
    private static final Gson GSON = new Gson();

    private String type;
    private String body;
    private Source source;
    private Destination destination;
    private transient String convNo;

    public MessageBody(String type, String body, Source source, Destination destination) {
        this.type = type;
        this.body = body;
        this.source = source;
        this.destination = destination;
    }

    public MessageBody(MessageEntity messageEntity) {
        MessageBody message = GSON.fromJson(messageEntity.getMsg(), MessageBody.class);
        type = message.type;
        body = message.body;
        source = message.source;
        destination = message.destination;
        convNo = messageEntity.getConvNo();
    }

    public String getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public Source getSource() {
        return source;
    }

    public Destination getDestination() {
        return destination;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    public String getConvNo() {
        return convNo;
    }

    public String toJson() {
        return GSON.toJson(this);
    }
}
