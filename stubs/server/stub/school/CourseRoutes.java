/*
 * School server stand-in: course sets and their plans (courses), members, favourites, trial tasks,
 * classrooms and their members, and the users' orders (made and paid in OrderRoutes). A free plan
 * is joined for real; a priced one is refused. A course's catalog (items: chapters, units,
 * lessons; tasks with the asking user's results and locks), learning progress, task events (doing
 * adds watch time; finish checks the task's finish condition), reviews of courses and classrooms,
 * a task's discussion topics and live tickets.
 */
package stub.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

class CourseRoutes {
    private final SchoolServer mServer;

    CourseRoutes(SchoolServer server) {
        mServer = server;
        server.seed("course.json");
        server.route("GET", "/api/courses/(\\d+)", request -> course(find("courses", id(request, 0))));
        server.route("GET", "/api/course_sets/(\\d+)", request -> find("courseSets", id(request, 0)));
        server.route("GET", "/api/course_sets/(\\d+)/courses", request -> {
            JsonArray courses = new JsonArray();
            for (JsonObject course : all("courses", c -> c.get("courseSetId").getAsInt() == id(request, 0))) {
                courses.add(course(course));
            }
            return courses;
        });
        server.route("GET", "/api/course_sets/(\\d+)/member", request -> {
            int userId = userId(request);
            for (JsonObject member : all("members", m -> m.get("userId").getAsInt() == userId)) {
                if (find("courses", member.get("courseId").getAsInt()).get("courseSetId").getAsInt() == id(request, 0)) {
                    return member;
                }
            }
            return JsonNull.INSTANCE;
        });
        server.route("POST", "/api/courses/(\\d+)/members", request -> join(userId(request), find("courses", id(request, 0))));
        server.route("GET", "/api/course_sets/(\\d+)/favorite", request -> favorite(request) != null);
        server.route("POST", "/api/course_sets/(\\d+)/favorite", request -> {
            if (favorite(request) == null) {
                JsonObject favorite = new JsonObject();
                favorite.addProperty("courseSetId", id(request, 0));
                favorite.addProperty("userId", userId(request));
                array("favorites").add(favorite);
            }
            return true;
        });
        server.route("DELETE", "/api/course_sets/(\\d+)/favorite", request -> array("favorites").remove(favorite(request)));
        server.route("GET", "/api/courses/(\\d+)/trial_tasks", request -> {
            JsonObject course = find("courses", id(request, 0));
            JsonArray tasks = new JsonArray();
            all("tasks", t -> t.get("courseId").getAsInt() == id(request, 0) && trial(course, t)).forEach(tasks::add);
            return tasks;
        });
        server.route("GET", "/api/courses/(\\d+)/tasks/(\\d+)/trial", request -> {
            JsonObject course = find("courses", id(request, 0));
            JsonObject task = find("tasks", id(request, 1));
            JsonObject user = server.user(request);
            boolean member = user != null && member(user.get("id").getAsInt(), id(request, 0)) != null;
            if (task.get("courseId").getAsInt() != id(request, 0) || !trial(course, task) && !member) {
                throw new SchoolServer.HttpError(403, 403, "加入学习后才能观看");
            }
            JsonObject lesson = new JsonObject();
            lesson.add("id", task.get("id"));
            lesson.add("courseId", task.get("courseId"));
            lesson.add("title", task.get("title"));
            lesson.add("type", task.get("type"));
            lesson.addProperty("mediaUri", "http://" + request.headers.get("host") + "/player/videos/" + task.get("media").getAsString());
            return lesson;
        });
        server.route("GET", "/api/me/courses", request -> {
            int userId = userId(request);
            JsonArray courses = new JsonArray();
            for (JsonObject member : all("members", m -> m.get("userId").getAsInt() == userId)) {
                courses.add(course(find("courses", member.get("courseId").getAsInt())));
            }
            return courses;
        });
        server.route("GET", "/api/me/classrooms", request -> {
            int userId = userId(request);
            JsonArray classrooms = new JsonArray();
            for (JsonObject member : all("classroomMembers", m -> m.get("userId").getAsInt() == userId)) {
                classrooms.add(classroom(find("classrooms", member.get("classroomId").getAsInt()), userId));
            }
            return classrooms;
        });
        server.route("GET", "/api/classrooms/(\\d+)", request -> {
            JsonObject user = server.user(request);
            return classroom(find("classrooms", id(request, 0)), user == null ? 0 : user.get("id").getAsInt());
        });
        server.route("DELETE", "/api/classrooms/(\\d+)/member", request -> {
            int userId = userId(request);
            for (JsonObject member : all("classroomMembers", m -> m.get("userId").getAsInt() == userId
                    && m.get("classroomId").getAsInt() == id(request, 0))) {
                return array("classroomMembers").remove(member);
            }
            throw new SchoolServer.HttpError(404, 404, "不是班级成员");
        });
        server.route("GET", "/api/classrooms/(\\d+)/members", request -> {
            JsonArray resources = new JsonArray();
            for (JsonObject member : all("classroomMembers", m -> m.get("classroomId").getAsInt() == id(request, 0))) {
                JsonObject resource = member.deepCopy();
                resource.add("user", teacher(member.get("userId").getAsInt()));
                resources.add(resource);
            }
            JsonObject result = new JsonObject();
            result.addProperty("total", resources.size());
            result.add("resources", resources);
            return result;
        });
        server.route("GET", "/api/classrooms/(\\d+)/teachers", request -> teachers(find("classrooms", id(request, 0))));
        server.route("GET", "/api/me/orders", request -> {
            int userId = userId(request);
            JsonArray orders = new JsonArray();
            for (JsonObject order : all("orders", o -> o.get("userId").getAsInt() == userId)) {
                orders.add(order);
            }
            JsonArray newestFirst = new JsonArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                newestFirst.add(orders.get(i));
            }
            return newestFirst;
        });
        tasks(server);
    }

    private void tasks(SchoolServer server) {
        server.route("GET", "/api/courses/(\\d+)/member", request -> {
            JsonObject user = server.user(request);
            JsonObject member = user == null ? null : member(user.get("id").getAsInt(), id(request, 0));
            return member == null ? JsonNull.INSTANCE : member;
        });
        server.route("GET", "/api/courses/(\\d+)/item_with_lessons", request -> catalog(request, "tree".equals(request.arg("format"))));
        server.route("GET", "/api/courses/(\\d+)/items", request -> catalog(request, false));
        server.route("GET", "/api/courses/(\\d+)/tasks/(\\d+)", request -> courseTask(find("tasks", id(request, 1)), userIdOrZero(request)));
        server.route("GET", "/api/me/courses/(\\d+)/progress", request -> {
            int userId = userId(request);
            List<JsonObject> tasks = orderedTasks(id(request, 0));
            JsonObject progress = new JsonObject();
            int finished = 0;
            for (JsonObject task : tasks) {
                if (finished(userId, task)) {
                    finished++;
                } else if (!progress.has("nextTask")) {
                    progress.add("nextTask", courseTask(task, userId));
                }
            }
            progress.addProperty("taskCount", tasks.size());
            progress.addProperty("taskResultCount", finished);
            progress.addProperty("progress", tasks.isEmpty() ? 0 : 100f * finished / tasks.size());
            progress.add("member", member(userId, id(request, 0)));
            return progress;
        });
        server.route("PATCH", "/api/courses/(\\d+)/tasks/(\\d+)/events/doing", request -> {
            JsonObject task = learnable(request);
            JsonObject result = result(userId(request), task);
            result.addProperty("watchTime", result.get("watchTime").getAsInt() + Integer.parseInt(request.arg("watchTime")));
            if ("time".equals(finishType(task)) && conditionMet(task, result)) {
                result.addProperty("status", "finish");
            }
            return event("doing", result);
        });
        server.route("POST", "/api/courses/(\\d+)/tasks/(\\d+)/events/finish", request -> {
            JsonObject task = learnable(request);
            JsonObject result = result(userId(request), task);
            if (find("courses", id(request, 0)).get("enableFinish").getAsInt() != 1 && !conditionMet(task, result)) {
                throw new SchoolServer.HttpError(403, 403, "未达到完成条件：" + task.getAsJsonObject("activity").getAsJsonObject("finishCondition").get("text").getAsString());
            }
            result.addProperty("status", "finish");
            return event("finish", result);
        });
        server.route("GET", "/api/courses/(\\d+)/tasks/(\\d+)/threads", request -> {
            JsonArray topics = new JsonArray();
            all("threads", t -> t.get("lessonId").getAsInt() == id(request, 1)).forEach(topics::add);
            return newestFirst(topics);
        });
        server.route("POST", "/api/courses/(\\d+)/tasks/(\\d+)/threads", request -> {
            int userId = userId(request);
            String content = request.arg("content");
            if (content == null || content.trim().isEmpty()) {
                throw new SchoolServer.HttpError(400, 400, "话题内容不能为空");
            }
            JsonObject topic = new JsonObject();
            topic.addProperty("id", array("threads").size() + 1);
            topic.addProperty("threadId", array("threads").size() + 1);
            topic.addProperty("courseId", id(request, 0));
            topic.addProperty("lessonId", id(request, 1));
            topic.addProperty("userId", userId);
            topic.addProperty("content", content.trim());
            topic.addProperty("createdTime", now());
            array("threads").add(topic);
            return topic;
        });
        server.route("POST", "/api/courses/(\\d+)/tasks/(\\d+)/live_tickets", request -> {
            JsonObject task = learnable(request);
            JsonObject ticket = new JsonObject();
            ticket.addProperty("no", java.util.UUID.randomUUID().toString());
            ticket.add("taskId", task.get("id"));
            ticket.addProperty("userId", userId(request));
            ticket.addProperty("client", request.arg("client"));
            array("liveTickets").add(ticket);
            return ticket;
        });
        server.route("GET", "/api/courses/(\\d+)/tasks/(\\d+)/live_tickets/([\\w-]+)", request -> {
            JsonObject user = server.requireUser(request);
            int userId = user.get("id").getAsInt();
            for (JsonObject ticket : all("liveTickets", t -> t.get("no").getAsString().equals(request.params[2])
                    && t.get("userId").getAsInt() == userId && t.get("taskId").getAsInt() == id(request, 1))) {
                JsonObject task = find("tasks", id(request, 1));
                JsonObject extra = new JsonObject();
                switch (task.get("live").getAsString()) {
                    case "athena":
                        // the live classroom of LiveRoutes: the ticket lets its holder into room 1024
                        server.data.getAsJsonObject("live").getAsJsonObject("rooms").getAsJsonObject("1024")
                                .getAsJsonArray("tickets").add(ticket.get("no"));
                        extra.addProperty("httpUrl", "http://" + request.headers.get("host"));
                        extra.addProperty("roomNo", "1024");
                        extra.add("token", ticket.get("no"));
                        extra.addProperty("role", "student");
                        extra.add("nickname", user.get("nickname"));
                        break;
                    case "eslive":
                        boolean replay = task.has("room") && task.getAsJsonObject("room").get("replayState").getAsBoolean();
                        if (replay) {
                            // the replay of EsliveRoutes that the task's room names by its token
                            extra = task.getAsJsonObject("room").deepCopy();
                        } else {
                            // the v3 live room 2048 of EsliveRoutes, entered with this ticket
                            JsonObject esTicket = new JsonObject();
                            esTicket.addProperty("room", "2048");
                            esTicket.addProperty("clientId", ticket.get("no").getAsString());
                            server.data.getAsJsonObject("eslive").getAsJsonObject("tickets").add(ticket.get("no").getAsString(), esTicket);
                            // its holder is a student of the room, under the user's nickname
                            JsonObject client = new JsonObject();
                            client.add("id", ticket.get("no"));
                            client.add("name", user.get("nickname"));
                            client.addProperty("avatar", "");
                            client.addProperty("originalRole", "student");
                            client.addProperty("currentRole", "student");
                            client.addProperty("mute", 0);
                            client.addProperty("forbidden", 0);
                            server.data.getAsJsonObject("eslive").getAsJsonObject("rooms").getAsJsonObject("2048")
                                    .getAsJsonObject("clients").add(ticket.get("no").getAsString(), client);
                            extra.add("token", ticket.get("no"));
                        }
                        extra.addProperty("httpUrl", "http://" + request.headers.get("host"));
                        extra.addProperty("replayState", String.valueOf(replay));
                        break;
                    case "baijiayun":
                        // the task's room: a class replay of BjyRoutes, or the provider's live room entered as this user
                        extra = task.getAsJsonObject("room").deepCopy();
                        if (extra.has("classId")) {
                            extra.add("token", server.data.getAsJsonObject("bjy_replays").getAsJsonObject(extra.get("classId").getAsString()).get("token"));
                        } else {
                            extra.add("userName", user.get("nickname"));
                            extra.addProperty("userNumber", String.valueOf(userId));
                            boolean teacher = find("courses", id(request, 0)).getAsJsonArray("teacherIds").contains(new JsonPrimitive(userId));
                            extra.addProperty("userType", teacher ? "1" : "0");
                            extra.addProperty("userAvatar", "");
                            extra.add("sign", ticket.get("no"));
                        }
                        break;
                    default:
                        // live, or the replay where the task's room says so
                        extra = task.has("room") ? task.getAsJsonObject("room").deepCopy() : extra;
                        // Unlike a live provider's room, the url here is the task's media file on
                        // this server, so the live or replay room only plays a plain video.
                        extra.addProperty("url", "http://" + request.headers.get("host") + "/player/videos/" + task.get("media").getAsString());
                }
                JsonObject room = new JsonObject();
                room.add("no", ticket.get("no"));
                room.add("provider", task.get("live"));
                room.add("extra", extra);
                return room;
            }
            throw new SchoolServer.HttpError(404, 404, "no such ticket");
        });
        server.route("GET", "/api/courses/(\\d+)/reviews", request -> reviews(request, "reviews", "courseId"));
        server.route("GET", "/api/classrooms/(\\d+)/reviews", request -> reviews(request, "classroomReviews", "classroomId"));
        server.route("POST", "/api/courses/(\\d+)/reviews", request -> {
            int userId = userId(request);
            int rating = Integer.parseInt(request.arg("rating"));
            if (rating < 1 || rating > 5) {
                throw new SchoolServer.HttpError(400, 400, "评分须为1到5星");
            }
            // a user's review of a course is one: a new one takes the old one's place
            all("reviews", r -> r.get("courseId").getAsInt() == id(request, 0) && r.get("userId").getAsInt() == userId)
                    .forEach(r -> array("reviews").remove(r));
            JsonObject review = new JsonObject();
            review.addProperty("courseId", id(request, 0));
            review.addProperty("userId", userId);
            review.addProperty("rating", rating);
            review.addProperty("content", request.arg("content"));
            review.addProperty("updatedTime", now());
            array("reviews").add(review);
            return review;
        });
    }

    /** The task of the request's course that its user may learn: a member's, or a free one. */
    private JsonObject learnable(SchoolServer.Request request) {
        JsonObject task = find("tasks", id(request, 1));
        if (task.get("courseId").getAsInt() != id(request, 0)
                || member(userId(request), id(request, 0)) == null && task.get("isFree").getAsInt() != 1) {
            throw new SchoolServer.HttpError(403, 403, "加入学习后才能学习该任务");
        }
        return task;
    }

    /**
     * A course's items in order, as the flat list or as the tree of chapters, units and lessons
     * (a lesson outside a unit gets one that does not exist, isExist 0, as does a unit outside a
     * chapter). Lessons are numbered through the course, chapters too, units within a chapter;
     * each lesson holds its tasks.
     */
    private JsonArray catalog(SchoolServer.Request request, boolean tree) {
        int courseId = id(request, 0);
        int userId = userIdOrZero(request);
        JsonArray answer = new JsonArray();
        JsonObject chapter = null;
        JsonObject unit = null;
        int[] numbers = new int[3];
        for (JsonObject item : all("items", i -> i.get("courseId").getAsInt() == courseId)) {
            String type = item.get("type").getAsString();
            int level = "chapter".equals(type) ? 0 : "unit".equals(type) ? 1 : 2;
            numbers[level]++;
            if (level == 0) {
                numbers[1] = 0;
            }
            JsonObject node = new JsonObject();
            node.add("title", item.get("title"));
            node.addProperty("type", type);
            node.addProperty("number", numbers[level]);
            node.addProperty("isExist", 1);
            node.add("children", new JsonArray());
            if (level == 2) {
                JsonArray tasks = new JsonArray();
                for (JsonObject task : all("tasks", t -> t.has("lessonId") && t.get("lessonId").getAsInt() == item.get("id").getAsInt())) {
                    tasks.add(DownloadRoutes.withSubtitles(courseTask(task, userId), request));
                }
                node.add("tasks", tasks);
            }
            if (!tree) {
                answer.add(node);
                continue;
            }
            if (level == 0) {
                chapter = node;
                unit = null;
                answer.add(chapter);
                continue;
            }
            if (chapter == null) {
                chapter = absent("chapter");
                answer.add(chapter);
            }
            if (level == 1) {
                unit = node;
                chapter.getAsJsonArray("children").add(unit);
                continue;
            }
            if (unit == null) {
                unit = absent("unit");
                chapter.getAsJsonArray("children").add(unit);
            }
            unit.getAsJsonArray("children").add(node);
        }
        return answer;
    }

    private static JsonObject absent(String type) {
        JsonObject node = new JsonObject();
        node.addProperty("type", type);
        node.addProperty("isExist", 0);
        node.add("children", new JsonArray());
        return node;
    }

    /** A task as its user sees it: locked unless the user is a member, with the user's result. */
    private JsonObject courseTask(JsonObject task, int userId) {
        JsonObject answer = task.deepCopy();
        answer.remove("media");
        answer.addProperty("lock", member(userId, task.get("courseId").getAsInt()) == null);
        for (JsonObject result : all("taskResults", r -> r.get("userId").getAsInt() == userId && r.get("taskId").getAsInt() == task.get("id").getAsInt())) {
            answer.add("result", result);
        }
        // a task whose play the school limits (watchLimit seconds): the time the user has left
        if (task.has("watchLimit")) {
            int watched = answer.has("result") ? answer.getAsJsonObject("result").get("watchTime").getAsInt() : 0;
            answer.addProperty("remainTime", Math.max(0, task.get("watchLimit").getAsInt() - watched));
        }
        return answer;
    }

    /** The course's tasks in catalog order. */
    private List<JsonObject> orderedTasks(int courseId) {
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonObject item : all("items", i -> i.get("courseId").getAsInt() == courseId && "lesson".equals(i.get("type").getAsString()))) {
            tasks.addAll(all("tasks", t -> t.has("lessonId") && t.get("lessonId").getAsInt() == item.get("id").getAsInt()));
        }
        return tasks;
    }

    /** The user's result of the task, made ("start") at the first event. */
    private JsonObject result(int userId, JsonObject task) {
        for (JsonObject result : all("taskResults", r -> r.get("userId").getAsInt() == userId && r.get("taskId").getAsInt() == task.get("id").getAsInt())) {
            return result;
        }
        JsonObject result = new JsonObject();
        result.add("courseId", task.get("courseId"));
        result.add("taskId", task.get("id"));
        result.addProperty("userId", userId);
        result.addProperty("status", "start");
        result.addProperty("watchTime", 0);
        array("taskResults").add(result);
        return result;
    }

    private boolean finished(int userId, JsonObject task) {
        return !all("taskResults", r -> r.get("userId").getAsInt() == userId && r.get("taskId").getAsInt() == task.get("id").getAsInt()
                && "finish".equals(r.get("status").getAsString())).isEmpty();
    }

    private static String finishType(JsonObject task) {
        JsonElement type = task.getAsJsonObject("activity").get("finishType");
        return type == null ? "" : type.getAsString();
    }

    /**
     * time: finishData minutes watched in all; submit: the user has a topic in the task's
     * discussion; any other condition (a media's end, a download) is met by the finish request
     * that the task's page sends once it happened.
     */
    private boolean conditionMet(JsonObject task, JsonObject result) {
        switch (finishType(task)) {
            case "time":
                return result.get("watchTime").getAsInt() >= task.getAsJsonObject("activity").get("finishData").getAsInt() * 60;
            case "submit":
                return !all("threads", t -> t.get("lessonId").getAsInt() == task.get("id").getAsInt()
                        && t.get("userId").getAsInt() == result.get("userId").getAsInt()).isEmpty();
            default:
                return true;
        }
    }

    private static JsonObject event(String event, JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("event", event);
        answer.add("result", result);
        return answer;
    }

    /** A page (offset, limit) of the reviews, newest first, each with its user. */
    private JsonObject reviews(SchoolServer.Request request, String key, String idKey) {
        JsonArray all = new JsonArray();
        all(key, r -> r.get(idKey).getAsInt() == id(request, 0)).forEach(all::add);
        all = newestFirst(all);
        int offset = Integer.parseInt(request.arg("offset"));
        int limit = Integer.parseInt(request.arg("limit"));
        JsonArray data = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            JsonObject review = all.get(i).getAsJsonObject().deepCopy();
            review.add("user", teacher(review.get("userId").getAsInt()));
            data.add(review);
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("offset", offset);
        paging.addProperty("limit", limit);
        paging.addProperty("total", all.size());
        JsonObject page = new JsonObject();
        page.add("data", data);
        page.add("paging", paging);
        return page;
    }

    private static JsonArray newestFirst(JsonArray items) {
        JsonArray reversed = new JsonArray();
        for (int i = items.size() - 1; i >= 0; i--) {
            reversed.add(items.get(i));
        }
        return reversed;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private int userIdOrZero(SchoolServer.Request request) {
        JsonObject user = mServer.user(request);
        return user == null ? 0 : user.get("id").getAsInt();
    }

    /** A free plan makes the user its member (once); a priced one is bought, not joined. */
    private JsonObject join(int userId, JsonObject course) {
        JsonObject member = member(userId, course.get("id").getAsInt());
        if (member != null) {
            return member;
        }
        if (course.getAsJsonObject("price2").get("amount").getAsFloat() > 0) {
            throw new SchoolServer.HttpError(403, 403, "该计划需购买后学习");
        }
        member = new JsonObject();
        member.addProperty("id", array("members").size() + 1);
        member.add("courseId", course.get("id"));
        member.addProperty("userId", userId);
        member.addProperty("role", "student");
        member.addProperty("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        array("members").add(member);
        return member;
    }

    /** Free tasks, and the plan's cloud videos where it lets them be tried. */
    private static boolean trial(JsonObject course, JsonObject task) {
        JsonElement storage = task.getAsJsonObject("activity").get("mediaStorage");
        return task.get("isFree").getAsInt() == 1 || course.get("tryLookable").getAsInt() == 1
                && "video".equals(task.get("type").getAsString()) && storage != null && "cloud".equals(storage.getAsString());
    }

    /** A plan as the app sees it: with its course set and teachers. */
    private JsonObject course(JsonObject course) {
        JsonObject answer = course.deepCopy();
        answer.add("courseSet", find("courseSets", course.get("courseSetId").getAsInt()));
        answer.add("teachers", teachers(course));
        return answer;
    }

    /** A classroom with its courses and the asking user's membership. */
    private JsonObject classroom(JsonObject classroom, int userId) {
        JsonObject answer = classroom.deepCopy();
        JsonArray courses = new JsonArray();
        for (JsonElement id : classroom.getAsJsonArray("courseIds")) {
            courses.add(course(find("courses", id.getAsInt())));
        }
        answer.add("courses", courses);
        answer.add("middlePicture", classroom.getAsJsonObject("cover").get("middle"));
        for (JsonObject member : all("classroomMembers", m -> m.get("userId").getAsInt() == userId
                && m.get("classroomId").getAsInt() == classroom.get("id").getAsInt())) {
            answer.add("member", member);
        }
        return answer;
    }

    private JsonArray teachers(JsonObject owner) {
        JsonArray teachers = new JsonArray();
        for (JsonElement id : owner.getAsJsonArray("teacherIds")) {
            teachers.add(teacher(id.getAsInt()));
        }
        return teachers;
    }

    private JsonObject teacher(int userId) {
        JsonObject user = find("users", userId);
        JsonObject teacher = new JsonObject();
        teacher.add("id", user.get("id"));
        teacher.add("nickname", user.get("nickname"));
        return teacher;
    }

    private JsonObject member(int userId, int courseId) {
        for (JsonObject member : all("members", m -> m.get("userId").getAsInt() == userId && m.get("courseId").getAsInt() == courseId)) {
            return member;
        }
        return null;
    }

    private JsonObject favorite(SchoolServer.Request request) {
        int userId = userId(request);
        for (JsonObject favorite : all("favorites", f -> f.get("userId").getAsInt() == userId
                && f.get("courseSetId").getAsInt() == id(request, 0))) {
            return favorite;
        }
        return null;
    }

    private int userId(SchoolServer.Request request) {
        return mServer.requireUser(request).get("id").getAsInt();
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
