/*
 * Builds the SDK's networking graph in three layers: OkHttp interceptors and clients, Retrofit
 * instances that pair a client with a Gson converter factory and a base URL taken from
 * EnvironmentConfig, and service interfaces created from those Retrofits. Most builders take their
 * client, converter and config as parameters, so whoever wires the module decides which client
 * backs which Retrofit; the provider classes feed these methods from javax.inject providers. A few
 * Retrofits build their own client with body logging and default Gson instead. The log level and
 * host app name are read from the AssessmentSdk instance when a method runs, while the auth token
 * is read on every request.
 */
package app.di2;

import okhttp3.logging.HttpLoggingInterceptor;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import com.dratetia.assessment.mediashare.service.kaltura.KalturaSessionProviderImpl;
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

import app.auth.AnalyticsTracker;
import app.auth.AuthHeaderInterceptor;
import app.auth.DefaultInterceptor;
import app.auth.PrefixedHeaderInterceptor;
import app.auth.HttpCallInterceptor;
import app.auth.RetryInterceptor;

import app.assessment.display.QuestionContentHelper;
import app.env.EnvironmentConfig;
import assessment.policy.AssessmentPolicyServiceImpl;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Creates the HTTP clients, Retrofit instances and API services. */
public class ServiceModule {

    private final Context context;

    public ServiceModule(Context context) {
        this.context = context;
    }

    /**
     * Returns a new HttpCallInterceptor on each call; clients do not share one unless the same
     * instance is passed to each.
     */
    okhttp3.Interceptor createHttpCallFactory() {
        return new HttpCallInterceptor();
    }

    /**
     * Base URL from getBaseUrl, client and converter used as passed.
     * RxJava2CallAdapterFactory.create() makes calls run synchronously on the subscribing thread,
     * so callers pick threads with subscribeOn; the same holds for every Retrofit in this module.
     */
    Retrofit buildCoreRetrofit(okhttp3.OkHttpClient responseCacheClient,
                               GsonConverterFactory gsonConverterFactory,
                               EnvironmentConfig urlConfig){
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .client(responseCacheClient)
                .baseUrl(urlConfig.getBaseUrl())
                .build();
    }

    /**
     * Returns whatever environment the SDK instance holds at this moment; every base URL below is
     * read from the config passed in, not stored in the module.
     */
    EnvironmentConfig provideUrlConfig() {
        return AssessmentSdk.getInstance().getEnvironment();
    }

    /**
     * Each call builds a new Gson with four adapters. registerTypeAdapter binds each one to that
     * exact type, so every java.util.Date field goes through EpochDateTypeAdapter, while
     * subclasses of ContentItem, CiteContent or PufCiteContent fall back to default Gson handling.
     * Retrofits built with GsonConverterFactory.create() below get none of these adapters.
     */
    GsonConverterFactory createGsonConverterFactory() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new EpochDateTypeAdapter());
        gsonBuilder.registerTypeAdapter(ContentItem.class, new ContentItem.ContentItemDeserializer());
        gsonBuilder.registerTypeAdapter(CiteContent.class, new CiteContentDeserializer());
        gsonBuilder.registerTypeAdapter(PufCiteContent.class, new PufCiteContentDeserializer());
        Gson gson = gsonBuilder.create();
        return GsonConverterFactory.create(gson);
    }

    /**
     * Both QuestionContentHelper values are evaluated once, when this method runs, and handed to
     * the interceptor's constructor.
     */
    okhttp3.Interceptor createAuthCallFactory() {
        return new AuthHeaderInterceptor(QuestionContentHelper.getAppPrefix(), QuestionContentHelper.getPackageAndVersion());
    }

    /**
     * The level is taken from the SDK instance when this runs, and this method sets it only that
     * once.
     */
    HttpLoggingInterceptor createClientBuilder() {
        HttpLoggingInterceptor loggingInterCeptor = new HttpLoggingInterceptor();
        HttpLoggingInterceptor.Level logLevel = AssessmentSdk.getInstance().getLogLevel();
        loggingInterCeptor.setLevel(logLevel);
        return loggingInterCeptor;
    }

    /**
     * Builds its own client instead of taking one: no auth or call interceptor, OkHttp's default
     * 10-second timeouts, body logging whatever the SDK log level, and default Gson without this
     * module's type adapters. Base URL is the config's Kaltura URL.
     */
    Retrofit buildLoggedRetrofit(EnvironmentConfig urlConfig){
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        builder.addInterceptor(httpLoggingInterceptor);

        return new Retrofit.Builder()
                .baseUrl(urlConfig.getKalturaUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();
    }

    /**
     * The session provider works through the KalturaService passed in, so that service has to be
     * created first.
     */
    KalturaSessionProvider createKalturaSessionProvider(KalturaService kalturaService) {
        return new KalturaSessionProviderImpl(kalturaService);
    }

    /**
     * Base URL is getAggregationUrl, not the Kaltura URL used by buildLoggedRetrofit; this,
     * buildMediaAggregationRetrofit and buildMediaCommentsRetrofit differ only in the client and
     * converter the caller supplies.
     */
    Retrofit buildKalturaRetrofit(okhttp3.OkHttpClient httpClient,
                                  GsonConverterFactory gsonConverterFactory,
                                  EnvironmentConfig urlConfig){
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .client(httpClient)
                .baseUrl(urlConfig.getAggregationUrl())
                .build();
    }

    /**
     * Any Retrofit may be passed, and the service's relative paths resolve against its base URL.
     * Retrofit.create returns a new proxy on each call and throws if the class is not an
     * interface.
     */
    MediaShareAggregationService createMediaShareAggregationService(Retrofit mediaAggregationRetrofit) {
        return mediaAggregationRetrofit.create(MediaShareAggregationService.class);
    }

    Retrofit buildMediaAggregationRetrofit(okhttp3.OkHttpClient httpClient,
                                           GsonConverterFactory gsonConverterFactory,
                                           EnvironmentConfig urlConfig){
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .client(httpClient)
                .baseUrl(urlConfig.getAggregationUrl())
                .build();
    }

    /**
     * Shares the client and base URL with every other service created from the same Retrofit
     * instance.
     */
    MediaImageService createMediaImageService(Retrofit mediaAggregationRetrofit) {
        return mediaAggregationRetrofit.create(MediaImageService.class);
    }

    MediaSettingService createMediaSettingService(Retrofit mediaAggregationRetrofit){
        return mediaAggregationRetrofit.create(MediaSettingService.class);
    }

    /**
     * Values are in seconds: 30 goes to connectTimeout and 60 to readTimeout. authInterceptor is added before
     * httpLoggingInterceptor, the reverse of createPayloadClient, so check what each one sees
     * before swapping them.
     */
    okhttp3.OkHttpClient createAuthenticatedClient(AnalyticsTracker authInterceptor,
                                      HttpLoggingInterceptor httpLoggingInterceptor){
        int timeout = 30;
        int readTimeout = 60;

        // No writeTimeout is set, so OkHttp's 10-second default applies to request bodies.
        // Interceptors run in the order added: the first sees the request first and the response
        // last.
        return new okhttp3.OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .addInterceptor(authInterceptor)
                .addInterceptor(httpLoggingInterceptor)
                .build();
    }

    /**
     * Returns a new AnalyticsTracker on each call; createAuthenticatedClient takes it as its first
     * interceptor.
     */
    AnalyticsTracker createAuthInterceptor() {
        return new AnalyticsTracker();
    }

    /**
     * Uses the client exactly as passed, with getMediaServiceUrl as its base; nothing here adds
     * headers, so request headers depend entirely on that client's interceptors.
     */
    Retrofit buildMediaShareRetrofit(okhttp3.OkHttpClient authenticatedClient,
                                     GsonConverterFactory gsonConverterFactory,
                                     EnvironmentConfig urlConfig){
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .client(authenticatedClient)
                .baseUrl(urlConfig.getMediaServiceUrl())
                .build();
    }

    MediaShareService createMediaShareService(Retrofit mediaServiceRetrofit) {
        return mediaServiceRetrofit.create(MediaShareService.class);
    }

    /**
     * Builds an aggregation Retrofit whose requests carry the auth token and a fresh correlation id.
     */
    Retrofit buildAuthorizedAggregationRetrofit(okhttp3.OkHttpClient httpClient,
                                                EnvironmentConfig urlConfig) {
        // A new client with OkHttp's default timeouts. The auth lambda is added before the logging
        // interceptor, so the log shows the X-Authorization header, while redactHeader masks its
        // value.
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();

        // interceptors().add puts it on the same list as addInterceptor. The token is read from
        // the SDK on every request, so a token replaced later is picked up without rebuilding the
        // client, and each call gets a newly generated correlation-Id.
        builder.interceptors().add(chain -> authorizeWithCorrelation(chain));
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpLoggingInterceptor.redactHeader("X-Authorization");
        builder.addInterceptor(httpLoggingInterceptor);

        // Default Gson here, so Date fields and the Cite content types are not handled by this
        // module's adapters.
        return new Retrofit.Builder()
                .baseUrl(urlConfig.getAggregationUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();
    }

    /**
     * Logging is added before httpCallFactory, the reverse of createPayloadClient, so the log
     * shows requests before that interceptor changes them and responses after it has handled them.
     */
    okhttp3.OkHttpClient createLoggedClient(okhttp3.Interceptor httpCallFactory,
                               HttpLoggingInterceptor httpLoggingInterceptor){
        int timeout = 30;
        int readTimeout = 60;

        return new okhttp3.OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(httpCallFactory)
                .build();
    }

    /**
     * Base URL from getLasApiUrl, client and converter used exactly as passed.
     */
    Retrofit buildPayloadRetrofit(okhttp3.OkHttpClient loggedOkHttpClient,
                                  GsonConverterFactory gsonConverterFactory,
                                  EnvironmentConfig urlConfig){
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .client(loggedOkHttpClient)
                .baseUrl(urlConfig.getLasApiUrl())
                .build();
    }

    PayloadService createPayloadService(Retrofit payloadServiceRetrofit) {
        return payloadServiceRetrofit.create(PayloadService.class);
    }

    /**
     * Timeouts are 30 s connect and 60 s read, with httpCallFactory first, so the logger sees any
     * headers that interceptor adds.
     */
    okhttp3.OkHttpClient createPayloadClient(okhttp3.Interceptor httpCallFactory,
                                HttpLoggingInterceptor httpLoggingInterceptor){
        int timeout = 30;
        int readTimeout = 60;

        return new okhttp3.OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .addInterceptor(httpCallFactory)
                .addInterceptor(httpLoggingInterceptor)
                .build();
    }

    /**
     * Base URL from getXformerUrl.
     */
    Retrofit buildQuizRetrofit(okhttp3.OkHttpClient loggedOkHttpClient,
                               GsonConverterFactory gsonConverterFactory,
                               EnvironmentConfig urlConfig) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .client(loggedOkHttpClient)
                .baseUrl(urlConfig.getXformerUrl())
                .build();
    }

    QuizApiService createQuizApiService(Retrofit quizxformerApiRetrofit) {
        return quizxformerApiRetrofit.create(QuizApiService.class);
    }

    /**
     * Builds RetryInterceptor with false, a new one on every call; it acts only once added to a
     * client.
     */
    okhttp3.Interceptor createNoRetryCallFactory() {
        return new RetryInterceptor(false);
    }

    Retrofit buildTdxRetrofit(okhttp3.OkHttpClient loggedOkHttpClient,
                              GsonConverterFactory gsonConverterFactory,
                              EnvironmentConfig urlConfig){
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .client(loggedOkHttpClient)
                .baseUrl(urlConfig.getAssessmentApiUrl())
                .build();
    }

    TdxAssessmentService createTdxAssessmentService(Retrofit tdxRetrofit) {
        return tdxRetrofit.create(TdxAssessmentService.class);
    }

    /**
     * buildTdxRetrofit and this method both use getAssessmentApiUrl, so they differ only in the
     * client and converter passed in.
     */
    Retrofit buildTdxGraphRetrofit(okhttp3.OkHttpClient loggedOkHttpClient,
                                   GsonConverterFactory gsonConverterFactory,
                                   EnvironmentConfig urlConfig){
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .client(loggedOkHttpClient)
                .baseUrl(urlConfig.getAssessmentApiUrl())
                .build();
    }

    TdxGraphService createTdxGraphService(Retrofit tdxGraphRetrofit) {
        return tdxGraphRetrofit.create(TdxGraphService.class);
    }

    /**
     * SolbeVoService, AwsService and ConceptCheckService all use whichever Retrofit is injected
     * as kalturaRetrofit. Their base URL and client come from it.
     */
    SolbeVoService createSolbeVoService(Retrofit kalturaRetrofit) {
        return kalturaRetrofit.create(SolbeVoService.class);
    }

    AwsService createAwsService(Retrofit kalturaRetrofit) {
        return kalturaRetrofit.create(AwsService.class);
    }

    /**
     * Base URL from getYoutubeUrl. RetrofitProvider feeds this method, and
     * YoutubeVideoServiceProvider creates its service from whichever Retrofit its own provider
     * supplies.
     */
    Retrofit buildShareRetrofit(okhttp3.OkHttpClient loggedOkHttpClient,
                                GsonConverterFactory gsonConverterFactory,
                                EnvironmentConfig urlConfig) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .client(loggedOkHttpClient)
                .baseUrl(urlConfig.getYoutubeUrl())
                .build();
    }

    /**
     * Returns what AssessmentPolicyServiceImpl.getInstance() returns; no Retrofit or client is
     * involved.
     */
    AssessmentPolicyService createAssessmentPolicyService() {
        return AssessmentPolicyServiceImpl.getInstance();
    }

    YoutubeVideoService createYoutubeVideoService(Retrofit shareRetrofit) {
        return shareRetrofit.create(YoutubeVideoService.class);
    }

    KalturaService createKalturaService(Retrofit kalturaAuthRetrofit) {
        return kalturaAuthRetrofit.create(KalturaService.class);
    }

    ACSApiService createAcsApiService(Retrofit celticServiceRetrofit) {
        return celticServiceRetrofit.create(ACSApiService.class);
    }

    /**
     * Picks the base URL by host app name. A name equal to "Cite" in any case, such as "cite" or
     * "CITE", selects getTdxRootUrl. Any other name selects getTdxAltRootUrl, and so does null,
     * because equalsIgnoreCase(null) is false. getTdxAltRootUrl is called before the check for
     * every host app.
     */
    Retrofit buildCiteContentRetrofit(okhttp3.OkHttpClient client, GsonConverterFactory gsonConverterFactory, EnvironmentConfig urlConfig) {

        String rootUrl;
        String hostApp = AssessmentSdk.getInstance().getHostAppName();
        final String ROOT_URL_ALT = urlConfig.getTdxAltRootUrl();

        if ("Cite".equalsIgnoreCase(hostApp))
            rootUrl = urlConfig.getTdxRootUrl();
        else
            rootUrl = ROOT_URL_ALT;

        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .client(client)
                .baseUrl(rootUrl)
                .build();
    }

    /**
     * Base URL from getItemAnalysisUrl, with the client and converter used exactly as passed.
     */
    Retrofit buildAnalysisRetrofit(okhttp3.OkHttpClient loggedOkHttpClient,
                                   GsonConverterFactory gsonConverterFactory,
                                   EnvironmentConfig urlConfig) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .client(loggedOkHttpClient)
                .baseUrl(urlConfig.getItemAnalysisUrl())
                .build();
    }

    AnalysisApiService createAnalysisApiService(Retrofit analysisRetrofit) {
        return analysisRetrofit.create(AnalysisApiService.class);
    }

    /**
     * Same settings and interceptor order as createPayloadClient: 30 s connect, 60 s read,
     * httpCallFactory before logging.
     */
    okhttp3.OkHttpClient createAnalysisClient(okhttp3.Interceptor httpCallFactory,
                                 HttpLoggingInterceptor httpLoggingInterceptor){
        int timeout = 30;
        int readTimeout = 60;

        return new okhttp3.OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .addInterceptor(httpCallFactory)
                .addInterceptor(httpLoggingInterceptor)
                .build();
    }

    /**
     * Same base URL as buildCoreRetrofit, getBaseUrl.
     */
    Retrofit buildAssessmentRetrofit(okhttp3.OkHttpClient httpClient,
                                     GsonConverterFactory gsonConverterFactory,
                                     EnvironmentConfig urlConfig){
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .client(httpClient)
                .baseUrl(urlConfig.getBaseUrl())
                .build();
    }

    AssessmentService createAssessmentService(Retrofit assessmentRetrofit) {
        return assessmentRetrofit.create(AssessmentService.class);
    }

    okhttp3.Interceptor createDefaultCallFactory() {
        return new DefaultInterceptor();
    }

    /**
     * Like buildAuthorizedAggregationRetrofit, but against getDaharaUrl and without a correlation
     * id. It builds its own client, so the caller cannot supply timeouts or extra interceptors.
     */
    Retrofit buildAuthRetrofit(EnvironmentConfig urlConfig) {
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        builder.interceptors().add(chain -> authorize(chain));
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpLoggingInterceptor.redactHeader("X-Authorization");
        builder.addInterceptor(httpLoggingInterceptor);
        return new Retrofit.Builder()
                .baseUrl(urlConfig.getDaharaUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();
    }

    /**
     * Passes the two prefix strings to PrefixedHeaderInterceptor and answers getOverride with
     * null; a new instance is made on each call.
     */
    okhttp3.Interceptor createAndromedaCallFactory() {
        return new PrefixedHeaderInterceptor("Andromeda/","AMEDA-"){
            @Override
            public okhttp3.Headers getOverride() {
                return null;
            }
        };
    }

    /**
     * Reads the token on every request. addHeader appends rather than replaces, so a request that
     * already carries X-Authorization ends up with two values.
     */
    private static okhttp3.Response authorize(okhttp3.Interceptor.Chain chain) throws IOException {
        AssessmentSdk sdk = AssessmentSdk.getInstance();
        String authToken = sdk.getAuthToken();
        return chain.proceed(chain.request().newBuilder().addHeader("X-Authorization", authToken).build());
    }

    /**
     * UUID.randomUUID runs once per call, so each call through the client gets its own
     * correlation-Id. Both headers use addHeader, so any existing values are kept alongside the
     * new ones.
     */
    private static okhttp3.Response authorizeWithCorrelation(okhttp3.Interceptor.Chain chain) throws IOException {
        String authToken = AssessmentSdk.getInstance().getAuthToken();
        return chain.proceed(chain.request().newBuilder()
                .addHeader("X-Authorization", authToken)
                .addHeader("correlation-Id", String.valueOf(UUID.randomUUID()))
                .build());
    }

    /**
     * Same settings as createPayloadClient and createAnalysisClient: 30 s connect, 60 s read,
     * httpCallFactory before logging.
     */
    okhttp3.OkHttpClient createAssessmentClient(okhttp3.Interceptor httpCallFactory,
                                   HttpLoggingInterceptor httpLoggingInterceptor){
        int timeout = 30;
        int readTimeout = 60;

        return new okhttp3.OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .addInterceptor(httpCallFactory)
                .addInterceptor(httpLoggingInterceptor)
                .build();
    }

    /**
     * Same host-app rule as buildCiteContentRetrofit, but the fallback is getXlitemRootUrl, which
     * is again read before the check for every host app.
     */
    Retrofit buildCiteAssessmentRetrofit(okhttp3.OkHttpClient client, GsonConverterFactory gsonConverterFactory, EnvironmentConfig urlConfig) {

        String rootUrl;
        String hostApp = AssessmentSdk.getInstance().getHostAppName();
        final String ROOT_URL_ALT = urlConfig.getXlitemRootUrl();

        if ("Cite".equalsIgnoreCase(hostApp))
            rootUrl = urlConfig.getTdxRootUrl();
        else {
            rootUrl = ROOT_URL_ALT;
        }
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .client(client)
                .baseUrl(rootUrl)
                .build();
    }

    CiteAssessmentService createCiteAssessmentService(Retrofit citeRetrofit) {
        return citeRetrofit.create(CiteAssessmentService.class);
    }

    /**
     * Unlike the two host-app builders, the base URL here is always getApiRootUrl, whatever the
     * host app.
     */
    Retrofit buildCiteStatusRetrofit(okhttp3.OkHttpClient client, GsonConverterFactory gsonConverterFactory, EnvironmentConfig urlConfig) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .client(client)
                .baseUrl(urlConfig.getApiRootUrl())
                .build();
    }

    CiteAssessmentStatusService createCiteAssessmentStatusService(Retrofit citeRetrofit) {
        return citeRetrofit.create(CiteAssessmentStatusService.class);
    }

    /**
     * Third builder on getAggregationUrl; see buildKalturaRetrofit.
     */
    Retrofit buildMediaCommentsRetrofit(okhttp3.OkHttpClient httpClient,
                                        GsonConverterFactory gsonConverterFactory,
                                        EnvironmentConfig urlConfig){
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .client(httpClient)
                .baseUrl(urlConfig.getAggregationUrl())
                .build();
    }

    CommentsService createCommentsService(Retrofit aggregationMediaServiceRetrofit) {
        return aggregationMediaServiceRetrofit.create(CommentsService.class);
    }

    ConceptCheckService createConceptCheckService(Retrofit kalturaRetrofit) {
        return kalturaRetrofit.create(ConceptCheckService.class);
    }

    /**
     * Same settings as createAssessmentClient. The caller picks which interceptor goes in as
     * httpCallFactory, such as the result of createDefaultCallFactory, createNoRetryCallFactory or
     * createAndromedaCallFactory.
     */
    okhttp3.OkHttpClient createDefaultClient(okhttp3.Interceptor httpCallFactory,
                                HttpLoggingInterceptor httpLoggingInterceptor){
        int timeout = 30;
        int readTimeout = 60;

        return new okhttp3.OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .addInterceptor(httpCallFactory)
                .addInterceptor(httpLoggingInterceptor)
                .build();
    }
}
