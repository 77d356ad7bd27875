package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the reader's search server (vegareader api/SearchApi: csg/api v4 autoComplete, v3 search, v3
 * searchHistory). Searches the text of the books in data/books (their OEBPS chapters, read at each request), the
 * glossary terms of {@link GlossaryService} and the user's notes and highlights held by {@link AnnotationSyncService}
 * (found by their text or tags); keeps the search history the app records, seeded from data/search/indexes.json.
 */
public final class ReaderSearchService implements StubServer.Service {
  private final File books;
  private final Map<String, JsonObject> indexes = new LinkedHashMap<>();
  private final List<JsonObject> history = new ArrayList<>();
  private final AuthService auth;
  private final GlossaryService glossary;
  private final AnnotationSyncService annotations;

  public ReaderSearchService(StubServer server, AuthService auth, GlossaryService glossary, AnnotationSyncService annotations) throws IOException {
    this.books = new File(server.data, "books");
    this.auth = auth;
    this.glossary = glossary;
    this.annotations = annotations;
    for (JsonElement e : JsonParser.parseString(read(new File(server.data, "search/indexes.json"))).getAsJsonArray()) {
      JsonObject index = e.getAsJsonObject();
      indexes.put(index.get("indexId").getAsString(), index);
      for (JsonElement h : index.getAsJsonArray("history")) {
        JsonObject entry = h.getAsJsonObject().deepCopy();
        entry.addProperty("indexId", index.get("indexId").getAsString());
        history.add(entry);
      }
    }
  }

  /** Absolute paths of SearchApi start at the host root; the relative ones resolve from the base "/" the app is given. */
  @Override public String prefix() { return "/csg"; }

  @Override public StubServer.Reply handle(StubServer.Request r) throws IOException {
    String p = r.path;
    if (p.equals("/api/v4/autoComplete") && r.method.equals("PUT")) return recordHistory(r);
    if (p.equals("/api/v4/autoComplete") || p.equals("/api/v3/search")) return search(r.json().getAsJsonObject());
    if (p.equals("/api/v3/searchHistory")) {
      String indexId = strip(r.query.getOrDefault("indexId", ""));
      if (r.method.equals("DELETE")) {
        String user = r.query.get("userId");
        String query = r.query.get("queryString");
        history.removeIf(h -> h.get("indexId").getAsString().equals(indexId)
            && (user == null || user.equals(h.get("userId").getAsString()))
            && (query == null || query.equalsIgnoreCase(h.get("query").getAsString())));
        return new StubServer.Reply(204, "application/json", new byte[0]);
      }
      String user = r.query.getOrDefault("userId", "");
      int size = parseInt(r.query.get("responseSize"), 10);
      JsonArray results = new JsonArray();
      for (int i = history.size() - 1; i >= 0 && results.size() < size; i--) {
        JsonObject h = history.get(i);
        if (!h.get("indexId").getAsString().equals(indexId) || !h.get("userId").getAsString().equals(user)) continue;
        JsonObject source = new JsonObject();
        source.addProperty("Search_Query_Terms", h.get("query").getAsString());
        source.addProperty("Search_Query_Term_Count", h.get("query").getAsString().split("\\s+").length);
        source.addProperty("indexId", indexId);
        JsonObject o = new JsonObject(); o.add("source", source);
        results.add(o);
      }
      JsonObject out = new JsonObject(); out.add("searchResults", results);
      return StubServer.Reply.json(200, out);
    }
    // the cm paths belong to GlossaryService, which shares the /csg root
    return p.matches("/api/(v3/|2\\.2/)?cm/.*") ? null : StubServer.Reply.json(404, "{\"message\":\"unknown path " + p + "\"}");
  }

  /** PUT autoComplete?feedback=true: the app records a search the user ran. */
  private StubServer.Reply recordHistory(StubServer.Request r) {
    JsonObject in = r.json().getAsJsonObject();
    JsonObject user = auth.userOfToken(r.header("X-Authorization"));
    JsonObject entry = new JsonObject();
    entry.addProperty("indexId", strip(str(in, "indexId")));
    entry.addProperty("userId", user == null ? "" : user.get("userId").getAsString());
    entry.addProperty("query", str(in, "queryString"));
    entry.addProperty("uuid", str(in, "uuid"));
    entry.addProperty("key", str(in, "key"));
    history.removeIf(h -> h.get("indexId").getAsString().equals(entry.get("indexId").getAsString())
        && h.get("userId").getAsString().equals(entry.get("userId").getAsString())
        && h.get("query").getAsString().equalsIgnoreCase(entry.get("query").getAsString()));
    history.add(entry);
    JsonObject out = new JsonObject(); out.add("searchResults", new JsonArray());
    return StubServer.Reply.json(200, out);
  }

  private StubServer.Reply search(JsonObject in) throws IOException {
    String query = str(in, "queryString").trim();
    Map<String, String> filter = new LinkedHashMap<>();
    if (in.has("filter") && in.get("filter").isJsonArray()) {
      for (JsonElement f : in.getAsJsonArray("filter")) {
        String s = f.getAsString();
        int colon = s.indexOf(':');
        if (colon > 0) filter.put(s.substring(0, colon), s.substring(colon + 1));
      }
    }
    String indexId = filter.getOrDefault("indexId", strip(str(in, "indexId")));
    JsonObject index = indexes.get(indexId);
    if (index == null) return StubServer.Reply.json(404, "{\"message\":\"unknown index " + indexId + "\"}");
    Book book = Book.read(new File(books, index.get("bookId").getAsString()));
    int start = in.has("startIndex") ? in.get("startIndex").getAsInt() : 0;
    int size = in.has("groupSize") && in.get("groupSize").getAsInt() > 0 ? in.get("groupSize").getAsInt() : 20;
    String requestId = UUID.randomUUID().toString();
    if (!filter.containsKey("type")) return flat(book, query, start, size, requestId);

    Map<String, List<JsonObject>> byKey = new LinkedHashMap<>();
    for (String type : filter.get("type").split("\\|")) {
      List<JsonObject> hits = new ArrayList<>();
      switch (type) {
        case "page": hits = contentHits(book, query); break;
        case "chapter": hits = chapterHits(book, query); break;
        case "pagenumber": hits = pageNumberHits(book, query); break;
        case "glossary": hits = glossaryHits(indexId, book, query); break;
        case "Note": hits = noteHits(filter.getOrDefault("userId", ""), index.get("bookId").getAsString(), query); break;
        case "ContentHighlight": hits = highlightHits(filter.getOrDefault("userId", ""), index.get("bookId").getAsString(), query); break;
        default: continue; // figure, video, interactive: the books hold none
      }
      // highlights are answered among the page hits, where the app reads them (AutoCompleteExt.content)
      byKey.computeIfAbsent(type.equals("ContentHighlight") ? "page" : type, k -> new ArrayList<>()).addAll(hits);
    }
    JsonArray groups = new JsonArray();
    int total = 0;
    for (Map.Entry<String, List<JsonObject>> e : byKey.entrySet()) {
      List<JsonObject> hits = e.getValue();
      if (hits.isEmpty()) continue;
      JsonArray list = new JsonArray();
      for (int i = start; i < hits.size() && i < start + size; i++) list.add(hits.get(i));
      JsonObject group = new JsonObject();
      group.addProperty("key", e.getKey()); group.addProperty("count", hits.size()); group.add("productsList", list);
      groups.add(group);
      total += hits.size();
    }
    JsonObject out = new JsonObject();
    out.add("wordHits", words(query));
    out.add("searchResults", groups);
    out.addProperty("requestId", requestId);
    out.addProperty("count", total);
    return StubServer.Reply.json(200, out);
  }

  /** The collection form (SearchV3Response): one flat list of page hits. */
  private StubServer.Reply flat(Book book, String query, int start, int size, String requestId) {
    JsonArray list = new JsonArray();
    int count = 0;
    for (Book.Chapter c : book.chapters) {
      for (String sentence : c.sentences) {
        if (!contains(sentence, query) && !contains(c.title, query)) continue;
        if (count++ < start || list.size() >= size) continue;
        JsonObject source = new JsonObject();
        source.addProperty("bookUrn", book.id); source.addProperty("pageUrn", String.valueOf(c.number));
        source.addProperty("type", "page"); source.addProperty("pageTitle", c.title); source.addProperty("content", sentence);
        JsonObject matched = new JsonObject();
        matched.addProperty("pageTitle", em(c.title, query)); matched.addProperty("content", em(sentence, query));
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id); o.addProperty("uuid", UUID.randomUUID().toString());
        o.add("source", source); o.add("matchedFields", matched);
        list.add(o);
      }
    }
    JsonObject out = new JsonObject();
    out.addProperty("requestId", requestId); out.addProperty("count", count);
    out.add("searchResults", list); out.add("wordHits", words(query));
    return StubServer.Reply.json(200, out);
  }

  private static List<JsonObject> contentHits(Book book, String query) {
    List<JsonObject> out = new ArrayList<>();
    for (Book.Chapter c : book.chapters) {
      for (String sentence : c.sentences) {
        if (!contains(sentence, query)) continue;
        JsonObject source = chapterSource(c);
        source.addProperty("type", "page");
        source.addProperty("content", sentence);
        JsonObject matched = new JsonObject();
        matched.addProperty("content", em(sentence, query));
        out.add(product(c.id + "-" + out.size(), source, matched, score(sentence, query)));
      }
    }
    return out;
  }

  private static List<JsonObject> chapterHits(Book book, String query) {
    List<JsonObject> out = new ArrayList<>();
    for (Book.Chapter c : book.chapters) {
      if (!contains(c.title, query)) continue;
      JsonObject source = chapterSource(c);
      source.addProperty("sortNo", c.number);
      source.addProperty("type", "chapter");
      JsonObject matched = new JsonObject();
      matched.addProperty("chapterTitle", em(c.title, query));
      out.add(product(c.id, source, matched, score(c.title, query)));
    }
    return out;
  }

  private static List<JsonObject> pageNumberHits(Book book, String query) {
    List<JsonObject> out = new ArrayList<>();
    for (Book.Chapter c : book.chapters) {
      if (!String.valueOf(c.number).equals(query)) continue;
      JsonObject source = chapterSource(c);
      source.addProperty("type", "pagenumber");
      out.add(product(c.id + "-page", source, new JsonObject(), 1.0));
    }
    return out;
  }

  private List<JsonObject> glossaryHits(String indexId, Book book, String query) throws IOException {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject item : glossary.terms(indexId)) {
      String term = item.get("word").getAsString();
      String definition = item.get("definition").getAsString();
      if (!contains(term, query) && !contains(definition, query)) continue;
      Book.Chapter first = book.firstChapterWith(term);
      JsonObject source = new JsonObject();
      source.addProperty("itemId", item.get("itemid").getAsString());
      source.addProperty("term", term);
      source.addProperty("definition", definition);
      source.addProperty("type", "glossary");
      if (first != null) {
        source.addProperty("pageNo", String.valueOf(first.number));
        source.addProperty("glossaryUrn", first.href + "#" + item.get("itemid").getAsString());
        source.addProperty("chapterUrn", first.href);
      }
      JsonObject matched = new JsonObject();
      matched.addProperty("term", em(term, query)); matched.addProperty("definition", em(definition, query));
      out.add(product(item.get("itemid").getAsString(), source, matched, score(term, query)));
    }
    return out;
  }

  private List<JsonObject> noteHits(String userId, String bookId, String query) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject note : annotations.active(userId, bookId)) {
      JsonObject highlight = note.has("highlight") && note.get("highlight").isJsonObject() ? note.getAsJsonObject("highlight") : new JsonObject();
      String selected = str(highlight, "selectedText");
      String text = str(highlight, "noteText");
      String tags = matchedTags(note, query);
      if (!contains(selected, query) && !contains(text, query) && tags.isEmpty()) continue;
      JsonObject source = new JsonObject();
      source.addProperty("annotationId", str(note, "noteId"));
      source.addProperty("annotationType", str(note, "annotationType"));
      source.addProperty("type", "Note");
      source.addProperty("pageNo", str(note, "pageNo"));
      source.addProperty("pageUrn", str(note, "pageId"));
      source.addProperty("title", str(note, "chapterTitle"));
      source.addProperty("color", str(note, "color"));
      source.addProperty("selectedText", selected);
      source.addProperty("noteText", text);
      JsonArray info = new JsonArray();
      JsonObject chapter = new JsonObject();
      chapter.addProperty("contextProperty", "chapterTitle"); chapter.addProperty("contextValue", str(note, "chapterTitle"));
      info.add(chapter);
      source.add("noteContextualInfo", info);
      out.add(product(str(note, "noteId"), source, tagFields(tags), score(selected + " " + text, query)));
    }
    return out;
  }

  /** The user's highlights whose text, note or tags hold the query, as the app reads a highlight among the page hits. */
  private List<JsonObject> highlightHits(String userId, String bookId, String query) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject note : annotations.active(userId, bookId)) {
      if (!str(note, "annotationType").equals("Highlight")) continue;
      JsonObject highlight = note.has("highlight") && note.get("highlight").isJsonObject() ? note.getAsJsonObject("highlight") : new JsonObject();
      String selected = str(highlight, "selectedText");
      String tags = matchedTags(note, query);
      if (!contains(selected, query) && !contains(str(highlight, "noteText"), query) && tags.isEmpty()) continue;
      JsonObject source = new JsonObject();
      source.addProperty("type", "ContentHighlight");
      source.addProperty("title", str(note, "chapterTitle"));
      source.addProperty("pageNo", str(note, "pageNo"));
      source.addProperty("pageNumber", parseInt(str(note, "pageNo"), -1));
      source.addProperty("pageUrn", str(note, "pageNo"));
      source.addProperty("color", str(note, "color"));
      source.addProperty("selectedText", selected);
      source.addProperty("noteText", str(highlight, "noteText"));
      out.add(product(str(note, "noteId") + "-highlight", source, tagFields(tags), score(selected, query)));
    }
    return out;
  }

  /** The note's tags that hold the query, marked as the server marks matches. */
  private static String matchedTags(JsonObject note, String query) {
    StringBuilder out = new StringBuilder();
    if (note.has("tags") && note.get("tags").isJsonArray()) {
      for (JsonElement t : note.getAsJsonArray("tags")) {
        String name = str(t.getAsJsonObject(), "tagName");
        if (contains(name, query)) out.append(em(name, query));
      }
    }
    return out.toString();
  }

  /** The matched fields of a note found by its tags: the flat key "noteTags.tagName" that the app reads. */
  private static JsonObject tagFields(String tags) {
    JsonObject matched = new JsonObject();
    if (!tags.isEmpty()) matched.addProperty("noteTags.tagName", tags);
    return matched;
  }

  private static JsonObject chapterSource(Book.Chapter c) {
    JsonObject source = new JsonObject();
    source.addProperty("itemId", c.id);
    source.addProperty("pageNo", String.valueOf(c.number));
    source.addProperty("pageNumber", c.number);
    source.addProperty("pageTitle", c.title);
    source.addProperty("chapterTitle", c.title);
    source.addProperty("pageUrn", String.valueOf(c.number)); // an EPUB page is named by its number (SearchFragment.navigateToPage)
    source.addProperty("chapterUrn", c.href);
    source.addProperty("pageUrl", c.href);
    return source;
  }

  private static JsonObject product(String id, JsonObject source, JsonObject matched, double score) {
    JsonObject o = new JsonObject();
    o.addProperty("id", id); o.addProperty("uuid", UUID.randomUUID().toString()); o.addProperty("productId", id);
    o.addProperty("score", score); o.add("source", source); o.add("matchedFields", matched);
    return o;
  }

  private static JsonArray words(String query) {
    JsonArray a = new JsonArray();
    for (String w : query.split("\\s+")) if (!w.isEmpty()) a.add(w);
    return a;
  }

  private static double score(String text, String query) {
    return text.isEmpty() ? 0 : Math.min(1.0, (double) query.length() / text.length() * 4);
  }

  static boolean contains(String text, String query) {
    return !query.isEmpty() && text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
  }

  /** The matches of the query in the text, in &lt;em&gt; with the text's own casing. */
  static String em(String text, String query) {
    if (query.isEmpty()) return text;
    return Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(text).replaceAll("<em>$0</em>");
  }

  private static String strip(String indexParam) { return indexParam.startsWith("indexId:") ? indexParam.substring(8) : indexParam; }

  static String str(JsonObject o, String name) {
    return o != null && o.has(name) && !o.get(name).isJsonNull() && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : "";
  }

  private static int parseInt(String s, int fallback) {
    try { return Integer.parseInt(s); } catch (RuntimeException e) { return fallback; }
  }

  static String read(File f) throws IOException { return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8); }

  /** The text of a book folder as the reader shows it: its spine chapters, their titles and sentences. */
  static final class Book {
    final String id;
    final List<Chapter> chapters = new ArrayList<>();

    static final class Chapter {
      int number; String id; String href; String title; String text; final List<String> sentences = new ArrayList<>();
    }

    private Book(String id) { this.id = id; }

    static Book read(File dir) throws IOException {
      Book book = new Book(dir.getName());
      String opf = ReaderSearchService.read(new File(dir, "OEBPS/content.opf"));
      Map<String, String> hrefs = new LinkedHashMap<>();
      Matcher item = Pattern.compile("<item\\s[^>]*?id=\"([^\"]+)\"[^>]*?href=\"([^\"]+)\"").matcher(opf);
      while (item.find()) hrefs.put(item.group(1), item.group(2));
      Matcher ref = Pattern.compile("<itemref\\s[^>]*?idref=\"([^\"]+)\"").matcher(opf);
      while (ref.find()) {
        String href = hrefs.get(ref.group(1));
        if (href == null) continue;
        String xhtml = ReaderSearchService.read(new File(dir, "OEBPS/" + href));
        Chapter c = new Chapter();
        c.number = book.chapters.size() + 1;
        c.id = book.id + "-" + ref.group(1);
        c.href = "OEBPS/" + href;
        Matcher h1 = Pattern.compile("<h1[^>]*>(.*?)</h1>", Pattern.DOTALL).matcher(xhtml);
        c.title = h1.find() ? plain(h1.group(1)) : ref.group(1);
        StringBuilder text = new StringBuilder();
        Matcher para = Pattern.compile("<p[^>]*>(.*?)</p>", Pattern.DOTALL).matcher(xhtml);
        while (para.find()) {
          String p = plain(para.group(1));
          if (text.length() > 0) text.append(' ');
          text.append(p);
          for (String s : p.split("(?<=[.;!?])\\s+")) if (!s.isEmpty()) c.sentences.add(s);
        }
        c.text = text.toString();
        book.chapters.add(c);
      }
      return book;
    }

    Chapter chapter(String idref) {
      for (Chapter c : chapters) if (c.id.equals(id + "-" + idref)) return c;
      return null;
    }

    Chapter firstChapterWith(String phrase) {
      for (Chapter c : chapters) if (contains(c.text, phrase)) return c;
      return null;
    }

    private static String plain(String html) {
      return html.replaceAll("<[^>]+>", "").replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">")
          .replace("&quot;", "\"").replace("&#39;", "'").replaceAll("\\s+", " ").trim();
    }
  }
}
