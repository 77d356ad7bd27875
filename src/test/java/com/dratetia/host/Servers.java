package com.dratetia.host;

import com.dratetia.aqua.network.ServiceUrls;
import com.dratetia.auth.config.AuthConfig;
import java.io.IOException;
import stubserver.AnnotationSyncService;
import stubserver.AuthService;
import stubserver.BookshelfService;
import stubserver.GlossaryService;
import stubserver.ReaderSearchService;
import stubserver.ReadingLocationService;
import stubserver.StudyGuideService;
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
    GlossaryService glossary = new GlossaryService(server);
    AnnotationSyncService annotations = new AnnotationSyncService(server, auth);
    server.add(glossary);
    server.add(annotations);
    server.add(new ReaderSearchService(server, auth, glossary, annotations));
    server.add(new StudyGuideService(server, auth, glossary));
    server.add(new ReadingLocationService(server, auth));
    point(server.base());
    return server;
  }

  /** The app's own settings for its servers' base URLs. */
  static void point(String base) {
    AuthConfig.INSTANCE.setApiBaseUrl(base + "/auth/");
    AuthConfig.INSTANCE.setLoginCanadianSSOUrl(base + "/auth/sso/SSOServlet2");
    AuthConfig.INSTANCE.setLoginCanadianPISessionUrl(base + "/auth/sso/generatePiSession/");
    ServiceUrls.INSTANCE.setBaseUrlOverride(base + "/bookshelf/");
    // The reader's servers (utils/ServiceLocator, altairmaps/BookLocationSync) read their base URLs from these
    // AppSettings fields; AppSettings is still on left-out.txt, so they are set by name until it is built.
    reader("setTocPath", base + "/");                         // searchApi: csg/api search, searchHistory
    reader("setAccessToken", base + "/sync/");                // annotationSyncApi and the notes-export download
    reader("setSessionKey", base + "/csg/api/");              // glossaryApi
    reader("setContentRoot", base + "/studyguide/");          // studyGuideApi
    reader("setShareId", base + "/studyguide/");              // bearerStudyGuideApi
    reader("setBookId", base + "/reader-location/");          // BookLocationSync (BookHistoryApi)
  }

  private static void reader(String setter, String url) {
    try {
      Class<?> settings = Class.forName("com.melvivik.vegareader.utils.AppSettings");
      settings.getMethod(setter, String.class).invoke(settings.getField("INSTANCE").get(null), url);
    } catch (ClassNotFoundException e) {
      // not built yet
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
