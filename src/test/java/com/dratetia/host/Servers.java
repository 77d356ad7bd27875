/*
 * Starts the local stub server, registers its services, points the app's global URL settings at
 * it, and makes HTTPS connections trust its certificate. start() runs these steps in a fixed
 * order: the services are built in dependency order and added, then point() rewrites the settings
 * singletons to the server's base, and trust() installs a process-wide socket factory. Both
 * point() and trust() change static state, so they hold for every test that runs in the same
 * process afterwards.
 */
package com.dratetia.host;

import com.dratetia.aqua.network.ServiceUrls;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.environment.ApiConfig;
import com.dratetia.auth.config.AuthConfig;
import com.dratetia.study.network.StudyServiceUrls;
import com.melvivik.vegareader.auth.DataManager;
import com.melvivik.vegareader.utils.AppSettings;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Set;
import stubserver.AnnotationSyncService;
import stubserver.AssessmentService;
import stubserver.AuthService;
import stubserver.BookshelfService;
import stubserver.GlossaryService;
import stubserver.InteractiveService;
import stubserver.MediaShareService;
import stubserver.ReaderSearchService;
import stubserver.ReadingLocationService;
import stubserver.StudyGuideService;
import stubserver.StudyService;
import stubserver.StubServer;

/** Starts the stand-in servers on this machine and points the app's server settings at them. */
public final class Servers {
  private Servers() {}

  public static StubServer start() throws IOException {
    StubServer server = StubServer.start();
    // Clears the request log so that a later check on server.log sees only requests made after
    // this start.
    server.log.clear();
    // Auth is built first because the reading-location, bookshelf, annotation, search, study-guide
    // and media-share services each take it.
    AuthService auth = new AuthService(server.data);
    server.add(auth);
    GlossaryService glossary = new GlossaryService(server);
    ReadingLocationService locations = new ReadingLocationService(server, auth);
    // The glossary and location services are built before the bookshelf service, which takes them,
    // but are added to the server after it.
    server.add(new BookshelfService(server, auth, glossary, locations));
    AnnotationSyncService annotations = new AnnotationSyncService(server, auth);
    server.add(glossary);
    server.add(annotations);
    server.add(new ReaderSearchService(server, auth, glossary, annotations));
    server.add(new StudyGuideService(server, auth, glossary));
    server.add(locations);
    StudyService study = new StudyService(server);
    // add returns the server, so the calls chain; the one study service is also mounted through
    // atRoot at two more paths, which lie outside /study/.
    server.add(study).add(study.atRoot("/api/v2/questions/multiple")).add(study.atRoot("/api/learninganalytics"));
    server.add(new InteractiveService(server));
    server.add(new AssessmentService(server));
    server.add(new MediaShareService(server, auth));
    // Any base URL works, because every setting below is built from it.
    point(server.base());
    // Runs after point, and last before returning, so the app's HTTPS requests to the rewritten
    // URLs accept this server's certificate.
    trust(server);
    return server;
  }

  /** The device trusts the stand-in server's certificate, as it trusts the real servers' ones. */
  private static void trust(StubServer server) throws IOException {
    try {
      // The trust managers come only from server.keys, so this factory accepts only certificates
      // that chain to that key store.
      javax.net.ssl.TrustManagerFactory tmf =
          javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(server.keys);
      javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
      // A null key manager means the client presents no certificate, and a null random means the
      // default source is used.
      tls.init(null, tmf.getTrustManagers(), null);
      // This sets the default for HttpsURLConnection instances created after this call, for the
      // whole process.
      javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    } catch (java.security.GeneralSecurityException e) {
      // Wraps the checked security exceptions so that start() declares only IOException.
      throw new IOException(e);
    }
  }

  /** The app's own settings for its servers' base URLs. */
  static void point(String base) {
    // Each setting is the base plus a fixed path, for example base B gives B/auth/ for the auth
    // API.
    AuthConfig.INSTANCE.setApiBaseUrl(base + "/auth/");
    AuthConfig.INSTANCE.setLoginCanadianSSOUrl(base + "/auth/sso/SSOServlet2");
    AuthConfig.INSTANCE.setLoginCanadianPISessionUrl(base + "/auth/sso/generatePiSession/");
    ServiceUrls.INSTANCE.setBaseUrlOverride(base + "/bookshelf/");
    // The reader's servers (utils/ServiceLocator, altairmaps/BookLocationSync) read their base URLs from these fields.
    AppSettings.INSTANCE.setTocPath(base + "/");                       // searchApi: csg/api search, searchHistory
    AppSettings.INSTANCE.setAccessToken(base + "/sync/");              // annotationSyncApi and the notes-export download
    AppSettings.INSTANCE.setSessionKey(base + "/csg/api/");            // glossaryApi
    AppSettings.INSTANCE.setContentRoot(base + "/studyguide/");        // studyGuideApi
    AppSettings.INSTANCE.setShareId(base + "/studyguide/");            // bearerStudyGuideApi
    AppSettings.INSTANCE.setBookId(base + "/reader-location/");        // BookLocationSync (BookHistoryApi)
    // All four environment URLs get the same /study/ path, so the stub is used whichever
    // environment the app selects.
    StudyServiceUrls.INSTANCE.setQa(base + "/study/");
    StudyServiceUrls.INSTANCE.setIntegration(base + "/study/");
    StudyServiceUrls.INSTANCE.setProduction(base + "/study/");
    StudyServiceUrls.INSTANCE.setStaging(base + "/study/");
    DataManager.INSTANCE.setServerPath(base + "/interactive/");
    // Media getters (media service, aggregation, YouTube, Kaltura and the defaults built on them) to /mediashare/,
    // every other assessment base URL to /assessment/.
    Set<String> media = Set.of("getMediaServiceUrl", "getAggregationUrl", "getYoutubeUrl", "getKalturaUrl",
        "getBaseUrl", "getServiceUrl", "getAuthUrl", "getMediaUrl", "getMediaShareUrl");
    // A dynamic proxy stands in for ApiConfig, so each getter answers from the rules below without
    // a concrete implementation.
    ApiConfig config = (ApiConfig) Proxy.newProxyInstance(ApiConfig.class.getClassLoader(), new Class<?>[] {ApiConfig.class},
        (p, m, args) -> {
          switch (m.getName()) {
            case "getCode": return "LOCAL";
            case "toString": return "ApiConfig(" + base + ")";
            // The proxy also sends hashCode and equals to this handler, so they must return an int
            // and a boolean; falling through to the default would return a String and fail the
            // cast.
            case "hashCode": return System.identityHashCode(p);
            case "equals": return p == args[0];
            // Any method not named above returns a URL, for example getKalturaUrl gives
            // B/mediashare/ and any getter outside the media set gives B/assessment/.
            default: return base + (media.contains(m.getName()) ? "/mediashare/" : "/assessment/");
          }
        });
    // Sets the config on the assessment SDK singleton, so it holds for later callers as well.
    AssessmentSdk.getInstance().setApiConfig(config);
  }
}
