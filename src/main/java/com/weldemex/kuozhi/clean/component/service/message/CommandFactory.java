/*
 * Picks the command object that will handle one incoming IM message, going by the message body's
 * type and the body's destination type. Text, image, multi and audio bodies go to a discussion
 * command for classroom and course destinations and to a one-to-one message command for user
 * destinations. Push bodies go to a push command built from the raw entity. Every other
 * combination falls through to a no-op command, so the factory never returns null and callers can
 * call invoke() on the result without checking it.
 */
package com.weldemex.kuozhi.clean.component.service.message;

import android.content.Context;

import com.weldemex.kuozhi.imserver.entity.MessageEntity;
import com.weldemex.kuozhi.imserver.entity.message.Destination;
import com.weldemex.kuozhi.imserver.entity.message.MessageBody;
import com.weldemex.kuozhi.imserver.listener.IMMessageReceiver;

public class CommandFactory {

    public static AbstractCommand create(Context context, String mImServerUrl, IMMessageReceiver imMessageReceiver,
                                         MessageEntity messageEntity) {
        MessageBody body = new MessageBody(messageEntity);
        Destination destination = body.getDestination();
        String type = destination.getType();
        String cmdType = body.getType();

        // cmdType must be non-null, because a switch on a null String throws NullPointerException.
        switch (cmdType) {
            case "text":
            case "image":
            case "multi":
            case "audio":
                if ("classroom".equals(type)) {
                    return new DiscussMsgCommand(context, mImServerUrl, imMessageReceiver, body);
                } else if ("user".equals(type)) {
                    return new MessageCommand(context, mImServerUrl, imMessageReceiver, body);
                } else if ("course".equals(type)) {
                    return new DiscussMsgCommand(context, mImServerUrl, imMessageReceiver, body);
                }
                // A chat-style body whose destination type is none of the three above leaves the
                // switch here and gets the no-op command.
                break;
            case "push":
                // Receives the original entity rather than the parsed body, and takes no server
                // URL.
                return new PushMsgCommand(context, imMessageReceiver, messageEntity);
        }

        return new EmptyCommand(context, imMessageReceiver, body);
    }

    /**
     * Fallback command with an empty server host whose invoke() does nothing.
     */
    private static class EmptyCommand extends AbstractCommand {

        public EmptyCommand(Context context, IMMessageReceiver imMessageReceiver,
                            MessageBody messageBody) {
            super(context, "", imMessageReceiver, messageBody);
        }

        @Override
        public void invoke() {

        }
    }
}
