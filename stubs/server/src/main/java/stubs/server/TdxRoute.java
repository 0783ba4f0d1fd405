package stubs.server;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the TDX player back end (TdxAssessmentService, under the assessment API's
 * URL), on stubdata/tdx/activities.json: POST tdx/activity ({activityUri}) answers the activity's question as a layout
 * action of display items (its answer key left out), with the player's state (the activity and the tries used, a
 * string the app sends back) and settings; POST tdx/checkanswer ({inputs, state, settings}) grades each input's chosen
 * index against the activity's key: an updatecontrol action per interactive with its showfeedback arguments (answered,
 * correct, the chosen index, the chosen choice's feedback; the correct index once the question is completed, i.e.
 * answered right or out of tries) and the new state. 400 for an unknown activity or interactive, or no state.
 */
public final class TdxRoute implements Route {
    private final JsonObject activities = Json.data("tdx/activities.json").getAsJsonObject().getAsJsonObject("activities");

    @Override
    public MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null || !"POST".equals(request.getMethod())) {
            return null;
        }
        List<String> s = url.pathSegments();
        if (s.size() != 2 || !"tdx".equals(s.get(0))) {
            return null;
        }
        JsonObject body;
        try {
            body = JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
        } catch (RuntimeException e) {
            return Json.error(400, "no JSON body");
        }
        if ("activity".equals(s.get(1))) {
            String uri = body.has("activityUri") && !body.get("activityUri").isJsonNull() ? body.get("activityUri").getAsString() : null;
            JsonObject activity = uri != null ? activities.getAsJsonObject(uri) : null;
            if (activity == null) {
                return Json.error(400, "no activity " + uri);
            }
            JsonObject layout = new JsonObject();
            layout.addProperty("action", "layout");
            layout.addProperty("clientId", uri);
            layout.addProperty("title", activity.get("title").getAsString());
            layout.add("displayItems", activity.get("displayItems").deepCopy());
            return Json.ok(answer("inprogress", state(uri, 0), activity, Json.array(layout)));
        }
        if ("checkanswer".equals(s.get(1))) {
            return check(body);
        }
        return null;
    }

    private MockResponse check(JsonObject body) {
        JsonObject state;
        try {
            state = JsonParser.parseString(body.get("state").getAsString()).getAsJsonObject();
        } catch (RuntimeException e) {
            return Json.error(400, "no player state");
        }
        String uri = state.get("activity").getAsString();
        JsonObject activity = activities.getAsJsonObject(uri);
        if (activity == null || !body.has("inputs")) {
            return Json.error(400, "no activity " + uri);
        }
        int tries = state.get("tries").getAsInt() + 1;
        JsonObject answers = activity.getAsJsonObject("answers");
        JsonArray actions = new JsonArray();
        boolean allCorrect = true;
        JsonArray graded = new JsonArray();
        for (JsonElement element : body.getAsJsonArray("inputs")) {
            JsonObject input = element.getAsJsonObject();
            String id = input.get("id").getAsString();
            JsonObject key = answers.getAsJsonObject(id);
            if (key == null) {
                return Json.error(400, "no interactive " + id + " in " + uri);
            }
            int chosen = chosenIndex(input.get("inputData"));
            boolean correct = chosen == key.get("correctIndex").getAsInt();
            allCorrect &= correct;
            JsonObject args = new JsonObject();
            args.addProperty("isAnswered", chosen >= 0);
            args.addProperty("isCorrect", correct);
            args.addProperty("userIndex", chosen);
            JsonArray feedback = key.getAsJsonArray("feedback");
            JsonObject message = new JsonObject();
            message.addProperty("title", correct ? "Correct" : "Incorrect");
            if (chosen >= 0 && chosen < feedback.size()) {
                message.addProperty("text", feedback.get(chosen).getAsString());
            }
            args.add("feedbackMessage", message);
            graded.add(args);
            JsonObject command = new JsonObject();
            command.addProperty("command", "showfeedback");
            command.add("args", args);
            JsonObject action = new JsonObject();
            action.addProperty("action", "updatecontrol");
            action.addProperty("clientId", id);
            action.add("commands", Json.array(command));
            actions.add(action);
        }
        boolean completed = allCorrect || tries >= activity.get("maxTries").getAsInt();
        int i = 0;
        for (String id : answerIds(body)) {
            graded.get(i++).getAsJsonObject().addProperty("correctIndex", completed ? answers.getAsJsonObject(id).get("correctIndex").getAsInt() : -1);
        }
        return Json.ok(answer(completed ? "complete" : "inprogress", state(uri, tries), activity, actions));
    }

    private static List<String> answerIds(JsonObject body) {
        List<String> ids = new java.util.ArrayList<>();
        for (JsonElement element : body.getAsJsonArray("inputs")) {
            ids.add(element.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    /** The chosen index of an input: selectedIndex, or the first of selectedIndices ("1" or "1,2"); -1 for none. */
    private static int chosenIndex(JsonElement data) {
        if (data == null || !data.isJsonObject()) {
            return -1;
        }
        JsonObject o = data.getAsJsonObject();
        if (o.has("selectedIndex") && !o.get("selectedIndex").isJsonNull()) {
            return o.get("selectedIndex").getAsInt();
        }
        if (o.has("selectedIndices") && !o.get("selectedIndices").isJsonNull() && !o.get("selectedIndices").getAsString().isEmpty()) {
            return Integer.parseInt(o.get("selectedIndices").getAsString().split(",")[0].trim());
        }
        return -1;
    }

    private static String state(String uri, int tries) {
        JsonObject state = new JsonObject();
        state.addProperty("activity", uri);
        state.addProperty("tries", tries);
        return state.toString();
    }

    private static JsonObject answer(String status, String state, JsonObject activity, JsonArray actions) {
        JsonObject answer = new JsonObject();
        answer.addProperty("statusCode", "200");
        answer.addProperty("status", status);
        answer.addProperty("state", state);
        answer.addProperty("settings", activity.get("settings").toString());
        answer.add("actions", actions);
        return answer;
    }
}
