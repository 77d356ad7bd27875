package com.dratetia.host;

import com.dratetia.aqua.network.ServiceUrls;
import com.dratetia.auth.config.AuthConfig;
import java.io.IOException;
import stubserver.AssessmentService;
import stubserver.AuthService;
import stubserver.BookshelfService;
import stubserver.MediaShareService;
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
    server.add(new AssessmentService(server.data));
    server.add(new MediaShareService(server));
    point(server.base());
    return server;
  }

  /** The app's own settings for its servers' base URLs. */
  static void point(String base) {
    AuthConfig.INSTANCE.setApiBaseUrl(base + "/auth/");
    AuthConfig.INSTANCE.setLoginCanadianSSOUrl(base + "/auth/sso/SSOServlet2");
    AuthConfig.INSTANCE.setLoginCanadianPISessionUrl(base + "/auth/sso/generatePiSession/");
    ServiceUrls.INSTANCE.setBaseUrlOverride(base + "/bookshelf/");
    pointAssessments(base);
  }

  /**
   * AssessmentSdk.setApiConfig: media getters (media service, aggregation, YouTube, Kaltura and the defaults built on
   * them) to /mediashare/, every other assessment base URL to /assessment/. Reflective while the assessment module
   * (issue 9) is still on left-out.txt; a no-op until AssessmentSdk is built.
   */
  static void pointAssessments(String base) {
    try {
      Class<?> config = Class.forName("com.dratetia.assessment.environment.ApiConfig");
      Class<?> sdk = Class.forName("com.dratetia.assessment.AssessmentSdk");
      java.util.Set<String> media = java.util.Set.of("getMediaServiceUrl", "getAggregationUrl", "getYoutubeUrl", "getKalturaUrl",
          "getBaseUrl", "getServiceUrl", "getAuthUrl", "getMediaUrl", "getMediaShareUrl");
      Object proxy = java.lang.reflect.Proxy.newProxyInstance(config.getClassLoader(), new Class<?>[] {config}, (p, m, args) -> {
        switch (m.getName()) {
          case "getCode": return "LOCAL";
          case "toString": return "ApiConfig(" + base + ")";
          case "hashCode": return System.identityHashCode(p);
          case "equals": return p == args[0];
          default: return base + (media.contains(m.getName()) ? "/mediashare/" : "/assessment/");
        }
      });
      Object instance = sdk.getMethod("getInstance").invoke(null);
      sdk.getMethod("setApiConfig", config).invoke(instance, proxy);
    } catch (ClassNotFoundException notBuiltYet) {
      // The assessment module is not part of the build yet.
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
