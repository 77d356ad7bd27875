package com.dratetia.host;

import com.dratetia.aqua.network.ServiceUrls;
import com.dratetia.auth.config.AuthConfig;
import java.io.IOException;
import stubserver.AuthService;
import stubserver.StubServer;

/** Starts the stand-in servers on this machine and points the app's server settings at them. */
public final class Servers {
  private Servers() {}

  public static StubServer start() throws IOException {
    StubServer server = StubServer.start();
    server.log.clear();
    server.add(new AuthService(server.data));
    point(server.base());
    return server;
  }

  /** The app's own settings for its servers' base URLs. */
  static void point(String base) {
    AuthConfig.INSTANCE.setApiBaseUrl(base + "/auth/");
    AuthConfig.INSTANCE.setLoginCanadianSSOUrl(base + "/auth/sso/SSOServlet2");
    AuthConfig.INSTANCE.setLoginCanadianPISessionUrl(base + "/auth/sso/generatePiSession/");
    ServiceUrls.INSTANCE.setBaseUrlOverride(base + "/bookshelf/");
  }
}
