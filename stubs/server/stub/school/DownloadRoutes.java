/*
 * School server stand-in: what the app downloads of a course's lessons (tasks of course.json).
 * - A lesson (a task) as the player and the downloads ask for it: its mediaUri is the stream list
 *   of a video or live replay, or the page list of a PPT; locked unless the user is a member of the
 *   course or the task is free.
 * - Stream list: a playlist for each definition (1 SD, 2 HD, 3 super HD). A playlist holds one
 *   segment for each 10 s of the task's length; a segment has bitRate x 1000 bytes made from its
 *   lesson, definition and number.
 * - PPT pages (the task's pages): small pictures, one colour each, from the page number.
 * - Subtitles (the task's activity lists their languages): an SRT of the task's title; the catalog
 *   gives their addresses (subtitlesUrls).
 */
package stub.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class DownloadRoutes {
    private static final int SEGMENT_SECONDS = 10;

    private final SchoolServer mServer;

    DownloadRoutes(SchoolServer server) {
        mServer = server;
        server.route("GET", "/api/lessons/(\\d+)", request -> {
            JsonObject task = task(request);
            JsonObject user = server.user(request);
            int userId = user == null ? 0 : user.get("id").getAsInt();
            if (task.get("isFree").getAsInt() != 1 && !member(userId, task.get("courseId").getAsInt())) {
                throw new SchoolServer.HttpError(403, 403, "加入学习后才能学习该任务");
            }
            JsonObject lesson = new JsonObject();
            lesson.add("id", task.get("id"));
            lesson.add("courseId", task.get("courseId"));
            lesson.add("title", task.get("title"));
            lesson.add("type", task.get("type"));
            lesson.addProperty("headLength", task.has("headLength") ? task.get("headLength").getAsInt() : 0);
            String type = task.get("type").getAsString();
            if ("ppt".equals(type)) {
                lesson.addProperty("mediaUri", host(request) + "/ppt/" + task.get("id") + "/pages");
            } else if (task.has("length")) {
                lesson.addProperty("mediaUri", host(request) + "/hls/" + task.get("id") + "/streams");
            } else if (task.has("media")) {
                // a video played from its file: its one stream (ThreadRoutes)
                lesson.addProperty("mediaUri", host(request) + "/api/lessons/" + task.get("id") + "/streams");
            }
            return lesson;
        });
        server.route("GET", "/hls/(\\d+)/streams", request -> {
            JsonArray streams = new JsonArray();
            String[] names = {"sd", "hd", "shd"};
            for (int i = 0; i < names.length; i++) {
                JsonObject stream = new JsonObject();
                stream.addProperty("name", names[i]);
                stream.addProperty("src", host(request) + "/hls/" + task(request).get("id") + "/" + (i + 1) + ".m3u8");
                streams.add(stream);
            }
            return streams;
        });
        server.route("GET", "/hls/(\\d+)/(\\d)\\.m3u8", request -> {
            int seconds = task(request).get("length").getAsInt();
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS + "\n");
            for (int n = 1; n <= (seconds + SEGMENT_SECONDS - 1) / SEGMENT_SECONDS; n++) {
                playlist.append("#EXTINF:").append(Math.min(SEGMENT_SECONDS, seconds - (n - 1) * SEGMENT_SECONDS)).append(",\n")
                        .append(request.params[1]).append('-').append(n).append(".ts\n");
            }
            return playlist.append("#EXT-X-ENDLIST\n").toString();
        });
        server.route("GET", "/hls/(\\d+)/(\\d)-(\\d+)\\.ts", request -> {
            task(request);
            byte[] pattern = ("lesson " + request.params[0] + " rate " + request.params[1] + " segment " + request.params[2] + "\n")
                    .getBytes(StandardCharsets.UTF_8);
            byte[] segment = new byte[Integer.parseInt(request.params[1]) * 1000];
            for (int i = 0; i < segment.length; i++) {
                segment[i] = pattern[i % pattern.length];
            }
            return segment;
        });
        server.route("GET", "/ppt/(\\d+)/pages", request -> {
            JsonArray pages = new JsonArray();
            for (int n = 1; n <= task(request).get("pages").getAsInt(); n++) {
                pages.add(host(request) + "/ppt/" + request.params[0] + "/" + n + ".png");
            }
            return pages;
        });
        server.route("GET", "/ppt/(\\d+)/(\\d+)\\.png", request -> {
            int page = Integer.parseInt(request.params[1]);
            if (page < 1 || page > task(request).get("pages").getAsInt()) {
                throw new SchoolServer.HttpError(404, 404, "no such page: " + page);
            }
            return BjyRoutes.picture(0x1B9E5A + page * 0x202020);
        });
        server.route("GET", "/subtitles/(\\d+)/(\\w+)\\.srt", request ->
                "1\n00:00:00,000 --> 00:00:05,000\n[" + request.params[1] + "] " + task(request).get("title").getAsString() + "\n");
    }

    /** The task as the catalog gives it, with the addresses of its subtitles. */
    static JsonObject withSubtitles(JsonObject task, SchoolServer.Request request) {
        JsonObject activity = task.getAsJsonObject("activity");
        if (activity.has("subtitles")) {
            JsonArray urls = new JsonArray();
            for (JsonElement language : activity.getAsJsonArray("subtitles")) {
                urls.add(host(request) + "/subtitles/" + task.get("id") + "/" + language.getAsString() + ".srt");
            }
            activity.add("subtitlesUrls", urls);
        }
        return task;
    }

    private static String host(SchoolServer.Request request) {
        return "http://" + request.headers.get("host");
    }

    private JsonObject task(SchoolServer.Request request) {
        int id = Integer.parseInt(request.params[0]);
        for (JsonElement task : mServer.data.getAsJsonArray("tasks")) {
            if (task.getAsJsonObject().get("id").getAsInt() == id) {
                return task.getAsJsonObject();
            }
        }
        throw new SchoolServer.HttpError(404, 404, "no such task: " + id);
    }

    private boolean member(int userId, int courseId) {
        for (JsonElement member : mServer.data.getAsJsonArray("members")) {
            JsonObject m = member.getAsJsonObject();
            if (m.get("userId").getAsInt() == userId && m.get("courseId").getAsInt() == courseId) {
                return true;
            }
        }
        return false;
    }
}
