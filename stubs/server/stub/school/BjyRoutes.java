/*
 * School server stand-in: class replays of the live-class provider (the backend of the playback
 * room, which can't be had). It tells where a class's replay is, for the replay's token, and its
 * video (id, duration, the provider's partner, a watermark where the replay has one), serves its
 * video file and its watermark picture (one colour), and packs the replay's signal package on
 * request from the signal file in bjy.json, with a picture for each PPT page the file names.
 */
package stub.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class BjyRoutes {

    BjyRoutes(SchoolServer server) {
        server.seed("bjy.json");
        server.route("GET", "/bjy/playback", request -> {
            String classId = request.arg("class_id");
            JsonObject replay = replay(server, classId, request.arg("token"));
            String base = "http://" + request.headers.get("host") + "/bjy/playback/" + classId;
            JsonObject answer = new JsonObject();
            answer.addProperty("signal_url", base + "/signal.tar.gz?token=" + request.arg("token"));
            answer.addProperty("video_url", base + "/video.mp4?token=" + request.arg("token"));
            JsonObject video = new JsonObject();
            video.addProperty("videoId", Long.parseLong(classId));
            video.add("duration", replay.get("duration"));
            video.add("videoInfo", new JsonObject());
            video.getAsJsonObject("videoInfo").add("partnerId", server.data.get("bjy_partner_id"));
            if (replay.has("watermark")) {
                JsonObject mark = new JsonObject();
                mark.addProperty("url", base + "/watermark.png?token=" + request.arg("token"));
                mark.add("pos", replay.getAsJsonObject("watermark").get("pos"));
                video.add("waterMark", mark);
            }
            answer.add("video", video);
            return answer;
        });
        server.route("GET", "/bjy/playback/(\\w+)/watermark.png", request -> {
            JsonObject replay = replay(server, request.params[0], request.arg("token"));
            if (!replay.has("watermark")) {
                throw new SchoolServer.HttpError(404, 404, "no watermark on the replay of class " + request.params[0]);
            }
            return picture(Integer.parseInt(replay.getAsJsonObject("watermark").get("color").getAsString().substring(1), 16));
        });
        server.route("GET", "/bjy/playback/(\\w+)/signal.tar.gz", request -> {
            JsonArray signal = replay(server, request.params[0], request.arg("token")).getAsJsonArray("signal");
            Map<String, byte[]> entries = new LinkedHashMap<>();
            entries.put("all.json", signal.toString().getBytes(StandardCharsets.UTF_8));
            entries.put("ppt/", null);
            for (JsonElement element : signal) {
                JsonObject message = element.getAsJsonObject();
                JsonObject doc = message.getAsJsonObject("doc");
                if ("wb".equals(message.get("message_type").getAsString())) {
                    String url = doc.getAsJsonArray("page_list").get(0).getAsJsonObject().get("url").getAsString();
                    entries.put("ppt/" + fileName(url), picture(0xFFFFFF));
                } else if ("doc_add".equals(message.get("message_type").getAsString())) {
                    JsonObject pageInfo = doc.getAsJsonObject("page_info");
                    for (int page = 1; page <= pageInfo.get("total_pages").getAsInt(); page++) {
                        String name = fileName(pageInfo.get("url_prefix").getAsString()) + "_" + page + ".png";
                        // Each page is one flat light colour, not the slide itself: masking with
                        // 0x7F7F7F and then setting 0x808080 puts every channel in 128..255, and
                        // the name's hash gives pages with different names different colours.
                        entries.put("ppt/" + name, picture(name.hashCode() & 0x7F7F7F | 0x808080));
                    }
                }
            }
            return pack(entries);
        });
        // The file is video_size bytes, each of them zero: it has the replay's size but holds no
        // playable video.
        server.route("GET", "/bjy/playback/(\\w+)/video.mp4", request ->
                new byte[replay(server, request.params[0], request.arg("token")).get("video_size").getAsInt()]);
    }

    private static JsonObject replay(SchoolServer server, String classId, String token) {
        JsonObject replays = server.data.getAsJsonObject("bjy_replays");
        if (classId == null || !replays.has(classId)) {
            throw new SchoolServer.HttpError(404, 404, "no replay of class " + classId);
        }
        JsonObject replay = replays.getAsJsonObject(classId);
        if (!replay.get("token").getAsString().equals(token)) {
            throw new SchoolServer.HttpError(403, 403, "the token doesn't open the replay of class " + classId);
        }
        return replay;
    }

    private static String fileName(String url) {
        String path = URI.create(url).getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A page picture in one colour. */
    static byte[] picture(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A gzip'd tar of the entries by name; a null content makes a folder. */
    public static byte[] pack(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(bytes))) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                TarArchiveEntry tarEntry = new TarArchiveEntry(entry.getKey());
                tarEntry.setSize(entry.getValue() == null ? 0 : entry.getValue().length);
                tar.putArchiveEntry(tarEntry);
                if (entry.getValue() != null) {
                    tar.write(entry.getValue());
                }
                tar.closeArchiveEntry();
            }
        }
        return bytes.toByteArray();
    }
}
