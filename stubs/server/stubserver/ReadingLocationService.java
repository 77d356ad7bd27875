package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the reader's last-location server (vegareader api/BookHistoryApi, called by altairmaps/BookLocationSync):
 * one record per user and book with the places read, as the app creates and updates it; found again by book ids.
 * Starts from data/locations/locations.json, whose chapters are looked up in the books' text (data/books) for the
 * place's id and title.
 */
public final class ReadingLocationService implements StubServer.Service {
  private final AuthService auth;
  /** record id → UserLocation as the app reads it back. */
  private final Map<String, JsonObject> records = new LinkedHashMap<>();

  public ReadingLocationService(StubServer server, AuthService auth) throws IOException {
    this.auth = auth;
    File books = new File(server.data, "books");
    for (JsonElement e : JsonParser.parseString(ReaderSearchService.read(new File(server.data, "locations/locations.json"))).getAsJsonArray()) {
      JsonObject seed = e.getAsJsonObject();
      ReaderSearchService.Book book = ReaderSearchService.Book.read(new File(books, seed.get("bookId").getAsString()));
      ReaderSearchService.Book.Chapter c = book.chapter(seed.get("chapter").getAsString());
      if (c == null) throw new IllegalStateException("no chapter " + seed.get("chapter") + " in " + book.id);
      long time = java.time.Instant.parse(seed.get("updatedTime").getAsString()).toEpochMilli();
      JsonObject place = new JsonObject();
      place.addProperty("id", c.href);
      place.addProperty("activity", seed.get("lastActivity").getAsString());
      place.addProperty("type", "page");
      place.addProperty("updatedTime", time);
      place.addProperty("displayTitle", c.title);
      place.addProperty("offset", "0");
      place.add("audioIndex", null);
      JsonArray places = new JsonArray(); places.add(place);
      JsonObject r = new JsonObject();
      r.addProperty("userId", seed.get("userId").getAsString());
      r.addProperty("bookId", book.id);
      r.addProperty("courseId", ReaderSearchService.str(seed, "courseId"));
      r.addProperty("lastActivity", seed.get("lastActivity").getAsString());
      r.add("locations", places);
      r.addProperty("createdTime", time);
      r.addProperty("updatedTime", time);
      save(r, null);
    }
  }

  @Override public String prefix() { return "/reader-location"; }

  @Override public StubServer.Reply handle(StubServer.Request r) {
    String p = r.path;
    if (!p.startsWith("/api/v4/user/location")) return StubServer.Reply.json(404, "{\"message\":\"unknown path " + p + "\"}");
    JsonObject user = auth.userOfToken(r.header("X-Authorization"));
    if (user == null) return StubServer.Reply.json(401, "{\"message\":\"Missing Authentication Token\"}");
    String userId = user.get("userId").getAsString();
    JsonObject body = r.json() == null ? new JsonObject() : r.json().getAsJsonObject();
    if (p.equals("/api/v4/user/location/search") && r.method.equals("POST")) {
      JsonArray list = new JsonArray();
      String course = ReaderSearchService.str(body, "courseId");
      for (JsonElement b : body.has("bookIds") ? body.getAsJsonArray("bookIds") : new JsonArray()) {
        for (JsonObject rec : records.values()) {
          if (!rec.get("userId").getAsString().equals(userId) || !rec.get("bookId").getAsString().equals(b.getAsString())) continue;
          if (!course.isEmpty() && !course.equals(ReaderSearchService.str(rec, "courseId"))) continue;
          list.add(rec);
        }
      }
      JsonObject out = new JsonObject(); out.add("userLocation", list);
      return StubServer.Reply.json(200, out);
    }
    if (p.equals("/api/v4/user/location") && (r.method.equals("POST") || r.method.equals("PUT"))) {
      String id = ReaderSearchService.str(body, "id");
      JsonObject old = id.isEmpty() ? null : records.get(id);
      if (r.method.equals("PUT") && (old == null || !old.get("userId").getAsString().equals(userId))) {
        return answer(404, "failure", "no location " + id, id);
      }
      if (old == null) {
        // One record per user, book and course: a second create updates the first.
        for (JsonObject rec : records.values()) {
          if (rec.get("userId").getAsString().equals(userId) && rec.get("bookId").getAsString().equals(ReaderSearchService.str(body, "bookId"))
              && ReaderSearchService.str(rec, "courseId").equals(ReaderSearchService.str(body, "courseId"))) old = rec;
        }
      }
      long now = System.currentTimeMillis();
      JsonObject rec = new JsonObject();
      rec.addProperty("userId", userId);
      rec.addProperty("bookId", ReaderSearchService.str(body, "bookId"));
      rec.addProperty("courseId", ReaderSearchService.str(body, "courseId"));
      rec.addProperty("tenantId", ReaderSearchService.str(body, "tenantId"));
      rec.addProperty("tenantKey", ReaderSearchService.str(body, "tenantKey"));
      rec.addProperty("lastActivity", ReaderSearchService.str(body, "lastActivity"));
      JsonArray places = new JsonArray();
      for (JsonElement l : body.has("locations") && body.get("locations").isJsonArray() ? body.getAsJsonArray("locations") : new JsonArray()) {
        JsonObject in = l.getAsJsonObject();
        JsonObject place = new JsonObject();
        for (String f : new String[] {"id", "activity", "type", "displayTitle", "offset", "audioIndex"}) {
          if (in.has(f) && !in.get(f).isJsonNull()) place.addProperty(f, in.get(f).getAsString()); else place.add(f, null);
        }
        place.addProperty("updatedTime", millis(ReaderSearchService.str(in, "updatedTime"), now));
        places.add(place);
      }
      rec.add("locations", places);
      rec.addProperty("createdTime", old == null ? now : old.get("createdTime").getAsLong());
      rec.addProperty("updatedTime", now);
      String saved = save(rec, old == null ? null : old.get("id").getAsString());
      return answer(200, "success", old == null ? "created" : "updated", saved);
    }
    return StubServer.Reply.json(404, "{\"message\":\"unknown path " + p + "\"}");
  }

  private String save(JsonObject rec, String id) {
    if (id == null) id = "loc-" + (records.size() + 1);
    rec.addProperty("id", id);
    records.put(id, rec);
    return id;
  }

  /** The app sends times as text: epoch milliseconds or an ISO instant. */
  private static long millis(String text, long fallback) {
    if (text.isEmpty()) return fallback;
    try { return Long.parseLong(text); } catch (NumberFormatException e) { /* ISO below */ }
    try { return java.time.Instant.parse(text).toEpochMilli(); } catch (RuntimeException e) { return fallback; }
  }

  private static StubServer.Reply answer(int code, String status, String message, String id) {
    JsonObject out = new JsonObject();
    out.addProperty("status", status); out.addProperty("message", message); out.addProperty("id", id);
    return StubServer.Reply.json(code, out);
  }
}
