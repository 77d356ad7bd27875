package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the study tools server (StudyServiceUrls, used by study StudyPrepInterface, and the study-guide base
 * AppSettings.contentRoot/shareId, used by vegareader StudyGuideApi). The publisher's decks of each book and their
 * questions come from data/study/decks.json; decks and cards the app creates, edits or deletes, favourites and the
 * study activities it submits are kept for the run, and deck progress and recommendations are worked out from them.
 */
public final class StudyService implements StubServer.Service {
  private final Map<String, JsonObject> decks = new LinkedHashMap<>();
  private final Map<String, JsonObject> questions = new LinkedHashMap<>();
  /** deckId -> questionId -> favourite. */
  private final Map<String, Map<String, Boolean>> favourites = new LinkedHashMap<>();
  /** Every activity sent, with "deck" and "person" added. */
  private final List<JsonObject> activities = new ArrayList<>();
  private int next = 1;

  public StudyService(StubServer server) throws IOException {
    File file = new File(server.data, "study/decks.json");
    JsonArray list = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
    for (JsonElement e : list) {
      JsonObject d = e.getAsJsonObject().deepCopy();
      JsonArray qs = d.has("questions") ? d.remove("questions").getAsJsonArray() : new JsonArray();
      decks.put(str(d, "id"), d);
      for (JsonElement q : qs) {
        JsonObject o = question(q.getAsJsonObject(), str(d, "id"), "publisher");
        questions.put(str(o, "id"), o);
      }
    }
  }

  @Override public String prefix() { return "/study"; }

  /**
   * The app's own paths that start with a slash ("/api/v2/questions/multiple", "/api/learninganalytics/...") are
   * resolved by Retrofit against the host, not the base URL; these serve them from the same store.
   */
  public StubServer.Service atRoot(String rootPrefix) {
    StudyService study = this;
    return new StubServer.Service() {
      @Override public String prefix() { return rootPrefix; }
      @Override public StubServer.Reply handle(StubServer.Request r) throws IOException {
        return study.handle(new StubServer.Request(r.method, rootPrefix + r.path, r.query, r.headers, r.body));
      }
    };
  }

  @Override public synchronized StubServer.Reply handle(StubServer.Request r) throws IOException {
    String p = r.path.replaceAll("/{2,}", "/");
    String m = r.method;
    // Decks
    if (m.equals("GET") && p.startsWith("/aggregation/api/v2/decks/users/")) return StubServer.Reply.json(200, decksOf(p.substring("/aggregation/api/v2/decks/users/".length()), r.query));
    if (m.equals("POST") && p.equals("/api/v2/decks/multiple")) return createDecks(r.json().getAsJsonObject());
    if (p.startsWith("/api/v2/decks/")) {
      String id = p.substring(14);
      JsonObject d = decks.get(id);
      if (d == null) return StubServer.Reply.json(404, "{\"message\":\"no deck " + id + "\"}");
      if (!"USER".equals(str(d, "deckType"))) return StubServer.Reply.json(403, "{\"message\":\"publisher decks cannot be changed\"}");
      if (m.equals("DELETE")) {
        decks.remove(id);
        questions.values().removeIf(q -> id.equals(str(q, "deckId")));
        favourites.remove(id);
        return StubServer.Reply.json(200, "true");
      }
      if (m.equals("PATCH") || m.equals("PUT")) {
        JsonObject in = r.json().getAsJsonObject();
        for (String k : new String[] {"title", "chapterId", "sectionId", "archived"}) if (in.has(k) && !in.get(k).isJsonNull()) d.add(k, in.get(k));
        d.addProperty("updatedAt", now());
        return StubServer.Reply.json(200, withProgress(d, null));
      }
    }
    // Cards
    if (m.equals("GET") && p.equals("/aggregation/api/v2/questions")) {
      String deck = r.query.getOrDefault("deckId", "");
      if (!decks.containsKey(deck)) return StubServer.Reply.json(404, "{\"message\":\"no deck " + deck + "\"}");
      JsonObject out = new JsonObject();
      out.addProperty("deckId", deck);
      out.add("questions", questionsOf(deck));
      return StubServer.Reply.json(200, out);
    }
    if (p.equals("/api/v2/questions/multiple") && (m.equals("POST") || m.equals("PUT"))) return saveQuestions(r.json().getAsJsonObject(), m.equals("POST"));
    if (p.startsWith("/api/v2/questions/")) {
      String id = p.substring(18);
      JsonObject q = questions.get(id);
      if (q == null) return StubServer.Reply.json(404, "{\"message\":\"no question " + id + "\"}");
      if (m.equals("GET")) return StubServer.Reply.json(200, shown(q));
      if (m.equals("DELETE")) {
        questions.remove(id);
        Map<String, Boolean> f = favourites.get(str(q, "deckId"));
        if (f != null) f.remove(id);
        return StubServer.Reply.json(200, "true");
      }
    }
    if (m.equals("POST") && p.equals("/api/favourite")) {
      JsonObject in = r.json().getAsJsonObject();
      String deck = str(in, "userDeckId");
      Map<String, Boolean> f = favourites.computeIfAbsent(deck, k -> new LinkedHashMap<>());
      for (JsonElement e : in.getAsJsonArray("favourites")) {
        JsonObject fav = e.getAsJsonObject();
        f.put(str(fav, "questionId"), fav.get("favourite").getAsBoolean());
        fav.addProperty("updatedAt", now());
      }
      return StubServer.Reply.json(200, in);
    }
    // Activities, progress and recommendations
    if (m.equals("POST") && (p.equals("/api/learninganalytics/deck-activities") || p.equals("/api/1.0/flashcards/mmi/deckActivity"))) {
      JsonObject in = r.json().getAsJsonObject();
      JsonArray list = new JsonArray();
      if (in.has("deckIds") && in.get("deckIds").isJsonArray()) {
        for (JsonElement id : in.getAsJsonArray("deckIds")) {
          if (decks.containsKey(id.getAsString())) list.add(activityOf(id.getAsString(), str(in, "studentId")));
        }
      }
      JsonObject out = new JsonObject();
      out.add("deckActivity", list);
      return StubServer.Reply.json(200, out);
    }
    if (m.equals("POST") && (p.equals("/api/learninganalytics/activities") || p.matches("/v1/flashcards/[^/]+/activity"))) {
      JsonObject in = r.json().getAsJsonObject();
      String deck = str(in, "deck");
      if (!decks.containsKey(deck)) return StubServer.Reply.json(404, "{\"message\":\"no deck " + deck + "\"}");
      String person = in.has("person") ? str(in, "person") : r.header("Authorization");
      int count = 0;
      for (JsonElement e : in.getAsJsonArray("activities")) {
        JsonObject a = e.getAsJsonObject().deepCopy();
        a.addProperty("deck", deck);
        a.addProperty("person", person);
        activities.add(a);
        count++;
        applyFavourite(deck, a);
      }
      JsonObject rec = recommendation(deck, person, str(in, "context"), str(in, "contextType"));
      JsonObject out = new JsonObject();
      out.add("mastery", rec.get("mastery"));
      out.addProperty("message", count + " activities recorded");
      out.add("recommendation", rec);
      return StubServer.Reply.json(200, out);
    }
    if (m.equals("POST") && (p.equals("/api/learninganalytics/recommendations") || p.matches("/v1/flashcards/[^/]+/recommendation"))) {
      JsonObject in = r.json().getAsJsonObject();
      String deck = str(in, "deck");
      if (!decks.containsKey(deck)) return StubServer.Reply.json(404, "{\"message\":\"no deck " + deck + "\"}");
      String person = in.has("person") ? str(in, "person") : r.header("Authorization");
      return StubServer.Reply.json(200, recommendation(deck, person, str(in, "context"), str(in, "contextType")));
    }
    return StubServer.Reply.json(404, "{\"message\":\"no study endpoint " + m + " " + p + "\"}");
  }

  private JsonArray decksOf(String userId, Map<String, String> q) {
    String type = q.getOrDefault("deckType", "USER");
    Set<String> books = new LinkedHashSet<>();
    for (String k : new String[] {"bookId", "productId", "bookOrProductId"}) if (q.get(k) != null && !q.get(k).isEmpty()) books.add(q.get(k));
    boolean progress = "true".equals(q.get("includeProgress"));
    JsonArray out = new JsonArray();
    for (JsonObject d : decks.values()) {
      if (!type.equals(str(d, "deckType"))) continue;
      if (type.equals("USER") && !userId.equals(str(d, "userId"))) continue;
      if (!books.isEmpty() && !books.contains(str(d, "bookId")) && !books.contains(str(d, "productId"))) continue;
      out.add(withProgress(d, progress ? userId : null));
    }
    return out;
  }

  private StubServer.Reply createDecks(JsonObject in) {
    JsonArray made = new JsonArray();
    for (JsonElement e : in.getAsJsonArray("decks")) {
      JsonObject d = e.getAsJsonObject().deepCopy();
      d.addProperty("id", "ud-" + next++);
      d.addProperty("deckType", "USER");
      d.addProperty("createdAt", now());
      d.addProperty("updatedAt", now());
      if (d.has("bookId") && !d.get("bookId").isJsonNull() && (!d.has("bookOrProductId") || d.get("bookOrProductId").isJsonNull())) d.add("bookOrProductId", d.get("bookId"));
      decks.put(str(d, "id"), d);
      made.add(withProgress(d, null));
    }
    JsonObject out = new JsonObject();
    out.addProperty("status", "SUCCESS");
    out.add("decks", made);
    return StubServer.Reply.json(200, out);
  }

  private StubServer.Reply saveQuestions(JsonObject in, boolean create) {
    String deck = str(in, "deckId");
    if (!decks.containsKey(deck)) return StubServer.Reply.json(404, "{\"message\":\"no deck " + deck + "\"}");
    JsonArray saved = new JsonArray();
    for (JsonElement e : in.getAsJsonArray("questions")) {
      JsonObject q = e.getAsJsonObject();
      String id = str(q, "id");
      if (create || id == null || !questions.containsKey(id)) {
        if (!create) return StubServer.Reply.json(404, "{\"message\":\"no question " + id + "\"}");
        q = question(q, deck, str(q, "creatorId"));
        q.addProperty("id", "uq-" + next++);
      } else {
        JsonObject old = questions.get(id);
        q = question(q, deck, str(old, "creatorId"));
        q.add("createdAt", old.get("createdAt"));
      }
      questions.put(str(q, "id"), q);
      if (q.has("favourite") && q.get("favourite").getAsBoolean()) favourites.computeIfAbsent(deck, k -> new LinkedHashMap<>()).put(str(q, "id"), true);
      saved.add(shown(q));
    }
    JsonObject d = decks.get(deck);
    d.addProperty("updatedAt", now());
    JsonObject out = new JsonObject();
    out.addProperty("deckId", deck);
    out.add("questions", saved);
    return StubServer.Reply.json(200, out);
  }

  /** A question as stored: the fields the app's StudyPrepQuestion has, with its deck and times. */
  private JsonObject question(JsonObject in, String deck, String creator) {
    JsonObject q = in.deepCopy();
    q.addProperty("deckId", deck);
    if (!q.has("creatorId") || q.get("creatorId").isJsonNull()) q.addProperty("creatorId", creator == null ? "" : creator);
    for (String[] kv : new String[][] {{"kind", "SHORT_ANSWER"}, {"platform", "Mobile"}, {"questionMedia", "TEXT"}, {"source", "App"}, {"type", "Manual"}}) {
      if (!q.has(kv[0]) || q.get(kv[0]).isJsonNull()) q.addProperty(kv[0], kv[1]);
    }
    if (!q.has("answers")) q.add("answers", new JsonArray());
    q.addProperty("archived", q.has("archived") && q.get("archived").getAsBoolean());
    if (!q.has("createdAt") || q.get("createdAt").isJsonNull()) q.addProperty("createdAt", now());
    q.addProperty("updatedAt", now());
    q.remove("favourite");
    return q;
  }

  private JsonObject shown(JsonObject q) {
    JsonObject o = q.deepCopy();
    Map<String, Boolean> f = favourites.get(str(q, "deckId"));
    o.addProperty("favourite", f != null && Boolean.TRUE.equals(f.get(str(q, "id"))));
    return o;
  }

  private JsonArray questionsOf(String deck) {
    JsonArray out = new JsonArray();
    for (JsonObject q : questions.values()) if (deck.equals(str(q, "deckId"))) out.add(shown(q));
    return out;
  }

  private JsonObject withProgress(JsonObject d, String person) {
    JsonObject o = d.deepCopy();
    JsonObject a = activityOf(str(d, "id"), person);
    o.addProperty("noOfCards", a.get("totalCards").getAsLong());
    int total = a.get("totalCards").getAsInt();
    int mastery = total == 0 ? 0 : 100 * a.get("learnedCards").getAsInt() / total;
    o.addProperty("mastery", mastery);
    o.addProperty("progress", total == 0 ? 0 : 100 * a.get("seenCards").getAsInt() / total);
    if (person != null) o.add("deckActivity", a);
    return o;
  }

  /** The last event per card of this person (any person when null) in this deck. */
  private Map<String, JsonObject> lastEvents(String deck, String person) {
    Map<String, JsonObject> last = new LinkedHashMap<>();
    for (JsonObject a : activities) {
      if (!deck.equals(str(a, "deck")) || (person != null && !person.equals(str(a, "person")))) continue;
      JsonArray events = a.getAsJsonArray("events");
      for (JsonElement e : events) {
        String type = str(e.getAsJsonObject(), "eventType");
        if ("ANSWERED".equals(type) || "SKIPPED".equals(type)) last.put(str(a, "cardId"), e.getAsJsonObject());
      }
    }
    return last;
  }

  /** DeckActivity: seen cards are those answered or skipped, correct/learned those whose last event is an answer. */
  private JsonObject activityOf(String deck, String person) {
    Map<String, JsonObject> last = lastEvents(deck, person);
    int total = 0, seen = 0, correct = 0, favs = 0;
    Map<String, Boolean> f = favourites.getOrDefault(deck, Map.of());
    for (JsonObject q : questions.values()) {
      if (!deck.equals(str(q, "deckId"))) continue;
      String id = str(q, "id");
      total++;
      if (last.containsKey(id)) seen++;
      if (last.containsKey(id) && "ANSWERED".equals(str(last.get(id), "eventType"))) correct++;
      if (Boolean.TRUE.equals(f.get(id))) favs++;
    }
    JsonObject a = new JsonObject();
    a.addProperty("deckId", deck);
    a.addProperty("learnedCards", correct);
    a.addProperty("seenCards", seen);
    a.addProperty("unseenCards", total - seen);
    a.addProperty("favoriteCards", favs);
    a.addProperty("correctCards", correct);
    a.addProperty("totalCards", total);
    JsonObject recent = new JsonObject();
    recent.addProperty("correctCards", correct);
    recent.addProperty("totalCards", seen);
    a.add("recentActivity", recent);
    return a;
  }

  private void applyFavourite(String deck, JsonObject activity) {
    if (!activity.has("events")) return;
    for (JsonElement e : activity.getAsJsonArray("events")) {
      String type = str(e.getAsJsonObject(), "eventType");
      if ("FAVORITE".equals(type) || "UN_FAVORITE".equals(type)) {
        favourites.computeIfAbsent(deck, k -> new LinkedHashMap<>()).put(str(activity, "cardId"), "FAVORITE".equals(type));
      }
    }
  }

  /**
   * A study session for this person: cards not yet seen first, then those skipped, then those answered; with the
   * FAVORITE context only the favourite cards. Every card of the deck is listed with its group and preferences.
   */
  private JsonObject recommendation(String deck, String person, String context, String contextType) {
    Map<String, JsonObject> last = lastEvents(deck, person);
    Map<String, Boolean> f = favourites.getOrDefault(deck, Map.of());
    boolean favouritesOnly = "FAVORITE".equals(context);
    List<String> fresh = new ArrayList<>(), learning = new ArrayList<>(), learned = new ArrayList<>();
    JsonArray cards = new JsonArray();
    int learnedAll = 0;
    for (JsonObject q : questions.values()) {
      if (!deck.equals(str(q, "deckId"))) continue;
      String id = str(q, "id");
      JsonObject ev = last.get(id);
      String group = ev == null ? "NEW" : "ANSWERED".equals(str(ev, "eventType")) ? "LEARNED" : "LEARNING";
      boolean fav = Boolean.TRUE.equals(f.get(id));
      if (group.equals("LEARNED")) learnedAll++;
      if (!favouritesOnly || fav) (group.equals("NEW") ? fresh : group.equals("LEARNING") ? learning : learned).add(id);
      JsonObject c = new JsonObject();
      c.addProperty("cardId", id);
      c.addProperty("cardType", "flashcard");
      c.addProperty("group", group);
      if (ev != null) c.add("lastPlayed", ev.get("eventTime"));
      JsonArray types = new JsonArray();
      types.add("flashcard"); types.add("mcq"); types.add("typeInAnswer");
      c.add("cardTypes", types);
      JsonArray prefs = new JsonArray();
      if (fav) prefs.add("FAVORITE");
      c.add("preferences", prefs);
      cards.add(c);
    }
    List<String> order = new ArrayList<>(fresh);
    order.addAll(learning);
    order.addAll(learned);
    JsonArray sessionCards = new JsonArray();
    for (String id : order.subList(0, Math.min(10, order.size()))) sessionCards.add(id);
    JsonObject session = new JsonObject();
    session.add("cards", sessionCards);
    session.addProperty("sessionId", UUID.randomUUID().toString());
    session.addProperty("sessionSize", sessionCards.size());
    JsonArray groups = new JsonArray();
    for (String g : new String[] {"NEW", "LEARNING", "LEARNED"}) {
      JsonObject o = new JsonObject();
      o.addProperty("groupId", g);
      o.addProperty("groupType", g);
      o.addProperty("minPercent", 0f);
      o.addProperty("maxPercent", 100f);
      groups.add(o);
    }
    int total = cards.size();
    JsonObject out = new JsonObject();
    out.addProperty("deck", deck);
    out.addProperty("context", context);
    out.addProperty("contextType", contextType);
    out.addProperty("mastery", total == 0 ? 0f : 100f * learnedAll / total);
    out.add("session", session);
    out.add("groups", groups);
    out.add("cards", cards);
    return out;
  }

  private static String str(JsonObject o, String k) {
    return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
  }

  private static String now() { return Instant.now().toString(); }
}
