/*
 * School server stand-in: the v3 live class and replay API (connect params, server time, replay metadata,
 * log upload), the replays' signal files, m3u8 playlists and MP3 segments (the replay fetches them as
 * "https:" + URL, so their URLs name the server's HTTPS port), courseware pages and paint histories. The
 * live room meets on the live classroom's broker, where the room's server side is computed here: it answers
 * a client's user.login, state.query and question.ask, hands chat on to the room's other clients and marks
 * user.logout. The teacher's side, which can't be had, is signal(): it changes the room and publishes the
 * event in the v3 wire format "3|0|<senderId>|<timestamp>|<syncTime>|<op>|<data JSON>".
 */
package stub.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every route and the broker client read and change the same seeded data in mServer, always
 * holding the mServer lock while they touch it. The broker client starts once, on the first
 * connect() or signal(), and stays up until stop(). receive() splits each client message into its
 * seven wire fields, changes the room under the lock, and publishes its answers only after
 * releasing the lock. replayMetadata() rewrites a deep copy of the stored replay, so the seeded
 * signal files and playlists stay in place for the later signal, playlist and MP3 requests, which
 * read them by index.
 */
public class EsliveRoutes {
    /** An MPEG-1 Layer III frame: 128 kbit/s, 44.1 kHz, 1152 samples; silent. */
    private static final int MP3_FRAME_BYTES = 417;
    private static final double MP3_FRAME_SECONDS = 1152 / 44100.0;

    private final SchoolServer mServer;
    private MqttAsyncClient mRoom;

    EsliveRoutes(SchoolServer server) {
        mServer = server;
        server.seed("eslive.json");
        server.route("GET", "/v3/time", request -> System.currentTimeMillis());
        server.route("GET", "/v3/room/connect", this::connect);
        server.route("POST", "/v3/log/logs", request -> {
            synchronized (mServer) {
                eslive().getAsJsonArray("logs").add(JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)));
            }
            return new JsonObject();
        });
        server.route("GET", "/v3/room/replay_meta_info", this::replayMetadata);
        server.route("GET", "/v3/replays/([^/]+)/signals/(\\d+)", request -> {
            synchronized (mServer) {
                return lines(replay(request.params[0]).getAsJsonArray("signalFiles").get(Integer.parseInt(request.params[1])).getAsJsonArray());
            }
        });
        server.route("GET", "/v3/replays/([^/]+)/videos/([^/]+)/(\\d+)\\.m3u8", this::playlist);
        server.route("GET", "/v3/replays/([^/]+)/videos/([^/]+)/(\\d+)-(\\d+)\\.mp3", request -> {
            synchronized (mServer) {
                return mp3(segments(request.params[0], request.params[1], request.params[2]).get(Integer.parseInt(request.params[3])).getAsDouble());
            }
        });
        server.route("GET", "/v3/rooms/([^/]+)/paints/([^/]+)", request -> {
            synchronized (mServer) {
                return lines(room(request.params[0]).getAsJsonObject("paints").getAsJsonArray(request.params[1]));
            }
        });
        server.route("GET", "/v3/docs/([^/]+)/(\\d+)\\.png", request -> LiveRoutes.page(Integer.parseInt(request.params[1])));
    }

    /** The ticket's room and client, and where the client meets the room: topics of its own and the room's. */
    private Object connect(SchoolServer.Request request) throws Exception {
        int port = mServer.live.brokerPort();
        startRoom(port);
        synchronized (mServer) {
            JsonObject ticket = eslive().getAsJsonObject("tickets").getAsJsonObject(String.valueOf(request.query.get("token")));
            if (ticket == null) {
                throw new SchoolServer.HttpError(401, 401, "no such live ticket");
            }
            String roomNo = ticket.get("room").getAsString();
            String clientId = ticket.get("clientId").getAsString();
            JsonObject room = room(roomNo);
            JsonObject info = new JsonObject();
            for (String key : new String[]{"no", "type", "subject", "description", "startTime", "endTime"}) {
                info.add(key, room.get(key));
            }
            JsonObject im = new JsonObject();
            im.addProperty("protocol", "tcp");
            im.addProperty("server", "localhost");
            im.addProperty("port", port);
            im.addProperty("vipSendTopic", "eslive/" + roomNo + "/up/" + clientId);
            im.add("vipRecvTopics", array("eslive/" + roomNo + "/down/" + clientId, "eslive/" + roomNo + "/signal"));
            im.addProperty("normalSendTopic", "eslive/" + roomNo + "/chat/" + clientId);
            im.add("normalRecvTopics", array("eslive/" + roomNo + "/chat"));
            im.addProperty("connectId", clientId);
            im.addProperty("authToken", UUID.randomUUID().toString());
            JsonObject params = new JsonObject();
            params.add("room", info);
            params.addProperty("clientId", clientId);
            params.add("im", im);
            params.addProperty("versionUrl", "");
            params.addProperty("logReportUrl", "http://" + request.headers.get("host") + "/v3/log/");
            return params;
        }
    }

    /** The replay's metadata; its signal files and playlists are named on the HTTPS port, without a scheme. */
    private Object replayMetadata(SchoolServer.Request request) {
        synchronized (mServer) {
            JsonObject replay = replay(String.valueOf(request.query.get("token")));
            String base = mServer.httpsUrl().substring("https:".length()) + "/v3/replays/" + request.query.get("token");
            JsonObject metadata = replay.deepCopy();
            JsonArray signals = new JsonArray();
            for (int i = 0; i < replay.getAsJsonArray("signalFiles").size(); i++) {
                signals.add(base + "/signals/" + i);
            }
            metadata.remove("signalFiles");
            metadata.add("signals", signals);
            metadata.add("chats", new JsonArray());
            for (Map.Entry<String, JsonElement> video : metadata.getAsJsonObject("videos").entrySet()) {
                JsonArray playlists = new JsonArray();
                for (int i = 0; i < video.getValue().getAsJsonObject().getAsJsonArray("playlists").size(); i++) {
                    playlists.add(base + "/videos/" + video.getKey() + "/" + i + ".m3u8");
                }
                video.getValue().getAsJsonObject().remove("playlists");
                video.getValue().getAsJsonObject().add("hlsPlaylist", playlists);
            }
            for (Map.Entry<String, JsonElement> document : metadata.getAsJsonObject("documents").entrySet()) {
                document.getValue().getAsJsonObject().getAsJsonObject("playData").addProperty("domain", request.headers.get("host"));
            }
            return metadata;
        }
    }

    /** A media playlist of the stream's segments; the odd ones are written with CRLF and titled EXTINF lines. */
    private Object playlist(SchoolServer.Request request) {
        synchronized (mServer) {
            int index = Integer.parseInt(request.params[2]);
            String end = index % 2 == 1 ? "\r\n" : "\n";
            StringBuilder playlist = new StringBuilder("#EXTM3U" + end + "#EXT-X-VERSION:3" + end + "#EXT-X-TARGETDURATION:3" + end
                    + "#EXT-X-MEDIA-SEQUENCE:0" + end);
            JsonArray segments = segments(request.params[0], request.params[1], request.params[2]);
            for (int i = 0; i < segments.size(); i++) {
                playlist.append("#EXTINF:").append(segments.get(i).getAsDouble()).append(",").append(index % 2 == 1 ? "part " + i : "")
                        .append(end).append(index).append("-").append(i).append(".mp3").append(end);
            }
            return playlist.append("#EXT-X-ENDLIST").append(end).toString();
        }
    }

    private JsonArray segments(String replayToken, String streamNo, String playlist) {
        JsonObject video = replay(replayToken).getAsJsonObject("videos").getAsJsonObject(streamNo);
        if (video == null) {
            throw new SchoolServer.HttpError(404, 404, "no such stream");
        }
        return video.getAsJsonArray("playlists").get(Integer.parseInt(playlist)).getAsJsonArray();
    }

    /** Silent MP3 frames for the given seconds. */
    private static byte[] mp3(double seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int frame = 0; frame < Math.round(seconds / MP3_FRAME_SECONDS); frame++) {
            byte[] bytes = new byte[MP3_FRAME_BYTES];
            bytes[0] = (byte) 0xFF;
            bytes[1] = (byte) 0xFB;
            bytes[2] = (byte) 0x90;
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    /** The room's server side on the broker: it hears every client's own topic and chat topic. */
    private synchronized void startRoom(int port) throws Exception {
        if (mRoom != null) {
            return;
        }
        mRoom = new MqttAsyncClient("tcp://localhost:" + port, "eslive-stand-in", new MemoryPersistence());
        mRoom.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                receive(topic.split("/"), message.toString().split("\\|", 7));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        mRoom.connect().waitForCompletion();
        mRoom.subscribe(new String[]{"eslive/+/up/+", "eslive/+/chat/+"}, new int[]{0, 0}).waitForCompletion();
    }

    /** A client's event (topic eslive/<room>/up|chat/<clientId>): what the room answers, to whom. */
    private void receive(String[] topic, String[] event) throws Exception {
        if (event.length < 7) {
            return;
        }
        String roomNo = topic[1];
        String clientId = topic[3];
        String op = event[5];
        JsonObject data = JsonParser.parseString(event[6]).getAsJsonObject();
        String down = "eslive/" + roomNo + "/down/";
        List<String[]> answers = new ArrayList<>();
        synchronized (mServer) {
            JsonObject room = room(roomNo);
            JsonObject client = room.getAsJsonObject("clients").getAsJsonObject(clientId);
            switch (op) {
                case "user.login":
                    if (client == null || client.get("forbidden").getAsInt() == 1) {
                        JsonObject error = new JsonObject();
                        error.addProperty("code", "403");
                        error.addProperty("message", "不能进入该直播间");
                        answers.add(new String[]{down + clientId, "user.loginFailed", error.toString()});
                        break;
                    }
                    client.addProperty("online", true);
                    JsonObject roomData = new JsonObject();
                    JsonObject state = room.getAsJsonObject("state").deepCopy();
                    if (state.get("document").isJsonObject()) {
                        state.getAsJsonObject("document").getAsJsonObject("playData").addProperty("domain", mServer.url().substring("http://".length()));
                    }
                    roomData.add("state", state);
                    roomData.add("client", client);
                    answers.add(new String[]{down + clientId, "user.loginSuccess", roomData.toString()});
                    // the stream's time comes to a client that has just come in
                    for (Map.Entry<String, JsonElement> stream : room.getAsJsonObject("state").getAsJsonObject("streams").entrySet()) {
                        if (!stream.getValue().isJsonNull()) {
                            answers.add(new String[]{down + clientId, "stream.updateTime", "{\"useFor\":\"" + stream.getKey() + "\"}"});
                        }
                    }
                    break;
                case "user.logout":
                    if (client != null) {
                        client.addProperty("online", false);
                    }
                    break;
                case "state.query":
                    JsonObject result = new JsonObject();
                    result.add("reqId", data.get("reqId"));
                    JsonArray results = new JsonArray();
                    for (JsonElement query : data.getAsJsonArray("query")) {
                        String type = query.getAsJsonObject().get("type").getAsString();
                        JsonObject typeResult = new JsonObject();
                        typeResult.addProperty("type", type);
                        typeResult.add("data", query(room, roomNo, clientId, type));
                        results.add(typeResult);
                    }
                    result.add("result", results);
                    answers.add(new String[]{down + clientId, "state.result", result.toString()});
                    break;
                case "question.ask":
                    JsonArray questions = room.getAsJsonArray("questions");
                    JsonObject question = data.deepCopy();
                    question.addProperty("no", "q" + (questions.size() + 1));
                    question.addProperty("isHot", 0);
                    questions.add(question);
                    answers.add(new String[]{down + clientId, "question.ask", question.toString()});
                    break;
                case "chat.send":
                    room.getAsJsonArray("chats").add(data);
                    for (Map.Entry<String, JsonElement> other : room.getAsJsonObject("clients").entrySet()) {
                        JsonElement online = other.getValue().getAsJsonObject().get("online");
                        if (!other.getKey().equals(clientId) && online != null && online.getAsBoolean()) {
                            answers.add(new String[]{down + other.getKey(), op, data.toString()});
                        }
                    }
                    break;
            }
        }
        for (String[] answer : answers) {
            publish(answer[0], clientId, 0, answer[1], answer[2]);
        }
    }

    /** A state.query's data of one type: paint histories as URLs to fetch, notices, questions. */
    private JsonObject query(JsonObject room, String roomNo, String clientId, String type) {
        JsonObject data = new JsonObject();
        switch (type) {
            case "blackboard":
            case "document":
                data.add("urls", array(mServer.url().substring("http://".length()) + "/v3/rooms/" + roomNo + "/paints/" + type));
                data.add("msgs", new JsonArray());
                break;
            case "notice":
                data.add("notices", room.get("notices"));
                break;
            case "question":
                JsonArray hot = new JsonArray();
                JsonArray mine = new JsonArray();
                for (JsonElement question : room.getAsJsonArray("questions")) {
                    if (question.getAsJsonObject().get("isHot").getAsInt() == 1) {
                        hot.add(question);
                    }
                    if (question.getAsJsonObject().get("askerId").getAsString().equals(clientId)) {
                        mine.add(question);
                    }
                }
                data.add("hotQuestions", hot);
                data.add("myQuestions", mine);
                break;
        }
        return data;
    }

    /**
     * The teacher's side: applies an event to the room and publishes it, chat to the room's chat topic and
     * everything else to its signal topic. syncTime is the stream time it belongs to (0: none).
     */
    public void signal(String roomNo, long syncTime, String op, JsonObject data) throws Exception {
        startRoom(mServer.live.brokerPort());
        String teacher;
        synchronized (mServer) {
            JsonObject room = room(roomNo);
            apply(room, syncTime, op, data);
            teacher = room.get("teacher").getAsString();
        }
        publish("eslive/" + roomNo + ("chat.send".equals(op) ? "/chat" : "/signal"), teacher, syncTime, op, data.toString());
    }

    private void apply(JsonObject room, long syncTime, String op, JsonObject data) {
        JsonObject state = room.getAsJsonObject("state");
        switch (op) {
            case "room.updateStatus":
                state.add("status", data.get("status"));
                break;
            case "room.mute":
            case "room.unmute":
                state.addProperty("mute", "room.mute".equals(op) ? 1 : 0);
                break;
            case "user.mute":
            case "user.unmute":
                JsonObject client = room.getAsJsonObject("clients").getAsJsonObject(data.get("id").getAsString());
                if (client != null) {
                    client.addProperty("mute", "user.mute".equals(op) ? 1 : 0);
                }
                break;
            case "room.changeScreen":
                state.add("primaryScreen", data.get("primary"));
                state.add("secondaryScreen", data.get("secondary"));
                break;
            case "stream.create":
                state.getAsJsonObject("streams").add(data.get("useFor").getAsString(), data.deepCopy());
                break;
            case "room.addNotice":
                room.getAsJsonArray("notices").add(data.deepCopy());
                break;
            case "question.added":
            case "question.reply":
            case "question.edited":
            case "question.deleted":
                JsonArray questions = room.getAsJsonArray("questions");
                for (int i = questions.size() - 1; i >= 0; i--) {
                    if (questions.get(i).getAsJsonObject().get("no").equals(data.get("no"))) {
                        questions.remove(i);
                    }
                }
                if (!"question.deleted".equals(op)) {
                    questions.add(data.deepCopy());
                }
                break;
            case "wall.draw":
            case "wall.clear":
                String paints = "bb".equals(data.get("act").getAsString()) ? "blackboard" : "document";
                room.getAsJsonObject("paints").getAsJsonArray(paints).add("3|0|" + room.get("teacher").getAsString() + "|"
                        + System.currentTimeMillis() + "|" + syncTime + "|" + op + "|" + data);
                break;
        }
    }

    private void publish(String topic, String senderId, long syncTime, String op, String data) throws Exception {
        String message = "3|0|" + senderId + "|" + System.currentTimeMillis() + "|" + syncTime + "|" + op + "|" + data;
        mRoom.publish(topic, message.getBytes(StandardCharsets.UTF_8), 0, false);
    }

    public void stop() {
        try {
            if (mRoom != null) {
                mRoom.disconnectForcibly(1000);
                mRoom.close();
            }
        } catch (Exception ignored) {
            // the broker goes down next anyway
        }
    }

    private JsonObject eslive() {
        return mServer.data.getAsJsonObject("eslive");
    }

    private JsonObject room(String roomNo) {
        JsonObject room = eslive().getAsJsonObject("rooms").getAsJsonObject(roomNo);
        if (room == null) {
            throw new SchoolServer.HttpError(404, 404, "no such live room");
        }
        return room;
    }

    private JsonObject replay(String token) {
        JsonObject replay = eslive().getAsJsonObject("replays").getAsJsonObject(token);
        if (replay == null) {
            throw new SchoolServer.HttpError(401, 401, "no such replay ticket");
        }
        return replay;
    }

    private static JsonArray array(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    private static String lines(JsonArray lines) {
        List<String> text = new ArrayList<>();
        for (JsonElement line : lines) {
            text.add(line.getAsString());
        }
        return String.join("\r\n", text);
    }
}
