package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the reader's glossary server (vegareader api/GlossaryApi: csg/api cm glossary, glossary-xref,
 * media-ref-counts). Terms and definitions come from data/glossary/&lt;indexId&gt;.json; a term is served only where
 * it stands in the book's own text (data/books/&lt;bookId&gt;/OEBPS), and the per-chapter key lists of the study guide
 * and the media counts are worked out from that text at each request.
 */
public final class GlossaryService implements StubServer.Service {
  private final File data;
  private final File books;

  public GlossaryService(StubServer server) {
    this.data = new File(server.data, "glossary");
    this.books = new File(server.data, "books");
  }

  @Override public String prefix() { return "/csg/api"; }

  @Override public StubServer.Reply handle(StubServer.Request r) throws IOException {
    String p = r.path;
    String indexId = r.query.getOrDefault("indexId", "");
    boolean known = new File(data, safe(indexId) + ".json").isFile();
    if (p.equals("/v3/cm/glossary") || p.equals("/cm/glossary")) {
      if (!known) return StubServer.Reply.json(404, "{\"message\":\"no glossary for " + indexId + "\"}");
      JsonObject out = glossary(indexId);
      if (p.equals("/cm/glossary")) out.add("glossary", termsByKey(indexId));
      return StubServer.Reply.json(200, out);
    }
    if (p.equals("/v3/cm/glossary-xref") || p.equals("/2.2/cm/glossary-xref")) {
      if (!known) return StubServer.Reply.json(404, "{\"message\":\"no glossary for " + indexId + "\"}");
      return StubServer.Reply.json(200, studyGuide(indexId, r.query.get("lang")));
    }
    if (p.equals("/v3/cm/media-ref-counts")) {
      if (!known) return StubServer.Reply.json(404, "{\"message\":\"no glossary for " + indexId + "\"}");
      return StubServer.Reply.json(200, media(indexId));
    }
    // other /csg/api paths belong to ReaderSearchService
    return p.matches("/(v3/|2\\.2/)?cm/.*") ? StubServer.Reply.json(404, "{\"message\":\"unknown path " + p + "\"}") : null;
  }

  /** Glossary (model/Glossary): indexId, contentModel, items of itemid, schema, term, word, definition, lang. */
  private JsonObject glossary(String indexId) throws IOException {
    JsonObject file = file(indexId);
    JsonArray items = new JsonArray();
    for (JsonObject t : terms(indexId)) {
      JsonObject item = new JsonObject();
      item.addProperty("itemid", t.get("itemid").getAsString());
      item.addProperty("schema", "glossary");
      item.add("term", content(t.get("word").getAsString()));
      item.addProperty("word", t.get("word").getAsString());
      item.add("definition", content(t.get("definition").getAsString()));
      item.addProperty("lang", ReaderSearchService.str(file, "lang"));
      items.add(item);
    }
    JsonObject out = new JsonObject();
    out.addProperty("indexId", indexId);
    out.addProperty("contentModel", ReaderSearchService.str(file, "contentModel"));
    out.add("items", items);
    return out;
  }

  /**
   * The PXE glossary also keys each term by its lowercased item id, with the term and its meaning (what the study
   * tool's GlossaryLoader reads for EPUB books).
   */
  private JsonObject termsByKey(String indexId) throws IOException {
    JsonObject byKey = new JsonObject();
    for (JsonObject t : terms(indexId)) {
      JsonObject entry = new JsonObject();
      entry.addProperty("term", t.get("word").getAsString());
      entry.addProperty("meaning", t.get("definition").getAsString());
      byKey.add(t.get("itemid").getAsString().toLowerCase(java.util.Locale.ROOT), entry);
    }
    return byKey;
  }

  /** StudyGuideResponse: one glossaryRef per chapter with the keys of the terms its text holds. */
  private JsonObject studyGuide(String indexId, String lang) throws IOException {
    JsonObject file = file(indexId);
    ReaderSearchService.Book book = book(indexId);
    List<JsonObject> terms = lang == null || lang.equalsIgnoreCase(ReaderSearchService.str(file, "lang")) ? terms(indexId) : new ArrayList<>();
    JsonArray refs = new JsonArray();
    for (ReaderSearchService.Book.Chapter c : book.chapters) {
      JsonArray keys = new JsonArray();
      for (JsonObject t : terms) if (ReaderSearchService.contains(c.text, t.get("word").getAsString())) keys.add(t.get("itemid").getAsString());
      if (keys.size() == 0) continue;
      JsonObject ref = new JsonObject();
      ref.addProperty("chapterTitle", c.title);
      ref.addProperty("chapterIndex", c.number);
      ref.add("keys", keys);
      ref.add("chapterImage", null);
      ref.add("lastReviewedDate", null);
      refs.add(ref);
    }
    JsonObject out = new JsonObject();
    out.add("glossaryRef", refs);
    out.addProperty("indexId", indexId);
    out.addProperty("contentModel", ReaderSearchService.str(file, "contentModel"));
    return out;
  }

  /** MediaList: the images, audio and video each chapter of the book holds. */
  private JsonObject media(String indexId) throws IOException {
    String bookId = file(indexId).get("bookId").getAsString();
    ReaderSearchService.Book book = book(indexId);
    JsonArray refs = new JsonArray();
    for (ReaderSearchService.Book.Chapter c : book.chapters) {
      String xhtml = ReaderSearchService.read(new File(new File(books, bookId), c.href));
      Matcher m = Pattern.compile("<(img|video|audio)\\b").matcher(xhtml);
      int count = 0;
      while (m.find()) count++;
      JsonObject o = new JsonObject();
      o.addProperty("mediaCount", count); o.addProperty("chapterUrn", c.href);
      o.addProperty("chapterTitle", c.title); o.addProperty("chapterIndex", c.number);
      refs.add(o);
    }
    JsonObject out = new JsonObject();
    out.addProperty("indexId", indexId);
    out.addProperty("contentModel", ReaderSearchService.str(file(indexId), "contentModel"));
    out.add("mediaRef", refs);
    return out;
  }

  /** The terms of an index that stand in its book's text (word, definition, itemid), for search and study decks. */
  List<JsonObject> terms(String indexId) throws IOException {
    List<JsonObject> out = new ArrayList<>();
    if (!new File(data, safe(indexId) + ".json").isFile()) return out;
    ReaderSearchService.Book book = book(indexId);
    for (JsonElement e : file(indexId).getAsJsonArray("items")) {
      JsonObject t = e.getAsJsonObject();
      if (book.firstChapterWith(t.get("word").getAsString()) != null) out.add(t);
    }
    return out;
  }

  /** The card ids of a study deck "&lt;indexId&gt;_&lt;chapterIndex&gt;" (StudyFragment.makeDeckId): the chapter's terms. */
  List<String> deckCards(String deck) throws IOException {
    List<String> out = new ArrayList<>();
    int cut = deck.lastIndexOf('_');
    if (cut < 0) return out;
    String indexId = deck.substring(0, cut);
    int locale = indexId.indexOf('_');
    if (!new File(data, safe(indexId) + ".json").isFile() && locale > 0) indexId = indexId.substring(0, locale);
    if (!new File(data, safe(indexId) + ".json").isFile()) return out;
    ReaderSearchService.Book book = book(indexId);
    for (ReaderSearchService.Book.Chapter c : book.chapters) {
      if (!String.valueOf(c.number).equals(deck.substring(cut + 1))) continue;
      for (JsonObject t : terms(indexId)) if (ReaderSearchService.contains(c.text, t.get("word").getAsString())) out.add(t.get("itemid").getAsString());
    }
    return out;
  }

  private ReaderSearchService.Book book(String indexId) throws IOException {
    return ReaderSearchService.Book.read(new File(books, safe(file(indexId).get("bookId").getAsString())));
  }

  private JsonObject file(String indexId) throws IOException {
    return JsonParser.parseString(ReaderSearchService.read(new File(data, safe(indexId) + ".json"))).getAsJsonObject();
  }

  private static JsonObject content(String text) {
    JsonObject o = new JsonObject();
    o.addProperty("schema", "text"); o.addProperty("text", text);
    o.add("textsemantics", new JsonArray()); o.add("mathml", new JsonArray());
    return o;
  }

  private static String safe(String id) { return id.replaceAll("[^A-Za-z0-9_-]", ""); }
}
