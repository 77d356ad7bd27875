/*
 * Builds the object graph that AssessmentSdk receives. The Builder takes an AssessmentApiModule,
 * the private constructor runs configure, and configure wraps one factory per object in a
 * DoubleCheck provider, so each object is built once, on first demand, and then shared within this
 * component. Data flows from interceptors to OkHttpClients, from a client plus the shared Gson
 * converter and ApiConfig to a Retrofit, and from each Retrofit to its service. The finished
 * providers go to one members injector, and inject hands an AssessmentSdk to it.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.citeassessment.service.ACSApiService;
import com.dratetia.assessment.citeassessment.service.AnalysisApiService;
import com.dratetia.assessment.citeassessment.service.AssessmentPolicyService;
import com.dratetia.assessment.citeassessment.service.CiteAssessmentService;
import com.dratetia.assessment.citeassessment.service.CiteAssessmentStatusService;
import com.dratetia.assessment.environment.ApiConfig;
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
import com.dratetia.assessment.revelassessment.service.AssessmentService;
import com.dratetia.assessment.revelassessment.service.QuizApiService;
import com.dratetia.assessment.tdxassessment.service.ConceptCheckService;
import com.dratetia.assessment.tdxassessment.service.PayloadService;
import com.dratetia.assessment.tdxassessment.service.TdxAssessmentService;
import com.dratetia.assessment.tdxassessment.service.TdxGraphService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class AssessmentComponent implements AssessmentSdkInjector {
  /**
   * Built from only the module and ApiConfig, with no client or converter from the graph;
   * kalturaRetrofit is made the same way.
   */
  private javax.inject.Provider<Retrofit> awsRetrofit;

  private javax.inject.Provider<AwsService> awsService;

  private javax.inject.Provider<KalturaService> kalturaService;

  private javax.inject.Provider<KalturaSessionProvider> kalturaSessionProvider;

  private javax.inject.Provider<Retrofit> mediaShareRetrofit;

  private javax.inject.Provider<MediaShareService> mediaShareService;

  private javax.inject.Provider<Retrofit> mediaShareAggregationRetrofit;

  private javax.inject.Provider<MediaShareAggregationService> mediaShareAggregationService;

  /**
   * The same cached ContentTypeInterceptor goes both into httpClientProvider and straight into the
   * members injector, so AssessmentSdk holds the instance that the media image and setting client
   * uses.
   */
  private javax.inject.Provider<ContentTypeInterceptor> contextProvider;

  /**
   * Client for mediaImageRetrofit and mediaSettingRetrofit, and for no other Retrofit.
   */
  private javax.inject.Provider<okhttp3.OkHttpClient> httpClientProvider;

  private javax.inject.Provider<Retrofit> mediaImageRetrofit;

  private javax.inject.Provider<MediaImageService> mediaImageService;

  private javax.inject.Provider<Retrofit> mediaSettingRetrofit;

  private javax.inject.Provider<MediaSettingService> mediaSettingService;

  private javax.inject.Provider<Retrofit> tdxGraphRetrofit;

  private javax.inject.Provider<TdxGraphService> tdxGraphService;

  /**
   * Has no Retrofit field of its own: configure builds it over mediaShareAggregationRetrofit, so
   * it shares that cached Retrofit with mediaShareAggregationService.
   */
  private javax.inject.Provider<VideoQuizService> videoQuizService;

  private javax.inject.Provider<okhttp3.Interceptor> interceptorProvider;

  /**
   * Shared by four Retrofits: citeAssessmentRetrofit, citeAssessmentStatusRetrofit, acsRetrofit
   * and analysisRetrofit.
   */
  private javax.inject.Provider<okhttp3.OkHttpClient> citeHttpClient;

  private javax.inject.Provider<Retrofit> citeAssessmentRetrofit;

  private javax.inject.Provider<CiteAssessmentService> citeAssessmentService;

  private javax.inject.Provider<AssessmentPolicyService> assessmentPolicyService;

  private javax.inject.Provider<Retrofit> citeAssessmentStatusRetrofit;

  private javax.inject.Provider<CiteAssessmentStatusService> citeAssessmentStatusService;

  private javax.inject.Provider<Retrofit> acsRetrofit;

  private javax.inject.Provider<ACSApiService> acsApiService;

  /**
   * Interceptor from CacheFactory, which calls the module's provideHeaderInterceptor; only
   * okHttpClient uses it.
   */
  private javax.inject.Provider<okhttp3.Interceptor> cacheProvider;

  /**
   * One cached HttpLoggingInterceptor passed to all six OkHttpClient factories, so every client
   * logs through the same instance.
   */
  private javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> settingsProvider;

  /**
   * Default client for seven Retrofits: assessment, payload, comments, YouTube, media share, media
   * share aggregation and TDX graph.
   */
  private javax.inject.Provider<okhttp3.OkHttpClient> okHttpClient;

  /**
   * One converter factory shared by every Retrofit built with a converter; kalturaRetrofit,
   * awsRetrofit and mediaSettingRetrofit receive none.
   */
  private javax.inject.Provider<GsonConverterFactory> gsonConverterFactory;

  /**
   * Cached ApiConfig from EnvironmentConfigFactory; every Retrofit factory in configure receives
   * this same provider.
   */
  private javax.inject.Provider<ApiConfig> mapperProvider;

  private javax.inject.Provider<Retrofit> assessmentRetrofit;

  private javax.inject.Provider<AssessmentService> assessmentService;

  private javax.inject.Provider<okhttp3.Interceptor> tdxInterceptorProvider;

  private javax.inject.Provider<okhttp3.OkHttpClient> tdxHttpClient;

  private javax.inject.Provider<Retrofit> quizRetrofit;

  private javax.inject.Provider<QuizApiService> quizApiService;

  /**
   * configure builds this over okHttpClient; payloadHttpClient feeds tdxAssessmentRetrofit
   * instead.
   */
  private javax.inject.Provider<Retrofit> payloadRetrofit;

  private javax.inject.Provider<PayloadService> payloadService;

  private javax.inject.Provider<okhttp3.Interceptor> payloadInterceptorProvider;

  private javax.inject.Provider<okhttp3.OkHttpClient> payloadHttpClient;

  private javax.inject.Provider<Retrofit> tdxAssessmentRetrofit;

  private javax.inject.Provider<TdxAssessmentService> tdxAssessmentService;

  private javax.inject.Provider<okhttp3.Interceptor> conceptCheckInterceptorProvider;

  private javax.inject.Provider<okhttp3.OkHttpClient> conceptCheckHttpClient;

  private javax.inject.Provider<Retrofit> conceptCheckRetrofit;

  private javax.inject.Provider<ConceptCheckService> conceptCheckService;

  private javax.inject.Provider<Retrofit> commentsRetrofit;

  private javax.inject.Provider<CommentsService> commentsService;

  private javax.inject.Provider<Retrofit> youtubeRetrofit;

  private javax.inject.Provider<YoutubeVideoService> youtubeVideoService;

  private javax.inject.Provider<Retrofit> kalturaRetrofit;

  private javax.inject.Provider<Retrofit> analysisRetrofit;

  private javax.inject.Provider<AnalysisApiService> analysisApiService;

  /**
   * Not a cached provider; it keeps the service providers in the order
   * AssessmentSdkMembersInjector.create takes them.
   */
  private dagger.MembersInjector<AssessmentSdk> injector;

  /**
   * Each call returns a fresh Builder; the private constructor leaves this as the only way to get
   * a component.
   */
  public static Builder builder() {
    return new Builder();
  }

  // Wires every client, Retrofit instance and service as a cached provider from the module
  private void configure(Builder builder) {
    // Order matters: each create call reads provider fields assigned above it, so moving a line
    // ahead of a field it reads would pass a null provider and fail with a NullPointerException on
    // first get. DoubleCheck.provider does not call get, so no module method runs here; objects
    // are built on first demand.
    this.cacheProvider = dagger.internal.DoubleCheck.provider(CacheFactory.create(builder.module));
    this.settingsProvider = dagger.internal.DoubleCheck.provider(LoggingInterceptorProvider.create(builder.module));
    this.okHttpClient = dagger.internal.DoubleCheck.provider(HttpClientFactory.create(builder.module, cacheProvider, settingsProvider));
    this.gsonConverterFactory = dagger.internal.DoubleCheck.provider(GsonConverterFactoryProvider.create(builder.module));
    this.mapperProvider = dagger.internal.DoubleCheck.provider(EnvironmentConfigFactory.create(builder.module));
    // TdxRetrofitFactory calls the module's provideAssessmentRetrofit, so this is the Retrofit
    // under AssessmentService, built over okHttpClient.
    this.assessmentRetrofit = dagger.internal.DoubleCheck.provider(TdxRetrofitFactory.create(builder.module, okHttpClient, gsonConverterFactory, mapperProvider));
    this.assessmentService = dagger.internal.DoubleCheck.provider(AssessmentServiceFactory.create(builder.module, assessmentRetrofit));
    // The quiz chain has its own client: this interceptor plus the shared logging interceptor form
    // tdxHttpClient, which only quizRetrofit uses.
    this.tdxInterceptorProvider = dagger.internal.DoubleCheck.provider(SharedDependencyFactory.create(builder.module));
    this.tdxHttpClient = dagger.internal.DoubleCheck.provider(AuthClientFactory.create(builder.module, tdxInterceptorProvider, settingsProvider));
    this.quizRetrofit = dagger.internal.DoubleCheck.provider(RetrofitGsonHeaderFactory.create(builder.module, tdxHttpClient, gsonConverterFactory, mapperProvider));
    this.quizApiService = dagger.internal.DoubleCheck.provider(QuizApiServiceFactory.create(builder.module, quizRetrofit));
    this.payloadRetrofit = dagger.internal.DoubleCheck.provider(RetrofitGsonAuthFactory.create(builder.module, okHttpClient, gsonConverterFactory, mapperProvider));
    this.payloadService = dagger.internal.DoubleCheck.provider(PayloadServiceFactory.create(builder.module, payloadRetrofit));
    // This interceptor and payloadHttpClient back tdxAssessmentRetrofit only.
    this.payloadInterceptorProvider = dagger.internal.DoubleCheck.provider(DefaultDependencyFactory.create(builder.module));
    this.payloadHttpClient = dagger.internal.DoubleCheck.provider(LoggingClientFactory.create(builder.module, payloadInterceptorProvider, settingsProvider));
    this.tdxAssessmentRetrofit = dagger.internal.DoubleCheck.provider(RetrofitGsonCertFactory.create(builder.module, payloadHttpClient, gsonConverterFactory, mapperProvider));
    this.tdxAssessmentService = dagger.internal.DoubleCheck.provider(TdxAssessmentServiceFactory.create(builder.module, tdxAssessmentRetrofit));
    this.conceptCheckInterceptorProvider = dagger.internal.DoubleCheck.provider(ModuleServiceFactory.create(builder.module));
    this.conceptCheckHttpClient = dagger.internal.DoubleCheck.provider(ClientWithCertFactory.create(builder.module, conceptCheckInterceptorProvider, settingsProvider));
    this.conceptCheckRetrofit = dagger.internal.DoubleCheck.provider(PrimaryRetrofitFactory.create(builder.module, conceptCheckHttpClient, gsonConverterFactory, mapperProvider));
    this.conceptCheckService = dagger.internal.DoubleCheck.provider(ConceptCheckServiceFactory.create(builder.module, conceptCheckRetrofit));
    this.commentsRetrofit = dagger.internal.DoubleCheck.provider(RetrofitGsonRetryFactory.create(builder.module, okHttpClient, gsonConverterFactory, mapperProvider));
    this.commentsService = dagger.internal.DoubleCheck.provider(CommentsServiceFactory.create(builder.module, commentsRetrofit));
    this.youtubeRetrofit = dagger.internal.DoubleCheck.provider(ServiceRetrofitProvider.create(builder.module, okHttpClient, gsonConverterFactory, mapperProvider));
    this.youtubeVideoService = dagger.internal.DoubleCheck.provider(YoutubeVideoServiceProvider.create(builder.module, youtubeRetrofit));
    // Neither kalturaRetrofit nor awsRetrofit gets a client or converter from the graph, only the
    // module and ApiConfig.
    this.kalturaRetrofit = dagger.internal.DoubleCheck.provider(RetrofitProvider.create(builder.module, mapperProvider));
    this.kalturaService = dagger.internal.DoubleCheck.provider(KalturaServiceFactory.create(builder.module, kalturaRetrofit));
    this.awsRetrofit = dagger.internal.DoubleCheck.provider(RetrofitConfigFactory.create(builder.module, mapperProvider));
    this.awsService = dagger.internal.DoubleCheck.provider(AwsServiceProvider.create(builder.module, awsRetrofit));
    // Follows kalturaService because its factory reads that field; the session provider and the
    // KalturaService injected into AssessmentSdk share one cached instance.
    this.kalturaSessionProvider = dagger.internal.DoubleCheck.provider(KalturaSessionProviderFactory.create(builder.module, kalturaService));
    this.mediaShareRetrofit = dagger.internal.DoubleCheck.provider(RetrofitGsonClientFactory.create(builder.module, okHttpClient, gsonConverterFactory, mapperProvider));
    this.mediaShareService = dagger.internal.DoubleCheck.provider(MediaShareServiceFactory.create(builder.module, mediaShareRetrofit));
    this.mediaShareAggregationRetrofit = dagger.internal.DoubleCheck.provider(MediaShareRetrofitFactory.create(builder.module, okHttpClient, gsonConverterFactory, mapperProvider));
    this.mediaShareAggregationService = dagger.internal.DoubleCheck.provider(MediaShareAggregationServiceFactory.create(builder.module, mediaShareAggregationRetrofit));
    this.contextProvider = dagger.internal.DoubleCheck.provider(ContextProviderFactory.create(builder.module));
    this.httpClientProvider = dagger.internal.DoubleCheck.provider(ContextHttpClientFactory.create(builder.module, contextProvider, settingsProvider));
    this.mediaImageRetrofit = dagger.internal.DoubleCheck.provider(MediaImageRetrofitFactory.create(builder.module, httpClientProvider, gsonConverterFactory, mapperProvider));
    this.mediaImageService = dagger.internal.DoubleCheck.provider(MediaImageServiceFactory.create(builder.module, mediaImageRetrofit));
    // Runs on the same client as mediaImageRetrofit but receives no Gson converter.
    this.mediaSettingRetrofit = dagger.internal.DoubleCheck.provider(RetrofitClientConfigFactory.create(builder.module, httpClientProvider, mapperProvider));
    this.mediaSettingService = dagger.internal.DoubleCheck.provider(MediaSettingServiceFactory.create(builder.module, mediaSettingRetrofit));
    this.tdxGraphRetrofit = dagger.internal.DoubleCheck.provider(SecondaryRetrofitFactory.create(builder.module, okHttpClient, gsonConverterFactory, mapperProvider));
    this.tdxGraphService = dagger.internal.DoubleCheck.provider(TdxGraphServiceFactory.create(builder.module, tdxGraphRetrofit));
    this.videoQuizService = dagger.internal.DoubleCheck.provider(VideoQuizServiceProvider.create(builder.module, mediaShareAggregationRetrofit));
    this.interceptorProvider = dagger.internal.DoubleCheck.provider(InterceptorProvider.create(builder.module));
    this.citeHttpClient = dagger.internal.DoubleCheck.provider(ClientWithInterceptorFactory.create(builder.module, interceptorProvider, settingsProvider));
    this.citeAssessmentRetrofit = dagger.internal.DoubleCheck.provider(RetrofitGsonLoggingFactory.create(builder.module, citeHttpClient, gsonConverterFactory, mapperProvider));
    this.citeAssessmentService = dagger.internal.DoubleCheck.provider(CiteAssessmentServiceFactory.create(builder.module, citeAssessmentRetrofit));
    // Takes nothing but the module, so no client or Retrofit from this graph stands behind this
    // service.
    this.assessmentPolicyService = dagger.internal.DoubleCheck.provider(AssessmentPolicyServiceProvider.create(builder.module));
    this.citeAssessmentStatusRetrofit = dagger.internal.DoubleCheck.provider(RetrofitGsonCacheFactory.create(builder.module, citeHttpClient, gsonConverterFactory, mapperProvider));
    this.citeAssessmentStatusService = dagger.internal.DoubleCheck.provider(CiteAssessmentStatusServiceFactory.create(builder.module, citeAssessmentStatusRetrofit));
    // acsRetrofit and analysisRetrofit also run on citeHttpClient; their factories call
    // provideCiteBaseUrlRetrofit and provideAnalysisRetrofit.
    this.acsRetrofit = dagger.internal.DoubleCheck.provider(CiteAssessmentRetrofitFactory.create(builder.module, citeHttpClient, gsonConverterFactory, mapperProvider));
    this.acsApiService = dagger.internal.DoubleCheck.provider(AcsApiServiceFactory.create(builder.module, acsRetrofit));
    this.analysisRetrofit = dagger.internal.DoubleCheck.provider(AssessmentRetrofitFactory.create(builder.module, citeHttpClient, gsonConverterFactory, mapperProvider));
    this.analysisApiService = dagger.internal.DoubleCheck.provider(AnalysisApiServiceFactory.create(builder.module, analysisRetrofit));
    // Last step, after every provider it receives exists. Only services plus contextProvider and
    // kalturaSessionProvider reach AssessmentSdk; clients, Retrofits and the other interceptors
    // stay internal to the component.
    this.injector = AssessmentSdkMembersInjector.create(assessmentService, quizApiService, payloadService, tdxAssessmentService, conceptCheckService, commentsService, youtubeVideoService, kalturaService, awsService, kalturaSessionProvider, mediaShareService, mediaShareAggregationService, mediaImageService, mediaSettingService, tdxGraphService, videoQuizService, contextProvider, citeAssessmentService, assessmentPolicyService, citeAssessmentStatusService, acsApiService, analysisApiService);
  }

  @Override
  public void inject(AssessmentSdk assessmentSdk) {
    // The providers read here are the cached ones from configure, so repeated calls on one
    // component draw on the same per-component instances.
    injector.injectMembers(assessmentSdk);
  }

  /**
   * Reached only from Builder.build after the module check, so configure never sees a null module.
   */
  private AssessmentComponent(Builder builder) {
    configure(builder);
  }

  public static final class Builder {
    /**
     * Stays null until setModule is called; build checks it.
     */
    private AssessmentApiModule module;

    private Builder() {
    }

    public Builder setModule(AssessmentApiModule module) {
      // A null module fails here with a NullPointerException, so the check in build only catches a
      // Builder on which setModule was never called.
      dagger.internal.Preconditions.checkNotNull(module);
      this.module = module;
      return this;
    }

    /**
     * Can be called more than once; each call yields a separate component with its own caches, all
     * built from the same module instance.
     */
    public AssessmentSdkInjector build() {
      if (module == null) {
        // getCanonicalName puts the module class with its package into the message.
        throw new IllegalStateException(AssessmentApiModule.class.getCanonicalName() + " must be set");
      }
      return new AssessmentComponent(this);
    }
  }
}
