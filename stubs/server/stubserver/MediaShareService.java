/*
 * Serves the media-share, video-quiz, Kaltura and YouTube calls from memory. Assignments, seeded
 * submissions, section settings and the video catalogue are read once from data/mediashare when
 * the service is built; everything sent afterwards is kept only in this object's maps and list.
 * The synchronized handle method tries its path patterns in order and answers with the first one
 * that matches the whole path. One counter numbers the ids it generates for submissions,
 * documents, comments, media, tokens and entries.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the media-share servers of com.dratetia.assessment.mediashare (the media base URLs of
 * assessment.environment.ApiConfig point here): MediaShareAggregationService (assignments, submissions, media
 * status, Kaltura config), CommentsService, MediaImageService (signed upload URL, documents), MediaShareService
 * (media and document edits), VideoQuizService (questions, answers, playback time, graded submit),
 * MediaSettingService (section settings, media token), AwsService (media upload), ImageUploadService (the PUT to the
 * signed URL), KalturaService (index.php) and YoutubeVideoService (videos).
 *
 * Assignments, video-quiz questions with their answer keys, classmates' submissions, section settings and the
 * video catalogue come from data/mediashare/. Uploaded files, media, documents, submissions, comments and quiz
 * answers are stored as sent (a submission lists the media whose ids it is sent); a video quiz is graded against the
 * data's answer keys.
 */
public final class MediaShareService implements StubServer.Service {
  private final StubServer server;
  private final AuthService auth;
  private final Map<String, JsonObject> assignments = new LinkedHashMap<>();
  private final List<JsonObject> submissions = new ArrayList<>();
  private final Map<String, JsonObject> media = new LinkedHashMap<>();
  private final Map<String, JsonObject> documents = new LinkedHashMap<>();
  private final Map<String, JsonObject> comments = new LinkedHashMap<>();
  private final Map<String, byte[]> uploads = new LinkedHashMap<>();
  /** Video quiz state by section|assignment: answers, last playback, submitted flag. */
  private final Map<String, JsonObject> quizzes = new LinkedHashMap<>();
  private final Map<String, JsonObject> youtube = new LinkedHashMap<>();
  private final JsonObject settings;
  private int sequence;

  public MediaShareService(StubServer server, AuthService auth) throws IOException {
    this.server = server;
    this.auth = auth;
    File dir = new File(server.data, "mediashare");
    for (JsonElement e : AssessmentService.read(new File(dir, "assignments.json")).getAsJsonArray()) {
      assignments.put(e.getAsJsonObject().get("assignmentId").getAsString(), e.getAsJsonObject());
    }
    for (JsonElement e : AssessmentService.read(new File(dir, "submissions.json")).getAsJsonArray()) submissions.add(e.getAsJsonObject());
    for (JsonElement e : AssessmentService.read(new File(dir, "youtube.json")).getAsJsonArray()) {
      youtube.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
    }
    settings = AssessmentService.read(new File(dir, "settings.json")).getAsJsonObject();
  }

  @Override public String prefix() { return "/mediashare"; }

  private String base() { return server.base() + prefix(); }

  @Override public synchronized StubServer.Reply handle(StubServer.Request r) throws IOException {
    String p = r.path;
    Matcher m;
    String user = user(r);
    // ---- upload target of the signed URLs (ImageUploadService, AWS signed URL) ----
    if ((m = match("/upload/(.+)", p)) != null) {
      if (r.method.equals("PUT") || r.method.equals("POST")) {
        uploads.put(m.group(1), r.body);
        return ok(new JsonObject());
      }
      byte[] b = uploads.get(m.group(1));
      return b == null ? AssessmentService.notFound(p) : new StubServer.Reply(200, "application/octet-stream", b);
    }
    // ---- MediaShareAggregationService / VideoQuizService.getAssignmentInfo ----
    if ((m = match("/mobile/sections/([^/]+)/assignments/([^/]+)", p)) != null) {
      JsonObject a = assignments.get(m.group(2));
      return a == null ? AssessmentService.notFound(p) : ok(assignmentStatus(m.group(1), a, user));
    }
    if ((m = match("/mobile/sections/([^/]+)/assignments/([^/]+)/submissions/?", p)) != null) {
      if (!assignments.containsKey(m.group(2))) return AssessmentService.notFound(p);
      int size = Integer.parseInt(r.query.getOrDefault("size", "20"));
      int page = Integer.parseInt(r.query.getOrDefault("page", "0"));
      String filter = r.query.getOrDefault("filter", "");
      List<JsonObject> list = new ArrayList<>();
      for (JsonObject s : submissions) {
        if (!s.get("assignmentId").getAsString().equals(m.group(2)) || s.has("delete") && s.get("delete").getAsBoolean()) continue;
        if (filter.equalsIgnoreCase("mine") && !user.equals(str(s, "studentId"))) continue;
        list.add(submissionView(s));
      }
      JsonArray out = new JsonArray();
      for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) out.add(list.get(i));
      return ok(out);
    }
    if ((m = match("/mobile/sections/([^/]+)/medias/([^/]+)", p)) != null) {
      JsonObject md = media.get(m.group(2));
      if (md == null) return AssessmentService.notFound(p);
      if (r.method.equals("DELETE")) { md.addProperty("delete", true); media.remove(m.group(2)); }
      return ok(mediumView(md));
    }
    if ((m = match("/mobile/sections/([^/]+)/submissions(/([^/]+))?", p)) != null) {
      JsonObject in = r.json().getAsJsonObject();
      JsonObject s;
      if (m.group(3) == null) {
        s = in.deepCopy();
        s.addProperty("submissionId", "sub-" + (++sequence));
        s.addProperty("sectionId", m.group(1));
        if (!s.has("studentId") || s.get("studentId").isJsonNull()) s.addProperty("studentId", user);
        s.addProperty("createOn", AssessmentService.iso(new Date()));
        submissions.add(s);
      } else {
        s = submission(m.group(3));
        if (s == null) return AssessmentService.notFound(p);
        for (Map.Entry<String, JsonElement> e : in.entrySet()) if (!e.getValue().isJsonNull() && !e.getKey().equals("submissionId")) s.add(e.getKey(), e.getValue());
      }
      if (in.has("mediaId") && in.get("mediaId").isJsonArray()) listMedia(s, in.getAsJsonArray("mediaId"));
      s.addProperty("updateOn", AssessmentService.iso(new Date()));
      if (s.has("submitted") && s.get("submitted").getAsBoolean()) s.addProperty("submittedOn", AssessmentService.iso(new Date()));
      JsonObject out = new JsonObject();
      for (String k : new String[] {"submissionId", "assignmentId", "groupId", "sectionId", "studentId", "submitted", "title",
          "privacyOption", "createOn", "delete", "updateOn", "description"}) if (s.has(k)) out.add(k, s.get(k));
      return ok(out);
    }
    if ((m = match("/mobile/sections/([^/]+)/docs(/([^/]+))?", p)) != null) {
      if (r.method.equals("DELETE")) {
        JsonObject d = documents.remove(m.group(3));
        return d == null ? AssessmentService.notFound(p) : ok(d);
      }
      JsonObject d = r.json().getAsJsonObject().deepCopy();
      d.addProperty("docId", "doc-" + (++sequence));
      d.addProperty("sectionId", m.group(1));
      if (!d.has("userId") || d.get("userId").isJsonNull()) d.addProperty("userId", user);
      if (d.has("fileName") && !d.get("fileName").isJsonNull() && (!d.has("url") || d.get("url").isJsonNull())) {
        d.addProperty("url", base() + "/upload/" + d.get("fileName").getAsString());
      }
      documents.put(d.get("docId").getAsString(), d);
      attach(d.has("contextId") && !d.get("contextId").isJsonNull() ? d.get("contextId").getAsString() : null, d.get("docId").getAsString(),
          str(d, "docType") == null ? "document" : str(d, "docType"), str(d, "title"), str(d, "url"), str(d, "contentType"));
      return ok(d);
    }
    if (p.equals("/mobile/kaltura/configs")) {
      JsonObject c = new JsonObject();
      c.addProperty("partnerId", "local");
      c.addProperty("subPartnerId", "local00");
      c.addProperty("adminSecret", "local-admin");
      c.addProperty("userSecret", "local-user");
      return ok(c);
    }
    // ---- CommentsService ----
    if ((m = match("/mobile/sections/([^/]+)/comments(/([^/]+))?", p)) != null) {
      if (r.method.equals("GET")) {
        JsonArray out = new JsonArray();
        for (JsonObject c : comments.values()) {
          if (c.get("sectionId").getAsString().equals(m.group(1))
              && eq(str(c, "commentableId"), r.query.get("commentableId")) && eq(str(c, "commentableType"), r.query.get("commentableType"))) out.add(c);
        }
        return ok(out);
      }
      if (r.method.equals("DELETE")) {
        JsonObject c = comments.remove(m.group(3));
        if (c != null) countComments(str(c, "commentableId"));
        return c == null ? AssessmentService.notFound(p) : ok(c);
      }
      JsonObject in = r.json().getAsJsonObject();
      JsonObject c = m.group(3) == null ? new JsonObject() : comments.get(m.group(3));
      if (c == null) return AssessmentService.notFound(p);
      for (Map.Entry<String, JsonElement> e : in.entrySet()) if (!e.getValue().isJsonNull()) c.add(e.getKey(), e.getValue());
      if (m.group(3) == null) {
        c.addProperty("commentId", "mc-" + (++sequence));
        c.addProperty("createdAt", commentTime(new Date()));
        if (!c.has("userId")) c.addProperty("userId", user);
        if (!c.has("userRole")) c.addProperty("userRole", "student");
        JsonObject commenter = auth.userOfId(c.get("userId").getAsString());
        if (commenter != null) { c.add("firstName", commenter.get("firstName")); c.add("lastName", commenter.get("lastName")); }
      }
      c.addProperty("sectionId", m.group(1));
      c.addProperty("updatedAt", commentTime(new Date()));
      comments.put(c.get("commentId").getAsString(), c);
      countComments(str(c, "commentableId"));
      return ok(c);
    }
    // ---- MediaImageService.getImageUrlDetail ----
    if (p.equals("/mobile/signedurl")) {
      String name = "n" + (++sequence) + "-" + r.query.getOrDefault("fileName", "file").replaceAll("[^A-Za-z0-9._-]", "_");
      JsonObject out = new JsonObject();
      out.addProperty("fileName", name);
      out.addProperty("signedUrl", base() + "/upload/" + name);
      return ok(out);
    }
    // ---- VideoQuizService ----
    if ((m = match("/mobile/sections/([^/]+)/videoquiz/([^/]+)/(quizdetails|answers|playbacktime|submit)", p)) != null) {
      JsonObject a = assignments.get(m.group(2));
      if (a == null || !a.has("questions")) return AssessmentService.notFound(p);
      JsonObject state = quizzes.computeIfAbsent(m.group(1) + "|" + m.group(2), k -> {
        JsonObject s = new JsonObject();
        s.add("answers", new JsonObject());
        s.addProperty("submitted", false);
        s.addProperty("lastHitCuepoint", 0);
        return s;
      });
      switch (m.group(3)) {
        case "quizdetails": return ok(quizDetails(a, state, user));
        case "answers": {
          if (state.get("submitted").getAsBoolean()) return StubServer.Reply.json(409, AssessmentService.error("quiz already submitted"));
          JsonObject in = r.json().getAsJsonObject();
          if (in.has("answers") && in.get("answers").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("answers")) {
              state.getAsJsonObject("answers").addProperty(str(e.getAsJsonObject(), "questionId"), str(e.getAsJsonObject(), "answer"));
            }
          }
          return ok(in);
        }
        case "playbacktime": {
          JsonObject in = r.json().getAsJsonObject();
          state.add("lastHitCuepoint", in.get("cuepoint"));
          state.add("lastHitQuestionId", in.get("questionId"));
          return new StubServer.Reply(200, "application/json", new byte[0]);
        }
        default: {
          state.addProperty("submitted", true);
          state.addProperty("submittedOn", AssessmentService.iso(new Date()));
          return ok(grade(a, state));
        }
      }
    }
    // ---- MediaSettingService ----
    if ((m = match("/sections/([^/]+)/settings", p)) != null) {
      JsonObject s = settings.deepCopy();
      s.addProperty("id", m.group(1));
      s.addProperty("courseId", m.group(1));
      s.addProperty("sectionCode", m.group(1));
      for (JsonObject a : assignments.values()) if (a.get("sectionId").getAsString().equals(m.group(1))) s.addProperty("sectionTitle", a.get("title").getAsString());
      return ok(s);
    }
    if ((m = match("/sections/([^/]+)/media/generate-token", p)) != null) {
      JsonObject out = new JsonObject();
      String token = "mt-" + m.group(1) + "-" + (++sequence);
      out.addProperty("mediaAuthToken", token);
      out.addProperty("status", "success");
      JsonObject acl = new JsonObject();
      acl.addProperty("token", token);
      acl.addProperty("tokenName", "media-acl");
      out.add("aclToken", acl);
      return ok(out);
    }
    // ---- AwsService ----
    if (p.equals("/media") && r.method.equals("POST")) {
      if (!settings.get("apiKey").getAsString().equals(r.header("x-api-key")) || r.header("X-MediaAuthToken") == null) {
        return StubServer.Reply.json(401, AssessmentService.error("media key or token missing"));
      }
      JsonObject in = r.json().getAsJsonObject();
      String id = "media-" + (++sequence);
      String name = id + "-" + String.valueOf(str(in, "name")).replaceAll("[^A-Za-z0-9._-]", "_");
      JsonObject md = new JsonObject();
      md.addProperty("mediaId", id);
      md.addProperty("name", name);
      md.addProperty("mediaType", str(in, "mediaType"));
      md.addProperty("mediaStatus", "UPLOADING");
      md.addProperty("priority", str(in, "priority"));
      md.addProperty("userId", str(in, "userId") == null ? user : str(in, "userId"));
      md.addProperty("signedUrl", base() + "/upload/" + name);
      md.addProperty("thumbnailUrl", base() + "/upload/" + name);
      md.addProperty("mobile_StreamingUrl", base() + "/upload/" + name);
      md.addProperty("createdAt", AssessmentService.iso(new Date()));
      md.addProperty("updatedAt", AssessmentService.iso(new Date()));
      md.addProperty("system", "local");
      md.add("sent", in);
      media.put(id, md);
      JsonObject out = md.deepCopy();
      out.remove("sent");
      return ok(out);
    }
    // ---- MediaShareService ----
    if ((m = match("/media/sections/([^/]+)/medias(/([^/]+))?", p)) != null) {
      JsonObject in = r.json().getAsJsonObject();
      JsonObject md = m.group(3) == null ? null : media.get(m.group(3));
      if (m.group(3) != null && md == null) return AssessmentService.notFound(p);
      if (md == null) {
        md = new JsonObject();
        md.addProperty("mediaId", "media-" + (++sequence));
        media.put(md.get("mediaId").getAsString(), md);
      }
      for (Map.Entry<String, JsonElement> e : in.entrySet()) if (!e.getValue().isJsonNull()) md.add(e.getKey(), e.getValue());
      md.addProperty("sectionId", m.group(1));
      if (!md.has("userId")) md.addProperty("userId", user);
      // An uploaded recording names its file on the upload URL by its original file name.
      if (!md.has("name") && md.has("originalFileName")) md.add("name", md.get("originalFileName"));
      if (m.group(3) == null) {
        attach(str(md, "submissionId"), md.get("mediaId").getAsString(), str(md, "mediaType") == null ? "video" : str(md, "mediaType"),
            str(md, "title"), str(md, "dataUrl"), null);
        return ok(mediumView(md));
      }
      JsonObject out = md.deepCopy();
      out.remove("sent");
      return ok(out);
    }
    if ((m = match("/document/sections/([^/]+)/docs/([^/]+)", p)) != null) {
      JsonObject d = documents.get(m.group(2));
      if (d == null) {
        // The app asks by submission id too (MediaUploadPresenter.getSingleDocument).
        for (JsonObject doc : documents.values()) if (m.group(2).equals(str(doc, "contextId"))) d = doc;
      }
      if (d == null) return AssessmentService.notFound(p);
      if (r.method.equals("PUT")) {
        for (Map.Entry<String, JsonElement> e : r.json().getAsJsonObject().entrySet()) {
          if (!e.getValue().isJsonNull() && !e.getKey().equals("docId")) d.add(e.getKey(), e.getValue());
        }
      }
      return ok(d);
    }
    // ---- KalturaService ----
    if (p.equals("/index.php")) return kaltura(r);
    // ---- YoutubeVideoService ----
    if (p.equals("/videos")) {
      JsonObject out = new JsonObject();
      JsonArray items = new JsonArray();
      for (String id : r.query.getOrDefault("id", "").split(",")) {
        JsonObject v = youtube.get(id.trim());
        if (v == null) continue;
        JsonObject snippet = new JsonObject();
        snippet.addProperty("title", v.get("title").getAsString());
        snippet.addProperty("description", v.get("description").getAsString());
        // The channel title is always this fixed text, not the channel that owns the video.
        snippet.addProperty("channelTitle", "Local videos");
        JsonObject thumb = new JsonObject();
        thumb.addProperty("url", base() + "/upload/thumb-" + id.trim() + ".jpg");
        // The same 120 by 90 thumbnail object is used for default, medium and high. On YouTube,
        // the medium and high thumbnails are larger than the default one.
        thumb.addProperty("width", 120);
        thumb.addProperty("height", 90);
        JsonObject thumbs = new JsonObject();
        thumbs.add("default", thumb);
        thumbs.add("medium", thumb);
        thumbs.add("high", thumb);
        snippet.add("thumbnails", thumbs);
        JsonObject localized = new JsonObject();
        localized.addProperty("title", v.get("title").getAsString());
        localized.addProperty("description", v.get("description").getAsString());
        snippet.add("localized", localized);
        JsonObject item = new JsonObject();
        item.addProperty("id", id.trim());
        item.add("snippet", snippet);
        JsonObject details = new JsonObject();
        details.addProperty("duration", v.get("duration").getAsString());
        item.add("contentDetails", details);
        items.add(item);
      }
      out.add("items", items);
      return ok(out);
    }
    return AssessmentService.notFound(p);
  }

  // ------------------------------------------------------------------ assignments and submissions

  private JsonObject assignmentStatus(String section, JsonObject a, String user) {
    JsonObject o = new JsonObject();
    for (String k : new String[] {"assignmentId", "assignmentType", "title", "description", "startDate", "endDate",
        "submissionOption", "collaborationOption"}) if (a.has(k)) o.add(k, a.get(k));
    o.addProperty("assignmentStatus", a.has("endDate") && AssessmentService.iso(new Date()).compareTo(a.get("endDate").getAsString()) > 0 ? "CLOSED" : "OPEN");
    o.addProperty("currentUserId", user);
    JsonObject mine = null;
    for (JsonObject s : submissions) {
      if (s.get("assignmentId").getAsString().equals(a.get("assignmentId").getAsString()) && user.equals(str(s, "studentId"))
          && !(s.has("delete") && s.get("delete").getAsBoolean())) mine = s;
    }
    boolean submitted = mine != null && mine.has("submitted") && mine.get("submitted").getAsBoolean();
    JsonObject quiz = quizzes.get(section + "|" + a.get("assignmentId").getAsString());
    if (quiz != null && quiz.get("submitted").getAsBoolean()) submitted = true;
    o.addProperty("currentUserSubmitted", submitted);
    if (mine != null) o.addProperty("submittedID", mine.get("submissionId").getAsString());
    JsonArray entries = new JsonArray();
    JsonObject kinds = new JsonObject();
    kinds.addProperty("isVideo", false); kinds.addProperty("isImage", false); kinds.addProperty("isAudio", false); kinds.addProperty("isDocument", false);
    if (mine != null && mine.has("media")) {
      for (JsonElement e : mine.getAsJsonArray("media")) {
        entries.add(e);
        String t = String.valueOf(str(e.getAsJsonObject(), "mediaType")).toLowerCase();
        if (t.contains("video")) kinds.addProperty("isVideo", true);
        else if (t.contains("image")) kinds.addProperty("isImage", true);
        else if (t.contains("audio")) kinds.addProperty("isAudio", true);
        else kinds.addProperty("isDocument", true);
      }
    }
    if (a.has("media")) entries.add(a.get("media"));
    o.add("mediaEntries", entries);
    o.add("submittedMediaStatus", kinds);
    return o;
  }

  private JsonObject submission(String id) {
    for (JsonObject s : submissions) if (s.get("submissionId").getAsString().equals(id)) return s;
    return null;
  }

  private JsonObject submissionView(JsonObject s) {
    JsonObject o = s.deepCopy();
    if (!o.has("media")) o.add("media", new JsonArray());
    for (JsonElement e : o.getAsJsonArray("media")) countInto(e.getAsJsonObject());
    return o;
  }

  /** Adds a media or document entry to the submission it was made for. */
  private void attach(String submissionId, String mediaId, String type, String title, String url, String contentType) {
    JsonObject s = submissionId == null ? null : submission(submissionId);
    if (s == null) return;
    if (!s.has("media")) s.add("media", new JsonArray());
    JsonObject e = new JsonObject();
    e.addProperty("mediaId", mediaId);
    e.addProperty("mediaType", type);
    e.addProperty("mediaOrigin", str(media.get(mediaId), "mediaOrigin") == null ? "UPLOAD" : str(media.get(mediaId), "mediaOrigin"));
    e.addProperty("title", title);
    e.addProperty("contentType", contentType);
    e.addProperty("dataUrl", url);
    e.addProperty("downloadUrl", url);
    e.addProperty("status", "COMPLETED");
    e.addProperty("noOfComments", "0");
    s.getAsJsonArray("media").add(e);
  }

  /** The submission lists the media whose ids it was sent (the app sends ids; the list shows entries). */
  private void listMedia(JsonObject s, JsonArray ids) {
    for (JsonElement id : ids) {
      JsonObject md = media.get(id.getAsString());
      boolean listed = false;
      if (s.has("media")) for (JsonElement e : s.getAsJsonArray("media")) listed |= id.getAsString().equals(str(e.getAsJsonObject(), "mediaId"));
      if (md == null || listed) continue;
      JsonObject v = mediumView(md);
      attach(str(s, "submissionId"), id.getAsString(), str(v, "mediaType"), str(v, "title"),
          str(v.getAsJsonObject("mediaUrl"), "dataUrl"), null);
    }
  }

  private void countComments(String commentableId) {
    for (JsonObject s : submissions) if (s.has("media")) for (JsonElement e : s.getAsJsonArray("media")) countInto(e.getAsJsonObject());
  }

  private void countInto(JsonObject entry) {
    int n = 0;
    for (JsonObject c : comments.values()) if (eq(str(c, "commentableId"), str(entry, "mediaId"))) n++;
    entry.addProperty("noOfComments", String.valueOf(n));
  }

  private JsonObject mediumView(JsonObject md) {
    JsonObject o = new JsonObject();
    o.addProperty("mediaId", str(md, "mediaId"));
    o.addProperty("mediaType", str(md, "mediaType"));
    o.addProperty("mediaOrigin", str(md, "mediaOrigin") == null ? "UPLOAD" : str(md, "mediaOrigin"));
    o.addProperty("title", str(md, "title") == null ? str(md, "name") : str(md, "title"));
    o.addProperty("description", str(md, "description"));
    o.addProperty("sectionId", str(md, "sectionId"));
    o.addProperty("submissionId", str(md, "submissionId"));
    o.addProperty("userId", str(md, "userId"));
    o.addProperty("transcodeRefId", str(md, "transcodeRefId") == null ? str(md, "mediaId") : str(md, "transcodeRefId"));
    o.addProperty("delete", md.has("delete") && md.get("delete").getAsBoolean());
    // Transcoding is done once the file has reached the upload URL.
    boolean uploaded = md.has("name") ? uploads.containsKey(md.get("name").getAsString()) : true;
    JsonObject ts = new JsonObject();
    ts.addProperty("status", uploaded ? "COMPLETED" : "IN_PROGRESS");
    o.add("transcodeStatus", ts);
    JsonObject url = new JsonObject();
    String file = md.has("name") ? base() + "/upload/" + md.get("name").getAsString() : str(md, "dataUrl");
    url.addProperty("dataUrl", file);
    url.addProperty("downloadUrl", file);
    url.addProperty("mobileStreamingUrl", file);
    url.addProperty("thumbnailUrl", file);
    url.addProperty("transcodedUrl", file);
    url.addProperty("orginalUrl", file);
    o.add("mediaUrl", url);
    return o;
  }

  // ------------------------------------------------------------------ video quiz

  private JsonObject quizDetails(JsonObject a, JsonObject state, String user) {
    JsonObject md = a.getAsJsonObject("media");
    JsonObject o = new JsonObject();
    o.addProperty("assignmentId", a.get("assignmentId").getAsString());
    o.addProperty("userId", user);
    o.addProperty("dataUrl", str(md, "dataUrl"));
    o.addProperty("thumbnailUrl", str(md, "thumbnailUrl"));
    o.addProperty("mediaOrigin", str(md, "mediaOrigin"));
    o.addProperty("mediaType", str(md, "mediaType"));
    o.addProperty("transcodeRefId", str(md, "transcodeRefId"));
    boolean submitted = state.get("submitted").getAsBoolean();
    o.addProperty("submitted", submitted);
    o.add("lastHitCuepoint", state.get("lastHitCuepoint"));
    if (state.has("lastHitQuestionId")) o.add("lastHitQuestionId", state.get("lastHitQuestionId"));
    JsonObject answers = state.getAsJsonObject("answers");
    JsonArray qs = new JsonArray();
    String lastAnswered = null;
    for (JsonElement e : a.getAsJsonArray("questions")) {
      JsonObject q = e.getAsJsonObject().deepCopy();
      String key = q.remove("key").getAsString();
      String qid = q.get("questionId").getAsString();
      String given = answers.has(qid) ? answers.get(qid).getAsString() : null;
      q.addProperty("answered", given != null);
      if (given != null) lastAnswered = qid;
      for (JsonElement c : q.getAsJsonArray("answers")) {
        JsonObject choice = c.getAsJsonObject();
        choice.addProperty("isStudentAnswered", choice.get("answerId").getAsString().equals(given));
        // The key shows only once the quiz is submitted.
        choice.addProperty("isCorrectAnswer", submitted && choice.get("answerId").getAsString().equals(key));
      }
      qs.add(q);
    }
    o.add("questions", qs);
    if (lastAnswered != null) o.addProperty("answeredId", lastAnswered);
    if (submitted) o.add("grade", grade(a, state));
    return o;
  }

  private JsonObject grade(JsonObject a, JsonObject state) {
    float earned = 0, total = 0;
    int right = 0;
    JsonObject answers = state.getAsJsonObject("answers");
    for (JsonElement e : a.getAsJsonArray("questions")) {
      JsonObject q = e.getAsJsonObject();
      total += q.get("points").getAsFloat();
      String qid = q.get("questionId").getAsString();
      if (answers.has(qid) && answers.get(qid).getAsString().equals(q.get("key").getAsString())) {
        earned += q.get("points").getAsFloat();
        right++;
      }
    }
    JsonObject g = new JsonObject();
    g.addProperty("released", state.get("submitted").getAsBoolean());
    g.addProperty("points", earned);
    g.addProperty("totalPoints", total);
    g.addProperty("correctAnswers", right);
    g.addProperty("questions", a.getAsJsonArray("questions").size());
    return g;
  }

  // ------------------------------------------------------------------ Kaltura

  private StubServer.Reply kaltura(StubServer.Request r) {
    String service = r.query.getOrDefault("service", "");
    String action = r.query.getOrDefault("action", "");
    Map<String, String> f = r.form();
    if (service.equals("session") && action.equals("start")) {
      // Only the fixed secret local-admin is accepted, whatever the partner or session type. A
      // rejected secret gets HTTP 401 here, whereas the Kaltura API reports errors as an exception
      // object in a normal response.
      if (!"local-admin".equals(f.get("secret"))) return StubServer.Reply.json(401, AssessmentService.error("bad secret"));
      // The session is a counter-numbered string that no later call in this stub checks, unlike a
      // real Kaltura session, which later calls must present.
      return ok("\"ks-" + f.getOrDefault("partnerId", "local") + "-" + (++sequence) + "\"");
    }
    if (service.equals("uploadToken") && action.equals("add")) {
      JsonObject t = new JsonObject();
      t.addProperty("id", "upt-" + (++sequence));
      t.addProperty("objectType", "KalturaUploadToken");
      return ok(t);
    }
    if (service.equals("uploadToken") && action.equals("upload")) {
      // Multipart body: stored whole under the token id named in it.
      String body = new String(r.body, java.nio.charset.StandardCharsets.ISO_8859_1);
      // The pattern looks for the uploadTokenId form field and takes the first line after the
      // blank line that ends its part headers.
      Matcher m = Pattern.compile("name=\"uploadTokenId\"[^\\n]*\\r?\\n(?:[^\\n]*\\r?\\n)*?\\r?\\n([^\\r\\n]+)").matcher(body);
      // A body without that field is stored under upt-unknown instead of failing, unlike Kaltura,
      // which rejects an upload without a token id.
      String token = m.find() ? m.group(1).trim() : "upt-unknown";
      // The whole multipart body is stored, boundaries and headers included. Kaltura keeps only
      // the uploaded file's content.
      uploads.put(token, r.body);
      JsonObject t = new JsonObject();
      t.addProperty("id", token);
      t.addProperty("objectType", "KalturaUploadToken");
      return ok(t);
    }
    if (service.equals("media") && (action.equals("add") || action.equals("addContent"))) {
      // addContent reuses the entryId it is given and creates the entry when it does not exist,
      // whereas Kaltura expects an entry made earlier by media.add.
      String id = action.equals("add") ? "kentry-" + (++sequence) : f.getOrDefault("entryId", "kentry-unknown");
      JsonObject md = media.computeIfAbsent(id, k -> new JsonObject());
      md.addProperty("mediaId", id);
      if (f.containsKey("entry:name")) md.addProperty("title", f.get("entry:name"));
      if (f.containsKey("entry:description")) md.addProperty("description", f.get("entry:description"));
      // Storing the upload token as the medium's name ties the entry to the bytes stored under
      // that token, so the transcode status and the download and data URLs point at that upload.
      if (f.containsKey("resource:token")) md.addProperty("name", f.get("resource:token"));
      md.addProperty("mediaOrigin", "KALTURA");
      JsonObject e = new JsonObject();
      e.addProperty("id", id);
      e.addProperty("rootEntryId", id);
      e.addProperty("thumbnailUrl", base() + "/upload/" + id);
      e.addProperty("downloadUrl", base() + "/upload/" + (md.has("name") ? md.get("name").getAsString() : id));
      e.addProperty("dataUrl", base() + "/upload/" + (md.has("name") ? md.get("name").getAsString() : id));
      return ok(e);
    }
    // Any other service and action pair is answered with HTTP 404 here. Kaltura reports unknown
    // actions as an error object.
    return StubServer.Reply.json(404, AssessmentService.error("unknown kaltura call " + service + "." + action));
  }

  // ------------------------------------------------------------------ helpers

  /** A comment's time as the app parses it (DisplayItems.setSubmissionComments): milliseconds and a numeric zone. */
  private static String commentTime(Date d) {
    java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", java.util.Locale.US);
    f.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
    return f.format(d);
  }

    private static String user(StubServer.Request r) {
    String u = r.header("userId");
    return u == null ? "student" : u;
  }

  private static boolean eq(String a, String b) { return b == null || b.equals(a); }

  private static String str(JsonObject o, String k) {
    if (o == null) return null;
    JsonElement v = o.get(k);
    return v == null || v.isJsonNull() ? null : v.getAsString();
  }

  private static Matcher match(String regex, String path) {
    Matcher m = Pattern.compile(regex).matcher(path);
    return m.matches() ? m : null;
  }

  private static StubServer.Reply ok(Object value) { return StubServer.Reply.json(200, value); }
}
