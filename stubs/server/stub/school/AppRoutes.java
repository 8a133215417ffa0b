/*
 * School server stand-in: the app's newest version with its APK to download, the school's mobile
 * pages, which call the app through the web view's bridge (window.jsBridge), and a user's public
 * info.
 */
package stub.school;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class AppRoutes {

    AppRoutes(SchoolServer server) {
        server.seed("app.json");
        server.route("GET", "/api/app/upgrade", request -> {
            JsonObject app = server.data.getAsJsonObject("app");
            JsonObject answer = new JsonObject();
            if (app.get("verCode").getAsInt() > Integer.parseInt(request.arg("versionCode"))) {
                answer.add("verName", app.get("verName"));
                answer.add("verCode", app.get("verCode"));
                answer.add("content", app.get("content"));
                answer.addProperty("url", "http://" + request.headers.get("host") + "/app/files/" + app.get("apk").getAsString());
            }
            return answer;
        });
        // the APK: a small file of its version's own bytes
        server.route("GET", "/app/files/(.+\\.apk)", request -> {
            JsonObject app = server.data.getAsJsonObject("app");
            if (!app.get("apk").getAsString().equals(request.params[0])) {
                throw new SchoolServer.HttpError(404, 404, "no such file");
            }
            return ("Alnotia " + app.get("verName").getAsString() + " (" + app.get("verCode").getAsString() + ")")
                    .getBytes(StandardCharsets.UTF_8);
        });
        // a user as others see them (the consult action asks whom it chats with)
        server.route("GET", "/mapi_v2/User/getUserInfo", request -> {
            JsonObject user = server.find("users", Integer.parseInt(request.arg("userId")));
            JsonObject answer = new JsonObject();
            answer.add("id", user.get("id"));
            answer.add("nickname", user.get("nickname"));
            answer.addProperty("avatar", user.has("avatar") ? user.get("avatar").getAsString() : "");
            return answer;
        });
        // the school's mobile pages: the app starts up, a user's page offers to consult them
        server.route("GET", "/mobile/main", request -> "<html><head><meta charset=\"utf-8\"><title>"
                + server.data.getAsJsonObject("school").get("name").getAsString() + "</title></head><body><div id=\"page\"></div><script>\n"
                + "window.jsBridgeCallback = function(id, data) { document.body.setAttribute('data-' + id, data); };\n"
                + "jsBridge.call('App', 'startup', '[]', 'startup');\n"
                + "var user = location.hash.match(/userinfo\\/(\\d+)/);\n"
                + "if (user) {\n"
                + "  document.getElementById('page').innerHTML = '<button id=\"consult\">咨询</button>';\n"
                + "  document.getElementById('consult').onclick = function() {\n"
                + "    jsBridge.call('AppView', 'courseConsult', JSON.stringify([{userId: user[1]}]), 'consult');\n"
                + "  };\n"
                + "}\n"
                + "</script></body></html>");
    }
}
