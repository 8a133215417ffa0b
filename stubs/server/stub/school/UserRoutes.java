/*
 * School server stand-in: the users' accounts. Login and sessions over school.json's users
 * (server.login), register, SMS codes, mails, password reset, phone completion and the slide-puzzle
 * captcha. A code or mail "sent" is kept in the data (sms, mails: "to", "code", "time"), where it
 * can be read as a user reads a phone. A second code or mail to one address within SMS_INTERVAL
 * needs a passed captcha.
 */
package stub.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

class UserRoutes {
    static final long SMS_INTERVAL = 60000;
    private static final int PUZZLE_WIDTH = 300;
    private static final int PUZZLE_HEIGHT = 150;
    private static final int PIECE = 50;
    /** How many pixels an answer may be off the hole. */
    private static final int TOLERANCE = 4;

    private final SchoolServer server;
    private final Random random = new Random();

    UserRoutes(SchoolServer server) {
        this.server = server;
        server.seed("user.json");
        server.route("POST", "/mapi_v2/User/login", request -> {
            JsonObject user = userByAccount(request.arg("username"));
            if (user == null || !user.get("password").getAsString().equals(request.arg("password"))) {
                throw error(4030102, "用户名或密码错误");
            }
            return loginResult(user);
        });
        server.route("POST", "/api/sms_login", request -> {
            String mobile = request.arg("mobile");
            checkCode(mobile, request.arg("smsType"), request.arg("smsCode"));
            return loginResult(existing("verifiedMobile", mobile));
        });
        server.route("POST", "/api/sms_center", request -> {
            String type = request.arg("type");
            String mobile = request.arg("mobile");
            if ("register".equals(type)) {
                notRegistered(mobile);
            } else {
                existing("verifiedMobile", mobile);
            }
            requireCaptcha(mobile, request.arg("dragCaptchaToken"));
            JsonObject answer = new JsonObject();
            answer.add("smsToken", send(server.data.getAsJsonArray("sms"), mobile, type).get("token"));
            return answer;
        });
        server.route("GET", "/mapi_v2/User/smsSend", request -> {
            String mobile = request.arg("phoneNumber");
            notRegistered(mobile);
            send(server.data.getAsJsonArray("sms"), mobile, "register");
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 200);
            answer.addProperty("msg", "验证码已发送");
            return answer;
        });
        server.route("POST", "/api/users", request -> {
            checkCode(request.arg("mobile"), "register", request.arg("smsCode"));
            return publicUser(addUser(request.arg("mobile"), request.arg("password")));
        });
        server.route("POST", "/mapi_v2/User/regist", request -> {
            checkCode(request.arg("phone"), "register", request.arg("smsCode"));
            return loginResult(addUser(request.arg("phone"), request.arg("password")));
        });
        server.route("PATCH", "/api/users/([^/]+)/password", request -> {
            String mobile = request.params[0];
            checkCode(mobile, "reset_password", request.arg("smsCode"));
            JsonObject user = existing("verifiedMobile", mobile);
            user.addProperty("password", request.arg("password"));
            return publicUser(user);
        });
        server.route("POST", "/api/users/([^/]+)/password_reset_mail", request -> {
            String email = request.params[0];
            JsonObject user = existing("email", email);
            requireCaptcha(email, request.arg("dragCaptchaToken"));
            send(server.data.getAsJsonArray("mails"), email, "reset_password");
            return publicUser(user);
        });
        server.route("POST", "/api/emails", request -> {
            // the mail's link confirms the new password
            String email = request.arg("email");
            existing("email", email);
            send(server.data.getAsJsonArray("mails"), email, "reset_password").addProperty("password", request.arg("password"));
            return true;
        });
        server.route("POST", "/api/sms_codes", request -> {
            // the logged-in user completes the phone; a guest finds the password of the phone's user
            String mobile = request.arg("mobile");
            JsonObject user = server.user(request);
            JsonObject owner = user(mobile == null ? "" : mobile, "verifiedMobile");
            if (user == null && owner == null) {
                throw error(4040101, "该手机号未注册");
            } else if (user != null && owner != null && owner != user) {
                throw error(4030107, "该手机号已被其他账号绑定");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "success");
            answer.add("verified_token", send(server.data.getAsJsonArray("sms"), mobile, "verify").get("token"));
            answer.addProperty("mobile", mobile);
            return answer;
        });
        server.route("POST", "/api/users/password", request -> {
            String mobile = request.arg("mobile");
            JsonObject sms = latest(server.data.getAsJsonArray("sms"), mobile, "verify");
            if (sms == null || !sms.get("token").getAsString().equals(request.arg("verified_token"))
                    || !sms.get("code").getAsString().equals(request.arg("sms_code"))) {
                throw error(4030201, "验证码错误");
            }
            JsonObject user = server.user(request);
            user = user != null ? user : existing("verifiedMobile", mobile);
            user.addProperty("verifiedMobile", mobile);
            user.addProperty("password", request.arg("password"));
            return true;
        });
        server.route("GET", "/api/drag_captcha", this::puzzle);
        server.route("GET", "/api/drag_captcha/([0-9a-f]+)\\.png", request ->
                Base64.getDecoder().decode(puzzle(request.params[0]).get("image").getAsString()));
        server.route("GET", "/api/drag_captcha/validate", request -> {
            // the answer: {"token","captcha"} as JSON, base64, reversed
            String encoded = new StringBuilder(request.arg("captcha")).reverse().toString();
            JsonObject answer = JsonParser.parseString(new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject puzzle = puzzle(answer.get("token").getAsString());
            server.data.getAsJsonObject("puzzles").remove(answer.get("token").getAsString());
            if (Math.abs(answer.get("captcha").getAsInt() - puzzle.get("x").getAsInt()) > TOLERANCE) {
                throw error(4030303, "验证失败，请重试");
            }
            server.data.getAsJsonArray("passed_captchas").add(request.arg("captcha"));
            JsonObject result = new JsonObject();
            result.addProperty("status", true);
            return result;
        });
    }

    private static SchoolServer.HttpError error(int code, String message) {
        return new SchoolServer.HttpError(400, code, message);
    }

    /** The user whose key (nickname, verifiedMobile, email) is that value, or null. */
    private JsonObject user(String value, String... keys) {
        for (JsonElement element : server.data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            for (String key : keys) {
                if (!value.isEmpty() && value.equals(user.get(key).getAsString())) {
                    return user;
                }
            }
        }
        return null;
    }

    private JsonObject userByAccount(String account) {
        return user(account == null ? "" : account, "nickname", "verifiedMobile", "email");
    }

    private JsonObject existing(String key, String value) {
        JsonObject user = user(value == null ? "" : value, key);
        if (user == null) {
            throw "email".equals(key) ? error(4040102, "该邮箱未注册") : error(4040101, "该手机号未注册");
        }
        return user;
    }

    private void notRegistered(String mobile) {
        if (user(mobile == null ? "" : mobile, "verifiedMobile") != null) {
            throw error(4030107, "该手机号已注册");
        }
    }

    private JsonObject addUser(String mobile, String password) {
        notRegistered(mobile);
        JsonArray users = server.data.getAsJsonArray("users");
        int id = 0;
        for (JsonElement user : users) {
            id = Math.max(id, user.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", id + 1);
        user.addProperty("nickname", "user" + (id + 1));
        user.addProperty("password", password);
        user.addProperty("verifiedMobile", mobile);
        user.addProperty("email", "");
        JsonArray roles = new JsonArray();
        roles.add("ROLE_USER");
        user.add("roles", roles);
        users.add(user);
        return user;
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private JsonObject loginResult(JsonObject user) {
        JsonObject result = new JsonObject();
        result.addProperty("token", server.login(user.get("id").getAsInt()));
        result.add("user", publicUser(user));
        return result;
    }

    /** Sends a code (six digits) to the address; the record, its token included. */
    private JsonObject send(JsonArray box, String to, String type) {
        JsonObject message = new JsonObject();
        message.addProperty("to", to);
        message.addProperty("type", type);
        message.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        message.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        message.addProperty("time", System.currentTimeMillis());
        box.add(message);
        return message;
    }

    private static JsonObject latest(JsonArray box, String to, String type) {
        for (int i = box.size() - 1; i >= 0; i--) {
            JsonObject message = box.get(i).getAsJsonObject();
            if (message.get("to").getAsString().equals(to) && (type == null || message.get("type").getAsString().equals(type))) {
                return message;
            }
        }
        return null;
    }

    private void checkCode(String mobile, String type, String code) {
        JsonObject sms = latest(server.data.getAsJsonArray("sms"), mobile, type);
        if (sms == null || !sms.get("code").getAsString().equals(code)) {
            throw error(4030201, "验证码错误");
        }
    }

    private void requireCaptcha(String to, String captchaToken) {
        JsonObject last = latest(server.data.getAsJsonArray("sms"), to, null);
        last = last != null ? last : latest(server.data.getAsJsonArray("mails"), to, null);
        if (last == null || System.currentTimeMillis() - last.get("time").getAsLong() >= SMS_INTERVAL) {
            return;
        }
        if (captchaToken == null || captchaToken.isEmpty()) {
            throw error(4030301, "请先完成滑动验证");
        }
        for (JsonElement passed : server.data.getAsJsonArray("passed_captchas")) {
            if (passed.getAsString().equals(captchaToken)) {
                return;
            }
        }
        throw error(4030302, "滑动验证已失效，请重新验证");
    }

    private JsonObject puzzle(String token) {
        JsonObject puzzle = server.data.getAsJsonObject("puzzles").getAsJsonObject(token);
        if (puzzle == null) {
            throw error(4030302, "滑动验证已失效，请重新验证");
        }
        return puzzle;
    }

    /** A new puzzle: a picture with a hole at a random place, and the piece that fills it. */
    private JsonObject puzzle(SchoolServer.Request request) throws IOException {
        int x = PIECE + random.nextInt(PUZZLE_WIDTH - 2 * PIECE);
        int y = random.nextInt(PUZZLE_HEIGHT - PIECE);
        BufferedImage picture = new BufferedImage(PUZZLE_WIDTH, PUZZLE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = picture.createGraphics();
        for (int i = 0; i < 12; i++) {
            graphics.setColor(new Color(random.nextInt(0xFFFFFF)));
            graphics.fillRect(random.nextInt(PUZZLE_WIDTH), random.nextInt(PUZZLE_HEIGHT), 40 + random.nextInt(120), 30 + random.nextInt(80));
        }
        BufferedImage piece = new BufferedImage(PIECE, PUZZLE_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D pieceGraphics = piece.createGraphics();
        pieceGraphics.drawImage(picture.getSubimage(x, y, PIECE, PIECE), 0, y, null);
        pieceGraphics.setColor(Color.WHITE);
        pieceGraphics.drawRect(0, y, PIECE - 1, PIECE - 1);
        graphics.setColor(new Color(0, 0, 0, 160));
        graphics.fillRect(x, y, PIECE, PIECE);
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject stored = new JsonObject();
        stored.addProperty("type", request.arg("type"));
        stored.addProperty("x", x);
        stored.addProperty("image", png(picture));
        server.data.getAsJsonObject("puzzles").add(token, stored);
        JsonObject answer = new JsonObject();
        answer.addProperty("url", "http://" + request.headers.get("host") + "/api/drag_captcha/" + token + ".png");
        answer.addProperty("jigsaw", "data:image/png;base64," + png(piece));
        answer.addProperty("token", token);
        return answer;
    }

    private static String png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
