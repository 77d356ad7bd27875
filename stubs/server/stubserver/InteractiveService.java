package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the interactive-content server (the base URL of the Altair configuration, which the reader takes from
 * DataManager.serverPath): each book's folder in data/interactive/ holds its manifest.json, its interactives
 * (interactive/{id}.json, read by altair InteractiveApi and vegareader CiteInteractiveApi), its asides and popups
 * (asides/...), a CITE page of its widgets (pages/...) and its assessment summary (assessment/summary/{epubId}.json). A path may start with the book's id
 * (a book's own base URL, /interactive/{bookId}/) or not, when the file is looked up in every book's folder.
 */
public final class InteractiveService implements StubServer.Service {
  private final File root;
  private final StubServer server;

  public InteractiveService(StubServer server) {
    this.server = server;
    this.root = new File(server.data, "interactive");
  }

  @Override public String prefix() { return "/interactive"; }

  @Override public StubServer.Reply handle(StubServer.Request r) throws IOException {
    String p = r.path.replaceAll("/{2,}", "/");
    if (!r.method.equals("GET") && !r.method.equals("HEAD")) return StubServer.Reply.json(405, "{\"message\":\"read only\"}");
    if (p.contains("..")) return StubServer.Reply.json(400, "{\"message\":\"bad path\"}");
    if (p.isEmpty() || p.equals("/") || p.equals("/manifest.json")) return StubServer.Reply.json(200, books());
    String rest = p.startsWith("/") ? p.substring(1) : p;
    int slash = rest.indexOf('/');
    if (slash > 0) {
      File book = new File(root, rest.substring(0, slash));
      if (book.isDirectory()) return file(book, new File(book, rest.substring(slash + 1)));
    }
    File[] books = root.listFiles(File::isDirectory);
    if (books != null) {
      java.util.Arrays.sort(books);
      for (File book : books) {
        File f = new File(book, rest);
        if (f.isFile()) return file(book, f);
      }
    }
    return StubServer.Reply.json(404, "{\"message\":\"no interactive at " + p + "\"}");
  }

  /**
   * The strings of a JSON file that name a file of its book's folder (asides/x.svg), as that file's https address: the
   * app loads the pictures of an interactive from absolute addresses only, as the real server gives them.
   */
  private JsonElement absolute(File book, JsonElement e) {
    if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(x -> x.setValue(absolute(book, x.getValue())));
    if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, absolute(book, e.getAsJsonArray().get(i)));
    if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && new File(book, e.getAsString()).isFile()) {
      return new JsonPrimitive(server.secureBase() + prefix() + "/" + book.getName() + "/" + e.getAsString());
    }
    return e;
  }

  /** Every book's manifest with the base URL that serves its files. */
  private JsonArray books() throws IOException {
    JsonArray out = new JsonArray();
    File[] books = root.listFiles(File::isDirectory);
    if (books == null) return out;
    java.util.Arrays.sort(books);
    for (File book : books) {
      File m = new File(book, "manifest.json");
      if (!m.isFile()) continue;
      JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(m.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
      o.addProperty("serverPath", server.base() + prefix() + "/" + book.getName() + "/");
      out.add(o);
    }
    return out;
  }

  private StubServer.Reply file(File book, File f) throws IOException {
    if (!f.isFile()) return StubServer.Reply.json(404, "{\"message\":\"not found\"}");
    String n = f.getName();
    if (n.endsWith(".json")) {
      return StubServer.Reply.json(200, absolute(book, JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))));
    }
    String type = n.endsWith(".json") ? "application/json" : n.endsWith(".html") || n.endsWith(".xhtml") ? "text/html; charset=utf-8"
        : n.endsWith(".svg") ? "image/svg+xml" : n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg"
        : n.endsWith(".wav") ? "audio/wav" : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    return StubServer.Reply.file(f, type);
  }
}
