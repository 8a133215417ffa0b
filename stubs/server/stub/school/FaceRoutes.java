/*
 * School server stand-in: face login and the app's QR codes.
 * - Face sessions, for a user whose face the school keeps (faces: user id -> base64 JPEG): the
 *   captured image is posted to the session's upload form, the upload's answer is handed back
 *   (finish_upload), and the next poll compares the image with the kept face (8x8 grey
 *   thumbnails): "successed" with a login, or "failed"; after MAX_ATTEMPTS failures lastFailed is
 *   "1" and the session takes no more images.
 * - Login codes of a computer's face login (login_tokens): they expire LOGIN_TOKEN_TTL ms after
 *   they are made; a face compared under one logs that computer in (its userId).
 * - QR codes of the school's pages (qrcodes: code -> target path, expiresAt if they expire): parsed
 *   to the page's address, or "qrcode_exipred". School codes answer with the school's site, and a
 *   login code with the login of the token it carries.
 */
package stub.school;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class FaceRoutes {
    static final long LOGIN_TOKEN_TTL = 120000;
    private static final int MAX_ATTEMPTS = 2;
    /** The largest mean grey difference of two thumbnails of one face. */
    private static final int SAME_FACE = 24;

    private final SchoolServer server;

    FaceRoutes(SchoolServer server) {
        this.server = server;
        server.seed("face.json");
        server.route("POST", "/api/face_login_tokens", request -> {
            // what a computer's login page asks for, to show as a QR code
            String token = uuid();
            JsonObject login = new JsonObject();
            login.addProperty("expiresAt", System.currentTimeMillis() + LOGIN_TOKEN_TTL);
            data("login_tokens").add(token, login);
            JsonObject answer = new JsonObject();
            answer.addProperty("loginToken", token);
            answer.addProperty("qrcode", host(request) + "/face_login?loginToken=" + token
                    + "&host=" + URLEncoder.encode(host(request), StandardCharsets.UTF_8));
            return answer;
        });
        server.route("POST", "/api/face_sessions", request -> {
            JsonObject user = userByNickname(request.arg("username"));
            if (user == null) {
                throw error(4040104, "该账号不存在");
            }
            String userId = user.get("id").getAsString();
            if (!data("faces").has(userId)) {
                throw error(4030401, "该账号未设置人脸");
            }
            checkLoginToken(request.arg("loginToken"));
            JsonObject session = new JsonObject();
            session.addProperty("id", uuid());
            session.addProperty("type", "compare");
            session.addProperty("status", "created");
            session.addProperty("lastFailed", "0");
            session.addProperty("failures", 0);
            JsonObject sessionUser = new JsonObject();
            sessionUser.addProperty("id", user.get("id").getAsInt());
            sessionUser.addProperty("username", user.get("nickname").getAsString());
            session.add("user", sessionUser);
            JsonObject form = new JsonObject();
            form.addProperty("action", host(request) + "/api/face_uploads");
            JsonObject params = new JsonObject();
            params.addProperty("token", uuid());
            form.add("params", params);
            JsonObject upload = new JsonObject();
            upload.add("form", form);
            session.add("upload", upload);
            data("face_sessions").add(session.get("id").getAsString(), session);
            return answer(session);
        });
        server.route("POST", "/api/face_uploads", request -> {
            Map<String, byte[]> parts = multipart(request);
            String token = new String(parts.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8);
            JsonObject session = null;
            for (Map.Entry<String, JsonElement> entry : data("face_sessions").entrySet()) {
                JsonObject candidate = entry.getValue().getAsJsonObject();
                if (candidate.getAsJsonObject("upload").getAsJsonObject("form").getAsJsonObject("params")
                        .get("token").getAsString().equals(token)) {
                    session = candidate;
                }
            }
            if (session == null || !parts.containsKey("file")) {
                throw new SchoolServer.HttpError(403, 403, "upload refused");
            }
            if ("successed".equals(session.get("status").getAsString()) || "1".equals(session.get("lastFailed").getAsString())) {
                throw error(4030402, "识别已结束");
            }
            session.addProperty("image", Base64.getEncoder().encodeToString(parts.get("file")));
            JsonObject answer = new JsonObject();
            answer.addProperty("key", "face/" + session.get("id").getAsString() + ".jpg");
            return answer;
        });
        server.route("POST", "/api/face_sessions/([0-9a-f]+)/finish_upload", request -> {
            JsonObject session = session(request.params[0]);
            String key = "face/" + session.get("id").getAsString() + ".jpg";
            if (!"200".equals(request.arg("responseCode")) || !session.has("image")
                    || !key.equals(JsonParser.parseString(request.arg("responseBody")).getAsJsonObject().get("key").getAsString())) {
                throw error(4030403, "上传未完成");
            }
            session.addProperty("status", "processing");
            JsonObject answer = new JsonObject();
            answer.addProperty("success", "true");
            return answer;
        });
        server.route("GET", "/api/face_sessions/([0-9a-f]+)", request -> {
            JsonObject session = session(request.params[0]);
            String loginToken = request.arg("loginToken");
            checkLoginToken(loginToken);
            if ("processing".equals(session.get("status").getAsString())) {
                compare(session, loginToken);
            }
            return answer(session);
        });
        server.route("GET", "/qrcode/parse/(\\w+)", request -> {
            JsonObject code = data("qrcodes").getAsJsonObject(request.params[0]);
            if (code == null) {
                throw new SchoolServer.HttpError(404, 404, "no such code");
            }
            if (code.has("expiresAt") && code.get("expiresAt").getAsLong() < System.currentTimeMillis()) {
                return "qrcode_exipred";
            }
            return host(request) + "/" + code.get("target").getAsString();
        });
        server.route("GET", "/mapi_v2/School/loginSchoolWithSite", this::site);
        server.route("GET", "/mapi_v2/School/loginWithToken", request -> {
            // the code carries a logged-in user's token: the app gets a login of its own
            JsonElement userId = server.data.getAsJsonObject("sessions").get(request.arg("token"));
            if (userId == null) {
                throw error(4030404, "登录已失效");
            }
            JsonObject answer = site(request);
            JsonObject login = login(userId.getAsInt());
            answer.add("token", login.get("token"));
            answer.add("user", login.get("user"));
            return answer;
        });
    }

    private JsonObject data(String key) {
        return server.data.getAsJsonObject(key);
    }

    private static SchoolServer.HttpError error(int code, String message) {
        return new SchoolServer.HttpError(400, code, message);
    }

    private static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String host(SchoolServer.Request request) {
        return "http://" + request.headers.get("host");
    }

    private JsonObject site(SchoolServer.Request request) {
        JsonObject school = server.data.getAsJsonObject("school");
        JsonObject site = new JsonObject();
        site.addProperty("name", school.get("name").getAsString());
        site.addProperty("url", host(request));
        site.addProperty("version", school.get("version").getAsString());
        JsonObject answer = new JsonObject();
        answer.add("site", site);
        return answer;
    }

    private JsonObject userByNickname(String nickname) {
        for (JsonElement user : server.data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("nickname").getAsString().equals(nickname)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject userById(int id) {
        for (JsonElement user : server.data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("id").getAsInt() == id) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject login(int userId) {
        JsonObject user = userById(userId).deepCopy();
        user.remove("password");
        JsonObject login = new JsonObject();
        login.addProperty("token", server.login(userId));
        login.add("user", user);
        return login;
    }

    private JsonObject session(String id) {
        JsonObject session = data("face_sessions").getAsJsonObject(id);
        if (session == null) {
            throw new SchoolServer.HttpError(404, 404, "no such session");
        }
        return session;
    }

    /** An empty token is the app's own login; any other must be a login code not yet expired. */
    private void checkLoginToken(String token) {
        if (token == null || token.isEmpty()) {
            return;
        }
        JsonObject login = data("login_tokens").getAsJsonObject(token);
        if (login == null || login.get("expiresAt").getAsLong() < System.currentTimeMillis()) {
            throw error(5, "login token expired");
        }
    }

    private static JsonObject answer(JsonObject session) {
        JsonObject answer = session.deepCopy();
        answer.remove("image");
        answer.remove("failures");
        return answer;
    }

    private void compare(JsonObject session, String loginToken) throws IOException {
        int userId = session.getAsJsonObject("user").get("id").getAsInt();
        int[] captured = thumbnail(Base64.getDecoder().decode(session.remove("image").getAsString()));
        int[] kept = thumbnail(Base64.getDecoder().decode(data("faces").get(String.valueOf(userId)).getAsString()));
        int difference = 0;
        for (int i = 0; captured != null && i < kept.length; i++) {
            difference += Math.abs(captured[i] - kept[i]);
        }
        if (captured != null && difference / kept.length <= SAME_FACE) {
            session.addProperty("status", "successed");
            session.add("login", login(userId));
            if (loginToken != null && !loginToken.isEmpty()) {
                data("login_tokens").getAsJsonObject(loginToken).addProperty("userId", userId);
            }
        } else {
            int failures = session.get("failures").getAsInt() + 1;
            session.addProperty("failures", failures);
            session.addProperty("status", "failed");
            session.addProperty("lastFailed", failures >= MAX_ATTEMPTS ? "1" : "0");
        }
    }

    /** The image's 8x8 grey thumbnail; null if it isn't an image. */
    private static int[] thumbnail(byte[] image) throws IOException {
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image));
        if (picture == null) {
            return null;
        }
        BufferedImage small = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D graphics = small.createGraphics();
        graphics.drawImage(picture, 0, 0, 8, 8, null);
        graphics.dispose();
        return small.getRaster().getPixels(0, 0, 8, 8, (int[]) null);
    }

    /** The parts of a multipart/form-data body by name (latin-1 keeps one char a byte). */
    private static Map<String, byte[]> multipart(SchoolServer.Request request) {
        String type = request.headers.getOrDefault("content-type", "");
        String delimiter = "\r\n--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        Map<String, byte[]> parts = new HashMap<>();
        String body = "\r\n" + new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headersEnd < 0 ? "" : part.substring(0, headersEnd));
            if (name.find()) {
                parts.put(name.group(1), part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }
}
