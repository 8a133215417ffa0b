/*
 * Pulls the chat messages out of the unpacked all.json signal file and gives them to the SAEngine
 * as one ready-made chat segment. getPrepareSignalTaskObserver stores the room data and returns an
 * Observable that, on subscription, runs prepareOldSignal and then emits that same room data.
 * prepareOldSignal streams the JSON array, keeps each object whose message_type is message_send,
 * writes the kept list as JSON into signalDir and calls mSAEngine.prepare with one MsgFileSegment.
 * On a parse failure, an empty list or a bad class id it calls prepare with null segments instead.
 */
package com.baijiayun.playback.dataloader;

import android.text.TextUtils;

import com.baijiayun.playback.bean.MessageSendBean;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.signalanalysisengine.file.MsgFileSegment;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;

public class PrepareSignalTask {

    private String signalDir;

    private PBRoomData mRoomData;
    /**
     * Parsed from the class_id of the first kept chat message; it also names the segment file.
     */
    private long classId;
    private SAEngine mSAEngine;

    public PrepareSignalTask(SAEngine SAEngine, String signalDir) {
        this.mSAEngine = SAEngine;
        this.signalDir = signalDir;
    }

    public Observable<PBRoomData> getPrepareSignalTaskObserver(PBRoomData roomData){
        this.mRoomData = roomData;
        // Nothing runs until subscription and mRoomData is read only then, so a later call with
        // other room data changes what an earlier observable emits.
        return Observable.create(e -> {
            prepareOldSignal();
            e.onNext(mRoomData);
        });
    }

    private void prepareOldSignal() {
        Gson gson = new Gson();
        List<MessageSendBean> allChatList = new LinkedList<>();
        // The file is streamed, not loaded whole. Any exception while reading, including an
        // unexpected token, drops every message parsed so far and falls back to prepare with null.
        try (JsonReader jsonReader = new JsonReader(new FileReader(mRoomData.signal.all.localFile))) {
            jsonReader.beginArray();
            while (jsonReader.hasNext()){
                jsonReader.beginObject();
                // Per-object defaults: -1 for missing times, empty strings for missing text, null
                // for a missing sender.
                boolean getChat = false;
                long offTime = -1L;
                long timestamp = -1L;
                String channel = "";
                String classID = "";
                String messageType = "";
                String message = "";
                MessageSendBean.User user = null;
                while (jsonReader.hasNext()) {
                    String key = jsonReader.nextName();
                    // Each known key is read only when its token type matches; otherwise it falls
                    // through to skipValue. For example, a numeric class_id leaves classID empty.
                    if ("class_id".equals(key) && jsonReader.peek() == JsonToken.STRING) {
                        classID = jsonReader.nextString();
                    } else if ("content".equals(key) && jsonReader.peek() == JsonToken.STRING) {
                        message = jsonReader.nextString();

                    } else if ("from".equals(key) && jsonReader.peek() == JsonToken.BEGIN_OBJECT) {
                        user = getUser(jsonReader);

                    } else if ("offset_timestamp".equals(key) && jsonReader.peek() == JsonToken.NUMBER) {
                        offTime = jsonReader.nextLong();

                    } else if ("timestamp".equals(key) && jsonReader.peek() == JsonToken.NUMBER) {
                        timestamp = jsonReader.nextLong();
                    } else if ("channel".equals(key) && jsonReader.peek() == JsonToken.STRING){
                        channel = jsonReader.nextString();
                    } else if ("message_type".equals(key)) {
                        String type = jsonReader.nextString();
                        if("message_send".equals(type)){
                            getChat = true;
                            messageType = "message_send";
                        }
                    } else {
                        jsonReader.skipValue();
                    }
                }
                // Only message_send objects are kept; all other signals in the array are read and
                // dropped.
                if(getChat){
                    MessageSendBean item = new MessageSendBean();
                    item.classId = classID;
                    item.content = message;
                    item.from = user;
                    item.messageType = messageType;
                    item.offsetTimestamp = offTime;
                    item.timestamp = timestamp;
                    item.channel = channel;

                    allChatList.add(item);
                }
                jsonReader.endObject();
            }
            jsonReader.endArray();

        } catch (Exception e) {
            e.printStackTrace();
            //输入json文件可能不能够解析或者解析失败
            mSAEngine.prepare(mRoomData.signal.all.localFile,null);
            return;
        }

        // With no chat messages, no segment file is written.
        if(allChatList.size() <= 0){
            mSAEngine.prepare(mRoomData.signal.all.localFile,null);
            return;
        }

        try {
            // Example: a first message with class_id "123" gives classId 123. A missing or
            // non-numeric id throws and falls back.
            classId = Long.parseLong(allChatList.get(0).classId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mSAEngine.prepare(mRoomData.signal.all.localFile,null);
            return;
        }

        mRoomData.signal.chat = new PBRoomData.FileUrl[1];

        // For classId 123 the segment file is signalDir/123chat0.
        File segmentFile = new File(signalDir, String.valueOf(classId) + "chat" + 0);
        String segment = gson.toJson(allChatList);
        if (!TextUtils.isEmpty(segment)) {
            try {
                try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(segmentFile))) {
                    bufferedSink.writeUtf8(segment);
                }
                MsgFileSegment[] msgFileSegments = new MsgFileSegment[1];
                // The segment spans the offset_timestamp of the first and last kept messages in
                // file order, each narrowed to int; for example, offsets 1500 and 98000 give a
                // segment from 1500 to 98000.
                msgFileSegments[0] = new MsgFileSegment((int) allChatList.get(0).offsetTimestamp, (int) allChatList.get(allChatList.size() - 1).offsetTimestamp, segmentFile);

                mSAEngine.prepare(mRoomData.signal.all.localFile,msgFileSegments);
            } catch (Exception e) {
                e.printStackTrace();
                mSAEngine.prepare(mRoomData.signal.all.localFile,null);
            }
        }
    }

    /**
     * Reads the nested from object field by field and builds a User; the caller has already
     * checked that the next token begins an object. Missing numeric fields stay -1 and missing
     * strings stay empty. Unknown keys are skipped, so the reader ends just past the object's
     * closing brace.
     */
    private MessageSendBean.User getUser(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        String avatar = "";
        int endType = -1;
        String id = "";
        String name = "";
        String number = "";
        int status = -1 ;
        int type = -1;
        while (jsonReader.hasNext()) {
            String key = jsonReader.nextName();
            if ("avatar".equals(key)) {
                avatar = jsonReader.nextString();

            } else if ("end_type".equals(key)) {
                endType = jsonReader.nextInt();

            }
            else if ("id".equals(key)) {
                id = jsonReader.nextString();

            } else if ("name".equals(key)) {
                name = jsonReader.nextString();

            } else if ("number".equals(key)) {
                number = jsonReader.nextString();

            } else if ("status".equals(key)) {
                status = jsonReader.nextInt();

            } else if ("type".equals(key)) {
                type = jsonReader.nextInt();
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        MessageSendBean.User user = new MessageSendBean.User();
        user.avatar = avatar;
        user.endType = endType;
        user.id = id;
        user.name = name;
        user.number = number;
        user.status = status;
        user.type = type;
        return user;
    }

}
