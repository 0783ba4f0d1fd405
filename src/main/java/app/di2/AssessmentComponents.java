package app.di2;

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
      this.component = az.b_2.b(component);
      return this;
    }

    public SdkInjector build() {
      az.b_2.a(component, ServiceModule.class);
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
    az.c_2<AnalyticsTracker> appConfig;

    az.c_2<ACSApiService> acsApiService;

    az.c_2<Retrofit> acsRetrofit;

    az.c_2<AnalysisApiService> analysisApiService;

    az.c_2<Retrofit> analysisRetrofit;

    az.c_2<AssessmentPolicyService> assessmentPolicyService;

    az.c_2<AssessmentService> assessmentService;

    az.c_2<Retrofit> assessmentRetrofit;

    az.c_2<AwsService> awsService;

    az.c_2<Retrofit> awsRetrofit;

    az.c_2<CiteAssessmentService> citeAssessmentService;

    az.c_2<CiteAssessmentStatusService> citeAssessmentStatusService;

    /**
     * Shared by four Retrofits: cite, citeStatus, acs and analysis. Changing this client changes
     * all four.
     */
    az.c_2<m40.z_2> citeClient;

    az.c_2<Retrofit> citeRetrofit;

    az.c_2<Retrofit> citeStatusRetrofit;

    az.c_2<CommentsService> commentsService;

    az.c_2<Retrofit> commentsRetrofit;

    az.c_2<ConceptCheckService> conceptCheckService;

    az.c_2<Retrofit> conceptRetrofit;

    az.c_2<EnvironmentConfig> serverConfig;

    /**
     * Common input to every client provider: mediaClient, assessmentClient, tdxClient,
     * conceptClient, mediaClientProvider and citeClient.
     */
    az.c_2<b50.a_2> okHttpClientFactory;

    az.c_2<m40.w_2> conceptEnvironment;

    az.c_2<m40.z_2> conceptClient;

    az.c_2<GsonConverterFactory> gsonConverterFactory;

    az.c_2<KalturaService> kalturaService;

    az.c_2<SolbeVoService> solbeVoService;

    az.c_2<Retrofit> kalturaRetrofit;

    az.c_2<KalturaSessionProvider> kalturaSessionProvider;

    /**
     * Feeds only mediaClient. That client backs the assessment, payload, comments, youtube, media
     * share, aggregation and tdx graph Retrofits.
     */
    az.c_2<m40.w_2> analysisEnvironment;

    az.c_2<m40.z_2> mediaClient;

    az.c_2<m40.z_2> assessmentClient;

    az.c_2<m40.w_2> assessmentEnvironment;

    az.c_2<m40.z_2> mediaClientProvider;

    az.c_2<MediaImageService> mediaImageService;

    az.c_2<Retrofit> mediaImageRetrofit;

    az.c_2<MediaSettingService> mediaSettingService;

    az.c_2<Retrofit> mediaSettingRetrofit;

    az.c_2<MediaShareAggregationService> mediaShareAggregationService;

    /**
     * Read by two services, MediaShareAggregationService and SolbeVoService, so a change here
     * reaches both.
     */
    az.c_2<Retrofit> mediaShareAggregationRetrofit;

    az.c_2<MediaShareService> mediaShareService;

    az.c_2<Retrofit> mediaShareRetrofit;

    az.c_2<PayloadService> payloadService;

    az.c_2<Retrofit> payloadRetrofit;

    az.c_2<QuizApiService> quizApiService;

    az.c_2<Retrofit> quizRetrofit;

    az.c_2<m40.w_2> serverInfo;

    az.c_2<TdxAssessmentService> tdxAssessmentService;

    az.c_2<Retrofit> tdxAssessmentRetrofit;

    az.c_2<m40.z_2> tdxClient;

    az.c_2<m40.w_2> tdxEnvironment;

    az.c_2<TdxGraphService> tdxGraphService;

    az.c_2<Retrofit> tdxGraphRetrofit;

    az.c_2<YoutubeVideoService> youtubeVideoService;

    az.c_2<Retrofit> youtubeRetrofit;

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
      this.analysisEnvironment = az.a_2.b(ServerInfoFactory.create(component));
      this.okHttpClientFactory = az.a_2.b(ClientBuilderProvider.create(component));
      this.mediaClient = az.a_2.b(MediaClientFactory.create(component, analysisEnvironment, okHttpClientFactory));
      this.gsonConverterFactory = az.a_2.b(GsonConverterFactoryFactory.create(component));
      this.serverConfig = az.a_2.b(EnvironmentFactory.create(component));
      this.assessmentRetrofit = az.a_2.b(AssessmentRetrofitFactory.create(component, mediaClient, gsonConverterFactory, serverConfig));
      this.assessmentService = az.a_2.b(AssessmentServiceFactory.create(component, assessmentRetrofit));
      this.assessmentEnvironment = az.a_2.b(ClientConfigFactory.create(component));
      this.assessmentClient = az.a_2.b(SessionClientFactory.create(component, assessmentEnvironment, okHttpClientFactory));
      this.quizRetrofit = az.a_2.b(ReportRetrofitFactory.create(component, assessmentClient, gsonConverterFactory, serverConfig));
      this.quizApiService = az.a_2.b(QuizApiServiceFactory.create(component, quizRetrofit));
      this.payloadRetrofit = az.a_2.b(ContentRetrofitFactory.create(component, mediaClient, gsonConverterFactory, serverConfig));
      this.payloadService = az.a_2.b(PayloadServiceFactory.create(component, payloadRetrofit));
      this.tdxEnvironment = az.a_2.b(HttpClientFactory.create(component));
      this.tdxClient = az.a_2.b(CacheClientFactory.create(component, tdxEnvironment, okHttpClientFactory));
      this.tdxAssessmentRetrofit = az.a_2.b(RetrofitFactory.create(component, tdxClient, gsonConverterFactory, serverConfig));
      this.tdxAssessmentService = az.a_2.b(TdxAssessmentServiceFactory.create(component, tdxAssessmentRetrofit));
      this.conceptEnvironment = az.a_2.b(CacheConfigFactory.create(component));
      this.conceptClient = az.a_2.b(OkHttpClientFactory.create(component, conceptEnvironment, okHttpClientFactory));
      this.conceptRetrofit = az.a_2.b(MediaRetrofitFactory.create(component, conceptClient, gsonConverterFactory, serverConfig));
      this.conceptCheckService = az.a_2.b(ConceptCheckServiceFactory.create(component, conceptRetrofit));
      this.commentsRetrofit = az.a_2.b(AssessmentRetrofitFactory2.create(component, mediaClient, gsonConverterFactory, serverConfig));
      this.commentsService = az.a_2.b(CommentsServiceFactory.create(component, commentsRetrofit));
      this.youtubeRetrofit = az.a_2.b(RetrofitProvider.create(component, mediaClient, gsonConverterFactory, serverConfig));
      this.youtubeVideoService = az.a_2.b(YoutubeVideoServiceProvider.create(component, youtubeRetrofit));
      // Only serverConfig is passed here and for awsRetrofit below. These two Retrofits use no
      // shared client and no shared converter.
      this.kalturaRetrofit = az.a_2.b(LoggedRetrofitProvider.create(component, serverConfig));
      this.kalturaService = az.a_2.b(KalturaServiceFactory.create(component, kalturaRetrofit));
      this.awsRetrofit = az.a_2.b(AwsRetrofitFactory.create(component, serverConfig));
      this.awsService = az.a_2.b(AwsServiceProvider.create(component, awsRetrofit));
      this.kalturaSessionProvider = az.a_2.b(KalturaSessionProviderFactory.create(component, kalturaService));
      this.mediaShareRetrofit = az.a_2.b(MediaShareRetrofitFactory.create(component, mediaClient, gsonConverterFactory, serverConfig));
      this.mediaShareService = az.a_2.b(MediaShareServiceFactory.create(component, mediaShareRetrofit));
      this.mediaShareAggregationRetrofit = az.a_2.b(MediaShareAggregationRetrofitFactory.create(component, mediaClient, gsonConverterFactory, serverConfig));
      this.mediaShareAggregationService = az.a_2.b(MediaShareAggregationServiceFactory.create(component, mediaShareAggregationRetrofit));
      this.appConfig = az.a_2.b(AppConfigFactory.create(component));
      // Unlike the other clients, this one is built from appConfig rather than from an environment
      // value. It backs both the media image and the media setting Retrofits.
      this.mediaClientProvider = az.a_2.b(ConfigClientFactory.create(component, appConfig, okHttpClientFactory));
      this.mediaImageRetrofit = az.a_2.b(MediaImageRetrofitFactory.create(component, mediaClientProvider, gsonConverterFactory, serverConfig));
      this.mediaImageService = az.a_2.b(MediaImageServiceFactory.create(component, mediaImageRetrofit));
      // This Retrofit is the only one taking a client but no GsonConverterFactory.
      this.mediaSettingRetrofit = az.a_2.b(RetrofitFactory2.create(component, mediaClientProvider, serverConfig));
      this.mediaSettingService = az.a_2.b(MediaSettingServiceFactory.create(component, mediaSettingRetrofit));
      this.tdxGraphRetrofit = az.a_2.b(RevelRetrofitFactory.create(component, mediaClient, gsonConverterFactory, serverConfig));
      this.tdxGraphService = az.a_2.b(TdxGraphServiceFactory.create(component, tdxGraphRetrofit));
      // Uses mediaShareAggregationRetrofit instead of a Retrofit of its own.
      this.solbeVoService = az.a_2.b(SolbeVoServiceFactory.create(component, mediaShareAggregationRetrofit));
      this.serverInfo = az.a_2.b(CallFactoryProvider.create(component));
      // serverInfo feeds only this client.
      this.citeClient = az.a_2.b(AuthClientFactory.create(component, serverInfo, okHttpClientFactory));
      this.citeRetrofit = az.a_2.b(ApiRetrofitFactory.create(component, citeClient, gsonConverterFactory, serverConfig));
      this.citeAssessmentService = az.a_2.b(CiteAssessmentServiceFactory.create(component, citeRetrofit));
      // Depends on the module alone, with no Retrofit or client.
      this.assessmentPolicyService = az.a_2.b(AssessmentPolicyServiceProvider.create(component));
      this.citeStatusRetrofit = az.a_2.b(SecureRetrofitFactory.create(component, citeClient, gsonConverterFactory, serverConfig));
      this.citeAssessmentStatusService = az.a_2.b(CiteAssessmentStatusServiceFactory.create(component, citeStatusRetrofit));
      this.acsRetrofit = az.a_2.b(AcsRetrofitFactory.create(component, citeClient, gsonConverterFactory, serverConfig));
      this.acsApiService = az.a_2.b(AcsApiServiceFactory.create(component, acsRetrofit));
      this.analysisRetrofit = az.a_2.b(AnalysisRetrofitFactory.create(component, citeClient, gsonConverterFactory, serverConfig));
      this.analysisApiService = az.a_2.b(AnalysisApiServiceFactory.create(component, analysisRetrofit));
    }

    @Override
    public void inject(AssessmentSdk AssessmentSdk) {
      // The SDK instance is changed in place; the returned reference is the same object.
      injectAssessmentSdk(AssessmentSdk);
    }
  }
}
