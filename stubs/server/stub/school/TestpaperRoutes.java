/*
 * School server stand-in: testpapers. A testpaper task (its testpaperId) starts a result of the
 * user's, doing, with the testpaper's questions by type and their answers kept back. Handing the
 * answers in marks each question against its answer: a choice question right when all its choices
 * are, partly right (its missScore) when some are and none wrong; true/false and single choice
 * right or wrong; a blank each (the score shared); an essay waits for its teacher (the result is
 * then reviewing). The result shows each question's mark and each type's accuracy.
 */
package stub.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

class TestpaperRoutes {
    private final SchoolServer mServer;

    TestpaperRoutes(SchoolServer server) {
        mServer = server;
        server.seed("testpaper.json");
        server.route("POST", "/api/courses/(\\d+)/tasks/(\\d+)/testpaper_results", request -> {
            int userId = server.requireUser(request).get("id").getAsInt();
            JsonObject task = find("tasks", Integer.parseInt(request.params[1]));
            if (task.get("courseId").getAsInt() != Integer.parseInt(request.params[0]) || !task.has("testpaperId")) {
                throw new SchoolServer.HttpError(404, 404, "该任务没有试卷");
            }
            if (task.get("isFree").getAsInt() != 1 && !member(userId, task.get("courseId").getAsInt())) {
                throw new SchoolServer.HttpError(403, 403, "加入学习后才能学习该任务");
            }
            JsonObject testpaper = find("testpapers", task.get("testpaperId").getAsInt());
            JsonObject result = new JsonObject();
            result.addProperty("id", array("testpaperResults").size() + 1);
            result.add("testId", testpaper.get("id"));
            result.addProperty("userId", userId);
            result.addProperty("target", "course-" + task.get("courseId") + "/task-" + task.get("id"));
            result.addProperty("status", "doing");
            result.addProperty("score", 0);
            result.addProperty("active", 1);
            result.add("itemResults", new JsonObject());
            array("testpaperResults").add(result);
            JsonObject full = new JsonObject();
            full.add("testpaperResult", paperResult(result));
            full.add("testpaper", description(testpaper));
            full.add("items", items(testpaper, null));
            return full;
        });
        server.route("POST", "/api/testpaper_results/(\\d+)", request -> {
            JsonObject result = ownResult(request);
            if (!"doing".equals(result.get("status").getAsString())) {
                throw new SchoolServer.HttpError(403, 403, "试卷已提交");
            }
            JsonObject answers = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
            JsonObject marks = result.getAsJsonObject("itemResults");
            double score = 0;
            boolean reviewing = false;
            for (JsonObject question : questions(find("testpapers", result.get("testId").getAsInt()))) {
                JsonObject mark = mark(question, answers.getAsJsonArray(question.get("id").getAsString()));
                marks.add(question.get("id").getAsString(), mark);
                score += mark.get("score").getAsDouble();
                reviewing |= "none".equals(mark.get("status").getAsString());
            }
            result.addProperty("score", score);
            result.addProperty("status", reviewing ? "reviewing" : "finished");
            result.addProperty("checkedTime", System.currentTimeMillis() / 1000);
            return paperResult(result);
        });
        server.route("GET", "/api/testpaper_results/(\\d+)", request -> {
            JsonObject result = ownResult(request);
            JsonObject testpaper = find("testpapers", result.get("testId").getAsInt());
            JsonObject items = items(testpaper, result.getAsJsonObject("itemResults"));
            JsonObject accuracy = new JsonObject();
            for (String type : items.keySet()) {
                accuracy.add(type, accuracy(items.getAsJsonArray(type)));
            }
            JsonObject answer = new JsonObject();
            answer.add("testpaperResult", paperResult(result));
            answer.add("testpaper", description(testpaper));
            answer.add("items", items);
            answer.add("accuracy", accuracy);
            answer.addProperty("resultShow", !"doing".equals(result.get("status").getAsString()));
            answer.add("favorites", new JsonArray());
            return answer;
        });
    }

    /**
     * The question's mark for the answer given: its status, score and the answer.
     */
    private static JsonObject mark(JsonObject question, JsonArray given) {
        List<String> answer = strings(question.getAsJsonArray("answer"));
        List<String> choices = strings(given);
        double full = question.get("score").getAsDouble();
        String status;
        double score = 0;
        if (String.join("", choices).trim().isEmpty()) {
            status = "noAnswer";
        } else {
            switch (question.get("type").getAsString()) {
                case "essay":
                    status = "none";
                    break;
                case "fill":
                    int right = 0;
                    for (int i = 0; i < Math.min(answer.size(), choices.size()); i++) {
                        right += answer.get(i).equals(choices.get(i).trim()) ? 1 : 0;
                    }
                    status = right == answer.size() ? "right" : right > 0 ? "partRight" : "wrong";
                    score = full * right / answer.size();
                    break;
                case "choice":
                case "uncertain_choice":
                    boolean anyWrong = !answer.containsAll(choices);
                    status = anyWrong ? "wrong" : new HashSet<>(choices).size() == answer.size() ? "right" : "partRight";
                    score = "partRight".equals(status) ? question.get("missScore").getAsDouble() : 0;
                    break;
                default:
                    status = answer.equals(choices) ? "right" : "wrong";
            }
        }
        JsonObject mark = new JsonObject();
        mark.add("itemId", question.get("id"));
        mark.addProperty("status", status);
        mark.addProperty("score", "right".equals(status) ? full : score);
        mark.add("answer", given == null ? new JsonArray() : given);
        return mark;
    }

    /**
     * The testpaper's questions by type, in the order they come: with their answers and marks
     * where the result is marked, without their answers while it is being taken.
     */
    private static JsonObject items(JsonObject testpaper, JsonObject marks) {
        JsonObject items = new JsonObject();
        for (JsonElement element : testpaper.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            for (JsonObject question : item.has("subs") ? objects(item.getAsJsonArray("subs")) : Collections.singletonList(item)) {
                if (marks == null) {
                    question.remove("answer");
                } else {
                    question.add("testResult", marks.get(question.get("id").getAsString()));
                }
            }
            String type = item.get("type").getAsString();
            if (!items.has(type)) {
                items.add(type, new JsonArray());
            }
            items.getAsJsonArray(type).add(item);
        }
        return items;
    }

    /**
     * A type's accuracy: how many of its questions were right, partly right, wrong and not
     * answered, and the scores.
     */
    private static JsonObject accuracy(JsonArray items) {
        JsonObject accuracy = new JsonObject();
        for (String key : new String[]{"all", "right", "partRight", "wrong", "noAnswer", "score", "totalScore"}) {
            accuracy.addProperty(key, 0);
        }
        accuracy.addProperty("hasEssay", false);
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            for (JsonObject question : item.has("subs") ? objects(item.getAsJsonArray("subs")) : Collections.singletonList(item)) {
                JsonObject mark = question.getAsJsonObject("testResult");
                add(accuracy, "all", 1);
                add(accuracy, "totalScore", question.get("score").getAsDouble());
                add(accuracy, "score", mark.get("score").getAsDouble());
                if (accuracy.has(mark.get("status").getAsString())) {
                    add(accuracy, mark.get("status").getAsString(), 1);
                }
                if ("essay".equals(question.get("type").getAsString())) {
                    accuracy.addProperty("hasEssay", true);
                }
            }
        }
        return accuracy;
    }

    private static void add(JsonObject counts, String key, double value) {
        counts.addProperty(key, counts.get(key).getAsDouble() + value);
    }

    /** Every question a user answers: a material question's own questions in its place. */
    private static List<JsonObject> questions(JsonObject testpaper) {
        List<JsonObject> questions = new ArrayList<>();
        for (JsonObject item : objects(testpaper.getAsJsonArray("items"))) {
            questions.addAll(item.has("subs") ? objects(item.getAsJsonArray("subs")) : Collections.singletonList(item));
        }
        return questions;
    }

    private static JsonObject description(JsonObject testpaper) {
        JsonObject description = testpaper.deepCopy();
        description.remove("items");
        double score = 0;
        for (JsonObject question : questions(testpaper)) {
            score += question.get("score").getAsDouble();
        }
        description.addProperty("itemCount", questions(testpaper).size());
        description.addProperty("score", score);
        return description;
    }

    private static JsonObject paperResult(JsonObject result) {
        JsonObject answer = result.deepCopy();
        answer.remove("itemResults");
        return answer;
    }

    private JsonObject ownResult(SchoolServer.Request request) {
        int userId = mServer.requireUser(request).get("id").getAsInt();
        JsonObject result = find("testpaperResults", Integer.parseInt(request.params[0]));
        if (result.get("userId").getAsInt() != userId) {
            throw new SchoolServer.HttpError(404, 404, "no such testpaperResults: " + request.params[0]);
        }
        return result;
    }

    private boolean member(int userId, int courseId) {
        for (JsonObject member : objects(array("members"))) {
            if (member.get("userId").getAsInt() == userId && member.get("courseId").getAsInt() == courseId) {
                return true;
            }
        }
        return false;
    }

    private static List<String> strings(JsonArray array) {
        List<String> strings = new ArrayList<>();
        if (array != null) {
            array.forEach(element -> strings.add(element.getAsString()));
        }
        return strings;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> objects = new ArrayList<>();
        array.forEach(element -> objects.add(element.getAsJsonObject()));
        return objects;
    }

    private JsonArray array(String key) {
        return mServer.data.getAsJsonArray(key);
    }

    private JsonObject find(String key, int id) {
        return mServer.find(key, id);
    }
}
