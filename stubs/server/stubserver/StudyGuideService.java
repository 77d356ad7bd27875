package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the study guide server (vegareader studytools/worker/StudyGuideApi: flashcard deck activity,
 * activities, recommendations). A deck is a chapter of a book ("&lt;indexId&gt;_&lt;chapterIndex&gt;", as
 * StudyFragment.makeDeckId builds it) and its cards are that chapter's glossary terms from {@link GlossaryService};
 * answers, skips and favourites are kept per user, seeded from data/studyguide/settings.json, which also holds the
 * session size, card types and groups.
 */
public final class StudyGuideService implements StubServer.Service {
  private final AuthService auth;
  private final GlossaryService glossary;
  private final JsonObject settings;
  /** Every event the app sent (and the seeds): userId, deck, cardId, eventType, score, eventTime. */
  private final List<JsonObject> events = new ArrayList<>();

  public StudyGuideService(StubServer server, AuthService auth, GlossaryService glossary) throws IOException {
    this.auth = auth;
    this.glossary = glossary;
    settings = JsonParser.parseString(ReaderSearchService.read(new File(server.data, "studyguide/settings.json"))).getAsJsonObject();
    for (JsonElement e : settings.getAsJsonArray("activity")) events.add(e.getAsJsonObject());
  }

  @Override public String prefix() { return "/studyguide"; }

  @Override public StubServer.Reply handle(StubServer.Request r) throws IOException {
    String p = r.path;
    JsonObject user = auth.userOfToken(r.header("Authorization"));
    if (user == null) user = auth.userOfToken(r.header("X-Authorization"));
    JsonObject body = r.json() == null ? new JsonObject() : r.json().getAsJsonObject();
    if (p.equals("/api/1.0/flashcards/mmi/deckActivity")) {
      String userId = user != null ? user.get("userId").getAsString() : ReaderSearchService.str(body, "studentId");
      if (userId.isEmpty()) return StubServer.Reply.json(401, "{\"message\":\"Missing Authentication Token\"}");
      JsonArray list = new JsonArray();
      for (JsonElement d : body.has("deckIds") ? body.getAsJsonArray("deckIds") : new JsonArray()) list.add(deckActivity(userId, d.getAsString()));
      JsonObject out = new JsonObject(); out.add("deckActivity", list);
      return StubServer.Reply.json(200, out);
    }
    if (user == null) return StubServer.Reply.json(401, "{\"message\":\"Missing Authentication Token\"}");
    String userId = user.get("userId").getAsString();
    if (p.matches("/v1/flashcards/[^/]+/activity")) {
      String deck = ReaderSearchService.str(body, "deck");
      if (glossary.deckCards(deck).isEmpty()) return StubServer.Reply.json(404, "{\"message\":\"unknown deck " + deck + "\"}");
      int kept = 0;
      for (JsonElement a : body.has("activities") ? body.getAsJsonArray("activities") : new JsonArray()) {
        JsonObject activity = a.getAsJsonObject();
        for (JsonElement ev : activity.has("events") ? activity.getAsJsonArray("events") : new JsonArray()) {
          JsonObject in = ev.getAsJsonObject();
          JsonObject e = new JsonObject();
          e.addProperty("userId", userId); e.addProperty("deck", deck);
          e.addProperty("cardId", ReaderSearchService.str(activity, "cardId"));
          e.addProperty("cardType", ReaderSearchService.str(activity, "cardType"));
          e.addProperty("sessionId", ReaderSearchService.str(activity, "sessionId"));
          e.addProperty("eventType", ReaderSearchService.str(in, "eventType"));
          e.addProperty("score", in.has("score") ? in.get("score").getAsInt() : 0);
          e.addProperty("eventTime", ReaderSearchService.str(in, "eventTime"));
          events.add(e);
          kept++;
        }
      }
      JsonObject out = new JsonObject();
      out.addProperty("mastery", mastery(userId, deck));
      out.addProperty("message", kept + " events recorded");
      out.add("recommendation", body.has("refreshDeck") && body.get("refreshDeck").getAsBoolean()
          ? recommendation(userId, deck, ReaderSearchService.str(body, "context"), ReaderSearchService.str(body, "contextType")) : null);
      return StubServer.Reply.json(200, out);
    }
    if (p.matches("/v1/flashcards/[^/]+/recommendation")) {
      String deck = ReaderSearchService.str(body, "deck");
      if (glossary.deckCards(deck).isEmpty()) return StubServer.Reply.json(404, "{\"message\":\"unknown deck " + deck + "\"}");
      return StubServer.Reply.json(200, recommendation(userId, deck, ReaderSearchService.str(body, "context"), ReaderSearchService.str(body, "contextType")));
    }
    return StubServer.Reply.json(404, "{\"message\":\"unknown path " + p + "\"}");
  }

  private JsonObject deckActivity(String userId, String deck) throws IOException {
    List<String> cards = glossary.deckCards(deck);
    Map<String, JsonObject> last = lastAnswers(userId, deck);
    int correct = 0;
    for (JsonObject e : last.values()) if (e.get("score").getAsInt() > 0) correct++;
    int learned = 0;
    int needed = settings.get("learnedAfterCorrect").getAsInt();
    for (String card : cards) if (correctCount(userId, deck, card) >= needed) learned++;
    List<JsonObject> recent = new ArrayList<>();
    for (JsonObject e : events) if (matches(e, userId, deck) && isAnswer(e)) recent.add(e);
    recent = recent.subList(Math.max(0, recent.size() - cards.size()), recent.size());
    int recentCorrect = 0;
    for (JsonObject e : recent) if (e.get("score").getAsInt() > 0) recentCorrect++;
    JsonObject o = new JsonObject();
    o.addProperty("deckId", deck);
    o.addProperty("learnedCards", learned);
    o.addProperty("seenCards", last.size());
    o.addProperty("unseenCards", cards.size() - last.size());
    o.addProperty("favoriteCards", favorites(userId, deck).size());
    o.addProperty("correctCards", correct);
    o.addProperty("totalCards", cards.size());
    JsonObject r = new JsonObject();
    r.addProperty("correctCards", recentCorrect); r.addProperty("totalCards", recent.size());
    o.add("recentActivity", r);
    return o;
  }

  /** PlaRecommendation: unseen cards first, then the ones answered wrong, then the rest; favourites only for context FAVORITE. */
  private JsonObject recommendation(String userId, String deck, String context, String contextType) throws IOException {
    List<String> cards = glossary.deckCards(deck);
    Map<String, JsonObject> last = lastAnswers(userId, deck);
    Set<String> favorites = favorites(userId, deck);
    List<String> order = new ArrayList<>();
    for (String c : cards) if (!last.containsKey(c)) order.add(c);
    for (String c : cards) if (last.containsKey(c) && last.get(c).get("score").getAsInt() <= 0) order.add(c);
    for (String c : cards) if (!order.contains(c)) order.add(c);
    if ("FAVORITE".equals(context)) order.removeIf(c -> !favorites.contains(c));
    int size = Math.min(settings.get("sessionSize").getAsInt(), order.size());
    JsonArray types = settings.getAsJsonArray("cardTypes");
    JsonArray sessionCards = new JsonArray();
    JsonArray cardList = new JsonArray();
    for (int i = 0; i < cards.size(); i++) {
      String c = cards.get(i);
      JsonObject card = new JsonObject();
      card.addProperty("cardId", c);
      card.addProperty("cardType", types.get(last.containsKey(c) && cards.size() >= 4 ? Math.min(1, types.size() - 1) : 0).getAsString());
      card.addProperty("group", last.containsKey(c) ? "review" : "new");
      card.addProperty("lastPlayed", last.containsKey(c) ? last.get(c).get("eventTime").getAsString() : null);
      card.add("cardTypes", types.deepCopy());
      JsonArray prefs = new JsonArray();
      if (favorites.contains(c)) prefs.add("FAVORITE");
      card.add("preferences", prefs);
      cardList.add(card);
    }
    for (int i = 0; i < size; i++) sessionCards.add(order.get(i));
    JsonObject session = new JsonObject();
    session.add("cards", sessionCards);
    session.addProperty("sessionId", UUID.randomUUID().toString());
    session.addProperty("sessionSize", size);
    JsonObject out = new JsonObject();
    out.addProperty("deck", deck);
    out.addProperty("context", context.isEmpty() ? null : context);
    out.addProperty("contextType", contextType.isEmpty() ? null : contextType);
    out.addProperty("mastery", mastery(userId, deck));
    out.add("session", session);
    out.add("groups", settings.getAsJsonArray("groups").deepCopy());
    out.add("cards", cardList);
    return out;
  }

  /** Share of the deck's cards whose last answer was right. */
  private float mastery(String userId, String deck) throws IOException {
    List<String> cards = glossary.deckCards(deck);
    if (cards.isEmpty()) return 0f;
    int right = 0;
    for (JsonObject e : lastAnswers(userId, deck).values()) if (e.get("score").getAsInt() > 0) right++;
    return (float) right / cards.size();
  }

  private Map<String, JsonObject> lastAnswers(String userId, String deck) {
    Map<String, JsonObject> out = new LinkedHashMap<>();
    for (JsonObject e : events) if (matches(e, userId, deck) && isAnswer(e)) out.put(e.get("cardId").getAsString(), e);
    return out;
  }

  private int correctCount(String userId, String deck, String card) {
    int n = 0;
    for (JsonObject e : events) {
      if (matches(e, userId, deck) && "ANSWERED".equals(ReaderSearchService.str(e, "eventType"))
          && card.equals(e.get("cardId").getAsString()) && e.get("score").getAsInt() > 0) n++;
    }
    return n;
  }

  private Set<String> favorites(String userId, String deck) {
    Set<String> out = new LinkedHashSet<>();
    for (JsonObject e : events) {
      if (!matches(e, userId, deck)) continue;
      if ("FAVORITE".equals(ReaderSearchService.str(e, "eventType"))) out.add(e.get("cardId").getAsString());
      if ("UN_FAVORITE".equals(ReaderSearchService.str(e, "eventType"))) out.remove(e.get("cardId").getAsString());
    }
    return out;
  }

  private static boolean matches(JsonObject e, String userId, String deck) {
    return userId.equals(ReaderSearchService.str(e, "userId")) && deck.equals(ReaderSearchService.str(e, "deck"));
  }

  private static boolean isAnswer(JsonObject e) {
    String t = ReaderSearchService.str(e, "eventType");
    return t.equals("ANSWERED") || t.equals("SKIPPED");
  }
}
