package com.dratetia.host;

import com.dratetia.aqua.network.ServiceUrls;
import com.dratetia.auth.config.AuthConfig;
import com.dratetia.study.network.StudyServiceUrls;
import java.io.IOException;
import stubserver.AuthService;
import stubserver.BookshelfService;
import stubserver.InteractiveService;
import stubserver.StudyService;
import stubserver.StubServer;

/** Starts the stand-in servers on this machine and points the app's server settings at them. */
public final class Servers {
  private Servers() {}

  public static StubServer start() throws IOException {
    StubServer server = StubServer.start();
    server.log.clear();
    AuthService auth = new AuthService(server.data);
    server.add(auth);
    server.add(new BookshelfService(server, auth));
    StudyService study = new StudyService(server);
    server.add(study).add(study.atRoot("/api/v2/questions/multiple")).add(study.atRoot("/api/learninganalytics"));
    server.add(new InteractiveService(server));
    point(server.base());
    return server;
  }

  /** The app's own settings for its servers' base URLs. */
  static void point(String base) {
    AuthConfig.INSTANCE.setApiBaseUrl(base + "/auth/");
    AuthConfig.INSTANCE.setLoginCanadianSSOUrl(base + "/auth/sso/SSOServlet2");
    AuthConfig.INSTANCE.setLoginCanadianPISessionUrl(base + "/auth/sso/generatePiSession/");
    ServiceUrls.INSTANCE.setBaseUrlOverride(base + "/bookshelf/");
    StudyServiceUrls.INSTANCE.setQa(base + "/study/");
    StudyServiceUrls.INSTANCE.setIntegration(base + "/study/");
    StudyServiceUrls.INSTANCE.setProduction(base + "/study/");
    StudyServiceUrls.INSTANCE.setStaging(base + "/study/");
    setting("com.melvivik.vegareader.utils.AppSettings", "setContentRoot", base + "/study/");
    setting("com.melvivik.vegareader.utils.AppSettings", "setShareId", base + "/study/");
    setting("com.melvivik.vegareader.auth.DataManager", "setServerPath", base + "/interactive/");
  }

  /** A setting of a class that is not built yet (left-out.txt) is set once it is. */
  private static void setting(String owner, String setter, String value) {
    try {
      Class<?> c = Class.forName(owner);
      c.getMethod(setter, String.class).invoke(c.getField("INSTANCE").get(null), value);
    } catch (ReflectiveOperationException notYetBuilt) {
      // the class is still on left-out.txt
    }
  }
}
