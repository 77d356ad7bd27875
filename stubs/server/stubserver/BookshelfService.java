package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the bookshelf services (the ServiceUrls endpoints): the user's books from data/books/books.json
 * (a book that names its "users" is on those users' shelves only),
 * each book's table of contents and its EPUB (or PXE or CITE pages), zipped from its folder when the app downloads it
 * (a PDF book's folder holds its book.pdf, sent as it is; a file under a CITE book's base URL is sent from its folder)
 * and the hotspots of a PDF book's pages (its hotspots.json); user
 * profile, CDN token, each user's registered devices with a limit, the user's last locations (as ReadingLocationService
 * stores them), a book's glossary (GlossaryService), a course book's reading schedule (its schedule.json) and the
 * web search page of the user's books.
 */
public final class BookshelfService implements StubServer.Service {
  /** Devices one user may register before a swap is refused. */
  static final int DEVICE_LIMIT = 2;
  private final File books;
  private final AuthService auth;
  private final StubServer server;
  private final GlossaryService glossary;
  private final ReadingLocationService locations;
  /** Registered devices by user id. */
  private final Map<String, List<String>> userDevices = new LinkedHashMap<>();

  public BookshelfService(StubServer server, AuthService auth, GlossaryService glossary, ReadingLocationService locations) {
    this.server = server;
    this.books = new File(server.data, "books");
    this.auth = auth;
    this.glossary = glossary;
    this.locations = locations;
  }

  @Override public String prefix() { return "/bookshelf"; }

  @Override public StubServer.Reply handle(StubServer.Request r) throws IOException {
    String p = r.path;
    JsonObject user = auth.userOfToken(r.header("X-Authorization"));
    if (user == null && (p.equals("/bookshelf/books") || p.equals("/users/groupauth") || p.startsWith("/marin/") || p.equals("/search"))) {
      return StubServer.Reply.json(401, "{\"message\":\"Missing Authentication Token\"}");
    }
    List<String> devices = user == null ? null : userDevices.computeIfAbsent(user.get("userId").getAsString(), k -> new ArrayList<>());
    if (p.equals("/bookshelf/books")) {
      JsonArray list = shelf(user);
      for (JsonElement e : list) {
        JsonObject b = e.getAsJsonObject();
        // A CITE book's base URL is also where the reader finds its files (DataManager.serverPath): it ends in "/".
        boolean cite = b.has("product_model") && b.get("product_model").getAsString().equals("ETEXT2_CITE");
        b.addProperty("baseUrl", server.base() + prefix() + "/download/" + b.get("book_id").getAsString() + (cite ? "/" : ""));
        b.addProperty("cover_image_url", server.base() + prefix() + "/covers/" + b.get("book_id").getAsString());
      }
      return StubServer.Reply.json(200, list);
    }
    if (p.startsWith("/users/") && p.endsWith("/profile")) {
      String id = p.substring(7, p.length() - 8);
      JsonObject u = auth.userOfId(id);
      if (u == null) return StubServer.Reply.json(404, "{}");
      JsonObject out = new JsonObject();
      out.addProperty("id", id); out.add("email", u.get("email"));
      out.add("firstName", u.get("firstName")); out.add("lastName", u.get("lastName"));
      out.add("gpsSubscriptions", u.has("gpsSubscriptions") ? u.get("gpsSubscriptions") : new JsonArray());
      return StubServer.Reply.json(200, out);
    }
    if (p.equals("/users/groupauth")) {
      JsonObject out = new JsonObject(); out.add("canLaunchCourseFlag", user.get("canLaunchCourseFlag"));
      return StubServer.Reply.json(200, out);
    }
    if (p.startsWith("/cdn/token/")) {
      // The token names an expiry an hour ahead, but nothing in this stub checks it, and downloads
      // here are served without it.
      long expiry = System.currentTimeMillis() / 1000 + 3600;
      return StubServer.Reply.json(200, "{\"name\":\"etext-cdn-token\",\"value\":\"exp=" + expiry + "~acl=/*\"}");
    }
    if (p.equals("/toc")) {
      File toc = new File(books, safe(r.query.getOrDefault("productId", r.query.getOrDefault("id", ""))) + "/toc.json");
      if (!toc.isFile()) return StubServer.Reply.json(404, "{}");
      JsonObject tree = JsonParser.parseString(new String(Files.readAllBytes(toc.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
      audioOnThisServer(tree);
      return StubServer.Reply.json(200, tree);
    }
    if (p.startsWith("/download/")) {
      String[] idAndFile = p.substring(10).split("/", 2);
      File dir = new File(books, safe(idAndFile[0]));
      if (idAndFile.length == 2 && !idAndFile[1].isEmpty()) {
        File f = new File(dir, idAndFile[1]);
        return f.isFile() && !idAndFile[1].contains("..") ? StubServer.Reply.file(f, "application/octet-stream") : StubServer.Reply.json(404, "{}");
      }
      File pdf = new File(dir, "book.pdf");
      if (pdf.isFile()) return StubServer.Reply.file(pdf, "application/pdf");
      return dir.isDirectory() ? new StubServer.Reply(200, "application/epub+zip", epub(dir)) : StubServer.Reply.json(404, "{}");
    }
    if (p.startsWith("/covers/")) {
      // This stub serves no cover images. Every cover URL it hands out on the shelf is answered
      // 404 with an empty body.
      return new StubServer.Reply(404, "text/plain", new byte[0]);
    }
    if (p.equals("/marin/dm/devices")) {
      if (r.method.equals("POST")) {
        String id = r.json().getAsJsonObject().get("deviceId").getAsString();
        if (!devices.contains(id)) {
          if (devices.size() >= DEVICE_LIMIT) return StubServer.Reply.json(403, "{\"message\":\"device limit reached\"}");
          devices.add(id);
        }
        return StubServer.Reply.json(200, "{}");
      }
      JsonArray list = new JsonArray();
      for (String d : devices) {
        JsonObject o = new JsonObject(); o.addProperty("deviceId", d); o.addProperty("displayName", d); list.add(o);
      }
      JsonObject out = new JsonObject(); out.add("devices", list);
      out.addProperty("limit", DEVICE_LIMIT); out.addProperty("limitReached", devices.size() >= DEVICE_LIMIT);
      return StubServer.Reply.json(200, out);
    }
    if (p.equals("/marin/dm/swap")) {
      JsonObject in = r.json().getAsJsonObject();
      devices.remove(in.has("removedDeviceId") ? in.get("removedDeviceId").getAsString() : "");
      if (devices.size() >= DEVICE_LIMIT) return StubServer.Reply.json(403, "{\"message\":\"device limit reached\"}");
      if (in.has("addedDeviceId")) devices.add(in.get("addedDeviceId").getAsString());
      return StubServer.Reply.json(200, "{}");
    }
    if (p.startsWith("/marin/capi/ddk/devices/")) {
      devices.remove(p.substring(24));
      return StubServer.Reply.json(200, "{}");
    }
    if (p.startsWith("/marin/courses/") && p.endsWith("/assignments")) {
      // The reading schedule of the user's book taught in the course (ScheduledReadingAPI).
      String course = p.substring(15, p.length() - 12);
      for (JsonElement e : shelf(user)) {
        File schedule = new File(books, safe(e.getAsJsonObject().get("book_id").getAsString()) + "/schedule.json");
        for (JsonElement c : e.getAsJsonObject().getAsJsonArray("courses")) {
          if (c.getAsJsonObject().get("course_id").getAsString().equals(course) && schedule.isFile()) return StubServer.Reply.file(schedule, "application/json");
        }
      }
      return StubServer.Reply.json(404, "{}");
    }
    if (p.equals("/locations/search")) {
      return locations.handle(new StubServer.Request("POST", "/api/v4/user/location/search", r.query, r.headers, r.body));
    }
    if (p.equals("/hotspots")) {
      File hotspots = new File(books, safe(r.query.getOrDefault("productId", "")) + "/hotspots.json");
      return hotspots.isFile() ? StubServer.Reply.file(hotspots, "application/json") : StubServer.Reply.json(200, "[]");
    }
    if (p.equals("/glossary")) return glossary.handle(new StubServer.Request("GET", "/v3/cm/glossary", r.query, r.headers, r.body));
    if (p.equals("/search")) {
      String query = r.query.getOrDefault("q", "").toLowerCase(java.util.Locale.ROOT);
      StringBuilder page = new StringBuilder("<html><body><form action=\"search\"><input name=\"q\"></form><ul>");
      for (JsonElement e : shelf(user)) {
        String title = e.getAsJsonObject().get("book_title").getAsString();
        if (title.toLowerCase(java.util.Locale.ROOT).contains(query)) page.append("<li>").append(title).append("</li>");
      }
      return new StubServer.Reply(200, "text/html", page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }
    if (p.startsWith("/policies/") || p.startsWith("/support") || p.startsWith("/accessibility")) {
      return new StubServer.Reply(200, "text/html", ("<html><body><h1>" + p.substring(1) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }
    return null;
  }

  /**
   * The book's folder as an EPUB: the mimetype entry first and stored, the rest deflated; a PXE or CITE book's
   * folder, which holds no mimetype, as a plain zip.
   */
  static byte[] epub(File dir) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      if (new File(dir, "mimetype").isFile()) {
        byte[] mime = Files.readAllBytes(new File(dir, "mimetype").toPath());
        ZipEntry first = new ZipEntry("mimetype");
        first.setMethod(ZipEntry.STORED); first.setSize(mime.length);
        CRC32 crc = new CRC32(); crc.update(mime); first.setCrc(crc.getValue());
        zip.putNextEntry(first); zip.write(mime); zip.closeEntry();
      }
      add(zip, dir, "");
    }
    return bytes.toByteArray();
  }

  private static void add(ZipOutputStream zip, File dir, String path) throws IOException {
    File[] files = dir.listFiles();
    if (files == null) return;
    java.util.Arrays.sort(files);
    for (File f : files) {
      String name = path + f.getName();
      if (f.isDirectory()) { add(zip, f, name + "/"); continue; }
      if (name.equals("mimetype") || name.equals("toc.json") || name.equals("schedule.json")) continue;
      zip.putNextEntry(new ZipEntry(name));
      zip.write(Files.readAllBytes(f.toPath()));
      zip.closeEntry();
    }
  }

  /**
   * The audio of a toc entry is held as paths on this server ("/interactive/..."): answered as https URLs, as the
   * app asks for media by https.
   */
  private void audioOnThisServer(JsonObject entry) {
    if (entry.has("audio") && entry.get("audio").isJsonArray()) {
      JsonArray urls = new JsonArray();
      for (JsonElement u : entry.getAsJsonArray("audio")) {
        urls.add(u.getAsString().startsWith("/") ? server.secureBase() + u.getAsString() : u.getAsString());
      }
      entry.add("audio", urls);
    }
    for (String list : new String[] {"children", "slates"}) {
      if (entry.has(list) && entry.get(list).isJsonArray()) {
        for (JsonElement child : entry.getAsJsonArray(list)) {
          if (child.isJsonObject()) audioOnThisServer(child.getAsJsonObject());
        }
      }
    }
  }

  /** The books of books.json on the user's shelf: a book that names its "users" is on theirs only. */
  private JsonArray shelf(JsonObject user) throws IOException {
    JsonArray list = new JsonArray();
    for (JsonElement e : JsonParser.parseString(read(new File(books, "books.json"))).getAsJsonArray()) {
      JsonObject b = e.getAsJsonObject();
      if (b.has("users") && !b.getAsJsonArray("users").contains(user.get("userId"))) continue;
      b.remove("users");
      list.add(b);
    }
    return list;
  }

  private static String safe(String id) { return id.replaceAll("[^A-Za-z0-9_-]", ""); }

  private static String read(File f) throws IOException { return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8); }
}
