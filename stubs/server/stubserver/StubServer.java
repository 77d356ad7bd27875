package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers on this machine: one HTTP server on 127.0.0.1 and a free port, with
 * one {@link Service} per server of the app under its own path prefix. Each service answers from the
 * data folder (stubs/server/data) and from what the app has sent it in this run.
 */
public final class StubServer {
  /** One server of the app. */
  public interface Service {
    /** Path prefix, e.g. "/auth". */
    String prefix();
    /** Answers a request; path is the part after the prefix. */
    Reply handle(Request request) throws IOException;
  }

  /** What the app sent. */
  public static final class Request {
    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, List<String>> headers;
    public final byte[] body;

    Request(String method, String path, Map<String, String> query, Map<String, List<String>> headers, byte[] body) {
      this.method = method; this.path = path; this.query = query; this.headers = headers; this.body = body;
    }
    public String text() { return new String(body, StandardCharsets.UTF_8); }
    public JsonElement json() { return body.length == 0 ? null : JsonParser.parseString(text()); }
    public String header(String name) {
      for (Map.Entry<String, List<String>> e : headers.entrySet()) {
        if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
      }
      return null;
    }
    /** Fields of a form-encoded body. */
    public Map<String, String> form() { return parse(text()); }
  }

  /** The answer. */
  public static final class Reply {
    public final int status;
    public final String type;
    public final byte[] body;
    /** Extra response headers, e.g. Set-Cookie. */
    public final Map<String, String> headers = new LinkedHashMap<>();
    public Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    public static Reply json(int status, Object value) {
      String text = value instanceof String ? (String) value : GSON.toJson(value);
      return new Reply(status, "application/json", text.getBytes(StandardCharsets.UTF_8));
    }
    public static Reply file(File file, String type) throws IOException {
      return new Reply(200, type, Files.readAllBytes(file.toPath()));
    }
  }

  public static final Gson GSON = new GsonBuilder().serializeNulls().create();
  private static StubServer running;
  private final HttpServer http;
  private final List<Service> services = new ArrayList<>();
  /** "METHOD /path" of every request, in order. */
  public final List<String> log = java.util.Collections.synchronizedList(new ArrayList<>());
  /** The query string of every request, in order, as a server's access log keeps it. */
  public final List<String> queries = java.util.Collections.synchronizedList(new ArrayList<>());
  public final File data;

  /** The key and certificate of 127.0.0.1 that the HTTPS side answers with (made for this run). */
  public final KeyStore keys;
  private final HttpsServer https;

  private StubServer(File data) throws IOException {
    this.data = data;
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/", this::dispatch);
    http.start();
    keys = selfSigned();
    https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    try {
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(keys, PASS);
      SSLContext tls = SSLContext.getInstance("TLS");
      tls.init(kmf.getKeyManagers(), null, null);
      https.setHttpsConfigurator(new HttpsConfigurator(tls));
    } catch (GeneralSecurityException e) {
      throw new IOException(e);
    }
    https.createContext("/", this::dispatch);
    https.start();
  }

  private static final char[] PASS = "stand-in".toCharArray();

  /** A key pair with a self-signed certificate for 127.0.0.1, made by the JDK's keytool. */
  private static KeyStore selfSigned() throws IOException {
    File store = File.createTempFile("stubserver", ".p12");
    store.delete();
    store.deleteOnExit();
    String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
    Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048",
        "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
        "-keystore", store.getPath(), "-storepass", new String(PASS)).redirectErrorStream(true).start();
    try {
      p.getInputStream().readAllBytes();
      if (p.waitFor() != 0) throw new IOException("keytool failed");
      KeyStore ks = KeyStore.getInstance("PKCS12");
      try (InputStream in = new java.io.FileInputStream(store)) { ks.load(in, PASS); }
      return ks;
    } catch (InterruptedException | GeneralSecurityException e) {
      throw new IOException(e);
    }
  }

  /** Starts the server once per JVM, with the data folder stubs/server/data. */
  public static synchronized StubServer start() throws IOException {
    if (running == null) running = new StubServer(new File("stubs/server/data").getAbsoluteFile());
    return running;
  }

  public StubServer add(Service service) {
    for (Service s : services) if (s.prefix().equals(service.prefix())) return this;
    services.add(service);
    return this;
  }

  /** http://127.0.0.1:port */
  public String base() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

  /** https://127.0.0.1:port: the same services over TLS, where the app asks for media by https URLs. */
  public String secureBase() { return "https://127.0.0.1:" + https.getAddress().getPort(); }

  private void dispatch(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getRawPath();
    log.add(exchange.getRequestMethod() + " " + path);
    queries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
    Reply reply = new Reply(404, "text/plain", ("no service for " + path).getBytes(StandardCharsets.UTF_8));
    try (InputStream in = exchange.getRequestBody()) {
      byte[] body = in.readAllBytes();
      for (Service s : services) {
        if (path.startsWith(s.prefix() + "/") || path.equals(s.prefix())) {
          Request request = new Request(exchange.getRequestMethod(), URLDecoder.decode(path.substring(s.prefix().length()), "UTF-8"),
              parse(exchange.getRequestURI().getRawQuery()), exchange.getRequestHeaders(), body);
          Reply r = s.handle(request);
          if (r != null) { reply = r; break; }
        }
      }
    } catch (RuntimeException e) {
      reply = Reply.json(500, "{\"error\":\"" + e + "\"}");
    }
    exchange.getResponseHeaders().set("Content-Type", reply.type);
    reply.headers.forEach(exchange.getResponseHeaders()::set);
    exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
    try (OutputStream out = exchange.getResponseBody()) { out.write(reply.body); }
  }

  static Map<String, String> parse(String query) {
    Map<String, String> out = new LinkedHashMap<>();
    if (query == null || query.isEmpty()) return out;
    for (String pair : query.split("&")) {
      int eq = pair.indexOf('=');
      try {
        out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      } catch (java.io.UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }
    return out;
  }
}
