/*
 * Process-wide singleton that an Android host sets up through init and then uses to reach the
 * assessment and media-share services. init records the context, start time, header log level and
 * session, picks an environment config from the session's environment id, and last builds the
 * injection component, which fills the package-private service fields through inject.
 * Session-backed getters ask the SessionProvider on each call and return null while no session is
 * set. Service getters return whatever injection last assigned, which is null before init. The
 * logging and tracking methods forward to their listeners only when those listeners and their
 * inputs are non-null.
 */
package com.dratetia.assessment;

import android.content.Context;
import android.os.Bundle;

import com.dratetia.assessment.citeassessment.service.ACSApiService;
import com.dratetia.assessment.citeassessment.service.AnalysisApiService;
import com.dratetia.assessment.citeassessment.service.AssessmentPolicyService;
import com.dratetia.assessment.citeassessment.service.CiteAssessmentService;
import com.dratetia.assessment.citeassessment.service.CiteAssessmentStatusService;
import com.dratetia.assessment.contract2.SessionProvider;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.contract2.ValueListener;
import com.dratetia.assessment.environment.ApiConfig;
import com.dratetia.assessment.environment.Environment2;
import com.dratetia.assessment.headers.ContentTypeInterceptor;
import com.dratetia.assessment.mediashare.service.CommentsService;
import com.dratetia.assessment.mediashare.service.MediaImageService;
import com.dratetia.assessment.mediashare.service.MediaSettingService;
import com.dratetia.assessment.mediashare.service.MediaShareAggregationService;
import com.dratetia.assessment.mediashare.service.MediaShareService;
import com.dratetia.assessment.mediashare.service.VideoQuizService;
import com.dratetia.assessment.mediashare.service.YoutubeVideoService;
import com.dratetia.assessment.mediashare.service.awsupload.AwsService;
import com.dratetia.assessment.mediashare.service.kaltura.KalturaService;
import com.dratetia.assessment.mediashare.service.kaltura.KalturaSessionProvider;
import com.dratetia.assessment.models.TotData;
import com.dratetia.assessment.revelassessment.service.AssessmentService;
import com.dratetia.assessment.revelassessment.service.QuizApiService;
import com.dratetia.assessment.tdxassessment.service.ConceptCheckService;
import com.dratetia.assessment.tdxassessment.service.PayloadService;
import com.dratetia.assessment.tdxassessment.service.TdxAssessmentService;
import com.dratetia.assessment.tdxassessment.service.TdxGraphService;

import io.reactivex.Observable;
import okhttp3.logging.HttpLoggingInterceptor.Level;

public class AssessmentSdk {

    /**
     * Kept from the first init that passes a non-null context; later init calls with another
     * context leave it unchanged.
     */
    private Context context;
    private ApiConfig environmentConfig = null;
    /**
     * Override set through setApiConfig; while non-null, getEnvironmentConfig returns it instead
     * of environmentConfig.
     */
    private ApiConfig apiConfig = null;
    /**
     * Starts at NONE and becomes BODY when init is called with header logging enabled; read within
     * the package through getLogLevel.
     */
    private Level logLevel = Level.NONE;
    private long startTimeMillis;
    /**
     * Null until init runs; every session-derived getter checks it and returns null, or false in
     * hasAuthToken, while it is unset.
     */
    private SessionProvider session;

    /**
     * The service fields below are package-private, not private, so the members injector in this
     * package can assign them directly.
     */
    AssessmentService assessmentService;
    QuizApiService quizApiService;

    PayloadService payloadService;
    TdxAssessmentService tdxAssessmentService;
    ConceptCheckService conceptCheckService;

    CommentsService commentsService;
    YoutubeVideoService youtubeVideoService;
    KalturaService kalturaService;
    AwsService awsService;
    KalturaSessionProvider kalturaSessionProvider;
    MediaShareService mediaShareService;
    MediaShareAggregationService mediaShareAggregationService;
    MediaImageService mediaImageService;
    MediaSettingService mediaSettingService;
    TdxGraphService tdxGraphService;
    VideoQuizService videoQuizService;
    ContentTypeInterceptor eventTracker;

    CiteAssessmentService citeAssessmentService;
    AssessmentPolicyService assessmentPolicyService;
    CiteAssessmentStatusService citeAssessmentStatusService;
    ACSApiService acsApiService;
    AnalysisApiService analysisApiService;
    /**
     * Only read in this class; trackEvent and reportData drop their calls while it is null.
     */
    private TotEventListener analyticsTracker;

    private ValueListener eventLogger;
    private String appVersion;

    /**
     * Runs last in init, after the context field is stored, because the module is built from that
     * field; inject then reassigns every service field from a freshly built component.
     */
    private void initComponent() {
        AssessmentComponent.Builder builder = AssessmentComponent.builder();
        builder.setModule(new AssessmentApiModule(context));
        AssessmentSdkInjector component = builder.build();
        component.inject(this);
    }

    // Falls back to STG when no environment name matches
    private void setEnvironment(String environmentId) {
        // The match below compares against enum constant names, so PRE-PROD in any letter case is
        // rewritten to PRE_PROD first; a null id throws NullPointerException here.
        if (environmentId.equalsIgnoreCase("PRE-PROD")) {
            environmentId = "PRE_PROD";
        }
        // The default is set before the loop, so an id that matches no constant, such as xyz,
        // leaves STG in place.
        environmentConfig = Environment2.valueOf("STG");
        Environment2 [] environments = Environment2.values();
        // Matching ignores case, so stg selects the same constant as STG; the loop does not stop
        // at its first hit.
        for (Environment2 env: environments) {
            if (env.name()
                    .equalsIgnoreCase(environmentId)) {
                environmentConfig = env;
            }
        }
    }

    private AssessmentSdk() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, only on
     * the first getInstance call, and class initialization runs once even with concurrent callers,
     * so no locking is needed.
     */
    private static final class SingletonHolder {
        private static final AssessmentSdk instance = new AssessmentSdk();
    }

    /**
     * Must run before the services are used, since every service getter returns null until then. A
     * null context throws ExceptionInInitializerError before any field is touched. A null session
     * throws NullPointerException only after the start time, log level and session fields are
     * already set.
     */
    public static void init(Context context, long startTimeMillis, boolean enableHeaderLogging,
            SessionProvider session) {
        AssessmentSdk instance = AssessmentSdk.getInstance();
        if(context != null) {
            // A second init keeps the first context but still replaces the session, start time,
            // log level and environment, and rebuilds the services.
            if(instance.context == null) instance.context = context;
        } else {
            throw new ExceptionInInitializerError("Context cannot be null");
        }
        instance.startTimeMillis = startTimeMillis;
        instance.logLevel = enableHeaderLogging ? Level.BODY : Level.NONE;
        instance.session = session;
        instance.setEnvironment(session.getEnvironmentId());
        instance.initComponent();
    }

    public static AssessmentSdk getInstance() {
        return SingletonHolder.instance;
    }

    Level getLogLevel() {
        return logLevel;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public TdxAssessmentService getTdxAssessmentService() {
        return tdxAssessmentService;
    }

    public VideoQuizService getVideoQuizService() {
        return videoQuizService;
    }

    public YoutubeVideoService getYoutubeVideoService() {
        return youtubeVideoService;
    }

    /**
     * False both when no session is set and when the session reports no token.
     */
    public boolean hasAuthToken() {
        return session != null && session.isAuthTokenAvailable();
    }

    /**
     * Dropped without notice unless a value listener is set and init has stored a context.
     */
    public void logEvent(String category, String extras) {
        if (eventLogger != null && context != null) {
            eventLogger.onValue(category, extras);
        }
    }

    public void trackEvent(Bundle args, String event, String extras) {
        if (analyticsTracker != null && args != null) {
            analyticsTracker.trackTot(args, event, extras);
        }
    }

    public void reportData(TotData data, TotEventListener.TotEvent eventName) {
        if (analyticsTracker != null && data != null) {
            analyticsTracker.onTotEvent(data, eventName);
        }
    }

    //region Getters
    public ACSApiService getAcsApiService() {
        return acsApiService;
    }

    public AssessmentService getAssessmentService() {
        return assessmentService;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAuthToken() {
        if (session != null) {
            return session.getAuthToken();
        } else {
            return null;
        }
    }

    public AwsService getAwsService() {
        return awsService;
    }

    /**
     * Returns null, not an empty Observable, when no session is set, so callers must check before
     * subscribing.
     */
    public Observable<String> getBlockingAuthToken() {
        if (session != null) {
            return session.getBlockingAuthToken();
        } else {
            return null;
        }
    }

    public String getCiteAssessmentApiKey() {
        if (session != null) {
            return session.getCiteAssessmentApiKey();
        } else {
            return null;
        }
    }

    public CiteAssessmentService getCiteAssessmentService() {
        return citeAssessmentService;
    }

    public CiteAssessmentStatusService getCiteAssessmentStatusService() {
        return citeAssessmentStatusService;
    }

    public CommentsService getCommentsService() {
        return commentsService;
    }

    public ConceptCheckService getConceptCheckService() {
        return conceptCheckService;
    }

    public Context getContext() {
        return context;
    }

    public String getCookie() {
        if (session != null) {
            return session.getCookie();
        } else {
            return null;
        }
    }

    /**
     * A non-null apiConfig wins; otherwise the environment picked at init is returned, or STG when
     * this is called before init, which also stores STG in environmentConfig.
     */
    public ApiConfig getEnvironmentConfig() {
        if (apiConfig != null) return apiConfig;
        if (environmentConfig == null) environmentConfig = Environment2.valueOf("STG");

        return environmentConfig;
    }

    /**
     * Base URLs that take the place of the Environment2 entry chosen from the session's
     * environment id (for instance a server on this machine). Set it before init: the services are
     * built on the config that is current when init runs. Null goes back to Environment2.
     */
    public void setApiConfig(ApiConfig apiConfig) {
        this.apiConfig = apiConfig;
    }

    public String getEnvironmentId() {
        if (session != null) {
            return session.getEnvironmentId();
        } else {
            return null;
        }
    }

    public TdxGraphService getTdxGraphService() {
        return tdxGraphService;
    }

    public String getHostAppName() {
        if (session != null) {
            return session.getHostAppName();
        } else {
            return null;
        }
    }

    public String getLoggedInUserId() {
        if (session != null) {
            return session.getLoggedInUserId();
        } else {
            return null;
        }
    }

    public MediaImageService getMediaImageService() {
        return mediaImageService;
    }

    public MediaSettingService getMediaSettingService() {
        return mediaSettingService;
    }

    public MediaShareAggregationService getMediaShareAggregationService() {
        return mediaShareAggregationService;
    }

    public ContentTypeInterceptor getEventTracker() {
        return eventTracker;
    }

    public MediaShareService getMediaShareService() {
        return mediaShareService;
    }

    public PayloadService getPayloadService() {
        return payloadService;
    }

    public QuizApiService getQuizApiService() {
        return quizApiService;
    }
}
//endregion
