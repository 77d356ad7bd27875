package com.dratetia.assessment;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.dratetia.assessment.citeassessment.model.feedback.ContentItem;
import com.dratetia.assessment.citeassessment.model.table.CiteContent;
import com.dratetia.assessment.citeassessment.model.table.CiteContentDeserializer;
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent;
import com.dratetia.assessment.citeassessment.model.table.PufCiteContentDeserializer;
import com.dratetia.assessment.citeassessment.service.ACSApiService;
import com.dratetia.assessment.citeassessment.service.AnalysisApiService;
import com.dratetia.assessment.citeassessment.service.AssessmentPolicyService;
import com.dratetia.assessment.citeassessment.service.CiteAssessmentService;
import com.dratetia.assessment.citeassessment.service.CiteAssessmentStatusService;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.environment.ApiConfig;
import com.dratetia.assessment.headers.AuthHeaderInterceptor;
import com.dratetia.assessment.headers.AuthorizationInterceptor;
import com.dratetia.assessment.headers.BaseHeaderInterceptor;
import com.dratetia.assessment.headers.ContentTypeInterceptor;
import com.dratetia.assessment.headers.IdentityHeaderInterceptor;
import com.dratetia.assessment.headers.LasPafBaseUrlInterceptor;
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
import com.dratetia.assessment.mediashare.service.kaltura.KalturaSessionProviderImpl;
import com.dratetia.assessment.policy.url.AssessmentPolicyUrlProvider;
import com.dratetia.assessment.revelassessment.service.AssessmentService;
import com.dratetia.assessment.revelassessment.service.QuizApiService;
import com.dratetia.assessment.tdxassessment.service.ConceptCheckService;
import com.dratetia.assessment.tdxassessment.service.PayloadService;
import com.dratetia.assessment.tdxassessment.service.TdxAssessmentService;
import com.dratetia.assessment.tdxassessment.service.TdxGraphService;
import com.dratetia.assessment.tdxassessment.service.gson.EpochDateTypeAdapter;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the HTTP clients, Retrofit instances and API service proxies for the assessment SDK. Most
 * services come from one Retrofit per base URL, so which Retrofit a service receives decides which
 * host it calls.
 */
public class AssessmentApiModule {

    /**
     * The context argument is not kept; every runtime value is read from
     * AssessmentSdk.getInstance() when a provider method runs.
     */
    public AssessmentApiModule(Context context) {}

    m.y provideHeaderInterceptor() {
        return new IdentityHeaderInterceptor();
    }

    m.y provideFlagInterceptor() {
        return new LasPafBaseUrlInterceptor(false);
    }

    m.y provideUserAgentInterceptor() {
        // The two string prefixes are passed to the base interceptor, but this subclass returns
        // null from getHeaders, so any behaviour around missing headers is left to
        // BaseHeaderInterceptor.
        return new BaseHeaderInterceptor("Andromeda/", "AMEDA-") {
            @Override
            public m.w getHeaders() {
                return null;
            }
        };
    }

    m.y provideDefaultInterceptor() {
        return new AuthorizationInterceptor();
    }

    m.y provideNetworkInterceptor() {
        return new AuthHeaderInterceptor(
                ContentSpanHelper.getAppNameSuffix(),
                ContentSpanHelper.getPackageVersionTag()
        );
    }

    /**
     * The log level is read from the SDK once, when the builder is created, so a later change to
     * the SDK level does not reach clients already built from it.
     */
    m.k0.a provideLoggingInterceptorBuilder() {
        m.k0.a  loggingInterceptorBuilder = new m.k0.a ();
        loggingInterceptorBuilder.d(AssessmentSdk.getInstance().getLogLevel());
        return loggingInterceptorBuilder;
    }

    /**
     * This Retrofit uses its own client with body-level logging and a plain Gson converter. The
     * epoch date adapter and the content deserializers registered in provideGsonConverterFactory
     * do not apply to it.
     */
    Retrofit provideBaseRetrofit(ApiConfig config) {
        m.k0.a  loggingInterceptor = new m.k0.a ();
        loggingInterceptor.d(m.k0.a.a_2.BODY);
        m.b0.a clientBuilder = new m.b0.a();
        clientBuilder.a(loggingInterceptor);
        return new Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .client(clientBuilder.d())
                .build();
    }

    ApiConfig provideApiConfig() {
        return AssessmentSdk.getInstance().getApiConfig();
    }

    /**
     * Dates and the three content types are decoded through custom adapters. Any Retrofit that is
     * built with GsonConverterFactory.create() instead of this factory reads them with default
     * Gson rules.
     */
    GsonConverterFactory provideGsonConverterFactory() {
        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        builder.e(Date.class, new EpochDateTypeAdapter());
        builder.e(ContentItem.class, new ContentItem.ContentItemDeserializer());
        builder.e(CiteContent.class, new CiteContentDeserializer());
        builder.e(PufCiteContent.class, new PufCiteContentDeserializer());
        return GsonConverterFactory.create(builder.create());
    }

    ConceptCheckService provideConceptCheckService(Retrofit retrofit) {
        return retrofit.create(ConceptCheckService.class);
    }

    QuizApiService provideQuizApiService(Retrofit retrofit) {
        return retrofit.create(QuizApiService.class);
    }

    AssessmentService provideAssessmentService(Retrofit retrofit) {
        return retrofit.create(AssessmentService.class);
    }

    /**
     * The assessment and concept check Retrofits share the same base URL; they differ only in the
     * client and converter they are given.
     */
    Retrofit provideAssessmentRetrofit(m.b0 client, GsonConverterFactory gsonFactory,
                                       ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getAssessmentUrl())
                .build();
    }

    CiteAssessmentService provideCiteAssessmentService(Retrofit retrofit) {
        return retrofit.create(CiteAssessmentService.class);
    }

    CiteAssessmentStatusService provideCiteAssessmentStatusService(Retrofit retrofit) {
        return retrofit.create(CiteAssessmentStatusService.class);
    }

    Retrofit provideCiteStatusRetrofit(m.b0 client, GsonConverterFactory gsonFactory,
                                       ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getCiteStatusUrl())
                .build();
    }

    Retrofit provideConceptCheckRetrofit(m.b0 client, GsonConverterFactory gsonFactory,
                                         ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getAssessmentUrl())
                .build();
    }

    Retrofit provideQuizRetrofit(m.b0 client, GsonConverterFactory gsonFactory,
                                 ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getQuizUrl())
                .build();
    }

    /**
     * A single client is built here with the token interceptor placed in the list that T()
     * returns, and body logging added after it. The interceptor ignores any injected client and no
     * timeouts are set on this client.
     */
    Retrofit provideAuthRetrofit(ApiConfig config) {
        m.b0.a clientBuilder = new m.b0.a();
        clientBuilder.T().add(new m.y() {
            @Override
            public m.f0 intercept(m.y.a chain) throws IOException {
                // The token is read on every request, not when the client is built, so a token
                // refreshed in the SDK is used by the next call without rebuilding Retrofit.
                AssessmentSdk assessSdk = AssessmentSdk.getInstance();
                String authToken = assessSdk.getAuthToken();
                m.d0.a builder = chain.request().i();
                builder.a("X-Authorization", authToken);
                return chain.a(builder.b());
            }
        });
        m.k0.a  loggingInterceptor = new m.k0.a ();
        loggingInterceptor.d(m.k0.a.a_2.BODY);
        clientBuilder.a(loggingInterceptor);
        return new Retrofit.Builder()
                .baseUrl(config.getAuthUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .client(clientBuilder.d())
                .build();
    }

    AnalysisApiService provideAnalysisService(Retrofit retrofit) {
        return retrofit.create(AnalysisApiService.class);
    }

    Retrofit provideAnalysisRetrofit(m.b0 client, GsonConverterFactory gsonFactory,
                                     ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getAnalysisUrl())
                .build();
    }

    /**
     * The four client providers below are identical: a 30 second first timeout, a 60 second second
     * timeout, then the given interceptor before the logging one. Because the interceptor runs
     * first, the log shows the headers it added.
     */
    m.b0 provideClientWithAuthInterceptor(m.y interceptor, m.k0.a loggingInterceptor) {
        m.b0.a clientBuilder = new m.b0.a();
        clientBuilder.h(30, TimeUnit.SECONDS);
        clientBuilder.Z(60, TimeUnit.SECONDS);
        clientBuilder.a(interceptor);
        clientBuilder.a(loggingInterceptor);
        return clientBuilder.d();
    }

    m.b0 provideClientWithDefaultInterceptor(m.y interceptor, m.k0.a loggingInterceptor) {
        m.b0.a clientBuilder = new m.b0.a();
        clientBuilder.h(30, TimeUnit.SECONDS);
        clientBuilder.Z(60, TimeUnit.SECONDS);
        clientBuilder.a(interceptor);
        clientBuilder.a(loggingInterceptor);
        return clientBuilder.d();
    }

    m.b0 provideClientWithGraphInterceptor(m.y interceptor, m.k0.a loggingInterceptor) {
        m.b0.a clientBuilder = new m.b0.a();
        clientBuilder.h(30, TimeUnit.SECONDS);
        clientBuilder.Z(60, TimeUnit.SECONDS);
        clientBuilder.a(interceptor);
        clientBuilder.a(loggingInterceptor);
        return clientBuilder.d();
    }

    m.b0 provideClientWithStatusInterceptor(m.y interceptor, m.k0.a loggingInterceptor) {
        m.b0.a clientBuilder = new m.b0.a();
        clientBuilder.h(30, TimeUnit.SECONDS);
        clientBuilder.Z(60, TimeUnit.SECONDS);
        clientBuilder.a(interceptor);
        clientBuilder.a(loggingInterceptor);
        return clientBuilder.d();
    }

    /**
     * A host app named "Cite", compared without regard to case, gets the Cite alternate URL. Any
     * other name, and null as well, gets the Cite status alternate URL.
     */
    Retrofit provideCiteAlternateRetrofit(m.b0 client, GsonConverterFactory gsonFactory,
                                          ApiConfig config) {
        String url;
        AssessmentSdk assessmentSdk = AssessmentSdk.getInstance();
        String appName = assessmentSdk.getHostAppName();
        String defaultUrl = config.getCiteStatusAlternateUrl();
        url = "Cite".equalsIgnoreCase(appName) ? config.getCiteAlternateUrl(): defaultUrl;

        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(url)
                .build();
    }

    /**
     * The TDX assessment and TDX graph Retrofits share getTdxUrl. The injected client is what
     * tells them apart.
     */
    Retrofit provideTdxAssessmentRetrofit(m.b0 client, GsonConverterFactory gsonFactory,
                                          ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getTdxUrl())
                .build();
    }

    TdxAssessmentService provideTdxAssessmentService(Retrofit retrofit) {
        return retrofit.create(TdxAssessmentService.class);
    }

    Retrofit provideTdxGraphRetrofit(m.b0 client, GsonConverterFactory gsonFactory,
                                     ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getTdxUrl())
                .build();
    }

    TdxGraphService provideTdxGraphService(Retrofit retrofit) {
        return retrofit.create(TdxGraphService.class);
    }

    VideoQuizService provideVideoQuizService(Retrofit retrofit) {
        return retrofit.create(VideoQuizService.class);
    }

    AwsService provideAwsService(Retrofit rf) {
        return rf.create(AwsService.class);
    }

    Retrofit provideServiceRetrofit(m.b0 client, GsonConverterFactory gsonFactory,
                                    ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getServiceUrl())
                .build();
    }

    KalturaService provideKalturaService(Retrofit retrofit) {
        return retrofit.create(KalturaService.class);
    }

    /**
     * The session provider wraps whichever KalturaService is injected, so it uses the host of the
     * Retrofit that service came from.
     */
    KalturaSessionProvider provideKalturaSessionProvider(KalturaService service) {
        return new KalturaSessionProviderImpl(service);
    }

    //media services
    CommentsService provideCommentsService(Retrofit retrofit) {
        return retrofit.create(CommentsService.class);
    }

    /**
     * The comments, media image, correlation and aggregation Retrofits all use getMediaUrl.
     */
    Retrofit provideCommentsRetrofit(m.b0 client, GsonConverterFactory gsonFactory,
                                     ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getMediaUrl())
                .build();
    }

    YoutubeVideoService provideYoutubeVideoService(Retrofit retrofit) {
        return retrofit.create(YoutubeVideoService.class);
    }

    MediaSettingService provideMediaSettingService(Retrofit retrofit) {
        return retrofit.create(MediaSettingService.class);
    }

    MediaShareService provideMediaShareService(Retrofit retrofit) {
        return retrofit.create(MediaShareService.class);
    }

    MediaImageService provideMediaImageService(Retrofit retrofit) {
        return retrofit.create(MediaImageService.class);
    }

    Retrofit provideMediaImageRetrofit(m.b0 client, GsonConverterFactory gsonFactory,
                                       ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getMediaUrl())
                .build();
    }

    /**
     * The order here is the reverse of the other clients: logging is added before the interceptor,
     * so headers that the interceptor adds do not appear in the log.
     */
    m.b0 provideClientWithNetworkInterceptor(m.y interceptor, m.k0.a loggingInterceptor) {
        m.b0.a clientBuilder = new m.b0.a();
        clientBuilder.h(30, TimeUnit.SECONDS);
        clientBuilder.Z(60, TimeUnit.SECONDS);
        clientBuilder.a(loggingInterceptor);
        clientBuilder.a(interceptor);
        return clientBuilder.d();
    }

    /**
     * The injected client is not used. Each request carries the SDK token plus a new random UUID,
     * so no two calls share a correlation-Id.
     */
    Retrofit provideCorrelationRetrofit(m.b0 client, ApiConfig config) {
        m.b0.a clientBuilder = new m.b0.a();
        clientBuilder.T().add(new m.y() {
            @Override
            public m.f0 intercept(m.y.a chain) throws IOException {
                AssessmentSdk assessSdk = AssessmentSdk.getInstance();
                String authToken = assessSdk.getAuthToken();
                m.d0.a builder = chain.request().i();
                builder.a("X-Authorization", authToken);
                builder.a("correlation-Id", String.valueOf(UUID.randomUUID()));
                return chain.a(builder.b());
            }
        });
        m.k0.a  loggingInterceptor = new m.k0.a ();
        loggingInterceptor.d(m.k0.a.a_2.BODY);
        clientBuilder.a(loggingInterceptor);
        return new Retrofit.Builder()
                .baseUrl(config.getMediaUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .client(clientBuilder.d())
                .build();
    }

    PayloadService providePayloadService(Retrofit retrofit) {
        return retrofit.create(PayloadService.class);
    }

    Retrofit provideRetrofitForPayload(m.b0 client, GsonConverterFactory gsonFactory,
                                       ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getPayloadUrl())
                .build();
    }

    Retrofit provideMediaShareRetrofit(m.b0 client, GsonConverterFactory gsonFactory,
                                       ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getMediaShareUrl())
                .build();
    }

    /**
     * The content type interceptor is added before logging, so the log shows the rewritten
     * request.
     */
    m.b0 provideClientWithRequestInterceptor(ContentTypeInterceptor contentTypeInterceptor, m.k0.a loggingInterceptor) {
        m.b0.a clientBuilder = new m.b0.a();
        clientBuilder.h(30, TimeUnit.SECONDS);
        clientBuilder.Z(60, TimeUnit.SECONDS);
        clientBuilder.a(contentTypeInterceptor);
        clientBuilder.a(loggingInterceptor);
        return clientBuilder.d();
    }

    ContentTypeInterceptor provideRequestInterceptor() {
        return new ContentTypeInterceptor();
    }

    Retrofit provideMediaShareAggregationRetrofit(m.b0 client, GsonConverterFactory gsonFactory,
                                                  ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getMediaUrl())
                .build();
    }

    MediaShareAggregationService provideMediaShareAggregationService(Retrofit retrofit) {
        return retrofit.create(MediaShareAggregationService.class);
    }

    AssessmentPolicyService provideAssessmentPolicyService() {
        return AssessmentPolicyUrlProvider.getInstance();
    }

    ACSApiService provideACSApiService(Retrofit retrofit) {
        return retrofit.create(ACSApiService.class);
    }

    /**
     * Same "Cite" check as provideCiteAlternateRetrofit, but the fallback for any other app is the
     * default Cite URL rather than the status alternate URL.
     */
    Retrofit provideCiteBaseUrlRetrofit(m.b0 client, GsonConverterFactory gsonFactory,
                                        ApiConfig config) {
        String url;
        AssessmentSdk assessmentSdk = AssessmentSdk.getInstance();
        String appName = assessmentSdk.getHostAppName();
        String defaultUrl = config.getDefaultCiteUrl();
        url = "Cite".equalsIgnoreCase(appName) ? config.getCiteAlternateUrl() : defaultUrl;

        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(url)
                .build();
    }
}
