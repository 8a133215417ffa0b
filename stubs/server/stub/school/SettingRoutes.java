/*
 * School server stand-in: the school's agreement pages (privacy policy, user terms), its user
 * settings and plugins, and the users' feedback.
 */
package stub.school;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Every answer is built from the seeded in-memory data. The agreement pages are a bare HTML page
 * around the seeded text, and feedback is only appended to that data, where it stays until a
 * reset.
 */
class SettingRoutes {

    SettingRoutes(SchoolServer server) {
        server.seed("setting.json");
        server.route("GET", "/mapi_v2/School/getPrivacyPolicy", request -> page(server, "隐私政策", "privacy"));
        server.route("GET", "/mapi_v2/School/getUserterms", request -> page(server, "用户服务协议", "userterms"));
        server.route("GET", "/api/settings/user", request -> {
            JsonObject protocol = server.data.getAsJsonObject("protocol");
            JsonObject auth = new JsonObject();
            auth.add("user_terms_enabled", protocol.get("user_terms_enabled"));
            auth.add("privacy_policy_enabled", protocol.get("privacy_policy_enabled"));
            JsonObject answer = new JsonObject();
            answer.add("auth", auth);
            return answer;
        });
        server.route("GET", "/api/plugins/enabled", request -> {
            // a code the school doesn't know is a plugin it hasn't enabled
            JsonObject plugins = server.data.getAsJsonObject("plugins");
            JsonObject answer = new JsonObject();
            for (String code : request.arg("codes").split(",")) {
                answer.addProperty(code, plugins.has(code) && plugins.get(code).getAsBoolean());
            }
            return answer;
        });
        server.route("POST", "/api/feedback", request -> {
            String content = request.arg("content");
            if (content == null || content.trim().isEmpty()) {
                throw new SchoolServer.HttpError(400, 400, "反馈内容不能为空");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("content", content);
            feedback.addProperty("type", request.arg("type"));
            feedback.addProperty("contact", request.arg("contact"));
            feedback.addProperty("token", request.token());
            server.data.getAsJsonArray("feedback").add(feedback);
            return true;
        });
    }

    /** The school's own page of that agreement: its name over the text. */
    private static String page(SchoolServer server, String title, String key) {
        JsonElement name = server.data.getAsJsonObject("school").get("name");
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + name.getAsString() + " " + title + "</h1><p>"
                + server.data.getAsJsonObject("protocol").get(key).getAsString() + "</p></body></html>";
    }
}
