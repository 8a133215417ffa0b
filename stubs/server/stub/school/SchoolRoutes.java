/*
 * School server stand-in: the school's own paths (API token, system and site info, devices, apps).
 */
package stub.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

class SchoolRoutes {

    SchoolRoutes(SchoolServer server) {
        server.seed("school.json");
        server.route("GET", "/mapi_v2/User/getToken", request -> {
            // a guest token: known to the server from now on, so later requests can present it
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens(server).add(token);
            JsonObject answer = new JsonObject();
            answer.addProperty("token", token);
            return answer;
        });
        server.route("GET", "/mapi_v2/School/getSystemInfo", request -> server.data.getAsJsonObject("school"));
        server.route("GET", "/mapi_v2/School/getSchoolSite", request -> {
            JsonObject school = server.data.getAsJsonObject("school");
            JsonObject site = new JsonObject();
            site.addProperty("name", school.get("name").getAsString());
            site.addProperty("url", "http://" + request.headers.get("host"));
            site.addProperty("version", school.get("version").getAsString());
            return site;
        });
    }

    static JsonArray tokens(SchoolServer server) {
        if (!server.data.has("tokens")) {
            server.data.add("tokens", new JsonArray());
        }
        return server.data.getAsJsonArray("tokens");
    }
}
