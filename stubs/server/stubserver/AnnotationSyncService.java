package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the annotation server (vegareader api/AnnotationSyncApi and the notes-export download of
 * NotebookNotesViewModel): highlights, notes and bookmarks per user, as the app creates, updates and deletes them,
 * listed by change time for the sync pass, with their tags and a PDF export of chosen notes. Starts from
 * data/annotations/annotations.json, whose selected texts are found in the books' own text (data/books) to give
 * their page, chapter and offsets; a seed's "content" (a highlighted picture) goes into its highlight as given.
 */
public final class AnnotationSyncService implements StubServer.Service {
  private final StubServer server;
  private final AuthService auth;
  /** noteId → annotation as the server keeps it (ServerAnnotation shape plus userId). */
  private final Map<String, JsonObject> notes = new LinkedHashMap<>();
  private final Map<String, JsonObject> exports = new LinkedHashMap<>();
  private long clock;
  private int nextId = 1;

  public AnnotationSyncService(StubServer server, AuthService auth) throws IOException {
    this.server = server;
    this.auth = auth;
    clock = System.currentTimeMillis() - 86_400_000L;
    File books = new File(server.data, "books");
    for (JsonElement e : JsonParser.parseString(ReaderSearchService.read(new File(server.data, "annotations/annotations.json"))).getAsJsonArray()) {
      JsonObject seed = e.getAsJsonObject();
      ReaderSearchService.Book book = ReaderSearchService.Book.read(new File(books, seed.get("bookId").getAsString()));
      ReaderSearchService.Book.Chapter c = book.chapter(seed.get("chapter").getAsString());
      if (c == null) throw new IllegalStateException("no chapter " + seed.get("chapter") + " in " + book.id);
      String selected = ReaderSearchService.str(seed, "selectedText");
      int start = selected.isEmpty() ? 0 : c.text.indexOf(selected);
      if (start < 0) throw new IllegalStateException("\"" + selected + "\" is not in " + c.href + " of " + book.id);
      JsonObject n = new JsonObject();
      n.addProperty("userId", seed.get("userId").getAsString());
      n.addProperty("clientApp", "ETEXT2_WEB");
      n.addProperty("bookId", book.id);
      n.addProperty("courseId", ReaderSearchService.str(seed, "courseId"));
      n.addProperty("productModel", "ETEXT_EPUB_BRONTE");
      n.addProperty("annotationType", seed.get("annotationType").getAsString());
      n.addProperty("chapterId", c.href);
      n.addProperty("chapterTitle", c.title);
      n.addProperty("pageId", c.href);
      n.addProperty("pageNo", String.valueOf(c.number));
      n.addProperty("shared", false);
      n.addProperty("color", ReaderSearchService.str(seed, "color"));
      JsonObject range = new JsonObject();
      range.addProperty("start", c.href); range.addProperty("end", c.href);
      range.addProperty("startOffset", String.valueOf(start));
      range.addProperty("endOffset", String.valueOf(start + selected.length()));
      JsonArray ranges = new JsonArray(); ranges.add(range);
      JsonObject highlight = new JsonObject();
      highlight.addProperty("selectedText", selected);
      highlight.addProperty("noteText", ReaderSearchService.str(seed, "noteText"));
      highlight.add("ranges", ranges);
      highlight.addProperty("hasMathml", false);
      if (seed.has("content")) highlight.add("content", seed.get("content"));
      n.add("highlight", highlight);
      JsonObject data = new JsonObject();
      data.addProperty("bookType", "EPUB"); data.addProperty("title", c.title); data.add("ranges", ranges.deepCopy());
      n.add("data", data);
      JsonObject info = new JsonObject();
      info.addProperty("title", c.title); info.addProperty("chapterTitle", c.title); info.addProperty("chapterId", c.href);
      n.add("contextualInfo", info);
      JsonArray tags = new JsonArray();
      if (seed.has("tags")) for (JsonElement t : seed.getAsJsonArray("tags")) tags.add(tag(t.getAsString(), n));
      n.add("tags", tags);
      n.addProperty("status", "Active");
      store(n, null);
    }
  }

  @Override public String prefix() { return "/sync"; }

  @Override public StubServer.Reply handle(StubServer.Request r) throws IOException {
    String p = r.path;
    if (p.startsWith("/annotations/export/exportId/")) return download(p.substring("/annotations/export/exportId/".length()));
    JsonObject user = auth.userOfToken(r.header("X-Authorization"));
    if (user == null) user = auth.userOfToken(r.header("Authorization"));
    if (user == null) return StubServer.Reply.json(401, "{\"message\":\"Missing Authentication Token\"}");
    String userId = user.get("userId").getAsString();

    if (p.equals("/annotations") && r.method.equals("GET")) return list(userId, r.query);
    if (p.equals("/annotations") && (r.method.equals("POST") || r.method.equals("PUT"))) {
      JsonArray results = new JsonArray();
      JsonObject body = r.json().getAsJsonObject();
      for (JsonElement e : body.has("notes") ? body.getAsJsonArray("notes") : new JsonArray()) {
        JsonObject in = e.getAsJsonObject();
        String id = ReaderSearchService.str(in, "noteId");
        JsonObject old = id.isEmpty() ? null : notes.get(id);
        if (r.method.equals("PUT") && (old == null || !userId.equals(old.get("userId").getAsString()))) continue;
        JsonObject n = old == null ? new JsonObject() : old;
        for (Map.Entry<String, JsonElement> f : in.entrySet()) if (!f.getValue().isJsonNull()) n.add(f.getKey(), f.getValue());
        n.addProperty("userId", userId);
        if (!n.has("status")) n.addProperty("status", "Active");
        if (r.header("businessModelCode") != null) n.addProperty("businessModelCode", r.header("businessModelCode"));
        results.add(result(store(n, old == null ? null : id)));
      }
      return reply(results.size() > 0 ? "Success" : "Failure", results);
    }
    if (p.equals("/annotations") && r.method.equals("DELETE")) {
      JsonArray results = new JsonArray();
      for (String id : r.query.getOrDefault("noteId", "").split(",")) {
        JsonObject n = notes.get(id.trim());
        if (n == null || !userId.equals(n.get("userId").getAsString())) continue;
        n.addProperty("status", "Deleted");
        results.add(result(store(n, id.trim())));
      }
      return reply(results.size() > 0 ? "Success" : "Failure", results);
    }
    if (p.equals("/annotations/tags")) {
      Map<String, JsonObject> tags = new LinkedHashMap<>();
      String bookId = r.query.getOrDefault("bookId", "");
      for (JsonObject n : active(userId, bookId)) {
        if (!n.has("tags") || !n.get("tags").isJsonArray()) continue;
        for (JsonElement t : n.getAsJsonArray("tags")) {
          String name = ReaderSearchService.str(t.getAsJsonObject(), "tagName");
          if (name.isEmpty()) continue;
          JsonObject out = tags.computeIfAbsent(name.toLowerCase(), k -> {
            JsonObject o = new JsonObject();
            o.addProperty("bookId", bookId); o.addProperty("courseId", ReaderSearchService.str(n, "courseId"));
            o.addProperty("tagId", "t-" + k); o.addProperty("tagName", name); o.addProperty("shared", false); o.addProperty("count", 0);
            return o;
          });
          out.addProperty("count", out.get("count").getAsInt() + 1);
        }
      }
      JsonArray list = new JsonArray();
      for (JsonObject t : tags.values()) list.add(t);
      JsonObject out = new JsonObject(); out.add("tags", list);
      return StubServer.Reply.json(200, out);
    }
    if (p.equals("/annotations/export/notes") || p.equals("/annotations/export/multiNotes")) {
      JsonObject body = r.json() == null ? new JsonObject() : r.json().getAsJsonObject();
      List<JsonObject> chosen = new ArrayList<>();
      Set<String> ids = new HashSet<>();
      if (body.has("notesIds")) for (JsonElement e : body.getAsJsonArray("notesIds")) ids.add(e.getAsString());
      for (JsonObject n : notes.values()) {
        if (ids.contains(n.get("noteId").getAsString()) && userId.equals(n.get("userId").getAsString())) chosen.add(n);
      }
      String id = "exp-" + (exports.size() + 1);
      long now = System.currentTimeMillis();
      JsonObject export = new JsonObject();
      export.addProperty("id", id);
      export.addProperty("url", server.base() + prefix() + "/annotations/export/exportId/" + id + ".pdf");
      export.addProperty("requestTime", String.valueOf(now));
      export.addProperty("expectedTime", String.valueOf(now + 2000 + 500L * chosen.size()));
      export.addProperty("status", chosen.isEmpty() ? "Failed" : "InProgress");
      JsonArray kept = new JsonArray();
      for (JsonObject n : chosen) kept.add(n.deepCopy());
      JsonObject stored = export.deepCopy(); stored.add("notes", kept);
      exports.put(id, stored);
      return StubServer.Reply.json(chosen.isEmpty() ? 404 : 200, export);
    }
    return StubServer.Reply.json(404, "{\"message\":\"unknown path " + p + "\"}");
  }

  /** AnnotationServiceResponse: {isLast, response: [ServerAnnotation…]} of the changes after lastSyncTime. */
  private StubServer.Reply list(String userId, Map<String, String> q) {
    long since = 0;
    try { since = Long.parseLong(q.getOrDefault("lastSyncTime", "0")); } catch (NumberFormatException ignored) { }
    String course = q.get("courseId");
    Set<String> types = null;
    if (q.containsKey("annotationType")) {
      types = new HashSet<>();
      for (String t : q.get("annotationType").split(",")) types.add(t.trim().toLowerCase());
    }
    List<JsonObject> matched = new ArrayList<>();
    for (JsonObject n : notes.values()) {
      if (!userId.equals(n.get("userId").getAsString())) continue;
      if (Long.parseLong(n.get("serverUpdatedTime").getAsString()) <= since) continue;
      if (course != null && !course.equals(ReaderSearchService.str(n, "courseId"))) continue;
      if (types != null && !types.contains(ReaderSearchService.str(n, "annotationType").toLowerCase())) continue;
      matched.add(n);
    }
    matched.sort((a, b) -> Long.compare(Long.parseLong(a.get("serverUpdatedTime").getAsString()), Long.parseLong(b.get("serverUpdatedTime").getAsString())));
    int offset = Math.max(0, intOf(q.get("offset"), 0));
    int limit = Math.max(1, intOf(q.get("limit"), 100));
    JsonArray page = new JsonArray();
    for (int i = offset; i < matched.size() && i < offset + limit; i++) page.add(outward(matched.get(i)));
    JsonObject out = new JsonObject();
    out.addProperty("isLast", offset + limit >= matched.size());
    out.add("response", page);
    return StubServer.Reply.json(200, out);
  }

  /** The notes export as a small PDF listing the chosen highlights and notes. */
  private StubServer.Reply download(String file) {
    JsonObject export = exports.get(file.replaceAll("\\.pdf$", ""));
    if (export == null) return StubServer.Reply.json(404, "{\"message\":\"no export " + file + "\"}");
    List<String> lines = new ArrayList<>();
    lines.add("Notebook export " + export.get("id").getAsString());
    for (JsonElement e : export.getAsJsonArray("notes")) {
      JsonObject n = e.getAsJsonObject();
      JsonObject h = n.has("highlight") && n.get("highlight").isJsonObject() ? n.getAsJsonObject("highlight") : new JsonObject();
      lines.add(ReaderSearchService.str(n, "bookId") + " p." + ReaderSearchService.str(n, "pageNo") + " " + ReaderSearchService.str(n, "chapterTitle")
          + " [" + ReaderSearchService.str(n, "annotationType") + "]");
      if (!ReaderSearchService.str(h, "selectedText").isEmpty()) lines.add("  \"" + ReaderSearchService.str(h, "selectedText") + "\"");
      if (!ReaderSearchService.str(h, "noteText").isEmpty()) lines.add("  Note: " + ReaderSearchService.str(h, "noteText"));
    }
    return new StubServer.Reply(200, "application/pdf", pdf(lines));
  }

  /** Active annotations of a user in a book (all books when bookId is empty), for the tag list and for search. */
  List<JsonObject> active(String userId, String bookId) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject n : notes.values()) {
      if (!n.get("userId").getAsString().equals(userId) || !"Active".equalsIgnoreCase(ReaderSearchService.str(n, "status"))) continue;
      if (!bookId.isEmpty() && !bookId.equals(ReaderSearchService.str(n, "bookId"))) continue;
      out.add(n);
    }
    return out;
  }

  /** Keeps an annotation under its id (a new one for a new annotation) with a fresh change time. */
  private String store(JsonObject n, String id) {
    if (id == null) {
      id = "n-" + (nextId++);
      n.addProperty("noteId", id);
      if (ReaderSearchService.str(n, "offlineId").isEmpty()) n.addProperty("offlineId", id);
    }
    long now = Math.max(System.currentTimeMillis(), clock + 1);
    clock = now;
    if (ReaderSearchService.str(n, "creationTime").isEmpty()) n.addProperty("creationTime", String.valueOf(now));
    if (ReaderSearchService.str(n, "updatedTime").isEmpty()) n.addProperty("updatedTime", String.valueOf(now));
    n.addProperty("serverUpdatedTime", String.valueOf(now));
    notes.put(id, n);
    return id;
  }

  private static JsonObject outward(JsonObject n) {
    JsonObject o = n.deepCopy();
    o.remove("userId");
    o.remove("businessModelCode");
    return o;
  }

  private static JsonObject tag(String name, JsonObject n) {
    JsonObject t = new JsonObject();
    t.addProperty("tagName", name); t.addProperty("tagId", "t-" + name.toLowerCase()); t.addProperty("count", 1);
    t.addProperty("shared", false); t.addProperty("userId", n.get("userId").getAsString()); t.addProperty("bookId", n.get("bookId").getAsString());
    return t;
  }

  private static JsonObject result(String id) { JsonObject o = new JsonObject(); o.addProperty("id", id); return o; }

  private static StubServer.Reply reply(String status, JsonArray results) {
    JsonObject out = new JsonObject();
    out.addProperty("status", status); out.add("successResults", results);
    return StubServer.Reply.json(200, out);
  }

  private static int intOf(String s, int fallback) {
    try { return Integer.parseInt(s); } catch (RuntimeException e) { return fallback; }
  }

  /** A one-page PDF 1.4 with the lines in Helvetica. */
  static byte[] pdf(List<String> lines) {
    StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL\n");
    for (String l : lines) {
      String safe = l.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
      text.append('(').append(safe).append(") Tj T*\n");
    }
    text.append("ET");
    String stream = text.toString();
    List<String> objects = Arrays.asList(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
        "<< /Length " + stream.getBytes(StandardCharsets.US_ASCII).length + " >>\nstream\n" + stream + "\nendstream",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
    List<Integer> offsets = new ArrayList<>();
    for (int i = 0; i < objects.size(); i++) {
      offsets.add(pdf.length());
      pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
    }
    int xref = pdf.length();
    pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
    for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
    pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
    byte[] bytes = pdf.toString().getBytes(StandardCharsets.US_ASCII);
    out.write(bytes, 0, bytes.length);
    return out.toByteArray();
  }
}
