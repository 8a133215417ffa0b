/*
 * School server stand-in: the school's IM server (which can't be had) and its friends. Each user's
 * new messages wait in an inbox that the app's IM client fetches (GET /im/messages, with the
 * user's muted conversations); a message into a conversation goes to its other members. Chat
 * rooms are the discussions of the user's courses and classrooms; friends are users who follow
 * each other. Also the devices that register with the school. A test or run makes a user send a
 * message (send) or the school push a notification to a user (push). The push service (Xiaomi
 * MiPush, which can't be had either) stands here too: an app registers for a register id and
 * fetches what is sent to it; the school sends to the ids of the user's devices (mipush).
 */
package stub.school;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashSet;
import java.util.Set;

public class ImRoutes {
    private final SchoolServer mServer;

    ImRoutes(SchoolServer server) {
        mServer = server;
        server.seed("im.json");
        server.route("GET", "/im/messages", request -> {
            String userId = String.valueOf(server.requireUser(request).get("id").getAsInt());
            JsonObject inbox = server.data.getAsJsonObject("inbox");
            JsonObject answer = new JsonObject();
            answer.add("messages", inbox.has(userId) ? inbox.remove(userId) : new JsonArray());
            JsonObject ignoreNos = server.data.getAsJsonObject("ignoreNos");
            answer.add("ignoreNos", ignoreNos.has(userId) ? ignoreNos.get(userId) : new JsonArray());
            return answer;
        });
        server.route("POST", "/im/conversations/([^/]+)/messages", request -> {
            JsonObject conv = conversation(request.params[0]);
            int from = server.requireUser(request).get("id").getAsInt();
            if (conv == null || !conv.getAsJsonArray("members").contains(new JsonPrimitive(from))) {
                throw new SchoolServer.HttpError(403, 403, "not in the conversation");
            }
            return deliver(conv, from, request.arg("msg"));
        });
        server.route("GET", "/api/me/chatrooms", request -> {
            int userId = server.requireUser(request).get("id").getAsInt();
            JsonArray rooms = new JsonArray();
            for (JsonElement member : server.data.getAsJsonArray("members")) {
                if (member.getAsJsonObject().get("userId").getAsInt() == userId) {
                    rooms.add(room("course", find("courses", member.getAsJsonObject().get("courseId").getAsInt())));
                }
            }
            for (JsonElement member : server.data.getAsJsonArray("classroomMembers")) {
                if (member.getAsJsonObject().get("userId").getAsInt() == userId) {
                    rooms.add(room("classroom", find("classrooms", member.getAsJsonObject().get("classroomId").getAsInt())));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("total", rooms.size());
            answer.add("resources", rooms);
            return answer;
        });
        server.route("POST", "/api/im/(course|classroom|user)s/(\\d+)/conversation", request -> {
            int userId = server.requireUser(request).get("id").getAsInt();
            String type = request.params[0];
            int id = Integer.parseInt(request.params[1]);
            String convNo = "user".equals(type) ? "conv-user-" + Math.min(userId, id) + "-" + Math.max(userId, id)
                    : "conv-" + type + "-" + id;
            JsonObject conv = conversation(convNo);
            if (conv == null) {
                conv = new JsonObject();
                conv.addProperty("convNo", convNo);
                conv.addProperty("type", type);
                conv.addProperty("targetId", "user".equals(type) ? 0 : id);
                conv.add("members", new JsonArray());
                if ("user".equals(type)) {
                    conv.getAsJsonArray("members").add(id);
                }
                server.data.getAsJsonArray("conversations").add(conv);
            }
            if (!conv.getAsJsonArray("members").contains(new JsonPrimitive(userId))) {
                conv.getAsJsonArray("members").add(userId);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("convNo", convNo);
            return answer;
        });
        server.route("GET", "/api/me/friends", request -> {
            int userId = server.requireUser(request).get("id").getAsInt();
            JsonArray friends = new JsonArray();
            for (JsonElement user : server.data.getAsJsonArray("users")) {
                int id = user.getAsJsonObject().get("id").getAsInt();
                if ("friend".equals(relation(userId, id))) {
                    JsonObject friend = new JsonObject();
                    friend.addProperty("id", id);
                    friend.add("nickname", user.getAsJsonObject().get("nickname"));
                    friend.addProperty("mediumAvatar", "");
                    friends.add(friend);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("data", friends);
            answer.addProperty("total", String.valueOf(friends.size()));
            return answer;
        });
        server.route("GET", "/api/notifications", request -> {
            int userId = server.requireUser(request).get("id").getAsInt();
            JsonArray all = new JsonArray();
            JsonArray follows = server.data.getAsJsonArray("follows");
            for (int i = follows.size() - 1; i >= 0; i--) {
                JsonObject follow = follows.get(i).getAsJsonObject();
                if (follow.get("to").getAsInt() == userId) {
                    JsonObject content = new JsonObject();
                    content.addProperty("opration", follow.has("unfollow") ? "unfollow" : "follow");
                    content.addProperty("userId", follow.get("from").getAsString());
                    content.add("userName", user(follow.get("from").getAsInt()).get("nickname"));
                    JsonObject notification = new JsonObject();
                    notification.addProperty("type", request.arg("type"));
                    notification.add("content", content);
                    notification.addProperty("createdTime", follow.get("time").getAsString());
                    all.add(notification);
                }
            }
            int start = Integer.parseInt(request.arg("start"));
            JsonArray page = new JsonArray();
            for (int i = start; i < Math.min(all.size(), start + Integer.parseInt(request.arg("limit"))); i++) {
                page.add(all.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.add("data", page);
            answer.addProperty("total", String.valueOf(all.size()));
            return answer;
        });
        server.route("GET", "/api/friendships", request -> {
            JsonArray relations = new JsonArray();
            for (String id : request.arg("username").split(",")) {
                if (!id.isEmpty()) {
                    relations.add(relation(Integer.parseInt(request.arg("start")), Integer.parseInt(id)));
                }
            }
            return relations;
        });
        server.route("POST", "/api/users/(\\d+)/followers", request -> {
            int from = server.requireUser(request).get("id").getAsInt();
            int to = Integer.parseInt(request.params[0]);
            JsonObject follow = new JsonObject();
            follow.addProperty("from", from);
            follow.addProperty("to", to);
            follow.addProperty("time", System.currentTimeMillis());
            server.data.getAsJsonArray("follows").add(follow);
            JsonObject body = new JsonObject();
            body.addProperty("type", "user.follow");
            body.addProperty("userId", String.valueOf(from));
            body.addProperty("message", user(from).get("nickname").getAsString() + " 关注了你");
            push(server, to, "user", from, body);
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            return answer;
        });
        server.route("POST", "/mapi_v2/School/registDeviceToken", request -> {
            server.data.getAsJsonArray("devices").add(new Gson().toJsonTree(request.form));
            return true;
        });
        server.route("POST", "/api/me/push_devices", request -> {
            JsonObject device = new Gson().toJsonTree(request.form).getAsJsonObject();
            device.add("userId", server.requireUser(request).get("id"));
            server.data.getAsJsonArray("pushDevices").add(device);
            JsonObject answer = new JsonObject();
            answer.addProperty("success", "true");
            return answer;
        });
        server.route("POST", "/mipush/register", request -> {
            JsonObject reg = new Gson().toJsonTree(request.form).getAsJsonObject();
            reg.addProperty("regId", "mi-" + java.util.UUID.randomUUID());
            server.data.getAsJsonArray("mipushRegs").add(reg);
            return reg;
        });
        server.route("GET", "/mipush/messages", request -> {
            JsonObject inbox = server.data.getAsJsonObject("mipushInbox");
            JsonObject answer = new JsonObject();
            answer.add("messages", inbox.has(request.arg("regId")) ? inbox.remove(request.arg("regId")) : new JsonArray());
            return answer;
        });
    }

    /**
     * The school sends a notification through the push service to each device the user's pushes go
     * to: title and description are shown, content (a JSON object of strings) is for the app.
     */
    public static void mipush(SchoolServer server, int userId, String title, String description, JsonObject content) {
        JsonObject inbox = server.data.getAsJsonObject("mipushInbox");
        Set<String> regIds = new HashSet<>();
        for (JsonElement device : server.data.getAsJsonArray("pushDevices")) {
            if (device.getAsJsonObject().get("userId").getAsInt() == userId) {
                regIds.add(device.getAsJsonObject().get("provider_reg_id").getAsString());
            }
        }
        for (String regId : regIds) {
            if (!inbox.has(regId)) {
                inbox.add(regId, new JsonArray());
            }
            int notifyId = server.data.get("mipushSent").getAsInt() + 1;
            server.data.addProperty("mipushSent", notifyId);
            JsonObject message = new JsonObject();
            message.addProperty("notifyId", notifyId);
            message.addProperty("title", title);
            message.addProperty("description", description);
            message.addProperty("content", content.toString());
            inbox.getAsJsonArray(regId).add(message);
        }
    }

    /** The user sends a text message into the conversation. */
    public static JsonObject send(SchoolServer server, int fromUserId, String convNo, String text) {
        ImRoutes im = new ImRoutes(server, false);
        JsonObject conv = im.conversation(convNo);
        JsonObject message = new JsonObject();
        message.addProperty("type", "text");
        message.addProperty("body", text);
        message.add("source", target(fromUserId, "user", im.user(fromUserId).get("nickname").getAsString()));
        if ("user".equals(conv.get("type").getAsString())) {
            for (JsonElement member : conv.getAsJsonArray("members")) {
                if (member.getAsInt() != fromUserId) {
                    message.add("destination", target(member.getAsInt(), "user", im.user(member.getAsInt()).get("nickname").getAsString()));
                }
            }
        } else {
            String key = conv.get("type").getAsString() + "s";
            message.add("destination", target(conv.get("targetId").getAsInt(), conv.get("type").getAsString(),
                    im.find(key, conv.get("targetId").getAsInt()).get("title").getAsString()));
        }
        return im.deliver(conv, fromUserId, message.toString());
    }

    /**
     * The school pushes a notification (body: a JSON object of strings, with its "type") about a
     * course, classroom, user ... (source) to the user.
     */
    public static void push(SchoolServer server, int userId, String sourceType, int sourceId, JsonObject body) {
        JsonObject message = new JsonObject();
        message.addProperty("type", "push");
        message.addProperty("body", body.toString());
        message.add("source", target(sourceId, sourceType, null));
        message.add("destination", target(userId, "user", null));
        new ImRoutes(server, false).queue(userId, "push", 0, message.toString());
    }

    /** Its helpers only, over the server's data. */
    private ImRoutes(SchoolServer server, boolean routes) {
        mServer = server;
    }

    private JsonObject deliver(JsonObject conv, int from, String msg) {
        String msgNo = null;
        for (JsonElement member : conv.getAsJsonArray("members")) {
            if (member.getAsInt() != from) {
                msgNo = queue(member.getAsInt(), conv.get("convNo").getAsString(), from, msg);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("msgNo", msgNo);
        return answer;
    }

    private String queue(int userId, String convNo, int from, String msg) {
        JsonObject inbox = mServer.data.getAsJsonObject("inbox");
        if (!inbox.has(String.valueOf(userId))) {
            inbox.add(String.valueOf(userId), new JsonArray());
        }
        JsonObject entity = new JsonObject();
        entity.addProperty("msgNo", java.util.UUID.randomUUID().toString());
        entity.addProperty("convNo", convNo);
        entity.addProperty("fromId", from);
        entity.addProperty("fromName", from == 0 ? "" : user(from).get("nickname").getAsString());
        entity.addProperty("msg", msg);
        entity.addProperty("time", System.currentTimeMillis());
        inbox.getAsJsonArray(String.valueOf(userId)).add(entity);
        return entity.get("msgNo").getAsString();
    }

    private static JsonObject target(int id, String type, String nickname) {
        JsonObject target = new JsonObject();
        target.addProperty("id", id);
        target.addProperty("type", type);
        target.addProperty("nickname", nickname);
        return target;
    }

    /** friend (following each other), following, follower or none: from a's side. */
    private String relation(int a, int b) {
        boolean following = false;
        boolean follower = false;
        for (JsonElement element : mServer.data.getAsJsonArray("follows")) {
            JsonObject follow = element.getAsJsonObject();
            following |= follow.get("from").getAsInt() == a && follow.get("to").getAsInt() == b;
            follower |= follow.get("from").getAsInt() == b && follow.get("to").getAsInt() == a;
        }
        return following && follower ? "friend" : following ? "following" : follower ? "follower" : "none";
    }

    private JsonObject room(String type, JsonObject target) {
        JsonObject room = new JsonObject();
        room.add("id", target.get("id"));
        room.addProperty("type", type);
        room.add("title", target.get("title"));
        room.addProperty("picture", "");
        return room;
    }

    private JsonObject conversation(String convNo) {
        for (JsonElement conv : mServer.data.getAsJsonArray("conversations")) {
            if (conv.getAsJsonObject().get("convNo").getAsString().equals(convNo)) {
                return conv.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject user(int id) {
        return find("users", id);
    }

    private JsonObject find(String key, int id) {
        for (JsonElement item : mServer.data.getAsJsonArray(key)) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        throw new SchoolServer.HttpError(404, 404, key + " " + id + " not found");
    }
}
