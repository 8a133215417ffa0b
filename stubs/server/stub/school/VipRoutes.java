/*
 * School server stand-in: the VIP plugin. Its levels, the courses (of one course set, or of all: 0)
 * and classrooms each level's members learn free (paged, sorted), and the users' memberships
 * (OrderRoutes makes them).
 */
package stub.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class VipRoutes {

    VipRoutes(SchoolServer server) {
        server.seed("vip.json");
        server.route("GET", "/api/plugins/vip/vip_levels", request -> server.data.get("vipLevels"));
        server.route("GET", "/api/plugins/vip/vip_levels/(\\d+)", request -> server.find("vipLevels", id(request)));
        server.route("GET", "/api/plugins/vip/me", request -> {
            JsonObject user = server.user(request);
            for (JsonObject vip : server.all("userVips", v -> user != null && v.get("userId").equals(user.get("id")))) {
                JsonObject answer = vip.deepCopy();
                answer.add("vipName", server.find("vipLevels", vip.get("levelId").getAsInt()).get("name"));
                return answer;
            }
            return JsonNull.INSTANCE;
        });
        server.route("GET", "/api/plugins/vip/vip_levels/(\\d+)/courses", request -> {
            List<JsonObject> courses = new ArrayList<>();
            for (JsonElement id : server.find("vipLevels", id(request)).getAsJsonArray("courseIds")) {
                JsonObject course = server.find("courses", id.getAsInt()).deepCopy();
                int courseSetId = Integer.parseInt(request.arg("courseSetId"));
                if (courseSetId == 0 || course.get("courseSetId").getAsInt() == courseSetId) {
                    course.add("courseSet", server.find("courseSets", course.get("courseSetId").getAsInt()));
                    courses.add(course);
                }
            }
            return page(courses, request);
        });
        server.route("GET", "/api/plugins/vip/vip_levels/(\\d+)/classrooms", request -> {
            List<JsonObject> classrooms = new ArrayList<>();
            for (JsonElement id : server.find("vipLevels", id(request)).getAsJsonArray("classroomIds")) {
                classrooms.add(server.find("classrooms", id.getAsInt()));
            }
            return page(classrooms, request);
        });
    }

    /** One page (offset, limit) of the items in the sort's order: "price" or "-price" (highest first). */
    private static JsonObject page(List<JsonObject> items, SchoolServer.Request request) {
        String sort = request.arg("sort");
        if (sort != null && sort.endsWith("price")) {
            Comparator<JsonObject> byPrice = Comparator.comparing(item -> item.getAsJsonObject("price2").get("amount").getAsFloat());
            items.sort(sort.startsWith("-") ? byPrice.reversed() : byPrice);
        }
        int offset = Integer.parseInt(request.arg("offset"));
        int limit = Integer.parseInt(request.arg("limit"));
        JsonArray data = new JsonArray();
        items.subList(Math.min(offset, items.size()), Math.min(offset + limit, items.size())).forEach(data::add);
        JsonObject paging = new JsonObject();
        paging.addProperty("offset", offset);
        paging.addProperty("limit", limit);
        paging.addProperty("total", items.size());
        JsonObject answer = new JsonObject();
        answer.add("paging", paging);
        answer.add("data", data);
        return answer;
    }

    private static int id(SchoolServer.Request request) {
        return Integer.parseInt(request.params[0]);
    }
}
