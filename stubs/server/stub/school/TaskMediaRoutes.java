/*
 * School server stand-in: what the task screens play and show. A task's media (an audio's address
 * with its document, a video's address, a document's page, a PPT's pages, a material task's
 * files and links) for a user who may learn it; the addresses of the material files; the files
 * themselves, made from their description (silent WAV audio of so many seconds, PNG pictures of a
 * size and colour, other files of so many bytes); document pages; and where each user was in a
 * task, as it was last sent.
 */
package stub.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Serves task media from the seeded in-memory data, with addresses pointing back at this server's
 * own host. Each file under /task_files is made on request from its description in taskFiles, so
 * none of them holds real recorded audio, pictures or document content. Learning records live only
 * in the server's memory and go back to the seed on reset.
 */
class TaskMediaRoutes {
    /** The audio files' format: 8 kHz, mono, 8 bits. */
    private static final int SAMPLE_RATE = 8000;

    private final SchoolServer mServer;

    TaskMediaRoutes(SchoolServer server) {
        mServer = server;
        server.seed("task_media.json");
        server.route("GET", "/api/courses/(\\d+)/tasks/(\\d+)/media", request -> {
            JsonObject media = media(request);
            String host = "http://" + request.headers.get("host");
            JsonObject answer = new JsonObject();
            JsonObject play = new JsonObject();
            if (media.has("audio")) {
                play.addProperty("url", host + media.get("audio").getAsString());
                play.addProperty("hasText", media.has("text"));
                if (media.has("text")) {
                    play.addProperty("text", media.get("text").getAsString().replace("src=\"/", "src=\"" + host + "/"));
                }
            } else if (media.has("video")) {
                play.addProperty("url", host + media.get("video").getAsString());
            } else if (media.has("document")) {
                play.addProperty("url", host + "/task_pages/" + request.params[1] + "?courseId=" + request.params[0]);
            } else if (media.has("pages")) {
                JsonArray pages = new JsonArray();
                media.getAsJsonArray("pages").forEach(page -> pages.add(host + "/task_files/" + page.getAsString()));
                play.add("pages", pages);
            }
            answer.add("media", play);
            if (media.has("materials")) {
                JsonArray materials = new JsonArray();
                for (JsonElement element : media.getAsJsonArray("materials")) {
                    JsonObject material = element.getAsJsonObject().deepCopy();
                    if (material.has("file")) {
                        material.addProperty("fileName", material.get("file").getAsString());
                        material.addProperty("fileSize", file(material.remove("file").getAsString()).length);
                    }
                    materials.add(material);
                }
                answer.add("downloadMedia", materials);
            }
            return answer;
        });
        server.route("GET", "/api/courses/(\\d+)/tasks/(\\d+)/materials/(\\d+)", request -> {
            for (JsonElement material : media(request).getAsJsonArray("materials")) {
                JsonObject file = material.getAsJsonObject();
                if (file.get("materialId").getAsInt() == Integer.parseInt(request.params[2]) && file.has("file")) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("url", "http://" + request.headers.get("host") + "/task_files/" + file.get("file").getAsString());
                    return answer;
                }
            }
            throw new SchoolServer.HttpError(404, 404, "no such material");
        });
        server.route("GET", "/task_files/([^/]+)", request -> file(request.params[0]));
        server.route("GET", "/task_pages/(\\d+)", request -> {
            JsonObject media = mServer.data.getAsJsonObject("taskMedia").getAsJsonObject(request.params[0]);
            if (media == null || !media.has("document")) {
                throw new SchoolServer.HttpError(404, 404, "no such page");
            }
            return "<html><body>" + media.get("document").getAsString() + "</body></html>";
        });
        server.route("POST", "/api/courses/(\\d+)/tasks/(\\d+)/record", request -> {
            JsonObject record = record(request);
            record.addProperty("lastLearnTime", request.arg("lastLearnTime"));
            return record;
        });
        server.route("GET", "/api/courses/(\\d+)/tasks/(\\d+)/record", this::record);
    }

    /**
     * The task's media, for a member of its course, or anyone where the task is free or a cloud
     * video that its course lets be tried. A task of the catalog's own seed plays its video file.
     */
    private JsonObject media(SchoolServer.Request request) {
        int courseId = Integer.parseInt(request.params[0]);
        int taskId = Integer.parseInt(request.params[1]);
        int userId = mServer.requireUser(request).get("id").getAsInt();
        JsonObject task = null;
        for (JsonElement element : mServer.data.getAsJsonArray("tasks")) {
            if (element.getAsJsonObject().get("id").getAsInt() == taskId) {
                task = element.getAsJsonObject();
            }
        }
        JsonObject media = mServer.data.getAsJsonObject("taskMedia").getAsJsonObject(String.valueOf(taskId));
        if (media == null && task != null && task.has("media")) {
            media = new JsonObject();
            media.addProperty(task.get("type").getAsString(), "/player/videos/" + task.get("media").getAsString());
        }
        if (task == null || media == null || task.get("courseId").getAsInt() != courseId) {
            throw new SchoolServer.HttpError(404, 404, "no such task");
        }
        boolean member = false;
        for (JsonElement element : mServer.data.getAsJsonArray("members")) {
            JsonObject m = element.getAsJsonObject();
            member |= m.get("userId").getAsInt() == userId && m.get("courseId").getAsInt() == courseId;
        }
        JsonObject course = null;
        for (JsonElement element : mServer.data.getAsJsonArray("courses")) {
            if (element.getAsJsonObject().get("id").getAsInt() == courseId) {
                course = element.getAsJsonObject();
            }
        }
        JsonElement storage = task.getAsJsonObject("activity").get("mediaStorage");
        boolean trial = course.get("tryLookable").getAsInt() == 1 && "video".equals(task.get("type").getAsString())
                && storage != null && "cloud".equals(storage.getAsString());
        if (!member && !trial && task.get("isFree").getAsInt() != 1) {
            throw new SchoolServer.HttpError(403, 403, "加入学习后才能学习该任务");
        }
        return media;
    }

    /** The user's record of the task, "0" until one is sent. */
    private JsonObject record(SchoolServer.Request request) {
        int userId = mServer.requireUser(request).get("id").getAsInt();
        JsonArray records = mServer.data.getAsJsonArray("taskRecords");
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("userId").getAsInt() == userId && record.get("taskId").getAsString().equals(request.params[1])) {
                return record;
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("userId", userId);
        record.addProperty("courseId", Integer.parseInt(request.params[0]));
        record.addProperty("taskId", Integer.parseInt(request.params[1]));
        record.addProperty("lastLearnTime", "0");
        records.add(record);
        return record;
    }

    /** The file as its description makes it. */
    private byte[] file(String name) throws Exception {
        JsonObject file = mServer.data.getAsJsonObject("taskFiles").getAsJsonObject(name);
        if (file == null) {
            throw new SchoolServer.HttpError(404, 404, "no such file");
        }
        if (file.has("seconds")) {
            int samples = SAMPLE_RATE * file.get("seconds").getAsInt();
            ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes())
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE)
                    .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
            byte[] silence = new byte[samples];
            Arrays.fill(silence, (byte) 128);
            return wav.put(silence).array();
        }
        if (file.has("width")) {
            BufferedImage image = new BufferedImage(file.get("width").getAsInt(), file.get("height").getAsInt(), BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics graphics = image.getGraphics();
            graphics.setColor(Color.decode(file.get("color").getAsString()));
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        }
        // A file with neither seconds nor width is its name and a newline repeated up to the byte
        // count, not real content.
        byte[] bytes = new byte[file.get("bytes").getAsInt()];
        byte[] text = (name + "\n").getBytes();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = text[i % text.length];
        }
        return bytes;
    }
}
