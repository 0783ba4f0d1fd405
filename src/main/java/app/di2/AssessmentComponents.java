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
 * Wires the assessment services into an SdkInjector. Every provider below is built from the one
 * ServiceModule handed to the Builder, so that module is the graph's only outside input.
 */
public final class AssessmentComponents {
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * setComponent must be called before build, because every factory in the graph receives this
   * ServiceModule.
   */
  public static final class Builder {
    private ServiceModule component;

    private Builder() {
    }

    public Builder setComponent(ServiceModule component) {
      // The module passes through az.b_2.b before it is stored. A second call replaces the first.
      this.component = dagger.internal.Preconditions.checkNotNull(component);
      return this;
    }

    public SdkInjector build() {
      dagger.internal.Preconditions.checkBuilderRequirement(component, ServiceModule.class);
      // Nothing is created until this point. The whole provider graph is built by the
      // AssessmentComponentImpl constructor.
      return new AssessmentComponentImpl(component);
    }
  }

  /**
   * Holds one provider per dependency. Fields stay null until initialize runs from the
   * constructor, so no field may be read before construction finishes.
   */
  private static final class AssessmentComponentImpl implements SdkInjector {
    private final AssessmentComponentImpl self = this;

    /**
     * Despite the field name, this provides an AnalyticsTracker. ConfigClientFactory passes it to
     * createAuthenticatedClient as the auth interceptor, and it is also set directly on the SDK.
     */
    az.Provider<AnalyticsTracker> appConfig;

    az.Provider<ACSApiService> acsApiService;

    az.Provider<Retrofit> acsRetrofit;

    az.Provider<AnalysisApiService> analysisApiService;

    az.Provider<Retrofit> analysisRetrofit;

    az.Provider<AssessmentPolicyService> assessmentPolicyService;

    az.Provider<AssessmentService> assessmentService;

    az.Provider<Retrofit> assessmentRetrofit;

    az.Provider<AwsService> awsService;

    az.Provider<Retrofit> awsRetrofit;

    az.Provider<CiteAssessmentService> citeAssessmentService;

    az.Provider<CiteAssessmentStatusService> citeAssessmentStatusService;

    /**
     * Shared by four Retrofits: cite, citeStatus, acs and analysis. Changing this client changes
     * all four.
     */
    az.Provider<okhttp3.OkHttpClient> citeClient;

    az.Provider<Retrofit> citeRetrofit;

    az.Provider<Retrofit> citeStatusRetrofit;

    az.Provider<CommentsService> commentsService;

    az.Provider<Retrofit> commentsRetrofit;

    az.Provider<ConceptCheckService> conceptCheckService;

    az.Provider<Retrofit> conceptRetrofit;

    az.Provider<EnvironmentConfig> serverConfig;

    /**
     * Common input to every client provider: mediaClient, assessmentClient, tdxClient,
     * conceptClient, mediaClientProvider and citeClient.
     */
    az.Provider<HttpLoggingInterceptor> okHttpClientFactory;

    az.Provider<okhttp3.Interceptor> conceptEnvironment;

    az.Provider<okhttp3.OkHttpClient> conceptClient;

    az.Provider<GsonConverterFactory> gsonConverterFactory;

    az.Provider<KalturaService> kalturaService;

    az.Provider<SolbeVoService> solbeVoService;

    az.Provider<Retrofit> kalturaRetrofit;

    az.Provider<KalturaSessionProvider> kalturaSessionProvider;

    /**
     * Feeds only mediaClient. That client backs the assessment, payload, comments, youtube, media
     * share, aggregation and tdx graph Retrofits.
     */
    az.Provider<okhttp3.Interceptor> analysisEnvironment;

    az.Provider<okhttp3.OkHttpClient> mediaClient;

    az.Provider<okhttp3.OkHttpClient> assessmentClient;

    az.Provider<okhttp3.Interceptor> assessmentEnvironment;

    az.Provider<okhttp3.OkHttpClient> mediaClientProvider;

    az.Provider<MediaImageService> mediaImageService;

    az.Provider<Retrofit> mediaImageRetrofit;

    az.Provider<MediaSettingService> mediaSettingService;

    az.Provider<Retrofit> mediaSettingRetrofit;

    az.Provider<MediaShareAggregationService> mediaShareAggregationService;

    /**
     * Read by two services, MediaShareAggregationService and SolbeVoService, so a change here
     * reaches both.
     */
    az.Provider<Retrofit> mediaShareAggregationRetrofit;

    az.Provider<MediaShareService> mediaShareService;

    az.Provider<Retrofit> mediaShareRetrofit;

    az.Provider<PayloadService> payloadService;

    az.Provider<Retrofit> payloadRetrofit;

    az.Provider<QuizApiService> quizApiService;

    az.Provider<Retrofit> quizRetrofit;

    az.Provider<okhttp3.Interceptor> serverInfo;

    az.Provider<TdxAssessmentService> tdxAssessmentService;

    az.Provider<Retrofit> tdxAssessmentRetrofit;

    az.Provider<okhttp3.OkHttpClient> tdxClient;

    az.Provider<okhttp3.Interceptor> tdxEnvironment;

    az.Provider<TdxGraphService> tdxGraphService;

    az.Provider<Retrofit> tdxGraphRetrofit;

    az.Provider<YoutubeVideoService> youtubeVideoService;

    az.Provider<Retrofit> youtubeRetrofit;

    /**
     * Sets twenty-two services on the instance and returns that same instance. Providers are asked
     * in this order, one get() each, so the first provider that fails stops the remaining setters.
     */
    private AssessmentSdk injectAssessmentSdk(AssessmentSdk instance) {
      ServiceSetters.injectSetAssessmentService(instance, assessmentService.get());
      ServiceSetters.injectSetQuizApiService(instance, quizApiService.get());
      ServiceSetters.injectSetPayloadService(instance, payloadService.get());
      ServiceSetters.injectSetTdxAssessmentService(instance, tdxAssessmentService.get());
      ServiceSetters.injectSetConceptCheckService(instance, conceptCheckService.get());
      ServiceSetters.injectSetCommentsService(instance, commentsService.get());
      ServiceSetters.injectSetYoutubeVideoService(instance, youtubeVideoService.get());
      ServiceSetters.injectSetKalturaService(instance, kalturaService.get());
      ServiceSetters.injectSetAwsService(instance, awsService.get());
      ServiceSetters.injectSetKalturaSessionProvider(instance, kalturaSessionProvider.get());
      ServiceSetters.injectSetMediaShareService(instance, mediaShareService.get());
      ServiceSetters.injectSetMediaShareAggregationService(instance, mediaShareAggregationService.get());
      ServiceSetters.injectSetMediaImageService(instance, mediaImageService.get());
      ServiceSetters.injectSetMediaSettingService(instance, mediaSettingService.get());
      ServiceSetters.injectSetTdxGraphService(instance, tdxGraphService.get());
      ServiceSetters.injectSetSolbeVoService(instance, solbeVoService.get());
      ServiceSetters.injectSetAnalyticsTracker(instance, appConfig.get());
      ServiceSetters.injectSetCiteAssessmentService(instance, citeAssessmentService.get());
      ServiceSetters.injectSetAssessmentPolicyService(instance, assessmentPolicyService.get());
      ServiceSetters.injectSetCiteAssessmentStatusService(instance, citeAssessmentStatusService.get());
      ServiceSetters.injectSetAcsApiService(instance, acsApiService.get());
      ServiceSetters.injectSetAnalysisApiService(instance, analysisApiService.get());
      return instance;
    }

    AssessmentComponentImpl(ServiceModule component) {

      initialize(component);

    }

    // Each provider is created after the providers it depends on.
    private void initialize(final ServiceModule component) {
      // Fields start out null. A provider passed to a factory before its own assignment line would
      // be captured as null, so any moved line must stay below every field it reads.
      this.analysisEnvironment = DoubleCheck.provider(ServerInfoFactory.create(component));
      this.okHttpClientFactory = DoubleCheck.provider(ClientBuilderProvider.create(component));
      this.mediaClient = DoubleCheck.provider(MediaClientFactory.create(component, analysisEnvironment, okHttpClientFactory));
      this.gsonConverterFactory = DoubleCheck.provider(GsonConverterFactoryFactory.create(component));
      this.serverConfig = DoubleCheck.provider(EnvironmentFactory.create(component));
      this.assessmentRetrofit = DoubleCheck.provider(AssessmentRetrofitFactory.create(component, mediaClient, gsonConverterFactory, serverConfig));
      this.assessmentService = DoubleCheck.provider(AssessmentServiceFactory.create(component, assessmentRetrofit));
      this.assessmentEnvironment = DoubleCheck.provider(ClientConfigFactory.create(component));
      this.assessmentClient = DoubleCheck.provider(SessionClientFactory.create(component, assessmentEnvironment, okHttpClientFactory));
      this.quizRetrofit = DoubleCheck.provider(ReportRetrofitFactory.create(component, assessmentClient, gsonConverterFactory, serverConfig));
      this.quizApiService = DoubleCheck.provider(QuizApiServiceFactory.create(component, quizRetrofit));
      this.payloadRetrofit = DoubleCheck.provider(ContentRetrofitFactory.create(component, mediaClient, gsonConverterFactory, serverConfig));
      this.payloadService = DoubleCheck.provider(PayloadServiceFactory.create(component, payloadRetrofit));
      this.tdxEnvironment = DoubleCheck.provider(HttpClientFactory.create(component));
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
      // Only serverConfig is passed here and for awsRetrofit below. These two Retrofits use no
      // shared client and no shared converter.
      this.kalturaRetrofit = DoubleCheck.provider(LoggedRetrofitProvider.create(component, serverConfig));
      this.kalturaService = DoubleCheck.provider(KalturaServiceFactory.create(component, kalturaRetrofit));
      this.awsRetrofit = DoubleCheck.provider(AwsRetrofitFactory.create(component, serverConfig));
      this.awsService = DoubleCheck.provider(AwsServiceProvider.create(component, awsRetrofit));
      this.kalturaSessionProvider = DoubleCheck.provider(KalturaSessionProviderFactory.create(component, kalturaService));
      this.mediaShareRetrofit = DoubleCheck.provider(MediaShareRetrofitFactory.create(component, mediaClient, gsonConverterFactory, serverConfig));
      this.mediaShareService = DoubleCheck.provider(MediaShareServiceFactory.create(component, mediaShareRetrofit));
      this.mediaShareAggregationRetrofit = DoubleCheck.provider(MediaShareAggregationRetrofitFactory.create(component, mediaClient, gsonConverterFactory, serverConfig));
      this.mediaShareAggregationService = DoubleCheck.provider(MediaShareAggregationServiceFactory.create(component, mediaShareAggregationRetrofit));
      this.appConfig = DoubleCheck.provider(AppConfigFactory.create(component));
      // Unlike the other clients, this one is built from appConfig rather than from an environment
      // value. It backs both the media image and the media setting Retrofits.
      this.mediaClientProvider = DoubleCheck.provider(ConfigClientFactory.create(component, appConfig, okHttpClientFactory));
      this.mediaImageRetrofit = DoubleCheck.provider(MediaImageRetrofitFactory.create(component, mediaClientProvider, gsonConverterFactory, serverConfig));
      this.mediaImageService = DoubleCheck.provider(MediaImageServiceFactory.create(component, mediaImageRetrofit));
      // This Retrofit is the only one taking a client but no GsonConverterFactory.
      this.mediaSettingRetrofit = DoubleCheck.provider(RetrofitFactory2.create(component, mediaClientProvider, serverConfig));
      this.mediaSettingService = DoubleCheck.provider(MediaSettingServiceFactory.create(component, mediaSettingRetrofit));
      this.tdxGraphRetrofit = DoubleCheck.provider(RevelRetrofitFactory.create(component, mediaClient, gsonConverterFactory, serverConfig));
      this.tdxGraphService = DoubleCheck.provider(TdxGraphServiceFactory.create(component, tdxGraphRetrofit));
      // Uses mediaShareAggregationRetrofit instead of a Retrofit of its own.
      this.solbeVoService = DoubleCheck.provider(SolbeVoServiceFactory.create(component, mediaShareAggregationRetrofit));
      this.serverInfo = DoubleCheck.provider(CallFactoryProvider.create(component));
      // serverInfo feeds only this client.
      this.citeClient = DoubleCheck.provider(AuthClientFactory.create(component, serverInfo, okHttpClientFactory));
      this.citeRetrofit = DoubleCheck.provider(ApiRetrofitFactory.create(component, citeClient, gsonConverterFactory, serverConfig));
      this.citeAssessmentService = DoubleCheck.provider(CiteAssessmentServiceFactory.create(component, citeRetrofit));
      // Depends on the module alone, with no Retrofit or client.
      this.assessmentPolicyService = DoubleCheck.provider(AssessmentPolicyServiceProvider.create(component));
      this.citeStatusRetrofit = DoubleCheck.provider(SecureRetrofitFactory.create(component, citeClient, gsonConverterFactory, serverConfig));
      this.citeAssessmentStatusService = DoubleCheck.provider(CiteAssessmentStatusServiceFactory.create(component, citeStatusRetrofit));
      this.acsRetrofit = DoubleCheck.provider(AcsRetrofitFactory.create(component, citeClient, gsonConverterFactory, serverConfig));
      this.acsApiService = DoubleCheck.provider(AcsApiServiceFactory.create(component, acsRetrofit));
      this.analysisRetrofit = DoubleCheck.provider(AnalysisRetrofitFactory.create(component, citeClient, gsonConverterFactory, serverConfig));
      this.analysisApiService = DoubleCheck.provider(AnalysisApiServiceFactory.create(component, analysisRetrofit));
    }

    @Override
    public void inject(AssessmentSdk AssessmentSdk) {
      // The SDK instance is changed in place; the returned reference is the same object.
      injectAssessmentSdk(AssessmentSdk);
    }
  }
}
