/*
 * Serves the assessment player's calls from in-memory state: the constructor loads the assignments
 * by id, and handle tries each path in turn and returns null for any other path. A launch must
 * come first, because it creates the session that load question, sequence node, check answer and
 * finish look up; sessions are numbered by a counter as tdx-session-1, tdx-session-2 and so on.
 * Sequence node and check answer both find a question by session and node id through question.
 * Each reply carries a state of the form session|node, which check answer splits at the first bar
 * to find the question again, so a node id may itself contain bars. Checked inputs are stored by
 * node in the session, and a later check of the same node replaces them; finish only flags the
 * session.
 */
package stubserver;

import static stubserver.AssessmentService.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the TDX item player that com.dratetia.assessment.tdxassessment's Retrofit interfaces call
 * (PayloadService on ApiConfig.getPayloadUrl, TdxAssessmentService on getTdxUrl; both point at the assessment
 * server, so AssessmentService hands these paths here): the LTI view-assignment payload, assignment launch,
 * sequence node, load question, check answer and finish.
 *
 * The assignments come from data/assessment/tdx.json: each question holds its TDX actions as the player sends them
 * (layout, display with choiceInteraction items) and its answer key by interaction id. A session is made at launch;
 * every answer sent is stored in it and checked against the key: the reply is the question again with an
 * "answered" updatecontrol per interaction (isCorrect, answeredStates), the overall feedback action and the control
 * panel's "complete" state.
 */
final class TdxService {
  private final Map<String, JsonObject> assignments = new LinkedHashMap<>();
  /** Sessions by id: assignment id, user and the answers stored by node. */
  private final Map<String, JsonObject> sessions = new LinkedHashMap<>();
  private int sequence;

  TdxService(File data) throws IOException {
    for (JsonElement e : AssessmentService.read(new File(data, "assessment/tdx.json")).getAsJsonObject().getAsJsonArray("assignments")) {
      assignments.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
    }
  }

  /** The reply to a TDX call, or null when the path is not one of them. */
  StubServer.Reply handle(StubServer.Request r) {
    String p = r.path;
    Matcher m = Pattern.compile("/las-lti/source/([^/]+)/course/([^/]+)/assignment/([^/]+)/student/([^/]+)/user/([^/]+)/viewassignment/?")
        .matcher(p);
    if (m.matches()) {
      JsonObject a = assignments.get(m.group(3));
      if (a == null || !a.get("courseId").getAsString().equals(m.group(2))) return AssessmentService.notFound(p);
      JsonObject script = new JsonObject();
      script.addProperty("resource_link_id", m.group(3));
      script.addProperty("custom_assignment_id", m.group(3));
      script.addProperty("custom_source_id", m.group(1));
      script.addProperty("context_id", m.group(2));
      script.addProperty("user_id", m.group(5));
      script.addProperty("lti_message_type", "basic-lti-launch-request");
      JsonObject out = new JsonObject();
      out.addProperty("code", 200);
      out.addProperty("status", "success");
      out.addProperty("launchScript", script.toString());
      return StubServer.Reply.json(200, out);
    }
    if (p.equals("/assignment/launch") && r.method.equals("POST")) {
      String id = string(r.json(), "custom_assignment_id");
      JsonObject a = id == null ? null : assignments.get(id);
      if (a == null) return AssessmentService.notFound(p + " " + id);
      String session = "tdx-session-" + (++sequence);
      JsonObject s = new JsonObject();
      s.addProperty("assignment", id);
      s.addProperty("user", string(r.json(), "user_id"));
      s.add("answers", new JsonObject());
      sessions.put(session, s);
      return StubServer.Reply.json(200, wrap(launchReply(session, a, 0)));
    }
    if (p.equals("/assignment/command/loadquestion") && r.method.equals("POST")) {
      JsonObject body = r.json().getAsJsonObject();
      JsonObject s = sessions.get(string(body, "session"));
      if (s == null) return StubServer.Reply.json(404, AssessmentService.error("no session"));
      int index = body.getAsJsonObject("arguments").get("questionIndex").getAsInt();
      JsonObject a = assignments.get(s.get("assignment").getAsString());
      if (index < 0 || index >= a.getAsJsonArray("questions").size()) return AssessmentService.notFound(p + " " + index);
      return StubServer.Reply.json(200, launchReply(string(body, "session"), a, index));
    }
    if (p.equals("/SequenceNode") && r.method.equals("PUT")) {
      String session = string(r.json(), "sessionId");
      JsonObject q = question(session, r.query.get("node"));
      if (q == null) return AssessmentService.notFound(p + " " + r.query.get("node"));
      return StubServer.Reply.json(200, reply(session, q, null));
    }
    if (p.equals("/activity/command/checkAnswer") && r.method.equals("POST")) {
      JsonObject body = r.json().getAsJsonObject();
      String[] state = String.valueOf(string(body, "state")).split("\\|", 2);
      JsonObject q = state.length < 2 ? null : question(state[0], state[1]);
      if (q == null) return StubServer.Reply.json(400, AssessmentService.error("unknown state"));
      JsonArray inputs = body.getAsJsonArray("inputs");
      sessions.get(state[0]).getAsJsonObject("answers").add(state[1], inputs);
      return StubServer.Reply.json(200, reply(state[0], q, inputs));
    }
    if (p.equals("/assignment/command/finish") && r.method.equals("POST")) {
      JsonObject s = sessions.get(string(r.json(), "session"));
      if (s == null) return StubServer.Reply.json(404, AssessmentService.error("no session"));
      s.addProperty("finished", true);
      JsonObject out = new JsonObject();
      out.addProperty("status", "complete");
      out.addProperty("statusCode", "200");
      return StubServer.Reply.json(200, out);
    }
    return null;
  }

  /** The launch / load question reply: the session and the sequence node of the question at index. */
  private static JsonObject launchReply(String session, JsonObject a, int index) {
    JsonObject node = new JsonObject();
    node.addProperty("@id", a.getAsJsonArray("questions").get(index).getAsJsonObject().get("node").getAsString());
    node.addProperty("@type", "sequencenode");
    node.addProperty("sessionId", session);
    JsonObject action = new JsonObject();
    action.addProperty("action", "displaysequencenode");
    action.add("sequenceNode", node);
    JsonArray actions = new JsonArray();
    actions.add(action);
    JsonObject out = new JsonObject();
    out.addProperty("session", session);
    out.addProperty("status", "success");
    out.add("actions", actions);
    return out;
  }

  private static JsonObject wrap(JsonObject response) {
    JsonObject out = new JsonObject();
    out.add("response", response);
    return out;
  }

  private JsonObject question(String session, String node) {
    JsonObject s = session == null ? null : sessions.get(session);
    if (s == null || node == null) return null;
    for (JsonElement q : assignments.get(s.get("assignment").getAsString()).getAsJsonArray("questions")) {
      if (node.equals(q.getAsJsonObject().get("node").getAsString())) return q.getAsJsonObject();
    }
    return null;
  }

  /**
   * The question's actions; with inputs, each keyed interaction answered is checked: a choice is correct when the
   * indices chosen are exactly the key's.
   */
  private static JsonObject reply(String session, JsonObject q, JsonArray inputs) {
    JsonArray actions = q.getAsJsonArray("actions").deepCopy();
    if (inputs != null) {
      boolean allCorrect = true;
      JsonObject key = q.getAsJsonObject("key");
      for (JsonElement e : inputs) {
        JsonObject input = e.getAsJsonObject();
        String id = string(input, "id");
        if (id == null || !key.has(id)) continue;
        TreeSet<Integer> chosen = chosen(input.getAsJsonObject("inputData"));
        TreeSet<Integer> right = new TreeSet<>();
        for (JsonElement k : key.getAsJsonArray(id)) right.add(k.getAsInt());
        boolean correct = chosen.equals(right);
        allCorrect &= correct;
        JsonArray states = new JsonArray();
        for (int i = 0; i < choiceCount(q, id); i++) {
          states.add(right.contains(i) ? (chosen.contains(i) ? "correct" : "correctchoiceonly") : chosen.contains(i) ? "incorrect" : "");
        }
        JsonObject args = new JsonObject();
        args.addProperty("isAnswered", true);
        args.addProperty("isCorrect", correct);
        args.addProperty("userIndex", chosen.size() == 1 ? chosen.first() : -1);
        args.addProperty("correctIndex", right.first());
        JsonArray response = new JsonArray();
        chosen.forEach(response::add);
        args.add("userResponse", response);
        args.add("answeredStates", states);
        JsonObject command = new JsonObject();
        command.addProperty("command", "answered");
        command.add("args", args);
        JsonArray commands = new JsonArray();
        commands.add(command);
        JsonObject update = new JsonObject();
        update.addProperty("action", "updatecontrol");
        update.addProperty("clientId", id);
        update.add("commands", commands);
        actions.add(update);
      }
      JsonObject text = new JsonObject();
      text.addProperty("type", "text");
      JsonObject config = new JsonObject();
      config.addProperty("val", q.getAsJsonObject("feedback").get(allCorrect ? "correct" : "incorrect").getAsString());
      text.add("config", config);
      JsonArray items = new JsonArray();
      items.add(text);
      JsonObject feedback = new JsonObject();
      feedback.addProperty("action", "feedback");
      feedback.addProperty("title", allCorrect ? "Correct" : "Incorrect");
      feedback.add("displayItems", items);
      actions.add(feedback);
      // The question is done once checked: the control panel says so, and the player offers the next one.
      JsonObject panel = new JsonObject();
      panel.addProperty("action", "controlpanel");
      panel.addProperty("tdxState", "complete");
      actions.add(panel);
    }
    JsonObject out = new JsonObject();
    out.addProperty("status", "success");
    out.addProperty("statusCode", "200");
    out.addProperty("state", session + "|" + q.get("node").getAsString());
    out.addProperty("settings", "{}");
    out.add("actions", actions);
    return out;
  }

  private static TreeSet<Integer> chosen(JsonObject inputData) {
    TreeSet<Integer> out = new TreeSet<>();
    if (inputData == null) return out;
    String indices = string(inputData, "selectedIndices");
    if (indices != null && !indices.trim().isEmpty()) {
      for (String i : indices.split("\\s*,\\s*")) if (!i.trim().isEmpty()) out.add(Integer.parseInt(i.trim()));
    } else if (inputData.has("selectedIndex") && !inputData.get("selectedIndex").isJsonNull()) {
      out.add(inputData.get("selectedIndex").getAsInt());
    }
    return out;
  }

  private static int choiceCount(JsonObject q, String id) {
    for (JsonElement action : q.getAsJsonArray("actions")) {
      JsonArray items = action.getAsJsonObject().getAsJsonArray("displayItems");
      if (items == null) continue;
      for (JsonElement item : items) {
        JsonObject config = item.getAsJsonObject().getAsJsonObject("config");
        if (config != null && id.equals(string(config, "id")) && config.has("choices")) return config.getAsJsonArray("choices").size();
      }
    }
    return 0;
  }
}
