package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the sign-in service (the piapi login API): signs users in from data/auth/users.json and
 * the accounts created in this run, hands out and refreshes tokens, runs the consent, reset-password and
 * phone-verification steps.
 */
public final class AuthService implements StubServer.Service {
  private final Map<String, JsonObject> users = new LinkedHashMap<>();
  private final Map<String, JsonObject> tokens = new LinkedHashMap<>();
  private final Map<String, JsonObject> escrows = new LinkedHashMap<>();
  /** Escrows handed out for account creation, each good for one account. */
  private final java.util.Set<String> createEscrows = new java.util.HashSet<>();
  private final Map<String, JsonObject> resetCodes = new LinkedHashMap<>();
  /** Refresh token (the PiAuthSession cookie) -> the access token handed out with it. */
  private final Map<String, String> sessions = new LinkedHashMap<>();
  /** User id -> the phone number waiting for its verification code (account creation). */
  private final Map<String, String> pendingPhones = new LinkedHashMap<>();
  /** Single sign-on session (the ssosession cookie) -> its user. */
  private final Map<String, JsonObject> ssoSessions = new LinkedHashMap<>();

  public AuthService(File data) throws IOException {
    String text = new String(Files.readAllBytes(new File(data, "auth/users.json").toPath()), StandardCharsets.UTF_8);
    for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
      users.put(e.getAsJsonObject().get("userName").getAsString(), e.getAsJsonObject());
    }
  }

  @Override public String prefix() { return "/auth"; }

  @Override public StubServer.Reply handle(StubServer.Request r) {
    String p = r.path;
    Map<String, String> f = r.form();
    f.putAll(r.query);
    if (p.equals("/login/webcredentials")) {
      JsonObject u = users.get(f.getOrDefault("username", ""));
      if (u == null || !u.get("password").getAsString().equals(f.get("password"))) return text(401, "Invalid username or password");
      if (!u.get("consented").getAsBoolean()) {
        String ticket = UUID.randomUUID().toString();
        escrows.put(ticket, u);
        JsonObject body = new JsonObject();
        body.addProperty("status", "error"); body.addProperty("message", ticket); body.addProperty("code", "403");
        return StubServer.Reply.json(403, body);
      }
      return session(u);
    }
    if (p.equals("/login/webtoken")) {
      // The session is the PiAuthSession cookie set at sign-in; refreshing ends it and starts a new one.
      String refresh = cookie(r, "PiAuthSession");
      JsonObject u = refresh == null || !sessions.containsKey(refresh) ? null : tokens.get(refresh);
      if (u == null) return text(401, "Invalid refresh token");
      end(refresh);
      return session(u);
    }
    if (p.startsWith("/tokens/escrow/")) {
      String ticket = p.substring("/tokens/escrow/".length());
      JsonObject u = escrows.get(ticket);
      if (u == null) return text(404, "Unknown ticket");
      JsonObject policy = new JsonObject();
      JsonArray list = new JsonArray();
      list.add(policyItem("terms", "Terms of use", "policies/terms.html"));
      list.add(policyItem("privacy", "Privacy notice", "policies/privacy.html"));
      policy.add("policyId", list);
      JsonObject data = new JsonObject();
      data.addProperty("userName", u.get("userName").getAsString()); data.addProperty("password", "");
      data.addProperty("id", ticket); data.addProperty("updateAt", now()); data.addProperty("status", "active");
      data.addProperty("ticket", ticket); data.addProperty("ownerId", u.get("userId").getAsString());
      data.addProperty("createdAt", now()); data.addProperty("value", policy.toString()); data.addProperty("resource", "consent");
      return ok(data);
    }
    if (p.equals("/login/webacceptconsent")) {
      JsonObject u = escrows.remove(f.getOrDefault("escrowTicket", ""));
      if (u == null) return text(404, "Unknown ticket");
      u.addProperty("consented", true);
      return session(u);
    }
    if (p.startsWith("/policies/")) {
      return new StubServer.Reply(200, "text/html", ("<html><body><h1>" + p.substring(10) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }
    if (p.equals("/login/logout")) {
      end(f.getOrDefault("PiAuthSession", ""));
      JsonObject body = new JsonObject(); body.addProperty("statusCode", 200);
      return StubServer.Reply.json(200, body);
    }
    if (p.equals("/login/forgotusernamepassword")) {
      JsonObject u = byField("email", f.getOrDefault("emailaddress", ""));
      if (u == null) return text(404, "Email not registered");
      resetCodes.put(UUID.randomUUID().toString(), u);
      return ok(new JsonObject());
    }
    if (p.equals("/login/sendMobileVerificationCodeForForgot") || p.equals("/login/sendMobileVerificationCode")) {
      String phone = f.getOrDefault("phoneNumber", "");
      boolean forgot = p.endsWith("ForForgot");
      // Account creation verifies a new number for the signed-in user; sign-in help looks the number up.
      JsonObject u = forgot ? byPhone(phone) : userOfToken(r.header("X-Authorization"));
      if (u == null) return text(forgot ? 404 : 401, forgot ? "Phone not registered" : "Not signed in");
      if (!forgot) pendingPhones.put(u.get("userId").getAsString(), phone.replaceAll("[^0-9]", ""));
      JsonObject data = new JsonObject();
      data.addProperty("ownerId", u == null ? "" : u.get("userId").getAsString());
      data.addProperty("formattedPhoneNumber", phone.startsWith("+") ? phone : "+" + phone);
      return ok(data);
    }
    if (p.equals("/login/verifyMobileCodeForForgot") || p.equals("/login/verifyMobileCode")) {
      // The code check passes only on the fixed value 123456, whatever the number or user, and the
      // send step above never delivers a code anywhere; a real phone verification instead makes a
      // code for each request and sends it to that phone.
      if (!"123456".equals(f.get("mobileCode"))) return text(400, "Wrong code");
      if (p.equals("/login/verifyMobileCode")) {
        JsonObject u = userOfToken(r.header("X-Authorization"));
        String phone = u == null ? null : pendingPhones.remove(u.get("userId").getAsString());
        if (phone == null) return text(400, "No code was sent");
        u.addProperty("phone", phone);
        JsonObject info = new JsonObject();
        info.addProperty("userName", u.get("userName").getAsString());
        info.addProperty("resetUrl", ""); info.addProperty("lastLoginStatus", "active");
        JsonArray infos = new JsonArray(); infos.add(info);
        JsonObject links = new JsonObject();
        links.addProperty("formattedPhoneNumber", (phone.length() == 10 ? "+1" : "+") + phone);
        links.add("accountInfos", infos);
        JsonObject data = new JsonObject(); data.add("resetPwLinksData", links);
        return ok(data);
      }
      // Every account registered to the number of the code's owner.
      JsonObject owner = byField("userId", f.getOrDefault("ownerId", ""));
      JsonArray infos = new JsonArray();
      for (JsonObject u : users.values()) {
        if (owner == null || u.get("phone").getAsString().isEmpty()
            || !u.get("phone").getAsString().equals(owner.get("phone").getAsString())) continue;
        String code = UUID.randomUUID().toString();
        resetCodes.put(code, u);
        JsonObject info = new JsonObject();
        info.addProperty("userName", u.get("userName").getAsString());
        info.addProperty("resetUrl", "https://reset.example/reset-pw/" + code);
        info.addProperty("lastLoginStatus", "active");
        infos.add(info);
      }
      JsonObject links = new JsonObject();
      String digits = f.getOrDefault("phoneNumber", "").replaceAll("[^0-9]", "");
      links.addProperty("formattedPhoneNumber", (digits.length() == 10 ? "+1" : "+") + digits);
      links.add("accountInfos", infos);
      JsonObject data = new JsonObject(); data.add("resetPwLinksData", links);
      return ok(data);
    }
    if (p.startsWith("/login/resetpassword/")) {
      JsonObject u = resetCodes.remove(p.substring("/login/resetpassword/".length()));
      if (u == null) return text(404, "Unknown reset code");
      if (!f.getOrDefault("newPassword", "").equals(f.get("confirmpassword"))) return text(400, "Passwords differ");
      u.addProperty("password", f.get("newPassword"));
      return ok(new JsonObject());
    }
    if (p.equals("/piui/get-create-account-props")) {
      String escrow = UUID.randomUUID().toString();
      createEscrows.add(escrow);
      JsonObject data = new JsonObject(); data.addProperty("createAccountEscrow", escrow);
      return ok(data);
    }
    if (p.startsWith("/login/checkEmailAvailability/") || p.startsWith("/login/checkUsernameAvailability/")) {
      boolean email = p.contains("Email");
      String value = email ? f.getOrDefault("email", "") : f.getOrDefault("username", "");
      JsonObject data = new JsonObject();
      data.addProperty("value", value);
      data.addProperty("exists", email ? byField("email", value) != null : users.containsKey(value));
      return ok(data);
    }
    if (p.startsWith("/login/createAccount/")) {
      if (!createEscrows.remove(p.substring("/login/createAccount/".length()))) return text(401, "Unknown escrow");
      JsonObject in = r.json().getAsJsonObject();
      String name = in.get("userName").getAsString();
      if (users.containsKey(name)) return text(409, "Username taken");
      JsonObject u = new JsonObject();
      u.addProperty("userName", name); u.addProperty("password", in.get("password").getAsString());
      u.addProperty("userId", "u-" + (1001 + users.size())); u.addProperty("email", in.get("email").getAsString());
      u.addProperty("firstName", in.get("firstName").getAsString()); u.addProperty("lastName", in.get("lastName").getAsString());
      u.addProperty("homeCountryCode", "US"); u.addProperty("phone", ""); u.addProperty("consented", true);
      users.put(name, u);
      JsonObject body = new JsonObject();
      body.addProperty("status", "success"); body.addProperty("data", u.get("userId").getAsString());
      return StubServer.Reply.json(200, body);
    }
    if (p.startsWith("/sso/SSOServlet2")) {
      // Single sign-on: the password comes as the MD5 of its lower-case form; a match opens an sso session.
      JsonObject u = users.get(f.getOrDefault("loginname", ""));
      StubServer.Reply reply = new StubServer.Reply(200, "text/plain", new byte[0]);
      if (u != null && md5(u.get("password").getAsString().toLowerCase(java.util.Locale.ROOT)).equals(f.get("password"))) {
        String ticket = UUID.randomUUID().toString();
        ssoSessions.put(ticket, u);
        reply.headers.put("Set-Cookie", "ssosession=" + ticket + "; Path=/");
      }
      return reply;
    }
    if (p.startsWith("/sso/generatePiSession/")) {
      // An open sso session (the key) becomes a sign-in session; otherwise the session cookie is cleared.
      JsonObject u = ssoSessions.remove(f.getOrDefault("key", ""));
      StubServer.Reply reply = new StubServer.Reply(200, "text/plain", new byte[0]);
      reply.headers.put("Set-Cookie", u == null ? "PiAuthSession=; Path=/; Max-Age=0" : "PiAuthSession=" + newSession(u)[1] + "; Path=/");
      return reply;
    }
    return null;
  }

  /** A new session of a user: its access and refresh tokens. */
  private String[] newSession(JsonObject u) {
    String access = UUID.randomUUID().toString();
    String refresh = UUID.randomUUID().toString();
    tokens.put(access, u);
    tokens.put(refresh, u);
    sessions.put(refresh, access);
    return new String[] {access, refresh};
  }

  /** The signed-in session of a user: new tokens, remembered for refresh. */
  private StubServer.Reply session(JsonObject u) {
    String[] session = newSession(u);
    String access = session[0];
    String refresh = session[1];
    JsonObject data = new JsonObject();
    data.addProperty("access_token", access); data.addProperty("refresh_token", refresh);
    // The reply promises expiry in 3600 seconds, but this stub never expires a token: access and
    // refresh tokens work until logout or a refresh ends their session.
    data.addProperty("expires_in", "3600"); data.addProperty("userId", u.get("userId").getAsString());
    data.addProperty("homeCountryCode", u.get("homeCountryCode").getAsString());
    data.addProperty("sessionId", UUID.randomUUID().toString()); data.addProperty("loginSuccessUrl", "");
    data.addProperty("forceResetPasswordUrl", ""); data.addProperty("cookie", "PiAuthSession=" + refresh);
    StubServer.Reply reply = ok(data);
    reply.headers.put("Set-Cookie", "PiAuthSession=" + refresh + "; Path=/; HttpOnly");
    return reply;
  }

  /** Ends a session: its refresh token and the access token handed out with it stop working. */
  private void end(String refresh) {
    String access = sessions.remove(refresh);
    tokens.remove(refresh);
    if (access != null) tokens.remove(access);
  }

  private static String cookie(StubServer.Request r, String name) {
    String header = r.header("Cookie");
    if (header == null) return null;
    for (String part : header.split("[;,\\[\\]|]")) {
      String c = part.trim();
      if (c.startsWith(name + "=")) return c.substring(name.length() + 1);
    }
    return null;
  }

  /** The user an access token belongs to, for the other services. */
  public JsonObject userOfToken(String token) {
    return token == null ? null : tokens.get(token.replace("Bearer ", "").trim());
  }

  /** The user with this id, for the other services. */
  public JsonObject userOfId(String id) { return byField("userId", id); }

  private JsonObject byField(String field, String value) {
    for (JsonObject u : users.values()) if (u.get(field).getAsString().equalsIgnoreCase(value)) return u;
    return null;
  }

  private JsonObject byPhone(String phone) {
    String digits = phone.replaceAll("[^0-9]", "");
    for (JsonObject u : users.values()) {
      String p = u.get("phone").getAsString();
      if (!p.isEmpty() && digits.endsWith(p)) return u;
    }
    return null;
  }

  private static String md5(String text) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (java.security.NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  private static JsonObject policyItem(String id, String description, String url) {
    JsonObject o = new JsonObject();
    o.addProperty("id", id); o.addProperty("description", description); o.addProperty("url", url);
    return o;
  }

  private static StubServer.Reply ok(JsonObject data) {
    JsonObject body = new JsonObject();
    body.addProperty("status", "success");
    body.add("data", data);
    return StubServer.Reply.json(200, body);
  }

  private static StubServer.Reply text(int status, String message) {
    return new StubServer.Reply(status, "text/plain", message.getBytes(StandardCharsets.UTF_8));
  }

  private static String now() { return java.time.Instant.now().toString(); }
}
