/*
 * Supplies the networking pieces an injection graph wires together: OkHttp interceptors and
 * clients, a Gson converter factory with custom adapters, Retrofit instances each aimed at one
 * ApiConfig URL, and service proxies made from them. The usual path runs an interceptor plus a
 * logging interceptor into a provideClientWith… client, then that client with the converter
 * factory and ApiConfig into a Retrofit, then that Retrofit into retrofit.create for a service
 * interface. The base, auth and correlation Retrofits build their own clients and plain Gson
 * converters instead. Log level, host app name and auth token come from
 * AssessmentSdk.getInstance() when each method or request runs, and nothing is cached.
 */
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
 * Holds no fields, so every provider method depends only on its arguments and on static SDK
 * accessors, and the methods can be called in any order.
 */
public class AssessmentApiModule {

    public AssessmentApiModule(Context context) {}

    okhttp3.Interceptor provideHeaderInterceptor() {
        return new IdentityHeaderInterceptor();
    }

    okhttp3.Interceptor provideFlagInterceptor() {
        return new LasPafBaseUrlInterceptor(false);
    }

    okhttp3.Interceptor provideUserAgentInterceptor() {
        // An anonymous subclass passes the two prefix strings to BaseHeaderInterceptor and
        // overrides getHeaders; how both are used is defined in the base class.
        return new BaseHeaderInterceptor("Andromeda/", "AMEDA-") {
            @Override
            public okhttp3.Headers getHeaders() {
                return null;
            }
        };
    }

    okhttp3.Interceptor provideDefaultInterceptor() {
        return new AuthorizationInterceptor();
    }

    /**
     * The app-name suffix and version tag are read once, when this interceptor is constructed, so
     * an instance keeps the values that were current at that time.
     */
    okhttp3.Interceptor provideNetworkInterceptor() {
        return new AuthHeaderInterceptor(
                ContentSpanHelper.getAppNameSuffix(),
                ContentSpanHelper.getPackageVersionTag()
        );
    }

    okhttp3.logging.HttpLoggingInterceptor provideLoggingInterceptorBuilder() {
        okhttp3.logging.HttpLoggingInterceptor  loggingInterceptorBuilder = new okhttp3.logging.HttpLoggingInterceptor ();
        // The level is copied from AssessmentSdk once, here; this method does not track later
        // changes to the SDK log level.
        loggingInterceptorBuilder.setLevel(AssessmentSdk.getInstance().getLogLevel());
        return loggingInterceptorBuilder;
    }

    /**
     * Unlike the other Retrofit builders here, this one logs full bodies whatever the SDK log
     * level is, sets no timeouts so OkHttp defaults apply, and uses GsonConverterFactory.create(),
     * which lacks the date and content adapters from provideGsonConverterFactory.
     */
    Retrofit provideBaseRetrofit(ApiConfig config) {
        okhttp3.logging.HttpLoggingInterceptor  loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor ();
        loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
        // A fresh builder gives this client its own connection pool and dispatcher rather than
        // sharing them with the injected clients.
        okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
        clientBuilder.addInterceptor(loggingInterceptor);
        return new Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(clientBuilder.build())
                .build();
    }

    /**
     * The config is whatever AssessmentSdk holds when this runs, and every base URL below is read
     * from it.
     */
    ApiConfig provideApiConfig() {
        return AssessmentSdk.getInstance().getEnvironmentConfig();
    }

    /**
     * Retrofits given this factory read Date fields through EpochDateTypeAdapter and the three
     * content types through their deserializers; Retrofits built with a bare
     * GsonConverterFactory.create() parse those types with plain Gson instead.
     */
    GsonConverterFactory provideGsonConverterFactory() {
        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        builder.registerTypeAdapter(Date.class, new EpochDateTypeAdapter());
        builder.registerTypeAdapter(ContentItem.class, new ContentItem.ContentItemDeserializer());
        builder.registerTypeAdapter(CiteContent.class, new CiteContentDeserializer());
        builder.registerTypeAdapter(PufCiteContent.class, new PufCiteContentDeserializer());
        return GsonConverterFactory.create(builder.create());
    }

    /**
     * Each service method only wraps retrofit.create, so the proxy's base URL, client and
     * converter are those of whichever Retrofit the graph passes in.
     */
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
     * Uses the same URL getter as provideConceptCheckRetrofit, so these two Retrofits can differ
     * only through the client and converter factory they are given.
     */
    Retrofit provideAssessmentRetrofit(okhttp3.OkHttpClient client, GsonConverterFactory gsonFactory,
                                       ApiConfig config) {
        // RxJava2CallAdapterFactory.create() lets service methods return RxJava 2 types whose
        // calls run synchronously on the subscribing thread, so callers choose the scheduler.
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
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

    /**
     * Retrofit rejects a base URL whose path does not end in a slash, so getCiteStatusUrl and
     * every other ApiConfig URL getter used here must return one that does.
     */
    Retrofit provideCiteStatusRetrofit(okhttp3.OkHttpClient client, GsonConverterFactory gsonFactory,
                                       ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getCiteStatusUrl())
                .build();
    }

    /**
     * Built the same way as provideAssessmentRetrofit, against getAssessmentUrl.
     */
    Retrofit provideConceptCheckRetrofit(okhttp3.OkHttpClient client, GsonConverterFactory gsonFactory,
                                         ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getAssessmentUrl())
                .build();
    }

    /**
     * Quiz calls resolve against getQuizUrl, and relative paths in QuizApiService are joined to it
     * by Retrofit's URL rules.
     */
    Retrofit provideQuizRetrofit(okhttp3.OkHttpClient client, GsonConverterFactory gsonFactory,
                                 ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getQuizUrl())
                .build();
    }

    /**
     * A single client is built here with the token interceptor placed in the list that interceptors()
     * returns, and logging at the SDK log level added after it. The interceptor ignores any injected client and no
     * timeouts are set on this client.
     */
    Retrofit provideAuthRetrofit(ApiConfig config) {
        okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
        clientBuilder.interceptors().add(new okhttp3.Interceptor() {
            @Override
            public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
                AssessmentSdk assessSdk = AssessmentSdk.getInstance();
                // The token is read on every request rather than once when the client is built, so
                // a token replaced in AssessmentSdk is used from the next request on.
                String authToken = assessSdk.getAuthToken();
                okhttp3.Request.Builder builder = chain.request().newBuilder();
                // addHeader appends, so a request that already has X-Authorization is sent with
                // two values for it.
                builder.addHeader("X-Authorization", authToken);
                return chain.proceed(builder.build());
            }
        });
        okhttp3.logging.HttpLoggingInterceptor  loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor ();
        loggingInterceptor.setLevel(AssessmentSdk.getInstance().getLogLevel());
        // Since logging follows the token interceptor in the chain, the logged request already
        // carries X-Authorization whenever the level logs headers.
        clientBuilder.addInterceptor(loggingInterceptor);
        return new Retrofit.Builder()
                .baseUrl(config.getAuthUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(clientBuilder.build())
                .build();
    }

    AnalysisApiService provideAnalysisService(Retrofit retrofit) {
        return retrofit.create(AnalysisApiService.class);
    }

    /**
     * Analysis calls resolve against getAnalysisUrl, and a new Retrofit is built on every call to
     * this method.
     */
    Retrofit provideAnalysisRetrofit(okhttp3.OkHttpClient client, GsonConverterFactory gsonFactory,
                                     ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getAnalysisUrl())
                .build();
    }

    /**
     * Sets a 30 s connect and 60 s read timeout; the given interceptor runs before logging, so the
     * log shows the request after that interceptor changed it and the response before it goes back
     * to that interceptor.
     */
    okhttp3.OkHttpClient provideClientWithAuthInterceptor(okhttp3.Interceptor interceptor, okhttp3.logging.HttpLoggingInterceptor loggingInterceptor) {
        okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        clientBuilder.readTimeout(60, TimeUnit.SECONDS);
        clientBuilder.addInterceptor(interceptor);
        clientBuilder.addInterceptor(loggingInterceptor);
        return clientBuilder.build();
    }

    /**
     * Built exactly like provideClientWithAuthInterceptor; the clients differ only in the
     * interceptor the graph supplies.
     */
    okhttp3.OkHttpClient provideClientWithDefaultInterceptor(okhttp3.Interceptor interceptor, okhttp3.logging.HttpLoggingInterceptor loggingInterceptor) {
        okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        clientBuilder.readTimeout(60, TimeUnit.SECONDS);
        clientBuilder.addInterceptor(interceptor);
        clientBuilder.addInterceptor(loggingInterceptor);
        return clientBuilder.build();
    }

    /**
     * Same construction again, for whichever interceptor the graph binds to this client.
     */
    okhttp3.OkHttpClient provideClientWithGraphInterceptor(okhttp3.Interceptor interceptor, okhttp3.logging.HttpLoggingInterceptor loggingInterceptor) {
        okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        clientBuilder.readTimeout(60, TimeUnit.SECONDS);
        clientBuilder.addInterceptor(interceptor);
        clientBuilder.addInterceptor(loggingInterceptor);
        return clientBuilder.build();
    }

    /**
     * Same as the three client methods above.
     */
    okhttp3.OkHttpClient provideClientWithStatusInterceptor(okhttp3.Interceptor interceptor, okhttp3.logging.HttpLoggingInterceptor loggingInterceptor) {
        okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        clientBuilder.readTimeout(60, TimeUnit.SECONDS);
        clientBuilder.addInterceptor(interceptor);
        clientBuilder.addInterceptor(loggingInterceptor);
        return clientBuilder.build();
    }

    /**
     * The URL depends on the host app name: "Cite" in any letter case, such as "CITE", selects
     * getCiteAlternateUrl; any other name, and also null because equalsIgnoreCase on the literal
     * returns false, selects getCiteStatusAlternateUrl.
     */
    Retrofit provideCiteAlternateRetrofit(okhttp3.OkHttpClient client, GsonConverterFactory gsonFactory,
                                          ApiConfig config) {
        String url;
        AssessmentSdk assessmentSdk = AssessmentSdk.getInstance();
        String appName = assessmentSdk.getHostAppName();
        String defaultUrl = config.getCiteStatusAlternateUrl();
        url = "Cite".equalsIgnoreCase(appName) ? config.getCiteAlternateUrl(): defaultUrl;

        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(url)
                .build();
    }

    Retrofit provideTdxAssessmentRetrofit(okhttp3.OkHttpClient client, GsonConverterFactory gsonFactory,
                                          ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getTdxUrl())
                .build();
    }

    TdxAssessmentService provideTdxAssessmentService(Retrofit retrofit) {
        return retrofit.create(TdxAssessmentService.class);
    }

    /**
     * Points at getTdxUrl like provideTdxAssessmentRetrofit, so TDX graph and assessment calls
     * share a host and differ only by client and converter.
     */
    Retrofit provideTdxGraphRetrofit(okhttp3.OkHttpClient client, GsonConverterFactory gsonFactory,
                                     ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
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

    /**
     * Targets getServiceUrl with the injected client and converter factory.
     */
    Retrofit provideServiceRetrofit(okhttp3.OkHttpClient client, GsonConverterFactory gsonFactory,
                                    ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getServiceUrl())
                .build();
    }

    KalturaService provideKalturaService(Retrofit retrofit) {
        return retrofit.create(KalturaService.class);
    }

    /**
     * A new KalturaSessionProviderImpl wraps the given service on each call; sharing one instance
     * is left to how the graph scopes this binding.
     */
    KalturaSessionProvider provideKalturaSessionProvider(KalturaService service) {
        return new KalturaSessionProviderImpl(service);
    }

    //media services
    CommentsService provideCommentsService(Retrofit retrofit) {
        return retrofit.create(CommentsService.class);
    }

    /**
     * getMediaUrl also backs the media image, aggregation and correlation Retrofits, while
     * provideMediaShareRetrofit uses getMediaShareUrl.
     */
    Retrofit provideCommentsRetrofit(okhttp3.OkHttpClient client, GsonConverterFactory gsonFactory,
                                     ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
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

    Retrofit provideMediaImageRetrofit(okhttp3.OkHttpClient client, GsonConverterFactory gsonFactory,
                                       ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getMediaUrl())
                .build();
    }

    /**
     * Unlike the other provideClientWith… methods, logging is added first, so the log shows the
     * request before the interceptor changes it and the response after the interceptor has handled
     * it.
     */
    okhttp3.OkHttpClient provideClientWithNetworkInterceptor(okhttp3.Interceptor interceptor, okhttp3.logging.HttpLoggingInterceptor loggingInterceptor) {
        okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        clientBuilder.readTimeout(60, TimeUnit.SECONDS);
        clientBuilder.addInterceptor(loggingInterceptor);
        clientBuilder.addInterceptor(interceptor);
        return clientBuilder.build();
    }

    /**
     * Builds its own client against getMediaUrl, with no timeouts set and a plain Gson converter;
     * each request gets the current SDK token and a correlation id.
     */
    Retrofit provideCorrelationRetrofit(okhttp3.OkHttpClient client, ApiConfig config) {
        // As in provideAuthRetrofit, a fresh builder gives this client its own connection pool and
        // dispatcher.
        okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
        clientBuilder.interceptors().add(new okhttp3.Interceptor() {
            @Override
            public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
                AssessmentSdk assessSdk = AssessmentSdk.getInstance();
                String authToken = assessSdk.getAuthToken();
                okhttp3.Request.Builder builder = chain.request().newBuilder();
                builder.addHeader("X-Authorization", authToken);
                // A new random UUID is generated per request, so each request through this client
                // carries its own correlation-Id value.
                builder.addHeader("correlation-Id", String.valueOf(UUID.randomUUID()));
                return chain.proceed(builder.build());
            }
        });
        okhttp3.logging.HttpLoggingInterceptor  loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor ();
        loggingInterceptor.setLevel(AssessmentSdk.getInstance().getLogLevel());
        // Added after the header interceptor, so logged requests include both added headers when
        // headers are logged.
        clientBuilder.addInterceptor(loggingInterceptor);
        return new Retrofit.Builder()
                .baseUrl(config.getMediaUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(clientBuilder.build())
                .build();
    }

    PayloadService providePayloadService(Retrofit retrofit) {
        return retrofit.create(PayloadService.class);
    }

    /**
     * Payload calls resolve against getPayloadUrl.
     */
    Retrofit provideRetrofitForPayload(okhttp3.OkHttpClient client, GsonConverterFactory gsonFactory,
                                       ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getPayloadUrl())
                .build();
    }

    /**
     * getMediaShareUrl is used only here; the other media Retrofits use getMediaUrl.
     */
    Retrofit provideMediaShareRetrofit(okhttp3.OkHttpClient client, GsonConverterFactory gsonFactory,
                                       ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getMediaShareUrl())
                .build();
    }

    /**
     * Same timeouts and order as provideClientWithAuthInterceptor; taking ContentTypeInterceptor
     * by its own type ties this client to the provideRequestInterceptor binding rather than to a
     * generic Interceptor.
     */
    okhttp3.OkHttpClient provideClientWithRequestInterceptor(ContentTypeInterceptor contentTypeInterceptor, okhttp3.logging.HttpLoggingInterceptor loggingInterceptor) {
        okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        clientBuilder.readTimeout(60, TimeUnit.SECONDS);
        clientBuilder.addInterceptor(contentTypeInterceptor);
        clientBuilder.addInterceptor(loggingInterceptor);
        return clientBuilder.build();
    }

    ContentTypeInterceptor provideRequestInterceptor() {
        return new ContentTypeInterceptor();
    }

    /**
     * Same host as provideCommentsRetrofit and provideMediaImageRetrofit, yet each method still
     * builds its own Retrofit instance.
     */
    Retrofit provideMediaShareAggregationRetrofit(okhttp3.OkHttpClient client, GsonConverterFactory gsonFactory,
                                                  ApiConfig config) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(config.getMediaUrl())
                .build();
    }

    MediaShareAggregationService provideMediaShareAggregationService(Retrofit retrofit) {
        return retrofit.create(MediaShareAggregationService.class);
    }

    /**
     * Returns AssessmentPolicyUrlProvider.getInstance() as is, so this service is not a Retrofit
     * proxy and no client, converter or base URL here applies to it.
     */
    AssessmentPolicyService provideAssessmentPolicyService() {
        return AssessmentPolicyUrlProvider.getInstance();
    }

    ACSApiService provideACSApiService(Retrofit retrofit) {
        return retrofit.create(ACSApiService.class);
    }

    /**
     * Same app-name switch as provideCiteAlternateRetrofit, but non-Cite hosts, a null name
     * included, fall back to getDefaultCiteUrl instead of getCiteStatusAlternateUrl.
     */
    Retrofit provideCiteBaseUrlRetrofit(okhttp3.OkHttpClient client, GsonConverterFactory gsonFactory,
                                        ApiConfig config) {
        String url;
        AssessmentSdk assessmentSdk = AssessmentSdk.getInstance();
        String appName = assessmentSdk.getHostAppName();
        String defaultUrl = config.getDefaultCiteUrl();
        url = "Cite".equalsIgnoreCase(appName) ? config.getCiteAlternateUrl() : defaultUrl;

        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(client)
                .baseUrl(url)
                .build();
    }
}
