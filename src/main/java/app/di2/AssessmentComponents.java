/*
 * Wires the SDK's network services. The Builder takes a ServiceModule, and build() creates
 * AssessmentComponentImpl, whose initialize creates one DoubleCheck-wrapped provider per binding.
 * inject then fills an AssessmentSdk through ServiceSetters. The providers are lazy: nothing is
 * built until inject calls get(), and from then on each OkHttpClient, Retrofit and service is made
 * once and reused. Each chain runs from interceptor to OkHttpClient to Retrofit to service, and
 * all Retrofits share serverConfig. The module is the only state passed to every factory.
 */
package app.di2;

import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.DoubleCheck;

import app.auth.AnalyticsTracker;
import app.env.EnvironmentConfig;

import com.dratetia.assessment.citeassessment.service.ACSApiService;
import com.dratetia.assessment.citeassessment.service.AnalysisApiService;
import com.dratetia.assessment.citeassessment.service.AssessmentPolicyService;
import com.dratetia.assessment.citeassessment.service.CiteAssessmentService;
import com.dratetia.assessment.citeassessment.service.CiteAssessmentStatusService;
import com.dratetia.assessment.mediashare.service.CommentsService;
import com.dratetia.assessment.mediashare.service.MediaImageService;
import com.dratetia.assessment.mediashare.service.MediaSettingService;
import com.dratetia.assessment.mediashare.service.MediaShareAggregationService;
import com.dratetia.assessment.mediashare.service.MediaShareService;
import com.dratetia.assessment.mediashare.service.SolbeVoService;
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
 * newBuilder() is the only entry point; the implementation class is private, so callers see the
 * result only as SdkInjector.
 */
public final class AssessmentComponents {
  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until setComponent is called, and build() checks it.
     */
    private ServiceModule component;

    private Builder() {
    }

    public Builder setComponent(ServiceModule component) {
      // The module passes through Preconditions.checkNotNull before it is stored. A second call replaces the first.
      this.component = dagger.internal.Preconditions.checkNotNull(component);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException when setComponent was never called, so
     * a component never exists without its module. Each build() creates a new
     * AssessmentComponentImpl with its own cached providers, so two builds share no instances.
     */
    public SdkInjector build() {
      dagger.internal.Preconditions.checkBuilderRequirement(component, ServiceModule.class);
      return new AssessmentComponentImpl(component);
    }
  }

  /**
   * Holds one provider field per binding. Every field is assigned once in initialize and only read
   * after that.
   */
  private static final class AssessmentComponentImpl implements SdkInjector {
    private final AssessmentComponentImpl self = this;

    /**
     * This AnalyticsTracker provider feeds both mediaClientProvider and the SDK's
     * setAnalyticsTracker.
     */
    javax.inject.Provider<AnalyticsTracker> appConfig;

    javax.inject.Provider<ACSApiService> acsApiService;

    javax.inject.Provider<Retrofit> acsRetrofit;

    javax.inject.Provider<AnalysisApiService> analysisApiService;

    javax.inject.Provider<Retrofit> analysisRetrofit;

    javax.inject.Provider<AssessmentPolicyService> assessmentPolicyService;

    javax.inject.Provider<AssessmentService> assessmentService;

    javax.inject.Provider<Retrofit> assessmentRetrofit;

    javax.inject.Provider<AwsService> awsService;

    javax.inject.Provider<Retrofit> awsRetrofit;

    javax.inject.Provider<CiteAssessmentService> citeAssessmentService;

    javax.inject.Provider<CiteAssessmentStatusService> citeAssessmentStatusService;

    /**
     * Shared by four Retrofits: citeRetrofit, citeStatusRetrofit, acsRetrofit and
     * analysisRetrofit.
     */
    javax.inject.Provider<okhttp3.OkHttpClient> citeClient;

    javax.inject.Provider<Retrofit> citeRetrofit;

    javax.inject.Provider<Retrofit> citeStatusRetrofit;

    javax.inject.Provider<CommentsService> commentsService;

    javax.inject.Provider<Retrofit> commentsRetrofit;

    javax.inject.Provider<ConceptCheckService> conceptCheckService;

    javax.inject.Provider<Retrofit> conceptRetrofit;

    /**
     * This EnvironmentConfig is passed to every Retrofit factory, including the kaltura, aws and
     * media setting ones that take no converter.
     */
    javax.inject.Provider<EnvironmentConfig> serverConfig;

    /**
     * Provides the HttpLoggingInterceptor, which goes into all six OkHttpClient factories:
     * mediaClient, assessmentClient, tdxClient, conceptClient, mediaClientProvider and citeClient.
     */
    javax.inject.Provider<HttpLoggingInterceptor> okHttpClientFactory;

    javax.inject.Provider<okhttp3.Interceptor> conceptEnvironment;

    javax.inject.Provider<okhttp3.OkHttpClient> conceptClient;

    /**
     * One converter shared by every Retrofit except kalturaRetrofit, awsRetrofit and
     * mediaSettingRetrofit, whose factories do not receive it.
     */
    javax.inject.Provider<GsonConverterFactory> gsonConverterFactory;

    javax.inject.Provider<KalturaService> kalturaService;

    javax.inject.Provider<SolbeVoService> solbeVoService;

    javax.inject.Provider<Retrofit> kalturaRetrofit;

    javax.inject.Provider<KalturaSessionProvider> kalturaSessionProvider;

    /**
     * This Interceptor comes from ServerInfoFactory and is used only to build mediaClient.
     */
    javax.inject.Provider<okhttp3.Interceptor> analysisEnvironment;

    /**
     * Client shared by seven Retrofits: assessment, payload, comments, youtube, mediaShare,
     * mediaShareAggregation and tdxGraph. A change to how it is built affects all of them.
     */
    javax.inject.Provider<okhttp3.OkHttpClient> mediaClient;

    javax.inject.Provider<okhttp3.OkHttpClient> assessmentClient;

    javax.inject.Provider<okhttp3.Interceptor> assessmentEnvironment;

    /**
     * Client built from the AnalyticsTracker rather than from an okhttp3.Interceptor; only
     * mediaImageRetrofit and mediaSettingRetrofit use it.
     */
    javax.inject.Provider<okhttp3.OkHttpClient> mediaClientProvider;

    javax.inject.Provider<MediaImageService> mediaImageService;

    javax.inject.Provider<Retrofit> mediaImageRetrofit;

    javax.inject.Provider<MediaSettingService> mediaSettingService;

    javax.inject.Provider<Retrofit> mediaSettingRetrofit;

    javax.inject.Provider<MediaShareAggregationService> mediaShareAggregationService;

    /**
     * Read by two services, MediaShareAggregationService and SolbeVoService, so a change here
     * reaches both.
     */
    javax.inject.Provider<Retrofit> mediaShareAggregationRetrofit;

    javax.inject.Provider<MediaShareService> mediaShareService;

    javax.inject.Provider<Retrofit> mediaShareRetrofit;

    javax.inject.Provider<PayloadService> payloadService;

    javax.inject.Provider<Retrofit> payloadRetrofit;

    javax.inject.Provider<QuizApiService> quizApiService;

    javax.inject.Provider<Retrofit> quizRetrofit;

    /**
     * This Interceptor comes from CallFactoryProvider and is used only to build citeClient.
     */
    javax.inject.Provider<okhttp3.Interceptor> serverInfo;

    javax.inject.Provider<TdxAssessmentService> tdxAssessmentService;

    javax.inject.Provider<Retrofit> tdxAssessmentRetrofit;

    javax.inject.Provider<okhttp3.OkHttpClient> tdxClient;

    javax.inject.Provider<okhttp3.Interceptor> tdxEnvironment;

    javax.inject.Provider<TdxGraphService> tdxGraphService;

    javax.inject.Provider<Retrofit> tdxGraphRetrofit;

    javax.inject.Provider<YoutubeVideoService> youtubeVideoService;

    javax.inject.Provider<Retrofit> youtubeRetrofit;

    /**
     * Calls get() on 22 providers and stores each result through ServiceSetters. On a fresh
     * component the first pass here builds every client and Retrofit behind them, so an exception
     * from the module surfaces out of inject. Later injections receive the same cached objects.
     * The instance passed in is returned.
     */
    private AssessmentSdk injectAssessmentSdk(AssessmentSdk instance) {
      ServiceSetters.setAssessmentService(instance, assessmentService.get());
      ServiceSetters.setQuizApiService(instance, quizApiService.get());
      ServiceSetters.setPayloadService(instance, payloadService.get());
      ServiceSetters.setTdxAssessmentService(instance, tdxAssessmentService.get());
      ServiceSetters.setConceptCheckService(instance, conceptCheckService.get());
      ServiceSetters.setCommentsService(instance, commentsService.get());
      ServiceSetters.setYoutubeVideoService(instance, youtubeVideoService.get());
      ServiceSetters.setKalturaService(instance, kalturaService.get());
      ServiceSetters.setAwsService(instance, awsService.get());
      ServiceSetters.setKalturaSessionProvider(instance, kalturaSessionProvider.get());
      ServiceSetters.setMediaShareService(instance, mediaShareService.get());
      ServiceSetters.setMediaShareAggregationService(instance, mediaShareAggregationService.get());
      ServiceSetters.setMediaImageService(instance, mediaImageService.get());
      ServiceSetters.setMediaSettingService(instance, mediaSettingService.get());
      ServiceSetters.setTdxGraphService(instance, tdxGraphService.get());
      ServiceSetters.setSolbeVoService(instance, solbeVoService.get());
      // appConfig supplies the same cached AnalyticsTracker that went into mediaClientProvider's
      // client.
      ServiceSetters.setAnalyticsTracker(instance, appConfig.get());
      ServiceSetters.setCiteAssessmentService(instance, citeAssessmentService.get());
      ServiceSetters.setAssessmentPolicyService(instance, assessmentPolicyService.get());
      ServiceSetters.setCiteAssessmentStatusService(instance, citeAssessmentStatusService.get());
      ServiceSetters.setAcsApiService(instance, acsApiService.get());
      ServiceSetters.setAnalysisApiService(instance, analysisApiService.get());
      return instance;
    }

    /**
     * The constructor only creates provider objects; no module method runs until some provider's
     * get() is called.
     */
    AssessmentComponentImpl(ServiceModule component) {

      initialize(component);

    }

    // Each provider is created after the providers it depends on.
    private void initialize(final ServiceModule component) {
      // These four providers come first because most later factories capture them. A factory given
      // a field that is still null would keep that null and fail on its first get().
      this.analysisEnvironment = DoubleCheck.provider(ServerInfoFactory.create(component));
      this.okHttpClientFactory = DoubleCheck.provider(ClientBuilderProvider.create(component));
      this.mediaClient = DoubleCheck.provider(MediaClientFactory.create(component, analysisEnvironment, okHttpClientFactory));
      this.gsonConverterFactory = DoubleCheck.provider(GsonConverterFactoryFactory.create(component));
      this.serverConfig = DoubleCheck.provider(EnvironmentFactory.create(component));
      // assessmentRetrofit is the first Retrofit; it needs mediaClient, gsonConverterFactory and
      // serverConfig, all assigned just above.
      this.assessmentRetrofit = DoubleCheck.provider(AssessmentRetrofitFactory.create(component, mediaClient, gsonConverterFactory, serverConfig));
      this.assessmentService = DoubleCheck.provider(AssessmentServiceFactory.create(component, assessmentRetrofit));
      this.assessmentEnvironment = DoubleCheck.provider(ClientConfigFactory.create(component));
      // assessmentClient pairs the ClientConfigFactory interceptor with the logging interceptor
      // and serves only quizRetrofit.
      this.assessmentClient = DoubleCheck.provider(SessionClientFactory.create(component, assessmentEnvironment, okHttpClientFactory));
      this.quizRetrofit = DoubleCheck.provider(ReportRetrofitFactory.create(component, assessmentClient, gsonConverterFactory, serverConfig));
      this.quizApiService = DoubleCheck.provider(QuizApiServiceFactory.create(component, quizRetrofit));
      this.payloadRetrofit = DoubleCheck.provider(ContentRetrofitFactory.create(component, mediaClient, gsonConverterFactory, serverConfig));
      this.payloadService = DoubleCheck.provider(PayloadServiceFactory.create(component, payloadRetrofit));
      this.tdxEnvironment = DoubleCheck.provider(HttpClientFactory.create(component));
      // tdxClient is used only by tdxAssessmentRetrofit, and conceptClient below only by
      // conceptRetrofit.
      this.tdxClient = DoubleCheck.provider(CacheClientFactory.create(component, tdxEnvironment, okHttpClientFactory));
      this.tdxAssessmentRetrofit = DoubleCheck.provider(RetrofitFactory.create(component, tdxClient, gsonConverterFactory, serverConfig));
      this.tdxAssessmentService = DoubleCheck.provider(TdxAssessmentServiceFactory.create(component, tdxAssessmentRetrofit));
      this.conceptEnvironment = DoubleCheck.provider(CacheConfigFactory.create(component));
      this.conceptClient = DoubleCheck.provider(OkHttpClientFactory.create(component, conceptEnvironment, okHttpClientFactory));
      this.conceptRetrofit = DoubleCheck.provider(MediaRetrofitFactory.create(component, conceptClient, gsonConverterFactory, serverConfig));
      this.conceptCheckService = DoubleCheck.provider(ConceptCheckServiceFactory.create(component, conceptRetrofit));
      this.commentsRetrofit = DoubleCheck.provider(AssessmentRetrofitFactory2.create(component, mediaClient, gsonConverterFactory, serverConfig));
      this.commentsService = DoubleCheck.provider(CommentsServiceFactory.create(component, commentsRetrofit));
      this.youtubeRetrofit = DoubleCheck.provider(RetrofitProvider.create(component, mediaClient, gsonConverterFactory, serverConfig));
      this.youtubeVideoService = DoubleCheck.provider(YoutubeVideoServiceProvider.create(component, youtubeRetrofit));
      // kalturaRetrofit and awsRetrofit are built from serverConfig alone, with no client or
      // converter from this component.
      this.kalturaRetrofit = DoubleCheck.provider(LoggedRetrofitProvider.create(component, serverConfig));
      this.kalturaService = DoubleCheck.provider(KalturaServiceFactory.create(component, kalturaRetrofit));
      this.awsRetrofit = DoubleCheck.provider(AwsRetrofitFactory.create(component, serverConfig));
      this.awsService = DoubleCheck.provider(AwsServiceProvider.create(component, awsRetrofit));
      // The session provider depends on the service, not on a Retrofit, so it shares the single
      // cached KalturaService.
      this.kalturaSessionProvider = DoubleCheck.provider(KalturaSessionProviderFactory.create(component, kalturaService));
      this.mediaShareRetrofit = DoubleCheck.provider(MediaShareRetrofitFactory.create(component, mediaClient, gsonConverterFactory, serverConfig));
      this.mediaShareService = DoubleCheck.provider(MediaShareServiceFactory.create(component, mediaShareRetrofit));
      this.mediaShareAggregationRetrofit = DoubleCheck.provider(MediaShareAggregationRetrofitFactory.create(component, mediaClient, gsonConverterFactory, serverConfig));
      this.mediaShareAggregationService = DoubleCheck.provider(MediaShareAggregationServiceFactory.create(component, mediaShareAggregationRetrofit));
      // appConfig must be assigned before mediaClientProvider, which captures it.
      this.appConfig = DoubleCheck.provider(AppConfigFactory.create(component));
      this.mediaClientProvider = DoubleCheck.provider(ConfigClientFactory.create(component, appConfig, okHttpClientFactory));
      this.mediaImageRetrofit = DoubleCheck.provider(MediaImageRetrofitFactory.create(component, mediaClientProvider, gsonConverterFactory, serverConfig));
      this.mediaImageService = DoubleCheck.provider(MediaImageServiceFactory.create(component, mediaImageRetrofit));
      this.mediaSettingRetrofit = DoubleCheck.provider(RetrofitFactory2.create(component, mediaClientProvider, serverConfig));
      this.mediaSettingService = DoubleCheck.provider(MediaSettingServiceFactory.create(component, mediaSettingRetrofit));
      this.tdxGraphRetrofit = DoubleCheck.provider(RevelRetrofitFactory.create(component, mediaClient, gsonConverterFactory, serverConfig));
      this.tdxGraphService = DoubleCheck.provider(TdxGraphServiceFactory.create(component, tdxGraphRetrofit));
      // This depends on mediaShareAggregationRetrofit having been assigned earlier in this method.
      this.solbeVoService = DoubleCheck.provider(SolbeVoServiceFactory.create(component, mediaShareAggregationRetrofit));
      // serverInfo and citeClient are created before the four Retrofits that share citeClient.
      this.serverInfo = DoubleCheck.provider(CallFactoryProvider.create(component));
      this.citeClient = DoubleCheck.provider(AuthClientFactory.create(component, serverInfo, okHttpClientFactory));
      this.citeRetrofit = DoubleCheck.provider(ApiRetrofitFactory.create(component, citeClient, gsonConverterFactory, serverConfig));
      this.citeAssessmentService = DoubleCheck.provider(CiteAssessmentServiceFactory.create(component, citeRetrofit));
      // AssessmentPolicyService takes only the module, with no Retrofit or client.
      this.assessmentPolicyService = DoubleCheck.provider(AssessmentPolicyServiceProvider.create(component));
      this.citeStatusRetrofit = DoubleCheck.provider(SecureRetrofitFactory.create(component, citeClient, gsonConverterFactory, serverConfig));
      this.citeAssessmentStatusService = DoubleCheck.provider(CiteAssessmentStatusServiceFactory.create(component, citeStatusRetrofit));
      this.acsRetrofit = DoubleCheck.provider(AcsRetrofitFactory.create(component, citeClient, gsonConverterFactory, serverConfig));
      this.acsApiService = DoubleCheck.provider(AcsApiServiceFactory.create(component, acsRetrofit));
      this.analysisRetrofit = DoubleCheck.provider(AnalysisRetrofitFactory.create(component, citeClient, gsonConverterFactory, serverConfig));
      this.analysisApiService = DoubleCheck.provider(AnalysisApiServiceFactory.create(component, analysisRetrofit));
    }

    /**
     * Repeated calls on the same component reuse the cached instances, while a separately built
     * component makes new ones.
     */
    @Override
    public void inject(AssessmentSdk AssessmentSdk) {
      injectAssessmentSdk(AssessmentSdk);
    }
  }
}
