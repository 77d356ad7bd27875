package com.dratetia.assessment;

import com.dratetia.assessment.citeassessment.service.ACSApiService;
import com.dratetia.assessment.citeassessment.service.AnalysisApiService;
import com.dratetia.assessment.citeassessment.service.AssessmentPolicyService;
import com.dratetia.assessment.citeassessment.service.CiteAssessmentService;
import com.dratetia.assessment.citeassessment.service.CiteAssessmentStatusService;
import com.dratetia.assessment.environment.ApiConfig;
import com.dratetia.assessment.headers.MediaShareContextProvider;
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

/**
 * Injector that builds the SDK's HTTP clients, Retrofit instances and API services from one
 * AssessmentApiModule, then hands the services to an AssessmentSdk through inject.
 */
public final class AssessmentComponent implements AssessmentSdkInjector {
  private j.a.a<Retrofit> awsRetrofit;

  private j.a.a<AwsService> awsService;

  private j.a.a<KalturaService> kalturaService;

  private j.a.a<KalturaSessionProvider> kalturaSessionProvider;

  private j.a.a<Retrofit> mediaShareRetrofit;

  private j.a.a<MediaShareService> mediaShareService;

  private j.a.a<Retrofit> mediaShareAggregationRetrofit;

  private j.a.a<MediaShareAggregationService> mediaShareAggregationService;

  private j.a.a<MediaShareContextProvider> contextProvider;

  private j.a.a<m.b0> httpClientProvider;

  private j.a.a<Retrofit> mediaImageRetrofit;

  private j.a.a<MediaImageService> mediaImageService;

  private j.a.a<Retrofit> mediaSettingRetrofit;

  private j.a.a<MediaSettingService> mediaSettingService;

  private j.a.a<Retrofit> tdxGraphRetrofit;

  private j.a.a<TdxGraphService> tdxGraphService;

  private j.a.a<VideoQuizService> videoQuizService;

  private j.a.a<m.y> interceptorProvider;

  private j.a.a<m.b0> citeHttpClient;

  private j.a.a<Retrofit> citeAssessmentRetrofit;

  private j.a.a<CiteAssessmentService> citeAssessmentService;

  private j.a.a<AssessmentPolicyService> assessmentPolicyService;

  private j.a.a<Retrofit> citeAssessmentStatusRetrofit;

  private j.a.a<CiteAssessmentStatusService> citeAssessmentStatusService;

  private j.a.a<Retrofit> acsRetrofit;

  private j.a.a<ACSApiService> acsApiService;

  private j.a.a<m.y> cacheProvider;

  private j.a.a<m.k0.a> settingsProvider;

  private j.a.a<m.b0> okHttpClient;

  private j.a.a<GsonConverterFactory> gsonConverterFactory;

  private j.a.a<ApiConfig> mapperProvider;

  private j.a.a<Retrofit> assessmentRetrofit;

  private j.a.a<AssessmentService> assessmentService;

  private j.a.a<m.y> tdxInterceptorProvider;

  private j.a.a<m.b0> tdxHttpClient;

  private j.a.a<Retrofit> quizRetrofit;

  private j.a.a<QuizApiService> quizApiService;

  private j.a.a<Retrofit> payloadRetrofit;

  private j.a.a<PayloadService> payloadService;

  private j.a.a<m.y> payloadInterceptorProvider;

  private j.a.a<m.b0> payloadHttpClient;

  private j.a.a<Retrofit> tdxAssessmentRetrofit;

  private j.a.a<TdxAssessmentService> tdxAssessmentService;

  private j.a.a<m.y> conceptCheckInterceptorProvider;

  private j.a.a<m.b0> conceptCheckHttpClient;

  private j.a.a<Retrofit> conceptCheckRetrofit;

  private j.a.a<ConceptCheckService> conceptCheckService;

  private j.a.a<Retrofit> commentsRetrofit;

  private j.a.a<CommentsService> commentsService;

  private j.a.a<Retrofit> youtubeRetrofit;

  private j.a.a<YoutubeVideoService> youtubeVideoService;

  private j.a.a<Retrofit> kalturaRetrofit;

  private j.a.a<Retrofit> analysisRetrofit;

  private j.a.a<AnalysisApiService> analysisApiService;

  private g.a<AssessmentSdk> injector;

  /**
   * Entry point; the returned Builder needs setModule before build, or build throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  // Wires every client, Retrofit instance and service as a cached provider from the module
  private void configure(Builder builder) {
    // The order of these assignments matters: each field is read as an argument when the next
    // create call runs, so using a field before its own line would pass null into that factory.
    this.cacheProvider = g.b.a.a(CacheFactory.create(builder.module));
    this.settingsProvider = g.b.a.a(LoggingInterceptorProvider.create(builder.module));
    // The value from CacheFactory goes in as the first argument here; HttpClientFactory hands it
    // to provideClientWithAuthInterceptor. This client is shared by the assessment, payload,
    // comments, YouTube, media share and graph Retrofits.
    this.okHttpClient = g.b.a.a(HttpClientFactory.create(builder.module, cacheProvider, settingsProvider));
    this.gsonConverterFactory = g.b.a.a(GsonConverterFactoryProvider.create(builder.module));
    this.mapperProvider = g.b.a.a(EnvironmentConfigFactory.create(builder.module));
    this.assessmentRetrofit = g.b.a.a(TdxRetrofitFactory.create(builder.module, okHttpClient, gsonConverterFactory, mapperProvider));
    this.assessmentService = g.b.a.a(AssessmentServiceFactory.create(builder.module, assessmentRetrofit));
    this.tdxInterceptorProvider = g.b.a.a(SharedDependencyFactory.create(builder.module));
    // The quiz calls use their own client built from a separate module interceptor, not the shared
    // okHttpClient.
    this.tdxHttpClient = g.b.a.a(AuthClientFactory.create(builder.module, tdxInterceptorProvider, settingsProvider));
    this.quizRetrofit = g.b.a.a(RetrofitGsonHeaderFactory.create(builder.module, tdxHttpClient, gsonConverterFactory, mapperProvider));
    this.quizApiService = g.b.a.a(QuizApiServiceFactory.create(builder.module, quizRetrofit));
    this.payloadRetrofit = g.b.a.a(RetrofitGsonAuthFactory.create(builder.module, okHttpClient, gsonConverterFactory, mapperProvider));
    this.payloadService = g.b.a.a(PayloadServiceFactory.create(builder.module, payloadRetrofit));
    this.payloadInterceptorProvider = g.b.a.a(DefaultDependencyFactory.create(builder.module));
    this.payloadHttpClient = g.b.a.a(LoggingClientFactory.create(builder.module, payloadInterceptorProvider, settingsProvider));
    // The TDX assessment Retrofit sits on payloadHttpClient, while payloadRetrofit itself uses the
    // shared okHttpClient.
    this.tdxAssessmentRetrofit = g.b.a.a(RetrofitGsonCertFactory.create(builder.module, payloadHttpClient, gsonConverterFactory, mapperProvider));
    this.tdxAssessmentService = g.b.a.a(TdxAssessmentServiceFactory.create(builder.module, tdxAssessmentRetrofit));
    this.conceptCheckInterceptorProvider = g.b.a.a(ModuleServiceFactory.create(builder.module));
    this.conceptCheckHttpClient = g.b.a.a(ClientWithCertFactory.create(builder.module, conceptCheckInterceptorProvider, settingsProvider));
    this.conceptCheckRetrofit = g.b.a.a(PrimaryRetrofitFactory.create(builder.module, conceptCheckHttpClient, gsonConverterFactory, mapperProvider));
    this.conceptCheckService = g.b.a.a(ConceptCheckServiceFactory.create(builder.module, conceptCheckRetrofit));
    this.commentsRetrofit = g.b.a.a(RetrofitGsonRetryFactory.create(builder.module, okHttpClient, gsonConverterFactory, mapperProvider));
    this.commentsService = g.b.a.a(CommentsServiceFactory.create(builder.module, commentsRetrofit));
    this.youtubeRetrofit = g.b.a.a(ServiceRetrofitProvider.create(builder.module, okHttpClient, gsonConverterFactory, mapperProvider));
    this.youtubeVideoService = g.b.a.a(YoutubeVideoServiceProvider.create(builder.module, youtubeRetrofit));
    // The Kaltura and AWS Retrofits take only the config, with no client or converter passed in.
    this.kalturaRetrofit = g.b.a.a(RetrofitProvider.create(builder.module, mapperProvider));
    this.kalturaService = g.b.a.a(KalturaServiceFactory.create(builder.module, kalturaRetrofit));
    this.awsRetrofit = g.b.a.a(RetrofitConfigFactory.create(builder.module, mapperProvider));
    this.awsService = g.b.a.a(AwsServiceProvider.create(builder.module, awsRetrofit));
    // Depends on kalturaService, so it must stay after the line that assigns it.
    this.kalturaSessionProvider = g.b.a.a(KalturaSessionProviderFactory.create(builder.module, kalturaService));
    this.mediaShareRetrofit = g.b.a.a(RetrofitGsonClientFactory.create(builder.module, okHttpClient, gsonConverterFactory, mapperProvider));
    this.mediaShareService = g.b.a.a(MediaShareServiceFactory.create(builder.module, mediaShareRetrofit));
    this.mediaShareAggregationRetrofit = g.b.a.a(MediaShareRetrofitFactory.create(builder.module, okHttpClient, gsonConverterFactory, mapperProvider));
    this.mediaShareAggregationService = g.b.a.a(MediaShareAggregationServiceFactory.create(builder.module, mediaShareAggregationRetrofit));
    this.contextProvider = g.b.a.a(ContextProviderFactory.create(builder.module));
    // The media image and media setting Retrofits share this client, which is built around
    // contextProvider. The same contextProvider instance is also passed to the injector.
    this.httpClientProvider = g.b.a.a(ContextHttpClientFactory.create(builder.module, contextProvider, settingsProvider));
    this.mediaImageRetrofit = g.b.a.a(MediaImageRetrofitFactory.create(builder.module, httpClientProvider, gsonConverterFactory, mapperProvider));
    this.mediaImageService = g.b.a.a(MediaImageServiceFactory.create(builder.module, mediaImageRetrofit));
    this.mediaSettingRetrofit = g.b.a.a(RetrofitClientConfigFactory.create(builder.module, httpClientProvider, mapperProvider));
    this.mediaSettingService = g.b.a.a(MediaSettingServiceFactory.create(builder.module, mediaSettingRetrofit));
    this.tdxGraphRetrofit = g.b.a.a(SecondaryRetrofitFactory.create(builder.module, okHttpClient, gsonConverterFactory, mapperProvider));
    this.tdxGraphService = g.b.a.a(TdxGraphServiceFactory.create(builder.module, tdxGraphRetrofit));
    // Reuses mediaShareAggregationRetrofit, so video quiz calls go through the same Retrofit as
    // the aggregation service.
    this.videoQuizService = g.b.a.a(VideoQuizServiceProvider.create(builder.module, mediaShareAggregationRetrofit));
    this.interceptorProvider = g.b.a.a(InterceptorProvider.create(builder.module));
    // One client serves the cite assessment, cite status, ACS and analysis Retrofits.
    this.citeHttpClient = g.b.a.a(ClientWithInterceptorFactory.create(builder.module, interceptorProvider, settingsProvider));
    this.citeAssessmentRetrofit = g.b.a.a(RetrofitGsonLoggingFactory.create(builder.module, citeHttpClient, gsonConverterFactory, mapperProvider));
    this.citeAssessmentService = g.b.a.a(CiteAssessmentServiceFactory.create(builder.module, citeAssessmentRetrofit));
    // Built from the module alone, with no Retrofit.
    this.assessmentPolicyService = g.b.a.a(AssessmentPolicyServiceProvider.create(builder.module));
    this.citeAssessmentStatusRetrofit = g.b.a.a(RetrofitGsonCacheFactory.create(builder.module, citeHttpClient, gsonConverterFactory, mapperProvider));
    this.citeAssessmentStatusService = g.b.a.a(CiteAssessmentStatusServiceFactory.create(builder.module, citeAssessmentStatusRetrofit));
    this.acsRetrofit = g.b.a.a(CiteAssessmentRetrofitFactory.create(builder.module, citeHttpClient, gsonConverterFactory, mapperProvider));
    this.acsApiService = g.b.a.a(AcsApiServiceFactory.create(builder.module, acsRetrofit));
    this.analysisRetrofit = g.b.a.a(AssessmentRetrofitFactory.create(builder.module, citeHttpClient, gsonConverterFactory, mapperProvider));
    this.analysisApiService = g.b.a.a(AnalysisApiServiceFactory.create(builder.module, analysisRetrofit));
    // Arguments are positional, so their order must match the parameter order of
    // AssessmentSdkMembersInjector.create.
    this.injector = AssessmentSdkMembersInjector.create(assessmentService, quizApiService, payloadService, tdxAssessmentService, conceptCheckService, commentsService, youtubeVideoService, kalturaService, awsService, kalturaSessionProvider, mediaShareService, mediaShareAggregationService, mediaImageService, mediaSettingService, tdxGraphService, videoQuizService, contextProvider, citeAssessmentService, assessmentPolicyService, citeAssessmentStatusService, acsApiService, analysisApiService);
  }

  @Override
  public void inject(AssessmentSdk assessmentSdk) {
    // Fills the given SDK instance with the services wired in configure.
    injector.a(assessmentSdk);
  }

  /**
   * Private, so the only way in is Builder.build, which guarantees the module is set.
   */
  private AssessmentComponent(Builder builder) {
    configure(builder);
  }

  public static final class Builder {
    private AssessmentApiModule module;

    private Builder() {
    }

    public Builder setModule(AssessmentApiModule module) {
      // Runs before assignment, so a rejected argument leaves any earlier module in place.
      g.b.d.a(module);
      this.module = module;
      return this;
    }

    public AssessmentSdkInjector build() {
      // Fails fast with the module's class name rather than letting configure pass a null module
      // into every factory.
      if (module == null) {
        throw new IllegalStateException(AssessmentApiModule.class.getCanonicalName() + " must be set");
      }
      return new AssessmentComponent(this);
    }
  }
}
