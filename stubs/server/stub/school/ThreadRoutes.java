/*
 * School server stand-in: a course's question threads and their posts, the question tags (hot:
 * the most used; search: those whose name holds the keyword), the threads' files and their
 * addresses, a user's questions and answers with the posts not read yet, and the lessons a thread
 * was asked at. A file is uploaded in three steps: its upload params (a file id and the storage's
 * form), the multipart post of its bytes to the form's action (kept, checked against the length
 * and md5 given), then finish. A new thread is pushed to the course's
 * teachers, a new post to the thread's author: as IM notifications and through the push service.
 */
package stub.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

class ThreadRoutes {
    private final SchoolServer mServer;

    ThreadRoutes(SchoolServer server) {
        mServer = server;
        server.seed("thread.json");
        server.route("GET", "/api/question_tags/hot", request -> {
            Map<String, Integer> uses = new LinkedHashMap<>();
            for (JsonObject thread : all("questionThreads", t -> true)) {
                thread.getAsJsonArray("tags").forEach(tag -> uses.merge(tag.getAsString(), 1, Integer::sum));
            }
            List<String> names = new ArrayList<>(uses.keySet());
            names.sort(Comparator.comparing(uses::get).reversed());
            return tags(names, Integer.parseInt(request.arg("limit")));
        });
        server.route("GET", "/api/question_tags", request -> {
            List<String> names = new ArrayList<>();
            for (JsonObject thread : all("questionThreads", t -> true)) {
                thread.getAsJsonArray("tags").forEach(tag -> {
                    if (tag.getAsString().contains(request.arg("keyword")) && !names.contains(tag.getAsString())) {
                        names.add(tag.getAsString());
                    }
                });
            }
            return tags(names, Integer.parseInt(request.arg("limit")));
        });
        server.route("GET", "/api/courses/(\\d+)/question_threads", request -> {
            String keyword = request.arg("keyword");
            int taskId = request.arg("taskId") == null ? 0 : Integer.parseInt(request.arg("taskId"));
            List<JsonObject> found = all("questionThreads", t -> t.get("courseId").getAsInt() == id(request, 0)
                    && (keyword == null || text(t).contains(keyword) || t.getAsJsonArray("tags").contains(new JsonPrimitive(keyword)))
                    && (taskId == 0 || t.get("taskId").getAsInt() == taskId));
            if (taskId == 0) {
                found.sort(Comparator.comparing((JsonObject t) -> t.get("id").getAsInt()).reversed());
            } else {
                int time = Integer.parseInt(request.arg("videoAskTime"));
                found.sort(Comparator.comparing(t -> Math.abs(t.get("videoAskTime").getAsInt() - time)));
            }
            JsonArray threads = new JsonArray();
            found.forEach(t -> threads.add(thread(request, t)));
            return page(request, threads);
        });
        server.route("POST", "/api/courses/(\\d+)/question_threads", request -> {
            JsonObject user = mServer.requireUser(request);
            JsonObject course = find("courses", id(request, 0));
            JsonObject thread = new JsonObject();
            thread.addProperty("id", array("questionThreads").size() + 1);
            thread.addProperty("courseId", id(request, 0));
            thread.addProperty("taskId", Integer.parseInt(request.arg("taskId")));
            thread.addProperty("videoAskTime", Integer.parseInt(request.arg("videoAskTime")));
            thread.addProperty("source", "app");
            thread.addProperty("title", "");
            thread.addProperty("content", request.arg("content"));
            thread.add("tags", new JsonArray());
            written(thread, user, request.arg("fileIds"));
            array("questionThreads").add(thread);
            for (JsonElement teacher : course.getAsJsonArray("teacherIds")) {
                push(teacher.getAsInt(), "question.created", "course.thread.create", thread, null,
                        user.get("nickname").getAsString() + " 提了一个问题");
            }
            return thread(request, thread);
        });
        server.route("GET", "/api/courses/(\\d+)/threads/(\\d+)", request -> thread(request, thread(request)));
        server.route("GET", "/api/courses/(\\d+)/threads/(\\d+)/posts", request -> {
            JsonObject thread = thread(request);
            JsonArray posts = new JsonArray();
            for (JsonObject post : posts(thread)) {
                posts.add(post(request, post));
            }
            JsonObject user = mServer.user(request);
            if (user != null && posts.size() > 0) {
                mServer.data.getAsJsonObject("threadReads").add(user.get("id").getAsInt() + "-" + thread.get("id").getAsInt(),
                        posts.get(posts.size() - 1).getAsJsonObject().get("id"));
            }
            return page(request, posts);
        });
        server.route("POST", "/api/courses/(\\d+)/threads/(\\d+)/posts", request -> {
            JsonObject user = mServer.requireUser(request);
            JsonObject thread = thread(request);
            JsonObject post = new JsonObject();
            post.addProperty("id", array("threadPosts").size() + 1);
            post.add("threadId", thread.get("id"));
            post.add("courseId", thread.get("courseId"));
            post.addProperty("source", "app");
            post.addProperty("content", request.arg("content"));
            written(post, user, request.arg("fileIds"));
            array("threadPosts").add(post);
            if (thread.get("userId").getAsInt() != user.get("id").getAsInt()) {
                push(thread.get("userId").getAsInt(), "question.answered", "course.thread.post.create", thread, post,
                        user.get("nickname").getAsString() + " 回答了你的问题");
            }
            return post(request, post);
        });
        server.route("GET", "/api/courses/(\\d+)/thread_posts/(\\d+)", request -> post(request, find("threadPosts", id(request, 1))));
        server.route("GET", "/api/me/question_threads", request -> {
            int userId = mServer.requireUser(request).get("id").getAsInt();
            JsonArray mine = new JsonArray();
            for (JsonObject thread : all("questionThreads", t -> t.get("userId").getAsInt() == userId)) {
                mine.add(mine(thread, thread, userId));
            }
            return mine;
        });
        server.route("GET", "/api/me/question_posts", request -> {
            int userId = mServer.requireUser(request).get("id").getAsInt();
            JsonArray mine = new JsonArray();
            List<Integer> threadIds = new ArrayList<>();
            for (JsonObject post : all("threadPosts", p -> p.get("userId").getAsInt() == userId)) {
                threadIds.remove(Integer.valueOf(post.get("threadId").getAsInt()));
                threadIds.add(0, post.get("threadId").getAsInt());
            }
            for (int threadId : threadIds) {
                JsonObject thread = find("questionThreads", threadId);
                List<JsonObject> answers = all("threadPosts", p -> p.get("threadId").getAsInt() == threadId && p.get("userId").getAsInt() == userId);
                mine.add(mine(thread, answers.get(answers.size() - 1), userId));
            }
            return mine;
        });
        server.route("GET", "/api/courses/(\\d+)/thread_files/upload_params", request -> {
            JsonObject user = mServer.requireUser(request);
            long length = Long.parseLong(request.arg("length"));
            JsonObject file = new JsonObject();
            file.addProperty("id", array("threadFiles").size() + 1);
            file.add("userId", user.get("id"));
            file.addProperty("name", request.arg("name"));
            file.addProperty("length", length);
            file.addProperty("md5", request.arg("md5"));
            file.addProperty("uploadToken", UUID.randomUUID().toString());
            array("threadFiles").add(file);
            JsonObject params = new JsonObject();
            params.add("token", file.get("uploadToken"));
            params.add("key", file.get("id"));
            JsonObject form = new JsonObject();
            form.addProperty("action", "http://" + request.headers.get("host") + "/thread_files/upload");
            form.add("params", params);
            JsonObject answer = new JsonObject();
            answer.add("fileId", file.get("id"));
            answer.add("form", form);
            return answer;
        });
        server.route("POST", "/thread_files/upload", request -> {
            Map<String, byte[]> parts = multipart(request);
            JsonObject file = find("threadFiles", Integer.parseInt(new String(parts.get("key"), StandardCharsets.UTF_8)));
            byte[] bytes = parts.get("file");
            if (!file.get("uploadToken").getAsString().equals(new String(parts.get("token"), StandardCharsets.UTF_8))) {
                throw new SchoolServer.HttpError(403, 403, "上传凭证无效");
            }
            if (bytes.length != file.get("length").getAsLong() || !md5(bytes).equalsIgnoreCase(file.get("md5").getAsString())) {
                throw new SchoolServer.HttpError(400, 400, "文件不完整");
            }
            file.addProperty("content", Base64.getEncoder().encodeToString(bytes));
            JsonObject answer = new JsonObject();
            answer.add("key", file.get("id"));
            answer.add("hash", file.get("md5"));
            return answer;
        });
        server.route("POST", "/api/thread_files/(\\d+)/finish", request -> {
            JsonObject file = find("threadFiles", id(request, 0));
            if (!file.has("content") || file.get("userId").getAsInt() != mServer.requireUser(request).get("id").getAsInt()) {
                throw new SchoolServer.HttpError(400, 400, "文件未上传");
            }
            file.addProperty("audioLength", Integer.parseInt(request.arg("audioLength")));
            file.addProperty("finished", true);
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            return answer;
        });
        server.route("GET", "/thread_files/(\\d+)", request -> Base64.getDecoder().decode(find("threadFiles", id(request, 0)).get("content").getAsString()));
        server.route("GET", "/api/courses/(\\d+)/threads/(\\d+)/attachments/(\\d+)", request -> fileUrl(request, thread(request)));
        server.route("GET", "/api/courses/(\\d+)/thread_posts/(\\d+)/attachments/(\\d+)", request -> fileUrl(request, find("threadPosts", id(request, 1))));
        server.route("GET", "/api/lessons/(\\d+)/streams", request -> {
            JsonObject stream = new JsonObject();
            stream.addProperty("src", "http://" + request.headers.get("host") + "/player/videos/" + find("tasks", id(request, 0)).get("media").getAsString());
            JsonArray streams = new JsonArray();
            streams.add(stream);
            return streams;
        });
    }

    /** Author, time and files of a new thread or post; it needs text or a file of the user's. */
    private void written(JsonObject item, JsonObject user, String fileIds) {
        JsonArray files = new JsonArray();
        for (String fileId : fileIds == null ? new String[0] : fileIds.split(",")) {
            if (!fileId.isEmpty()) {
                JsonObject file = find("threadFiles", Integer.parseInt(fileId));
                if (!file.has("finished") || file.get("userId").getAsInt() != user.get("id").getAsInt()) {
                    throw new SchoolServer.HttpError(400, 400, "文件未上传");
                }
                files.add(file.get("id"));
            }
        }
        if (files.size() == 0 && (item.get("content").isJsonNull() || item.get("content").getAsString().trim().isEmpty())) {
            throw new SchoolServer.HttpError(422, 422, "内容不能为空");
        }
        item.add("userId", user.get("id"));
        item.addProperty("createdTime", OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")));
        item.add("fileIds", files);
    }

    private void push(int userId, String noticeType, String pushType, JsonObject thread, JsonObject post, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("type", pushType);
        body.addProperty("courseId", thread.get("courseId").getAsString());
        body.addProperty("threadId", thread.get("id").getAsString());
        if (post != null) {
            body.addProperty("postId", post.get("id").getAsString());
        }
        ImRoutes.mipush(mServer, userId, "问答", message, body);
        body.addProperty("type", noticeType);
        body.addProperty("threadType", "question");
        body.addProperty("message", message);
        ImRoutes.push(mServer, userId, "course", thread.get("courseId").getAsInt(), body);
    }

    private JsonObject thread(SchoolServer.Request request) {
        JsonObject thread = find("questionThreads", id(request, 1));
        if (thread.get("courseId").getAsInt() != id(request, 0)) {
            throw new SchoolServer.HttpError(404, 404, "no such thread in the course");
        }
        return thread;
    }

    private List<JsonObject> posts(JsonObject thread) {
        return all("threadPosts", p -> p.get("threadId").getAsInt() == thread.get("id").getAsInt());
    }

    private JsonObject thread(SchoolServer.Request request, JsonObject thread) {
        JsonObject answer = written(request, thread);
        for (String key : new String[]{"taskId", "videoAskTime", "title"}) {
            answer.add(key, thread.get(key));
        }
        answer.addProperty("postNum", posts(thread).size());
        return answer;
    }

    private JsonObject post(SchoolServer.Request request, JsonObject post) {
        return written(request, post);
    }

    /** What threads and posts share: the author, the text and the attachments. */
    private JsonObject written(SchoolServer.Request request, JsonObject item) {
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"id", "courseId", "source", "content", "createdTime"}) {
            answer.add(key, item.get(key));
        }
        JsonObject user = find("users", item.get("userId").getAsInt());
        JsonObject author = new JsonObject();
        author.add("id", user.get("id"));
        author.add("nickname", user.get("nickname"));
        JsonObject avatar = new JsonObject();
        avatar.addProperty("middle", "");
        author.add("avatar", avatar);
        answer.add("user", author);
        JsonObject attachments = new JsonObject();
        JsonArray pictures = new JsonArray();
        for (JsonElement id : item.getAsJsonArray("fileIds")) {
            JsonObject file = find("threadFiles", id.getAsInt());
            JsonObject attachment = new JsonObject();
            attachment.add("id", file.get("id"));
            String type = type(file);
            if ("image".equals(type)) {
                attachment.addProperty("thumbnail", "http://" + request.headers.get("host") + "/thread_files/" + id.getAsInt());
                pictures.add(attachment);
            } else {
                attachment.add("length", file.get("audioLength"));
                attachments.add(type, attachment);
            }
        }
        if (pictures.size() > 0) {
            attachments.add("pictures", pictures);
        }
        if (attachments.size() > 0) {
            answer.add("attachments", attachments);
        }
        return answer;
    }

    /** A user's question (thread) or answer (post) in a thread, with the posts not read yet. */
    private JsonObject mine(JsonObject thread, JsonObject item, int userId) {
        JsonObject entity = new JsonObject();
        entity.add("id", thread.get("id"));
        entity.add("courseId", thread.get("courseId"));
        entity.add("source", thread.get("source"));
        entity.add("title", thread.get("title"));
        entity.add("content", item.get("content"));
        entity.add("threadContent", thread.get("content"));
        if (item.getAsJsonArray("fileIds").size() > 0) {
            entity.addProperty("questionType", type(find("threadFiles", item.getAsJsonArray("fileIds").get(0).getAsInt())));
        }
        List<JsonObject> posts = posts(thread);
        entity.add("updatedTime", (posts.isEmpty() ? thread : posts.get(posts.size() - 1)).get("createdTime"));
        JsonElement read = mServer.data.getAsJsonObject("threadReads").get(userId + "-" + thread.get("id").getAsInt());
        entity.addProperty("notReadPostNum", posts.stream().filter(p -> p.get("userId").getAsInt() != userId
                && (read == null || p.get("id").getAsInt() > read.getAsInt())).count());
        JsonObject course = new JsonObject();
        course.add("title", find("courses", thread.get("courseId").getAsInt()).get("title"));
        entity.add("course", course);
        return entity;
    }

    private JsonPrimitive fileUrl(SchoolServer.Request request, JsonObject item) {
        if (!item.getAsJsonArray("fileIds").contains(new JsonPrimitive(id(request, 2)))) {
            throw new SchoolServer.HttpError(404, 404, "no such file here");
        }
        return new JsonPrimitive("http://" + request.headers.get("host") + "/thread_files/" + id(request, 2));
    }

    private static String type(JsonObject file) {
        String name = file.get("name").getAsString();
        return name.endsWith(".mp3") || name.endsWith(".amr") ? "audio" : name.endsWith(".mp4") ? "video" : "image";
    }

    private static String text(JsonObject thread) {
        return thread.get("title").getAsString() + " " + thread.get("content").getAsString();
    }

    private static JsonArray tags(List<String> names, int limit) {
        JsonArray tags = new JsonArray();
        for (String name : names.subList(0, Math.min(limit, names.size()))) {
            JsonObject tag = new JsonObject();
            tag.addProperty("name", name);
            tags.add(tag);
        }
        return tags;
    }

    private static JsonObject page(SchoolServer.Request request, JsonArray items) {
        int start = Integer.parseInt(request.arg("start"));
        int limit = Integer.parseInt(request.arg("limit"));
        JsonArray data = new JsonArray();
        for (int i = start; i < Math.min(items.size(), start + limit); i++) {
            data.add(items.get(i));
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("offset", start);
        paging.addProperty("limit", limit);
        paging.addProperty("total", items.size());
        JsonObject answer = new JsonObject();
        answer.add("paging", paging);
        answer.add("data", data);
        return answer;
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(SchoolServer.Request request) {
        String boundary = "--" + request.headers.get("content-type").replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String name = part.substring(0, headerEnd).replaceAll("(?s).*; name=\"([^\"]*)\".*", "$1");
            parts.put(name, part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static int id(SchoolServer.Request request, int index) {
        return Integer.parseInt(request.params[index]);
    }

    private JsonArray array(String key) {
        return mServer.data.getAsJsonArray(key);
    }

    private List<JsonObject> all(String key, Predicate<JsonObject> test) {
        return mServer.all(key, test);
    }

    private JsonObject find(String key, int id) {
        return mServer.find(key, id);
    }
}
