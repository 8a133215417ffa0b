/*
 * School server stand-in: course sets and their plans (courses), members, favourites, trial tasks,
 * classrooms and their members, and the users' orders (made and paid in OrderRoutes). A free plan
 * is joined for real; a priced one is refused.
 */
package stub.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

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
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : array(key)) {
            if (test.test(element.getAsJsonObject())) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    private JsonObject find(String key, int id) {
        for (JsonObject item : all(key, item -> item.get("id").getAsInt() == id)) {
            return item;
        }
        throw new SchoolServer.HttpError(404, 404, "no such " + key + ": " + id);
    }
}
