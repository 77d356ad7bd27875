package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the assessment servers that com.dratetia.assessment's Retrofit interfaces call (every base URL of
 * assessment.environment.ApiConfig that is not a media one points here): the course quiz API (QuizApiService:
 * activities, submissions, journal/writing posts and their comments), the LAS score and item status
 * (AssessmentService), the ACS attempt API (ACSApiService / CiteAssessmentService: assessment summary, items,
 * saves, submissions, tries, correct answers, comments), the structured-content status (CiteAssessmentStatusService)
 * and the item analysis distribution (AnalysisApiService); the TDX item player's calls go to {@link TdxService}.
 *
 * The assessments and their questions (choice, text entry, journal, matching, sorting, rich and accounting tables, code
 * input; a question's media) come from data/assessment/assessments.json,
 * classmates' journal posts from data/assessment/posts.json. Every answer the app sends is stored as sent and
 * scored against the data's own answer keys; scores, tries, posts and comments are computed from what was stored.
 */
public final class AssessmentService implements StubServer.Service {
  private final Map<String, JsonObject> assessments = new LinkedHashMap<>();
  private final Map<String, JsonObject> questions = new LinkedHashMap<>();
  private final Map<String, String> assessmentOfQuestion = new LinkedHashMap<>();
  /** Quiz API submissions by course|assessment|activity, as sent plus the server's verdict. */
  private final Map<String, List<JsonObject>> submissions = new LinkedHashMap<>();
  /** Journal/writing posts by topic id. */
  private final Map<String, List<JsonObject>> posts = new LinkedHashMap<>();
  /** ACS attempts by attempt id. */
  private final Map<String, JsonObject> attempts = new LinkedHashMap<>();
  private int sequence;
  /** This server, whose address the paths of the data's media are sent at. */
  private final StubServer server;
  /** The TDX item player's calls (TdxService). */
  private final TdxService tdx;

  public AssessmentService(StubServer server) throws IOException {
    this.server = server;
    File data = server.data;
    tdx = new TdxService(data);
    for (JsonElement e : read(new File(data, "assessment/assessments.json")).getAsJsonArray()) {
      JsonObject a = e.getAsJsonObject();
      assessments.put(a.get("id").getAsString(), a);
      for (JsonElement q : a.getAsJsonArray("questions")) {
        questions.put(q.getAsJsonObject().get("id").getAsString(), q.getAsJsonObject());
        assessmentOfQuestion.put(q.getAsJsonObject().get("id").getAsString(), a.get("id").getAsString());
      }
    }
    for (JsonElement e : read(new File(data, "assessment/posts.json")).getAsJsonArray()) {
      JsonObject p = e.getAsJsonObject();
      posts.computeIfAbsent(p.get("topicId").getAsString(), k -> new ArrayList<>()).add(p);
    }
  }

  @Override public String prefix() { return "/assessment"; }

  @Override public synchronized StubServer.Reply handle(StubServer.Request r) throws IOException {
    String p = r.path;
    Matcher m;
    // ---- TDX item player: PayloadService, TdxAssessmentService (ApiConfig.getPayloadUrl, getTdxUrl) ----
    StubServer.Reply tdxReply = tdx.handle(r);
    if (tdxReply != null) return tdxReply;
    // ---- QuizApiService (ApiConfig.getQuizUrl) ----
    if ((m = match("/courses/([^/]+)/assignments/([^/]+)/activities/([^/]+)", p)) != null && r.method.equals("GET")) {
      JsonObject q = question(m.group(2), m.group(3));
      return q == null ? notFound(p) : ok(activity(m.group(1), m.group(2), q));
    }
    if ((m = match("/courses/([^/]+)/assignments/([^/]+)/activities/([^/]+)/submissions", p)) != null && r.method.equals("POST")) {
      JsonObject q = question(m.group(2), m.group(3));
      if (q == null) return notFound(p);
      return quizSubmission(m.group(1), m.group(2), q, r);
    }
    if ((m = match("/courses/([^/]+)/assignments/([^/]+)/activities/([^/]+)/topic/([^/]+)/posts", p)) != null) {
      JsonArray list = new JsonArray();
      for (JsonObject post : posts.getOrDefault(m.group(4), new ArrayList<>())) list.add(revelPost(post));
      JsonObject out = new JsonObject();
      out.add("data", list);
      return ok(out);
    }
    if ((m = match("/courses/([^/]+)/assignments/([^/]+)/activities/([^/]+)/topic/([^/]+)/posts/([^/]+)/comments", p)) != null
        && r.method.equals("POST")) {
      JsonObject post = post(m.group(4), m.group(5));
      if (post == null) return notFound(p);
      JsonObject comment = newComment(r, string(r.json(), "comment"));
      post.getAsJsonArray("comments").add(comment);
      JsonObject data = new JsonObject();
      data.addProperty("id", comment.get("id").getAsString());
      data.addProperty("message", comment.get("message").getAsString());
      data.addProperty("postId", post.get("id").getAsString());
      data.addProperty("parentId", post.get("id").getAsString());
      data.addProperty("topicId", m.group(4));
      data.addProperty("createdAt", comment.get("createdAt").getAsString());
      data.addProperty("updatedAt", comment.get("createdAt").getAsString());
      data.addProperty("published", "true");
      data.addProperty("inappropriate", "false");
      data.add("author", comment.get("author"));
      data.addProperty("authorId", comment.getAsJsonObject("author").get("id").getAsString());
      JsonObject out = new JsonObject();
      out.addProperty("status", "success");
      out.add("data", data);
      return StubServer.Reply.json(201, out);
    }
    // ---- AssessmentService / ConceptCheckService / PayloadService (ApiConfig.getAssessmentUrl, getPayloadUrl) ----
    if (p.equals("/las-asm/api/gbs/assessments/score")) {
      String course = r.query.getOrDefault("courseId", "");
      JsonObject a = assessments.get(r.query.getOrDefault("assessmentId", ""));
      if (a == null) return notFound(p);
      String activity = r.query.get("activityId");
      JsonObject out = new JsonObject();
      out.add("data", activity == null ? assessmentScore(course, a) : activityScore(course, a, questions.get(activity)));
      return ok(out);
    }
    if (p.equals("/las-paf/sd/paf-service/itemstatus")) {
      JsonObject a = assessmentOfContent(r.query);
      if (a == null) return notFound(p);
      JsonObject out = assessmentScore(r.query.getOrDefault("courseId", a.get("courseId").getAsString()), a);
      out.addProperty("assessmentId", a.get("id").getAsString());
      out.addProperty("title", a.get("title").getAsString());
      out.addProperty("itemStatus", out.get("attemptNbr").getAsInt() == 0 ? "not-started"
          : out.get("closed").getAsBoolean() ? "completed" : "in-progress");
      return ok(out);
    }
    if (p.equals("/las-paf/sd/paf-service/lti/sequencenode")) {
      JsonObject a = assessmentOfContent(r.query);
      if (a == null) return notFound(p);
      JsonObject out = new JsonObject();
      out.addProperty("assignmentId", a.get("id").getAsString());
      out.addProperty("courseId", r.query.getOrDefault("courseId", a.get("courseId").getAsString()));
      JsonArray ids = new JsonArray();
      for (JsonElement q : a.getAsJsonArray("questions")) ids.add(q.getAsJsonObject().get("id").getAsString());
      out.add("questionIds", ids);
      return ok(out);
    }
    if ((m = match("/las-lti/source/([^/]+)/course/([^/]+)/assignment/([^/]+)/student/([^/]+)/user/([^/]+)/viewassignment/?", p)) != null) {
      JsonObject a = assessments.get(m.group(3));
      if (a == null) return notFound(p);
      JsonObject out = assessmentScore(m.group(2), a);
      out.addProperty("assignmentId", a.get("id").getAsString());
      out.addProperty("title", a.get("title").getAsString());
      out.addProperty("studentId", m.group(4));
      return ok(out);
    }
    // ---- CiteAssessmentStatusService (ApiConfig.getCiteStatusUrl) ----
    if ((m = match("/content/scapi/([^/]+)", p)) != null) {
      JsonObject a = assessments.get(m.group(1));
      JsonObject q = questions.get(m.group(1));
      if (a == null && q == null) return notFound(p);
      JsonObject out = new JsonObject();
      out.addProperty("id", m.group(1));
      out.addProperty("title", a != null ? a.get("title").getAsString() : q.get("prompt").getAsString());
      out.addProperty("status", "published");
      return ok(out);
    }
    // ---- ACSApiService / CiteAssessmentService (ApiConfig.getDefaultCiteUrl, getCiteAlternateUrl) ----
    if ((m = match("/api/assessment/([^/]+)", p)) != null && r.method.equals("POST")) {
      JsonObject a = assessments.get(m.group(1));
      return a == null ? notFound(p) : ok(summary(a, attemptFor(a)));
    }
    if ((m = match("/api/attempt/([^/]+)/submission", p)) != null && r.method.equals("POST")) {
      JsonObject att = attempts.get(m.group(1));
      if (att == null) return notFound(p);
      att.addProperty("status", "submitted");
      att.add("submittedAs", r.json());
      return ok(summary(assessments.get(att.get("assessmentId").getAsString()), att));
    }
    if ((m = match("/api/attempt/([^/]+)/item/([^/]+)(/attempt)?", p)) != null) {
      JsonObject att = attempts.get(m.group(1));
      JsonObject q = questions.get(m.group(2));
      if (att == null || q == null) return notFound(p);
      return ok(itemResponse(att, q));
    }
    if ((m = match("/api/attempt/([^/]+)/item/([^/]+)/(submission|save)", p)) != null && r.method.equals("POST")) {
      JsonObject att = attempts.get(m.group(1));
      JsonObject q = questions.get(m.group(2));
      if (att == null || q == null) return notFound(p);
      return acsSubmission(att, q, r, m.group(3));
    }
    if ((m = match("/api/attempt/([^/]+)/item/([^/]+)/learningaid/([^/]+)(/submission|/close)?", p)) != null) {
      JsonObject att = attempts.get(m.group(1));
      JsonObject q = questions.get(m.group(2));
      if (att == null || q == null) return notFound(p);
      if (m.group(4) != null && m.group(4).equals("/submission") && r.body.length > 0) return acsSubmission(att, q, r, "submission");
      return ok(itemResponse(att, q));
    }
    if ((m = match("/api/attempt/([^/]+)/item/([^/]+)/parts/([^/]+)/tries", p)) != null) {
      JsonObject att = attempts.get(m.group(1));
      JsonObject q = questions.get(m.group(2));
      if (att == null || q == null) return notFound(p);
      JsonArray out = new JsonArray();
      JsonArray tries = tries(att, q);
      for (int i = 0; i < tries.size(); i++) out.add(part(att, q, tries.get(i).getAsJsonObject(), i + 1, false));
      return ok(out);
    }
    if ((m = match("/api/attempt/([^/]+)/item/([^/]+)/parts/([^/]+)/correct", p)) != null) {
      JsonObject att = attempts.get(m.group(1));
      JsonObject q = questions.get(m.group(2));
      if (att == null || q == null) return notFound(p);
      return ok(part(att, q, null, tries(att, q).size(), true));
    }
    if ((m = match("/api/attempt/([^/]+)/item/([^/]+)/post/([^/]+)/comment", p)) != null && r.method.equals("POST")) {
      JsonObject q = questions.get(m.group(2));
      JsonObject post = q == null || !q.has("topicId") ? null : post(q.get("topicId").getAsString(), m.group(3));
      if (post == null) return notFound(p);
      post.getAsJsonArray("comments").add(newComment(r, string(r.json(), "message")));
      JsonArray out = new JsonArray();
      for (JsonElement c : post.getAsJsonArray("comments")) out.add(c);
      return ok(out);
    }
    if ((m = match("/api/attempt/([^/]+)/item/([^/]+)/contentItem/([^/]+)/(run|executable|answer)", p)) != null) {
      return StubServer.Reply.json(404, error("no code compile questions in data/assessment"));
    }
    // ---- AnalysisApiService (ApiConfig.getAnalysisUrl) ----
    if ((m = match("/performance/item_analytics/v1/products/GLP/course_sections/([^/]+)/assessments/([^/]+)/assessment_items/([^/]+)/parts/([^/]+)/interactions/([^/]+)/attempt/([^/]+)/try/([^/]+)/answer_correctness_distribution", p)) != null) {
      JsonObject q = questions.get(m.group(3));
      if (q == null) return notFound(p);
      return ok(distribution(q));
    }
    return notFound(p);
  }

  // ------------------------------------------------------------------ quiz API

  private JsonObject question(String assessmentId, String activityId) {
    JsonObject q = questions.get(activityId);
    if (q == null) return null;
    return assessments.containsKey(assessmentId) && !assessmentId.equals(assessmentOfQuestion.get(activityId)) ? null : q;
  }

  private JsonObject activity(String course, String assessmentId, JsonObject q) {
    JsonObject a = new JsonObject();
    String kind = q.get("kind").getAsString();
    a.addProperty("id", q.get("id").getAsString());
    a.addProperty("nodeId", q.get("id").getAsString());
    a.addProperty("title", q.get("prompt").getAsString());
    a.addProperty("adaptive", false);
    a.addProperty("timed", false);
    a.addProperty("type", kind.equals("choice") ? "MultipleChoiceQuestion" : kind.equals("journal") ? "JournalQuestion" : "ExtendedTextQuestion");
    JsonObject prompt = new JsonObject();
    JsonObject content = new JsonObject();
    JsonArray data = new JsonArray();
    JsonObject text = new JsonObject();
    text.addProperty("type", "string");
    text.addProperty("value", q.get("prompt").getAsString());
    data.add(text);
    content.add("data", data);
    prompt.add("content", content);
    JsonObject item = new JsonObject();
    if (kind.equals("choice")) {
      JsonObject ci = new JsonObject();
      ci.add("prompt", prompt);
      ci.addProperty("maxChoices", q.getAsJsonArray("answer").size());
      ci.addProperty("shuffle", false);
      JsonArray choices = new JsonArray();
      for (JsonElement c : q.getAsJsonArray("choices")) {
        JsonObject choice = new JsonObject();
        choice.addProperty("id", c.getAsJsonObject().get("id").getAsString());
        choice.addProperty("value", c.getAsJsonObject().get("text").getAsString());
        choices.add(choice);
      }
      ci.add("choices", choices);
      item.addProperty("cardinality", q.getAsJsonArray("answer").size() > 1 ? "multiple" : "single");
      item.add("choiceInteraction", ci);
    } else {
      JsonObject ti = new JsonObject();
      ti.add("prompt", prompt);
      ti.addProperty("minChars", kind.equals("journal") ? 20 : 1);
      item.addProperty("cardinality", "single");
      item.add("extendedTextInteraction", ti);
    }
    a.add("item", item);
    List<JsonObject> sent = submissions.getOrDefault(key(course, assessmentId, q), new ArrayList<>());
    JsonObject status = new JsonObject();
    JsonObject policyOwner = assessments.get(assessmentOfQuestion.get(q.get("id").getAsString()));
    boolean closed = isClosed(sent, policyOwner);
    status.addProperty("state", sent.isEmpty() ? "not-started" : closed ? "completed" : "in-progress");
    if (!sent.isEmpty()) {
      JsonObject last = sent.get(sent.size() - 1);
      status.addProperty("correctness", last.get("correct").getAsBoolean() ? 1 : 0);
      status.add("lastSubmission", last.getAsJsonObject("details"));
    } else {
      status.addProperty("correctness", 0);
    }
    a.add("status", status);
    // The key is only handed out once no further attempt can change the score.
    if (closed && q.has("answer")) a.addProperty("answerKey", answerKey(q));
    return a;
  }

  private StubServer.Reply quizSubmission(String course, String assessmentId, JsonObject q, StubServer.Request r) {
    JsonObject owner = assessments.get(assessmentOfQuestion.get(q.get("id").getAsString()));
    List<JsonObject> sent = submissions.computeIfAbsent(key(course, assessmentId, q), k -> new ArrayList<>());
    if (isClosed(sent, owner)) return StubServer.Reply.json(409, error("no attempts left for " + q.get("id").getAsString()));
    JsonObject body = r.json().getAsJsonObject();
    JsonObject student = body.has("body") ? body.getAsJsonObject("body").getAsJsonObject("studentSubmission") : new JsonObject();
    String answerKey = string(student, "key");
    String entry = string(student, "entry");
    boolean correct = score(q, answerKey != null ? List.of(answerKey.split(",")) : List.of(), entry);
    JsonObject details = new JsonObject();
    details.addProperty("key", answerKey);
    details.addProperty("entry", entry);
    details.addProperty("attemptNumber", sent.size() + 1);
    details.addProperty("timestamp", System.currentTimeMillis());
    if (q.has("topicId")) {
      JsonObject post = newPost(r, q, entry);
      details.addProperty("topicId", q.get("topicId").getAsString());
      details.addProperty("postId", post.get("id").getAsString());
    }
    JsonObject record = new JsonObject();
    record.add("sent", body);
    record.add("details", details);
    record.addProperty("correct", correct);
    sent.add(record);
    JsonObject out = new JsonObject();
    out.add("status", activity(course, assessmentId, q).get("status"));
    if (isClosed(sent, owner) && q.has("answer")) out.addProperty("answerKey", answerKey(q));
    out.addProperty("feedback", feedback(q, correct));
    return StubServer.Reply.json(201, out);
  }

  private JsonObject activityScore(String course, JsonObject a, JsonObject q) {
    List<JsonObject> sent = q == null ? new ArrayList<>() : submissions.getOrDefault(key(course, a.get("id").getAsString(), q), new ArrayList<>());
    int per = a.get("pointsPerItem").getAsInt();
    int earned = 0;
    for (int i = 0; i < sent.size(); i++) {
      if (sent.get(i).get("correct").getAsBoolean()) { earned = Math.max(0, per - i * a.get("penaltyPerAttempt").getAsInt()); break; }
    }
    JsonObject d = new JsonObject();
    d.addProperty("pointsEarned", earned);
    d.addProperty("points", earned);
    d.addProperty("pointsAvailable", per);
    d.addProperty("attemptNbr", sent.size());
    boolean closed = isClosed(sent, a);
    d.addProperty("closed", closed);
    d.addProperty("furtherAttemptRestricted", closed);
    d.add("policy", policy(a));
    return d;
  }

  private JsonObject assessmentScore(String course, JsonObject a) {
    int earned = 0, available = 0, attemptsMade = 0;
    boolean closed = true;
    for (JsonElement q : a.getAsJsonArray("questions")) {
      JsonObject s = activityScore(course, a, q.getAsJsonObject());
      earned += s.get("pointsEarned").getAsInt();
      available += s.get("pointsAvailable").getAsInt();
      attemptsMade = Math.max(attemptsMade, s.get("attemptNbr").getAsInt());
      closed &= s.get("closed").getAsBoolean();
    }
    JsonObject d = new JsonObject();
    d.addProperty("pointsEarned", earned);
    d.addProperty("points", earned);
    d.addProperty("pointsAvailable", available);
    d.addProperty("attemptNbr", attemptsMade);
    d.addProperty("closed", closed);
    d.addProperty("furtherAttemptRestricted", closed);
    d.add("policy", policy(a));
    return d;
  }

  private static JsonObject policy(JsonObject a) {
    JsonObject p = new JsonObject();
    p.addProperty("points_per_item", a.get("pointsPerItem").getAsInt());
    p.addProperty("maxNbrOfAttempts", a.get("maxAttempts").getAsInt());
    p.addProperty("penaltyPerAttempt", a.get("penaltyPerAttempt").getAsInt());
    return p;
  }

  private static boolean isClosed(List<JsonObject> sent, JsonObject a) {
    if (sent.isEmpty()) return false;
    return sent.get(sent.size() - 1).get("correct").getAsBoolean() || sent.size() >= a.get("maxAttempts").getAsInt();
  }

  private JsonObject assessmentOfContent(Map<String, String> query) {
    for (String k : new String[] {"contentId", "containerContentId", "assignmentUrl", "assignmentId", "actvityBinding"}) {
      String v = query.get(k);
      if (v == null) continue;
      if (assessments.containsKey(v)) return assessments.get(v);
      if (assessmentOfQuestion.containsKey(v)) return assessments.get(assessmentOfQuestion.get(v));
      for (String id : assessments.keySet()) if (v.contains(id)) return assessments.get(id);
    }
    return null;
  }

  // ------------------------------------------------------------------ ACS attempts

  private JsonObject attemptFor(JsonObject a) {
    JsonObject open = null;
    int made = 0;
    for (JsonObject att : attempts.values()) {
      if (!att.get("assessmentId").getAsString().equals(a.get("id").getAsString())) continue;
      made++;
      if (att.get("status").getAsString().equals("in_progress")) open = att;
    }
    if (open != null) return open;
    if (made >= a.get("maxAttempts").getAsInt()) {
      // No attempts left: the summary shows the last one.
      JsonObject last = null;
      for (JsonObject att : attempts.values()) if (att.get("assessmentId").getAsString().equals(a.get("id").getAsString())) last = att;
      return last;
    }
    JsonObject att = new JsonObject();
    att.addProperty("attemptId", "att-" + a.get("id").getAsString() + "-" + (made + 1));
    att.addProperty("assessmentId", a.get("id").getAsString());
    att.addProperty("status", "in_progress");
    att.add("tries", new JsonObject());
    att.add("saved", new JsonObject());
    attempts.put(att.get("attemptId").getAsString(), att);
    return att;
  }

  private JsonObject summary(JsonObject a, JsonObject att) {
    JsonObject s = new JsonObject();
    s.addProperty("apiVersion", "1");
    s.addProperty("assessmentId", a.get("id").getAsString());
    s.addProperty("assessmentName", a.get("title").getAsString());
    s.addProperty("assessmentTitle", a.get("title").getAsString());
    s.addProperty("assessmentSubTitle", a.get("bookId").getAsString());
    s.addProperty("assessmentType", "quiz");
    s.addProperty("attemptId", att.get("attemptId").getAsString());
    s.addProperty("dateDueTimestamp", a.get("dueDate").getAsString());
    s.addProperty("mode", "student");
    s.addProperty("maxAttempts", a.get("maxAttempts").getAsInt());
    float earned = 0, max = 0;
    JsonArray items = new JsonArray();
    for (JsonElement e : a.getAsJsonArray("questions")) {
      JsonObject q = e.getAsJsonObject();
      JsonArray tries = tries(att, q);
      float points = itemPoints(a, att, q);
      JsonObject it = new JsonObject();
      it.addProperty("itemId", q.get("id").getAsString());
      it.addProperty("title", q.get("prompt").getAsString());
      it.addProperty("formattedTitle", q.get("prompt").getAsString());
      it.addProperty("type", q.get("kind").getAsString());
      it.addProperty("itemStatus", itemDone(a, att, q) ? "completed" : tries.size() > 0 || att.getAsJsonObject("saved").has(q.get("id").getAsString()) ? "in_progress" : "not_started");
      it.addProperty("attempts", tries.size());
      it.addProperty("maxTries", a.get("maxAttempts").getAsInt());
      it.addProperty("wrongTryCount", wrongTries(q, tries));
      it.addProperty("maxPoints", a.get("pointsPerItem").getAsFloat());
      it.addProperty("pointsEarned", points);
      it.addProperty("normalizedScore", points / a.get("pointsPerItem").getAsFloat());
      it.addProperty("latePenalty", false);
      items.add(it);
      earned += points;
      max += a.get("pointsPerItem").getAsFloat();
    }
    s.add("items", items);
    s.addProperty("assessmentStatus", att.get("status").getAsString());
    s.addProperty("pointsEarned", earned);
    s.addProperty("maxPoints", max);
    s.addProperty("percentScore", max == 0 ? 0 : 100f * earned / max);
    return s;
  }

  private JsonArray tries(JsonObject att, JsonObject q) {
    JsonObject all = att.getAsJsonObject("tries");
    String id = q.get("id").getAsString();
    if (!all.has(id)) all.add(id, new JsonArray());
    return all.getAsJsonArray(id);
  }

  private int wrongTries(JsonObject q, JsonArray tries) {
    int n = 0;
    for (JsonElement t : tries) if (!t.getAsJsonObject().get("correct").getAsBoolean()) n++;
    return n;
  }

  private boolean itemDone(JsonObject a, JsonObject att, JsonObject q) {
    JsonArray tries = tries(att, q);
    if (tries.size() == 0) return false;
    return tries.get(tries.size() - 1).getAsJsonObject().get("correct").getAsBoolean() || tries.size() >= a.get("maxAttempts").getAsInt();
  }

  private float itemPoints(JsonObject a, JsonObject att, JsonObject q) {
    JsonArray tries = tries(att, q);
    for (int i = 0; i < tries.size(); i++) {
      if (tries.get(i).getAsJsonObject().get("correct").getAsBoolean()) {
        return Math.max(0, a.get("pointsPerItem").getAsFloat() - i * a.get("penaltyPerAttempt").getAsFloat());
      }
    }
    return 0;
  }

  private JsonObject itemResponse(JsonObject att, JsonObject q) {
    JsonObject a = assessments.get(assessmentOfQuestion.get(q.get("id").getAsString()));
    String qid = q.get("id").getAsString();
    String kind = q.get("kind").getAsString();
    JsonArray content = new JsonArray();
    content.add(text("paragraph", q.get("prompt").getAsString()));
    JsonObject interaction = new JsonObject();
    interaction.addProperty("id", qid);
    JsonObject prompt = new JsonObject();
    prompt.addProperty("id", qid + "-prompt");
    JsonArray promptContent = new JsonArray();
    promptContent.add(text("text", q.get("prompt").getAsString()));
    // The question's media (CITE video, audio and table contents) follow its prompt, each path on this server as its address.
    if (q.has("media")) for (JsonElement e : q.getAsJsonArray("media")) promptContent.add(JsonParser.parseString(e.toString().replace("\"/", "\"" + server.base() + "/")));
    prompt.add("content", promptContent);
    interaction.add("prompt", prompt);
    if (kind.equals("choice")) {
      interaction.addProperty("type", "multipleChoiceInteraction");
      interaction.addProperty("maxChoices", String.valueOf(q.getAsJsonArray("answer").size()));
      JsonArray choices = new JsonArray();
      for (JsonElement c : q.getAsJsonArray("choices")) {
        JsonObject choice = new JsonObject();
        choice.addProperty("id", c.getAsJsonObject().get("id").getAsString());
        JsonArray cc = new JsonArray();
        cc.add(text("text", c.getAsJsonObject().get("text").getAsString()));
        choice.add("content", cc);
        choices.add(choice);
      }
      interaction.add("choices", choices);
    } else if (kind.equals("text")) {
      interaction.addProperty("type", "textEntryInteraction");
      interaction.addProperty("placeholderText", "Type your answer");
    } else {
      interaction.addProperty("type", "journalInteraction");
      interaction.addProperty("title", q.get("prompt").getAsString());
      interaction.addProperty("placeholderText", "Write your response");
      interaction.addProperty("maxCharacters", 2000);
      interaction.addProperty("minCharacters", 1);
      interaction.addProperty("numLines", 6);
      JsonObject own = ownPost(q);
      if (own != null) {
        interaction.addProperty("postId", own.get("id").getAsString());
        interaction.addProperty("message", own.get("message").getAsString());
        interaction.addProperty("createdAt", own.get("createdAt").getAsString());
        interaction.add("author", own.get("author"));
        interaction.add("comments", own.get("comments"));
      }
    }
    if (kind.equals("text")) {
      // A text entry is a blank inside the question's paragraph, as the app's question mapper reads it.
      JsonArray inline = new JsonArray();
      inline.add(text("text", q.get("prompt").getAsString() + " "));
      inline.add(interaction);
      JsonObject paragraph = new JsonObject();
      paragraph.addProperty("type", "paragraph");
      paragraph.add("content", inline);
      content = new JsonArray();
      content.add(paragraph);
    } else if (kind.equals("sorting")) {
      content = new JsonArray();
      content.add(sorting(q));
    } else if (tabled(q)) {
      content = new JsonArray();
      content.add(tableParagraph(q));
    } else if (kind.equals("matching")) {
      // A matching part is its one matching content: the prompt, the choices and a table whose rows pair a label
      // with the bin a choice is dropped into (QuestionItemMapper.addMatchingItem).
      content = new JsonArray();
      content.add(matching(q));
    } else if (kind.equals("journal")) {
      // A journal part holds only journal content (QuestionDisplayMapper.mapBodyParts): the interaction, then the
      // posts written for its topic as discussion posts.
      content = new JsonArray();
      content.add(interaction);
      for (JsonObject post : posts.getOrDefault(q.get("topicId").getAsString(), new ArrayList<>())) {
        JsonObject d = new JsonObject();
        d.addProperty("type", "discussionpost");
        d.addProperty("postId", post.get("id").getAsString());
        d.addProperty("message", post.get("message").getAsString());
        d.addProperty("createdAt", post.get("createdAt").getAsString());
        d.add("author", post.get("author"));
        d.add("comments", post.get("comments"));
        content.add(d);
      }
    } else {
      content.add(interaction);
    }
    JsonObject part = new JsonObject();
    part.addProperty("id", qid + "-p1");
    part.add("content", content);
    JsonArray parts = new JsonArray();
    parts.add(part);
    JsonObject body = new JsonObject();
    body.add("parts", parts);
    JsonObject item = new JsonObject();
    item.addProperty("id", qid);
    item.addProperty("title", q.get("prompt").getAsString());
    item.addProperty("schema", "assessmentItem");
    item.add("body", body);
    if (kind.equals("code")) codeItem(q, item);
    JsonArray tries = tries(att, q);
    JsonObject saved = att.getAsJsonObject("saved").has(qid) ? att.getAsJsonObject("saved").getAsJsonObject(qid) : null;
    if (tries.size() > 0 || saved != null) {
      JsonObject last = saved != null ? saved : tries.get(tries.size() - 1).getAsJsonObject();
      item.add("state", itemState(q, last, saved == null));
    }
    JsonObject out = new JsonObject();
    out.addProperty("timestamp", iso(new Date()));
    out.add("assessmentItem", item);
    out.addProperty("attemptId", att.get("attemptId").getAsString());
    out.addProperty("itemAttemptId", qid);
    out.addProperty("pointsEarned", itemPoints(a, att, q));
    out.add("state", partsState(a, att, q, tries.size() > 0 ? tries.get(tries.size() - 1).getAsJsonObject() : null));
    out.add("settings", settings(a));
    return out;
  }

  /** The question's state as the app's feedback.State reads it: its one part scored by the last try (none before one), and the points. */
  private JsonObject partsState(JsonObject a, JsonObject att, JsonObject q, JsonObject last) {
    JsonObject state = new JsonObject();
    if (last != null) {
      JsonArray parts = new JsonArray();
      parts.add(part(att, q, last, tries(att, q).size(), false));
      state.add("parts", parts);
    }
    state.addProperty("pointsEarned", itemPoints(a, att, q));
    state.addProperty("partsTotal", 1);
    state.addProperty("partsRemaining", itemDone(a, att, q) ? 0 : 1);
    state.addProperty("status", last == null ? "notstarted" : itemDone(a, att, q) ? "completed" : "in_progress");
    return state;
  }

  /** feedback.Settings: the item's points and tries. */
  private static JsonObject settings(JsonObject a) {
    JsonObject settings = new JsonObject();
    settings.addProperty("maxScore", a.get("pointsPerItem").getAsFloat());
    settings.addProperty("maxAttempts", a.get("maxAttempts").getAsInt());
    return settings;
  }

  private StubServer.Reply acsSubmission(JsonObject att, JsonObject q, StubServer.Request r, String kind) {
    JsonObject a = assessments.get(assessmentOfQuestion.get(q.get("id").getAsString()));
    if (!att.get("status").getAsString().equals("in_progress")) return StubServer.Reply.json(409, error("attempt already submitted"));
    JsonObject body = r.json().getAsJsonObject();
    List<String> selection = new ArrayList<>();
    String response = null;
    JsonArray bins = null;
    if (body.has("contentItems") && body.get("contentItems").isJsonArray()) {
      for (JsonElement e : body.getAsJsonArray("contentItems")) {
        JsonObject ci = e.getAsJsonObject();
        if (ci.has("userSelection") && ci.get("userSelection").isJsonArray()) {
          for (JsonElement s : ci.getAsJsonArray("userSelection")) selection.add(s.getAsString());
        }
        if (ci.has("userResponse") && ci.get("userResponse").isJsonPrimitive()) response = ci.get("userResponse").getAsString();
        // A matching answer: the choice indexes placed in each bin (MatchingContentItem.MatchingInputs).
        if (ci.has("userResponse") && ci.get("userResponse").isJsonArray()) bins = ci.getAsJsonArray("userResponse");
      }
    }
    String type = body.has("type") ? body.get("type").getAsString() : kind;
    JsonObject record = new JsonObject();
    record.add("sent", body);
    record.addProperty("at", iso(new Date()));
    JsonArray sel = new JsonArray();
    for (String s : selection) sel.add(s);
    record.add("selection", sel);
    record.addProperty("response", response);
    if (bins != null) record.add("bins", bins);
    String qid = q.get("id").getAsString();
    if (kind.equals("save") || type.equals("save")) {
      att.getAsJsonObject("saved").add(qid, record);
      JsonObject out = new JsonObject();
      out.addProperty("timestamp", record.get("at").getAsString());
      out.add("state", itemState(q, record, false));
      return ok(out);
    }
    if (itemDone(a, att, q)) return StubServer.Reply.json(409, error("no tries left for " + qid));
    boolean giveUp = type.equals("giveup");
    if (tabled(q)) record.add("cells", scoreCells(q, body));
    boolean correct = !giveUp && (tabled(q) ? allCorrect(record.getAsJsonArray("cells")) : q.get("kind").getAsString().equals("code") ? scoreCode(q, bins)
        : binned(q) ? scoreBins(q, bins) : score(q, selection, response));
    record.addProperty("correct", correct);
    record.addProperty("type", type);
    tries(att, q).add(record);
    att.getAsJsonObject("saved").remove(qid);
    if (q.has("topicId") && response != null) newPost(r, q, response);
    JsonObject out = new JsonObject();
    out.addProperty("timestamp", record.get("at").getAsString());
    out.add("state", partsState(a, att, q, record));
    out.add("settings", settings(a));
    out.add("nextPart", null);
    out.addProperty("pointsEarned", itemPoints(a, att, q));
    out.addProperty("triesRemaining", Math.max(0, a.get("maxAttempts").getAsInt() - tries(att, q).size()));
    return ok(out);
  }

  /** AssessmentQuestionState: what was answered, and, for a scored try, its correctness and feedback. */
  private JsonObject itemState(JsonObject q, JsonObject record, boolean scored) {
    String qid = q.get("id").getAsString();
    JsonObject state = new JsonObject();
    JsonArray inputs = new JsonArray();
    JsonObject input = new JsonObject();
    input.addProperty("id", qid);
    JsonArray values = new JsonArray();
    if (record.has("selection")) for (JsonElement s : record.getAsJsonArray("selection")) values.add(s);
    if (record.has("response") && !record.get("response").isJsonNull()) values.add(record.get("response"));
    input.add("value", values);
    inputs.add(input);
    state.add("inputs", inputs);
    if (scored && record.has("correct")) {
      boolean correct = record.get("correct").getAsBoolean();
      JsonObject correctness = new JsonObject();
      JsonArray cv = new JsonArray();
      JsonObject v = new JsonObject();
      v.addProperty("id", qid);
      JsonArray word = new JsonArray();
      word.add(correct ? "correct" : "incorrect");
      v.add("value", word);
      cv.add(v);
      correctness.add("values", cv);
      state.add("correctness", correctness);
      JsonObject fb = new JsonObject();
      JsonObject itemFeedback = new JsonObject();
      itemFeedback.addProperty("id", qid);
      JsonArray fc = new JsonArray();
      fc.add(text("text", feedback(q, correct)));
      itemFeedback.add("content", fc);
      fb.add("itemFeedback", itemFeedback);
      JsonArray inter = new JsonArray();
      inter.add(itemFeedback);
      fb.add("interactivesFeedback", inter);
      state.add("feedback", fb);
    }
    return state;
  }

  /** One try as a feedback Part; with showKey, the part that shows the data's answer key. */
  private JsonObject part(JsonObject att, JsonObject q, JsonObject record, int tryNumber, boolean showKey) {
    JsonObject a = assessments.get(assessmentOfQuestion.get(q.get("id").getAsString()));
    JsonObject part = new JsonObject();
    part.addProperty("id", q.get("id").getAsString() + "-p1");
    int max = a.get("maxAttempts").getAsInt();
    part.addProperty("maxTries", max);
    part.addProperty("triesUsed", tryNumber);
    part.addProperty("triesRemaining", Math.max(0, max - tries(att, q).size()));
    part.addProperty("inputState", itemDone(a, att, q) ? "completed" : "in_progress");
    JsonArray ci = new JsonArray();
    JsonObject item = new JsonObject();
    item.addProperty("id", q.get("id").getAsString());
    item.addProperty("type", q.get("kind").getAsString().equals("choice") ? "multipleChoiceInteraction"
        : q.get("kind").getAsString().equals("text") ? "textEntryInteraction"
        : binned(q) ? q.get("kind").getAsString() : "journalInteraction");
    // A writing question's posts are kept under its topic, which the app reads back from the part.
    if (q.has("topicId")) item.addProperty("topicId", q.get("topicId").getAsString());
    if (showKey) {
      part.addProperty("correctness", "correct");
      if (binned(q)) {
        item.add("correctAnswer", q.get("answer"));
      } else if (q.has("answer")) {
        JsonArray key = new JsonArray();
        for (JsonElement k : q.getAsJsonArray("answer")) { key.add(k); if (!q.get("kind").getAsString().equals("choice")) break; }
        item.add(q.get("kind").getAsString().equals("choice") ? "userSelection" : "userResponse",
            q.get("kind").getAsString().equals("choice") ? key : key.get(0));
      }
    } else {
      boolean correct = record.get("correct").getAsBoolean();
      part.addProperty("correctness", correct ? "correct" : "incorrect");
      item.add("userSelection", record.get("selection"));
      if (!record.get("response").isJsonNull()) item.add("userResponse", record.get("response"));
      if (record.has("bins")) item.add("userResponse", record.get("bins"));
      JsonObject fb = new JsonObject();
      fb.addProperty("style", correct ? "correct" : "incorrect");
      fb.addProperty("title", correct ? "Correct" : "Incorrect");
      JsonArray fc = new JsonArray();
      fc.add(text("text", feedback(q, correct)));
      fb.add("content", fc);
      part.add("feedback", fb);
    }
    ci.add(item);
    if (q.get("kind").getAsString().equals("code")) codeContentItem(q, item, record, showKey);
    part.add("contentItems", tabled(q) ? cellItems(q, record, showKey) : ci);
    return part;
  }

  // ------------------------------------------------------------------ scoring, posts

  /** Scores an answer against the data's answer key: choices by id (or 0-based index), text case- and space-insensitively. */
  private static boolean score(JsonObject q, List<String> selection, String entry) {
    String kind = q.get("kind").getAsString();
    if (kind.equals("journal")) return entry != null && !entry.trim().isEmpty();
    JsonArray key = q.getAsJsonArray("answer");
    if (kind.equals("choice")) {
      List<String> picked = new ArrayList<>();
      JsonArray choices = q.getAsJsonArray("choices");
      List<String> given = new ArrayList<>(selection);
      if (given.isEmpty() && entry != null) for (String s : entry.split(",")) given.add(s);
      for (String s : given) {
        String t = s.trim();
        if (t.isEmpty()) continue;
        if (t.matches("\\d+") && Integer.parseInt(t) < choices.size() && !hasChoice(choices, t)) {
          t = choices.get(Integer.parseInt(t)).getAsJsonObject().get("id").getAsString();
        }
        if (!picked.contains(t)) picked.add(t);
      }
      if (picked.size() != key.size()) return false;
      for (JsonElement k : key) if (!picked.contains(k.getAsString())) return false;
      return true;
    }
    String given = entry != null ? entry : selection.isEmpty() ? null : String.join(" ", selection);
    if (given == null) return false;
    String norm = given.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ").replaceAll("[.!]$", "");
    for (JsonElement k : key) if (k.getAsString().equalsIgnoreCase(norm)) return true;
    return false;
  }

  /**
   * Scores a matching answer as the app's models mark its bins (FeedbackHelper.applyMatchingPart): each bin of the
   * key must hold exactly the key's choice indexes, and no other bin may hold any.
   */
  private static boolean scoreBins(JsonObject q, JsonArray given) {
    Map<String, java.util.Set<Integer>> placed = new LinkedHashMap<>();
    if (given != null) {
      for (JsonElement e : given) {
        java.util.Set<Integer> set = new java.util.HashSet<>();
        JsonElement indexes = e.getAsJsonObject().get("choiceIndexes");
        if (indexes != null && indexes.isJsonArray()) for (JsonElement i : indexes.getAsJsonArray()) set.add(i.getAsInt());
        if (!set.isEmpty()) placed.put(string(e, "binIdRef"), set);
      }
    }
    JsonArray key = q.getAsJsonArray("answer");
    if (placed.size() != key.size()) return false;
    for (JsonElement k : key) {
      java.util.Set<Integer> want = new java.util.HashSet<>();
      for (JsonElement i : k.getAsJsonObject().getAsJsonArray("choiceIndexes")) want.add(i.getAsInt());
      if (!want.equals(placed.get(string(k, "binIdRef")))) return false;
    }
    return true;
  }

  /** The matching content of a matching question: prompt, choices valued by their index, and its label/bin rows. */
  private static JsonObject matching(JsonObject q) {
    JsonObject mc = new JsonObject();
    mc.addProperty("type", "matching");
    mc.addProperty("id", q.get("id").getAsString());
    JsonObject prompt = new JsonObject();
    prompt.addProperty("id", q.get("id").getAsString() + "-prompt");
    JsonArray promptContent = new JsonArray();
    promptContent.add(text("text", q.get("prompt").getAsString()));
    prompt.add("content", promptContent);
    mc.add("prompt", prompt);
    JsonObject control = new JsonObject();
    JsonArray choices = new JsonArray();
    JsonArray texts = q.getAsJsonArray("choices");
    for (int i = 0; i < texts.size(); i++) {
      JsonObject choice = new JsonObject();
      choice.addProperty("value", i);
      JsonArray cl = new JsonArray();
      cl.add(text("text", texts.get(i).getAsString()));
      choice.add("contentList", cl);
      choices.add(choice);
    }
    control.add("choices", choices);
    control.addProperty("reusableItems", false);
    JsonArray rows = new JsonArray();
    for (JsonElement r : q.getAsJsonArray("rows")) {
      JsonObject label = new JsonObject();
      label.addProperty("cellType", "text");
      JsonArray lc = new JsonArray();
      lc.add(text("text", string(r, "label")));
      label.add("contentList", lc);
      JsonObject bin = new JsonObject();
      bin.addProperty("cellType", "bin");
      bin.addProperty("binIdRef", string(r, "bin"));
      JsonArray cols = new JsonArray();
      cols.add(label);
      cols.add(bin);
      JsonObject row = new JsonObject();
      row.add("cols", cols);
      rows.add(row);
    }
    JsonObject layout = new JsonObject();
    layout.addProperty("layoutType", "table");
    layout.add("rows", rows);
    control.add("layout", layout);
    mc.add("control", control);
    return mc;
  }

  // ------------------------------------------------------------------ sorting

  /** Matching and sorting answers are both choice indexes placed in bins, scored by scoreBins. */
  private static boolean binned(JsonObject q) {
    return q.get("kind").getAsString().equals("matching") || q.get("kind").getAsString().equals("sorting");
  }

  /**
   * The sorting content of a sorting question as QuestionItemMapper.addSortingItem reads it: the prompt, choices
   * valued by their index, the bins with their titles, and the key as the evaluation's bin values.
   */
  private static JsonObject sorting(JsonObject q) {
    JsonObject sc = matching(q);
    sc.addProperty("type", "sorting");
    JsonObject control = sc.getAsJsonObject("control");
    control.remove("layout");
    JsonArray bins = new JsonArray();
    for (JsonElement r : q.getAsJsonArray("rows")) {
      JsonObject bin = new JsonObject();
      bin.addProperty("id", string(r, "bin"));
      bin.addProperty("altText", string(r, "label"));
      bins.add(bin);
    }
    control.add("bins", bins);
    JsonArray values = new JsonArray();
    for (JsonElement k : q.getAsJsonArray("answer")) {
      JsonObject v = new JsonObject();
      v.addProperty("binRef", string(k, "binIdRef"));
      v.add("values", k.getAsJsonObject().get("choiceIndexes"));
      values.add(v);
    }
    JsonObject correct = new JsonObject();
    correct.add("binValues", values);
    JsonArray list = new JsonArray();
    list.add(correct);
    JsonObject evaluation = new JsonObject();
    evaluation.add("correct", list);
    sc.add("evaluation", evaluation);
    return sc;
  }

  // ------------------------------------------------------------------ tables

  /** A rich table ("table", blanks in its cells) or an accounting table ("accountingTable", input cells). */
  private static boolean tabled(JsonObject q) {
    return q.get("kind").getAsString().equals("table") || q.get("kind").getAsString().equals("accountingTable");
  }

  /**
   * The question's paragraph as QuestionItemMapper.addParagraphTableItems reads it: the prompt, then the table. A
   * cell of the data's rows is a text, or {"blank": id}: a text entry (rich table) or an input field (accounting
   * table, whose answer key is "row,column").
   */
  private static JsonObject tableParagraph(JsonObject q) {
    boolean accounting = q.get("kind").getAsString().equals("accountingTable");
    JsonArray rows = new JsonArray();
    JsonArray data = q.getAsJsonArray("rows");
    for (JsonElement r : data) {
      JsonArray cells = new JsonArray();
      for (JsonElement c : r.getAsJsonArray()) {
        JsonObject cell = new JsonObject();
        if (accounting) {
          if (c.isJsonObject()) cell.addProperty("type", "inputField"); else cell.addProperty("text", c.getAsString());
          cells.add(cell);
          continue;
        }
        JsonArray content = new JsonArray();
        if (c.isJsonObject()) {
          JsonObject blank = new JsonObject();
          blank.addProperty("type", "textEntryInteraction");
          blank.addProperty("id", string(c, "blank"));
          content.add(blank);
        } else {
          content.add(text("text", c.getAsString()));
        }
        cell.add("content", content);
        cells.add(cell);
      }
      if (accounting) { rows.add(cells); continue; }
      JsonObject row = new JsonObject();
      row.add("cells", cells);
      rows.add(row);
    }
    JsonObject table = new JsonObject();
    table.addProperty("id", q.get("id").getAsString() + "-table");
    int cols = data.get(0).getAsJsonArray().size();
    JsonArray columns = new JsonArray();
    for (int i = 0; i < cols; i++) {
      JsonObject col = new JsonObject();
      col.addProperty("width", 1f / cols);
      columns.add(col);
    }
    table.add("columns", columns);
    table.add("rows", rows);
    if (accounting) {
      table.addProperty("type", "accountingTableInteraction");
    } else {
      table.addProperty("type", "table");
      table.addProperty("rowCount", data.size());
      table.addProperty("colCount", cols);
      table.addProperty("borderVSpacing", 0);
      table.addProperty("borderWidth", 1);
    }
    JsonArray inline = new JsonArray();
    inline.add(text("text", q.get("prompt").getAsString()));
    inline.add(table);
    JsonObject paragraph = new JsonObject();
    paragraph.addProperty("type", "paragraph");
    paragraph.add("content", inline);
    return paragraph;
  }

  /**
   * Each blank of the key scored by what was sent for it: a rich table's text entries by their ids, an accounting
   * table's cells (CellInput) by "row,column"; text as score() compares it.
   */
  private static JsonArray scoreCells(JsonObject q, JsonObject body) {
    Map<String, String> given = new LinkedHashMap<>();
    String table = null;
    if (body.has("contentItems") && body.get("contentItems").isJsonArray()) {
      for (JsonElement e : body.getAsJsonArray("contentItems")) {
        JsonObject ci = e.getAsJsonObject();
        if (ci.has("cells") && ci.get("cells").isJsonArray()) {
          table = string(ci, "id");
          for (JsonElement c : ci.getAsJsonArray("cells")) {
            given.put(string(c, "row") + "," + string(c, "column"), string(c, "userResponse"));
          }
        } else if (string(ci, "id") != null) {
          given.put(string(ci, "id"), ci.has("userResponse") && ci.get("userResponse").isJsonPrimitive()
              ? ci.get("userResponse").getAsString() : null);
        }
      }
    }
    JsonArray out = new JsonArray();
    for (Map.Entry<String, JsonElement> k : q.getAsJsonObject("answer").entrySet()) {
      JsonObject blank = new JsonObject();
      blank.addProperty("id", k.getKey());
      String entry = given.get(k.getKey());
      blank.addProperty("userResponse", entry);
      JsonObject one = new JsonObject();
      one.addProperty("kind", "text");
      one.add("answer", k.getValue());
      blank.addProperty("correct", entry != null && score(one, List.of(), entry));
      if (table != null) blank.addProperty("table", table);
      out.add(blank);
    }
    return out;
  }

  private static boolean allCorrect(JsonArray cells) {
    for (JsonElement c : cells) if (!c.getAsJsonObject().get("correct").getAsBoolean()) return false;
    return true;
  }

  /**
   * The part's content items of a table try: a rich table's one per blank (its response, correctness and, with
   * showKey, the key); an accounting table's one for the table with a state per input cell.
   */
  private JsonArray cellItems(JsonObject q, JsonObject record, boolean showKey) {
    boolean accounting = q.get("kind").getAsString().equals("accountingTable");
    JsonArray cells = record != null && record.has("cells") ? record.getAsJsonArray("cells") : new JsonArray();
    JsonArray out = new JsonArray();
    JsonArray states = new JsonArray();
    for (Map.Entry<String, JsonElement> k : q.getAsJsonObject("answer").entrySet()) {
      JsonObject sent = null;
      for (JsonElement c : cells) if (string(c, "id").equals(k.getKey())) sent = c.getAsJsonObject();
      boolean correct = showKey || (sent != null && sent.get("correct").getAsBoolean());
      String response = showKey ? k.getValue().getAsJsonArray().get(0).getAsString() : sent == null ? null : string(sent, "userResponse");
      if (accounting) {
        JsonObject state = new JsonObject();
        state.addProperty("row", Integer.parseInt(k.getKey().split(",")[0]));
        state.addProperty("column", Integer.parseInt(k.getKey().split(",")[1]));
        state.addProperty("type", "inputField");
        state.addProperty("userResponse", response);
        state.addProperty("correctAnswer", k.getValue().getAsJsonArray().get(0).getAsString());
        state.addProperty("isCorrect", correct);
        state.addProperty("isAnswered", response != null && !response.isEmpty());
        states.add(state);
        continue;
      }
      JsonObject item = new JsonObject();
      item.addProperty("id", k.getKey());
      item.addProperty("type", "textEntryInteraction");
      item.addProperty("correctness", correct ? "correct" : "incorrect");
      if (response != null) item.addProperty("userResponse", response);
      if (showKey) item.add("correctAnswer", k.getValue());
      out.add(item);
    }
    if (accounting) {
      JsonObject item = new JsonObject();
      // The table's content item answers to the id the app sent its cells under.
      String sentTable = cells.size() > 0 ? string(cells.get(0), "table") : null;
      item.addProperty("id", sentTable != null ? sentTable : q.get("id").getAsString() + "-table");
      item.addProperty("type", "accountingTableInteraction");
      item.addProperty("correctness", record != null && !showKey && !record.get("correct").getAsBoolean() ? "incorrect" : "correct");
      item.add("cellStates", states);
      out.add(item);
    }
    return out;
  }

  // ------------------------------------------------------------------ code input

  /**
   * A code question in the PUF shape that QuestionDisplayBuilder reads (the app asks for it as such when the body
   * has steps): the title, and one step whose interface holds the prompt and a code input editor.
   */
  private static void codeItem(JsonObject q, JsonObject item) {
    JsonObject title = new JsonObject();
    title.addProperty("altText", q.get("prompt").getAsString());
    item.add("title", title);
    JsonObject editor = new JsonObject();
    editor.addProperty("type", "codeInput");
    editor.addProperty("id", q.get("id").getAsString());
    editor.addProperty("language", q.get("language").getAsString());
    editor.addProperty("showLineNumbers", true);
    editor.addProperty("initialLineNumber", 1);
    editor.add("initialCode", q.get("initialCode"));
    JsonArray inline = new JsonArray();
    inline.add(text("text", q.get("prompt").getAsString()));
    inline.add(editor);
    JsonObject paragraph = new JsonObject();
    paragraph.addProperty("type", "paragraph");
    paragraph.add("inlineContents", inline);
    JsonArray contentList = new JsonArray();
    contentList.add(paragraph);
    JsonObject face = new JsonObject();
    face.add("contentList", contentList);
    JsonObject step = new JsonObject();
    step.addProperty("id", q.get("id").getAsString() + "-p1");
    step.add("interface", face);
    JsonArray steps = new JsonArray();
    steps.add(step);
    JsonObject body = new JsonObject();
    body.add("steps", steps);
    item.add("body", body);
  }

  /** The code sent (CodeInputContentItem.userResponse, one line each) against the key, lines trimmed and blank lines left out. */
  private static boolean scoreCode(JsonObject q, JsonArray lines) {
    return lines != null && codeLines(lines).equals(codeLines(q.getAsJsonArray("answer")));
  }

  private static List<String> codeLines(JsonArray lines) {
    List<String> out = new ArrayList<>();
    for (JsonElement l : lines) if (!l.getAsString().trim().isEmpty()) out.add(l.getAsString().trim().replaceAll("\\s+", " "));
    return out;
  }

  /** The code editor's content item of a try: the code sent, or with showKey the key as a CorrectAnswer. */
  private static void codeContentItem(JsonObject q, JsonObject item, JsonObject record, boolean showKey) {
    item.addProperty("type", "codeInput");
    item.remove("userSelection");
    if (showKey) {
      item.remove("userResponse");
      JsonObject key = new JsonObject();
      key.add("code", q.get("answer"));
      item.add("correctAnswer", key);
    } else {
      item.addProperty("correctness", record.get("correct").getAsBoolean() ? "correct" : "incorrect");
    }
  }

  private static boolean hasChoice(JsonArray choices, String id) {
    for (JsonElement c : choices) if (c.getAsJsonObject().get("id").getAsString().equals(id)) return true;
    return false;
  }

  private static String answerKey(JsonObject q) {
    List<String> parts = new ArrayList<>();
    for (JsonElement k : q.getAsJsonArray("answer")) { parts.add(k.getAsString()); if (!q.get("kind").getAsString().equals("choice")) break; }
    return String.join(",", parts);
  }

  private static String feedback(JsonObject q, boolean correct) {
    if (q.has("feedback")) return q.getAsJsonObject("feedback").get(correct ? "correct" : "incorrect").getAsString();
    return correct ? "Thank you, your response has been recorded." : "Please write a response before submitting.";
  }

  private JsonObject distribution(JsonObject q) {
    int right = 0, wrong = 0;
    Map<String, Integer> byAnswer = new LinkedHashMap<>();
    List<JsonObject> all = new ArrayList<>();
    for (List<JsonObject> l : submissions.values()) for (JsonObject s : l) if (s.getAsJsonObject("details") != null && belongs(s, q)) all.add(s);
    for (JsonObject att : attempts.values()) for (JsonElement t : tries(att, q)) all.add(t.getAsJsonObject());
    for (JsonObject s : all) {
      if (s.get("correct").getAsBoolean()) right++; else wrong++;
      String given = s.has("details") ? String.valueOf(string(s.getAsJsonObject("details"), "key") != null ? string(s.getAsJsonObject("details"), "key") : string(s.getAsJsonObject("details"), "entry"))
          : s.getAsJsonArray("selection").size() > 0 ? s.getAsJsonArray("selection").toString() : String.valueOf(string(s, "response"));
      byAnswer.merge(given, 1, Integer::sum);
    }
    JsonObject out = new JsonObject();
    out.addProperty("itemId", q.get("id").getAsString());
    out.addProperty("correct", right);
    out.addProperty("incorrect", wrong);
    out.addProperty("total", right + wrong);
    JsonArray answers = new JsonArray();
    for (Map.Entry<String, Integer> e : byAnswer.entrySet()) {
      JsonObject o = new JsonObject();
      o.addProperty("answer", e.getKey());
      o.addProperty("count", e.getValue());
      answers.add(o);
    }
    out.add("answers", answers);
    return out;
  }

  private boolean belongs(JsonObject submission, JsonObject q) {
    for (Map.Entry<String, List<JsonObject>> e : submissions.entrySet()) {
      if (e.getKey().endsWith("|" + q.get("id").getAsString()) && e.getValue().contains(submission)) return true;
    }
    return false;
  }

  private JsonObject newPost(StubServer.Request r, JsonObject q, String message) {
    String topic = q.get("topicId").getAsString();
    JsonObject own = ownPost(q);
    String now = iso(new Date());
    if (own == null) {
      own = new JsonObject();
      own.addProperty("id", "post-" + (++sequence));
      own.addProperty("topicId", topic);
      own.addProperty("title", q.get("prompt").getAsString());
      own.add("author", me(r));
      own.addProperty("own", true);
      own.addProperty("createdAt", now);
      own.add("comments", new JsonArray());
      posts.computeIfAbsent(topic, k -> new ArrayList<>()).add(own);
    }
    own.addProperty("message", message);
    own.addProperty("updatedAt", now);
    return own;
  }

  private JsonObject ownPost(JsonObject q) {
    if (!q.has("topicId")) return null;
    for (JsonObject p : posts.getOrDefault(q.get("topicId").getAsString(), new ArrayList<>())) {
      if (p.has("own") && p.get("own").getAsBoolean()) return p;
    }
    return null;
  }

  private JsonObject post(String topic, String postId) {
    for (JsonObject p : posts.getOrDefault(topic, new ArrayList<>())) if (p.get("id").getAsString().equals(postId)) return p;
    return null;
  }

  private JsonObject newComment(StubServer.Request r, String message) {
    JsonObject c = new JsonObject();
    c.addProperty("id", "cmt-" + (++sequence));
    c.addProperty("message", message == null ? "" : message);
    c.addProperty("createdAt", iso(new Date()));
    c.add("author", me(r));
    return c;
  }

  /** The revel shape of a post: dates as epoch milliseconds (EpochDateTypeAdapter). */
  private static JsonObject revelPost(JsonObject post) {
    JsonObject o = new JsonObject();
    o.addProperty("id", post.get("id").getAsString());
    o.addProperty("topicId", post.get("topicId").getAsString());
    o.addProperty("title", post.get("title").getAsString());
    o.addProperty("message", post.get("message").getAsString());
    o.addProperty("published", true);
    o.addProperty("createdAt", epoch(post.get("createdAt").getAsString()));
    o.addProperty("updatedAt", epoch(post.has("updatedAt") ? post.get("updatedAt").getAsString() : post.get("createdAt").getAsString()));
    o.add("author", post.get("author"));
    JsonArray comments = new JsonArray();
    for (JsonElement e : post.getAsJsonArray("comments")) {
      JsonObject c = e.getAsJsonObject();
      JsonObject rc = new JsonObject();
      rc.addProperty("id", c.get("id").getAsString());
      rc.addProperty("postId", post.get("id").getAsString());
      rc.addProperty("parentid", post.get("id").getAsString());
      rc.addProperty("topicId", post.get("topicId").getAsString());
      rc.addProperty("message", c.get("message").getAsString());
      rc.addProperty("published", true);
      rc.addProperty("createdAt", epoch(c.get("createdAt").getAsString()));
      rc.addProperty("updatedAt", epoch(c.get("createdAt").getAsString()));
      rc.add("author", c.get("author"));
      comments.add(rc);
    }
    o.add("comments", comments);
    return o;
  }

  /** The student: from the ids the app sends, else "student". */
  private static JsonObject me(StubServer.Request r) {
    JsonObject a = new JsonObject();
    String id = r.query.getOrDefault("studentId", r.query.getOrDefault("userId", r.header("userId")));
    a.addProperty("id", id == null ? "student" : id);
    a.addProperty("firstName", "You");
    a.addProperty("lastName", "");
    return a;
  }

  // ------------------------------------------------------------------ helpers

  private static String key(String course, String assessmentId, JsonObject q) {
    return course + "|" + assessmentId + "|" + q.get("id").getAsString();
  }

  private static JsonObject text(String type, String value) {
    JsonObject t = new JsonObject();
    t.addProperty("type", type);
    t.addProperty("text", value);
    t.addProperty("value", value);
    return t;
  }

  static String string(JsonElement o, String name) {
    if (o == null || !o.isJsonObject()) return null;
    JsonElement v = o.getAsJsonObject().get(name);
    return v == null || v.isJsonNull() ? null : v.getAsString();
  }

  private static Matcher match(String regex, String path) {
    Matcher m = Pattern.compile(regex).matcher(path);
    return m.matches() ? m : null;
  }

  static String iso(Date d) {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'", Locale.US);
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f.format(d);
  }

  private static long epoch(String iso) {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'", Locale.US);
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    try { return f.parse(iso).getTime(); } catch (java.text.ParseException e) { return 0; }
  }

  static JsonObject error(String message) {
    JsonObject o = new JsonObject();
    o.addProperty("status", "error");
    o.addProperty("message", message);
    return o;
  }

  private static StubServer.Reply ok(Object value) { return StubServer.Reply.json(200, value); }

  static StubServer.Reply notFound(String path) { return StubServer.Reply.json(404, error("not found: " + path)); }

  static JsonElement read(File f) throws IOException {
    return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
  }
}
