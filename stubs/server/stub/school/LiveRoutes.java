/*
 * School server stand-in: the live classroom's API (server time, entry params, room status, members,
 * blackboard, courseware media, pages and strokes) and its MQTT broker, a real one (moquette) run
 * in-process from the first entry on. The teacher's side, which can't be had, is signal(): it changes
 * the room's state and reaches the room's clients in the live pipe format
 * "<timestampMs>|<syncTime>|<op>|<senderClientId>|<data JSON>"; a client that comes online gets the
 * room's stream announced again, as the room's clients wait for it.
 */
package stub.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.UUID;

import javax.imageio.ImageIO;

public class LiveRoutes {
    private static final int PAGE_WIDTH = 480;
    private static final int PAGE_HEIGHT = 360;

    private final SchoolServer mServer;
    private Server mBroker;
    private int mBrokerPort;
    private MqttAsyncClient mTeacher;

    LiveRoutes(SchoolServer server) {
        mServer = server;
        server.seed("live.json");
        server.route("GET", "/v1/time", request -> System.currentTimeMillis());
        server.route("GET", "/v1/lives/([^/]+)/entry_params", this::entry);
        server.route("GET", "/v1/lives/([^/]+)/status", request -> {
            synchronized (mServer) {
                JsonObject room = room(request.params[0]);
                JsonObject status = new JsonObject();
                for (String key : new String[]{"classStatus", "mute", "mainView", "blackboard", "courseWare"}) {
                    status.add(key, room.get(key));
                }
                JsonElement clientId = room.getAsJsonObject("clients").get(request.headers.get("auth-token"));
                if (clientId != null) {
                    status.add("client", member(room, clientId.getAsString()));
                }
                return status;
            }
        });
        server.route("GET", "/v1/lives/([^/]+)/members", request -> {
            synchronized (mServer) {
                JsonObject members = new JsonObject();
                members.add("members", room(request.params[0]).get("members"));
                return members;
            }
        });
        server.route("GET", "/v1/lives/([^/]+)/blackboard", request -> paths(request.params[0], "blackboard"));
        server.route("GET", "/v1/lives/([^/]+)/coursewares/([^/]+)", request -> paths(request.params[0], request.params[1]));
        server.route("GET", "/v1/lives/([^/]+)/cloud_resources/([^/]+)", request -> {
            synchronized (mServer) {
                JsonObject media = room(request.params[0]).getAsJsonObject("media").getAsJsonObject(request.params[1]);
                if (media == null) {
                    throw new SchoolServer.HttpError(404, 404, "no such courseware");
                }
                JsonObject document = media.deepCopy();
                document.addProperty("mediaId", request.params[1]);
                JsonArray images = new JsonArray();
                for (int page = 0; page < media.get("count").getAsInt(); page++) {
                    images.add("http://" + request.headers.get("host") + request.path + "/pages/" + page + ".png");
                }
                document.add("images", images);
                return document;
            }
        });
        server.route("GET", "/v1/lives/([^/]+)/cloud_resources/([^/]+)/pages/(\\d+)\\.png", request -> page(Integer.parseInt(request.params[2])));
    }

    /** Enters the client whose ticket token the request carries, and hands it the room's MQTT connection. */
    private Object entry(SchoolServer.Request request) throws Exception {
        startBroker();
        synchronized (mServer) {
            String roomNo = request.params[0];
            JsonObject room = room(roomNo);
            String token = request.headers.get("auth-token");
            if (token == null || !room.getAsJsonArray("tickets").contains(new JsonPrimitive(token))) {
                throw new SchoolServer.HttpError(401, 401, "no such live ticket");
            }
            JsonObject params = new JsonObject();
            if (room.get("classStatus").getAsInt() == 3) {
                return params;
            }
            JsonObject clients = room.getAsJsonObject("clients");
            if (!clients.has(token)) {
                JsonArray members = room.getAsJsonArray("members");
                String role = request.query.containsKey("role") ? request.query.get("role") : "student";
                JsonObject member = new JsonObject();
                member.addProperty("clientId", String.valueOf(members.size() + 1));
                member.addProperty("clientName", request.query.get("clientName"));
                member.addProperty("currentRole", role);
                member.addProperty("originalRole", role);
                member.addProperty("mute", 0);
                members.add(member);
                clients.addProperty(token, member.get("clientId").getAsString());
            }
            JsonObject im = new JsonObject();
            im.addProperty("server", "localhost");
            im.addProperty("port", mBrokerPort);
            im.addProperty("authToken", UUID.randomUUID().toString());
            im.addProperty("connectId", clients.get(token).getAsString());
            im.addProperty("chatTopic", "live/" + roomNo + "/chat");
            im.addProperty("signalTopic", "live/" + roomNo + "/signal");
            params.addProperty("roomNo", roomNo);
            params.add("im", im);
            return params;
        }
    }

    /**
     * The teacher's side: applies a signal to the room and publishes it, chat to the chat topic and
     * everything else to the signal topic. syncTime is the stream time it belongs to (0: none).
     */
    public void signal(String roomNo, long syncTime, String op, JsonObject data) throws Exception {
        String message;
        synchronized (mServer) {
            JsonObject room = room(roomNo);
            apply(room, syncTime, op, data);
            message = System.currentTimeMillis() + "|" + syncTime + "|" + op + "|" + teacherId(room) + "|" + data;
        }
        publish("live/" + roomNo + ("chat.send".equals(op) ? "/chat" : "/signal"), message);
    }

    private void apply(JsonObject room, long syncTime, String op, JsonObject data) {
        switch (op) {
            case "room.update":
                room.add("classStatus", data.get("classStatus"));
                break;
            case "room.mute":
            case "room.changeLayout":
                String key = "room.mute".equals(op) ? "mute" : "mainView";
                room.add(key, data.get(key));
                break;
            case "user.mute":
                member(room, data.get("clientId").getAsString()).add("mute", data.get("mute"));
                break;
            case "user.su":
                member(room, data.get("clientId").getAsString()).add("currentRole", data.get("role"));
                break;
            case "room.updateStream":
                room.add("stream", data.deepCopy());
                break;
            case "cw.open":
                for (JsonElement courseware : room.getAsJsonArray("courseWare")) {
                    boolean opened = courseware.getAsJsonObject().get("mediaId").equals(data.get("mediaId"));
                    courseware.getAsJsonObject().addProperty("opened", opened ? 1 : 0);
                }
                break;
            case "cw.roll":
                JsonObject media = room.getAsJsonObject("media").getAsJsonObject(openedMediaId(room));
                for (String pos : new String[]{"page", "pageTopPos", "pageBottomPos"}) {
                    media.add(pos, data.get(pos));
                }
                break;
            case "cw.draw":
            case "cw.clear":
            case "bb.draw":
                String paths = op.startsWith("bb.") ? "blackboard" : openedMediaId(room);
                JsonObject brushPath = new JsonObject();
                brushPath.addProperty("op", op);
                brushPath.addProperty("syncTime", syncTime);
                brushPath.addProperty("timestamp", System.currentTimeMillis());
                brushPath.add("body", data.deepCopy());
                JsonObject allPaths = room.getAsJsonObject("paths");
                if (!allPaths.has(paths)) {
                    allPaths.add(paths, new JsonArray());
                }
                allPaths.getAsJsonArray(paths).add(brushPath);
                break;
            case "bb.clear":
                room.getAsJsonObject("paths").add("blackboard", new JsonArray());
                break;
            case "bb.roll":
                room.getAsJsonObject("blackboard").addProperty("pos", data.get("pos").getAsString());
                break;
        }
    }

    /** The broker's port, started first if need be: the v3 live class meets on the same broker. */
    int brokerPort() throws Exception {
        startBroker();
        return mBrokerPort;
    }

    private synchronized void startBroker() throws Exception {
        if (mBroker != null) {
            return;
        }
        try (ServerSocket socket = new ServerSocket(0)) {
            mBrokerPort = socket.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "localhost");
        config.setProperty("port", String.valueOf(mBrokerPort));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        mBroker = new Server();
        mBroker.startServer(new MemoryConfig(config));
        mTeacher = new MqttAsyncClient("tcp://localhost:" + mBrokerPort, "live-stand-in", new MemoryPersistence());
        mTeacher.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                String[] fields = message.toString().split("\\|", 5);
                if (fields.length == 5 && "user.online".equals(fields[2])) {
                    String roomNo = topic.split("/")[1];
                    JsonElement stream;
                    synchronized (mServer) {
                        stream = room(roomNo).get("stream");
                    }
                    if (stream != null && !stream.isJsonNull()) {
                        signal(roomNo, 0, "room.updateStream", stream.getAsJsonObject());
                    }
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        mTeacher.connect().waitForCompletion();
        mTeacher.subscribe("live/+/chat", 0).waitForCompletion();
    }

    /** Sent in order without waiting, as it is also called from the client's own callback. */
    private void publish(String topic, String message) throws Exception {
        startBroker();
        mTeacher.publish(topic, message.getBytes(StandardCharsets.UTF_8), 0, false);
    }

    public void stop() {
        try {
            if (mTeacher != null) {
                mTeacher.disconnectForcibly(1000);
                mTeacher.close();
            }
        } catch (Exception ignored) {
            // the broker goes down next anyway
        }
        if (mBroker != null) {
            mBroker.stopServer();
        }
    }

    private JsonObject room(String roomNo) {
        JsonObject room = mServer.data.getAsJsonObject("live").getAsJsonObject("rooms").getAsJsonObject(roomNo);
        if (room == null) {
            throw new SchoolServer.HttpError(404, 404, "no such live room");
        }
        return room;
    }

    private JsonArray paths(String roomNo, String name) {
        synchronized (mServer) {
            JsonArray paths = room(roomNo).getAsJsonObject("paths").getAsJsonArray(name);
            return paths == null ? new JsonArray() : paths.deepCopy();
        }
    }

    private static JsonObject member(JsonObject room, String clientId) {
        for (JsonElement member : room.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("clientId").getAsString().equals(clientId)) {
                return member.getAsJsonObject();
            }
        }
        throw new SchoolServer.HttpError(404, 404, "no such member");
    }

    private static String teacherId(JsonObject room) {
        for (JsonElement member : room.getAsJsonArray("members")) {
            if ("teacher".equals(member.getAsJsonObject().get("originalRole").getAsString())) {
                return member.getAsJsonObject().get("clientId").getAsString();
            }
        }
        return "0";
    }

    private static String openedMediaId(JsonObject room) {
        for (JsonElement courseware : room.getAsJsonArray("courseWare")) {
            if (courseware.getAsJsonObject().get("opened").getAsInt() == 1) {
                return courseware.getAsJsonObject().get("mediaId").getAsString();
            }
        }
        throw new SchoolServer.HttpError(409, 409, "no courseware is open");
    }

    /** A courseware page: a white sheet with a band in the page's own colour, so pages tell apart. */
    static byte[] page(int page) throws Exception {
        BufferedImage image = new BufferedImage(PAGE_WIDTH, PAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, PAGE_WIDTH, PAGE_HEIGHT);
        graphics.setColor(Color.getHSBColor(page * 0.3f, 0.7f, 0.8f));
        graphics.fillRect(0, 0, PAGE_WIDTH, PAGE_HEIGHT / 6);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
