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
  private final Map<String, JsonObject> resetCodes = new LinkedHashMap<>();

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
      JsonObject u = tokens.get(f.getOrDefault("refresh", ""));
      return u == null ? text(401, "Invalid refresh token") : session(u);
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
      tokens.remove(f.getOrDefault("PiAuthSession", ""));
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
      JsonObject u = byPhone(phone);
      if (u == null && p.endsWith("ForForgot")) return text(404, "Phone not registered");
      JsonObject data = new JsonObject();
      data.addProperty("ownerId", u == null ? "" : u.get("userId").getAsString());
      data.addProperty("formattedPhoneNumber", phone.startsWith("+") ? phone : "+" + phone);
      return ok(data);
    }
    if (p.equals("/login/verifyMobileCodeForForgot") || p.equals("/login/verifyMobileCode")) {
      if (!"123456".equals(f.get("mobileCode"))) return text(400, "Wrong code");
      JsonArray infos = new JsonArray();
      for (JsonObject u : users.values()) {
        if (!u.get("userId").getAsString().equals(f.get("ownerId"))) continue;
        String code = UUID.randomUUID().toString();
        resetCodes.put(code, u);
        JsonObject info = new JsonObject();
        info.addProperty("userName", u.get("userName").getAsString());
        info.addProperty("resetUrl", "https://reset.example/reset-pw/" + code);
        info.addProperty("lastLoginStatus", "active");
        infos.add(info);
      }
      JsonObject links = new JsonObject();
      links.addProperty("formattedPhoneNumber", "+" + f.getOrDefault("phoneNumber", "").replace("+", ""));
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
      JsonObject data = new JsonObject(); data.addProperty("createAccountEscrow", UUID.randomUUID().toString());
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
      JsonObject in = r.json().getAsJsonObject();
      String name = in.get("userName").getAsString();
      if (users.containsKey(name)) return text(409, "Username taken");
      JsonObject u = new JsonObject();
      u.addProperty("userName", name); u.addProperty("password", in.get("password").getAsString());
      u.addProperty("userId", "u-" + (1001 + users.size())); u.addProperty("email", in.get("email").getAsString());
      u.addProperty("firstName", in.get("firstName").getAsString()); u.addProperty("lastName", in.get("lastName").getAsString());
      u.addProperty("homeCountryCode", "US"); u.addProperty("phone", ""); u.addProperty("consented", true);
      users.put(name, u);
      return ok(new JsonObject());
    }
    if (p.startsWith("/sso/")) {
      return new StubServer.Reply(200, "text/plain", new byte[0]);
    }
    return null;
  }

  /** The signed-in session of a user: new tokens, remembered for refresh. */
  private StubServer.Reply session(JsonObject u) {
    String access = UUID.randomUUID().toString();
    String refresh = UUID.randomUUID().toString();
    tokens.put(access, u);
    tokens.put(refresh, u);
    JsonObject data = new JsonObject();
    data.addProperty("access_token", access); data.addProperty("refresh_token", refresh);
    data.addProperty("expires_in", "3600"); data.addProperty("userId", u.get("userId").getAsString());
    data.addProperty("homeCountryCode", u.get("homeCountryCode").getAsString());
    data.addProperty("sessionId", UUID.randomUUID().toString()); data.addProperty("loginSuccessUrl", "");
    data.addProperty("forceResetPasswordUrl", ""); data.addProperty("cookie", "PiAuthSession=" + access);
    return ok(data);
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
