/*
 * School server stand-in: the video player's outside hosts, which can't answer here. Video files
 * (the player's HTTP sources), the playback statistics beacon, which it keeps and counts, and the
 * zalrerex media portal's URL validation, which checks the request's sign.
 */
package stub.school;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Answers come from the seeded in-memory player data. A video's body is a run of zero bytes as
 * long as the seed's number for it, not playable media as a real video host would send, and each
 * beacon is only appended to that data and counted.
 */
class PlayerRoutes {

    PlayerRoutes(SchoolServer server) {
        server.seed("player.json");
        server.route("GET", "/player/videos/([^/]+)", request -> {
            JsonObject videos = player(server).getAsJsonObject("videos");
            if (!videos.has(request.params[0])) {
                throw new SchoolServer.HttpError(404, 404, "no such video");
            }
            return new byte[videos.get(request.params[0]).getAsInt()];
        });
        server.route("GET", "/gs.gif", request -> {
            JsonObject beacon = new JsonObject();
            request.query.forEach(beacon::addProperty);
            player(server).getAsJsonArray("beacons").add(beacon);
            JsonObject answer = new JsonObject();
            answer.addProperty("count", player(server).getAsJsonArray("beacons").size());
            return answer;
        });
        server.route("POST", "/api/sdk/portal.php", request -> {
            JsonObject portal = player(server).getAsJsonObject("portal");
            String signed = "appid" + request.arg("appid") + "cmd" + request.arg("cmd") + "params" + request.arg("params")
                    + "timestamp" + request.arg("timestamp") + portal.get("secret").getAsString();
            JsonObject answer = new JsonObject();
            if (!portal.get("appid").getAsString().equals(request.arg("appid"))
                    || !md5(signed).equals(request.arg("sign"))) {
                answer.addProperty("code", 10002);
                answer.addProperty("msg", "sign error");
            } else if (!"media.url.validate".equals(request.arg("cmd"))) {
                answer.addProperty("code", 10003);
                answer.addProperty("msg", "unknown cmd");
            } else {
                // params is the encoded JSON {"url": ...} that the sign covers
                String url = JsonParser.parseString(URLDecoder.decode(request.arg("params"), StandardCharsets.UTF_8))
                        .getAsJsonObject().get("url").getAsString();
                String path = URI.create(url).getPath();
                JsonObject data = new JsonObject();
                data.addProperty("url", url);
                data.addProperty("valid", path.startsWith("/player/videos/")
                        && player(server).getAsJsonObject("videos").has(path.substring("/player/videos/".length())));
                answer.addProperty("code", 0);
                answer.add("data", data);
            }
            return answer;
        });
    }

    static JsonObject player(SchoolServer server) {
        return server.data.getAsJsonObject("player");
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
