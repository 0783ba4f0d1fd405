/*
 * Holds one process-wide AssessmentSdk, created lazily through the nested holder class. A
 * dependency-injection component fills its service fields, and getters read them back. The host
 * must call init first. It stores the context, app id, log level and host SdkConfig, picks an
 * environment from the config's environment id, and only then builds the component and injects
 * into the instance. Getters that read the host config return null, false or an empty string while
 * no config has been given. A repeat init replaces the config and services but keeps the first
 * context.
 */
package app.di2;

import okhttp3.logging.HttpLoggingInterceptor;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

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
import com.dratetia.assessment.models.TotData;
import com.dratetia.assessment.revelassessment.service.AssessmentService;
import com.dratetia.assessment.revelassessment.service.QuizApiService;
import com.dratetia.assessment.tdxassessment.service.ConceptCheckService;
import com.dratetia.assessment.tdxassessment.service.PayloadService;
import com.dratetia.assessment.tdxassessment.service.TdxAssessmentService;
import com.dratetia.assessment.tdxassessment.service.TdxGraphService;

import app.auth.AnalyticsTracker;
import app.util.ADDLogger;
import assessment.ui2.AddLogger;
import app.env.Environment2;
import app.env.EnvironmentConfig;
import app.callbacks.FeedbackSource;
import app.callbacks.SdkConfig;

/**
 * Singleton entry point of the SDK that holds the injected API services and the host configuration.
 */

public class AssessmentSdk {

  /**
   * The service fields are package-private rather than private so that ServiceSetters, in the same
   * package, can assign them. Each one stays null until injection has run.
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
  SolbeVoService solbeVoService;



  AnalyticsTracker analyticsTracker;



  /**
   * This class is loaded only when getInstance first touches SdkHolder, so loading AssessmentSdk
   * alone does not construct the instance.
   */
  private static final class SdkHolder {
    private static final AssessmentSdk instance = new AssessmentSdk();

    // this garuntees no calls to synchronization and the JVM specifies when to load the instance
    static AssessmentSdk getInstance() {
      return instance;
    }
  }

  /**
   * Each init call replaces this config. While it is null, the getters that read from it return
   * null, false or an empty string.
   */
  private SdkConfig hostConfig;

  /**
   * ServiceModule is built from this stored value, so every injection uses the context kept from
   * the first init.
   */
  private Context context;

  private String baseUrl;
  /**
   * Null until init resolves it. getEnvironment also fills it with STG on its first read if init
   * never ran.
   */
  private EnvironmentConfig environment = null;

  private long appId;
  /**
   * Stays NONE until init, which switches it to BODY when logging is enabled.
   */
  private HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;
  public boolean debugEnabled = false;


  /**
   * Private, so the only instance is the one SdkHolder creates.
   */
  private AssessmentSdk() {
  }

  /**
   * Builds a new ServiceModule from the stored context and injects into this instance. Each init
   * call repeats this, replacing the services injected before.
   */
  private void injectComponents(){

    ServiceModule serviceModule = new ServiceModule(context);
    AssessmentComponents.newBuilder()
            .setComponent(serviceModule)
            .build()
            .inject(this);

  }

  private void resolveEnvironment(String environment) {
    // The id must not be null, because equalsIgnoreCase is called on it. Java enum constant names
    // cannot contain a hyphen, so the hyphenated form is rewritten with an underscore before
    // matching: "pre-prod" becomes "PRE_PROD".
    String deployedEnv = environment;
    if (environment.equalsIgnoreCase("PRE-PROD")) {
      deployedEnv = "PRE_PROD";
    }
    // STG is the fallback: if no Environment2 name matches the id, it remains selected.
    this.environment = Environment2.valueOf("STG");
    // Each constant name is compared without regard to case, so an id of "stg" selects STG.
    for (Environment2 env : Environment2.values()) {
      if (env.name().equalsIgnoreCase(deployedEnv)) {
        this.environment = env;
      }
    }
  }

  /**
   * A null context throws ExceptionInInitializerError before any field is changed. The steps then
   * run in a fixed order: app id, log level and both loggers, host config, QA flag, environment,
   * and injection last, so the services are built after everything else is stored.
   */
  public static void init(Context context, long appId, boolean logEnable, @NonNull SdkConfig config, boolean isQA) {

    AssessmentSdk instance = getInstance();

    if (context == null) {
      throw new ExceptionInInitializerError("Context cannot be null");
    } else {

      // Only the first non-null context is kept; a repeat init does not replace it.
      if (instance.context == null) {
        instance.context = context;
      }
    }

    instance.appId = appId;
    // With HttpLoggingInterceptor, BODY logs full request and response bodies and NONE logs
    // nothing. getLogLevel exposes this value to the package.
    instance.logLevel = logEnable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;
    AddLogger.setLoggingEnabled(logEnable);
    ADDLogger.setLoggingEnabled(logEnable);
    instance.hostConfig = config;
    instance.debugEnabled = isQA;
    instance.resolveEnvironment(config.getEnvironmentId());
    instance.injectComponents();
  }



  /**
   * Delegates to the holder, so the first call creates the instance. It returns the same object
   * before and after init; before init its services are still null.
   */
  public static AssessmentSdk getInstance() {
    return AssessmentSdk.SdkHolder.getInstance();
  }


  public QuizApiService getQuizApiService() {
    return quizApiService;
  }

  HttpLoggingInterceptor.Level getLogLevel() {
    return logLevel;
  }

  public long getAppId() {
    return appId;
  }

  public TdxAssessmentService getTdxAssessmentService() {
    return tdxAssessmentService;
  }

  public SolbeVoService getSolbeVoService() {
    return solbeVoService;
  }

  public YoutubeVideoService getYoutubeVideoService() {
    return youtubeVideoService;
  }

  public boolean isAuthenticated() {
    // False when init has not supplied a config.
    return hostConfig != null ? hostConfig.isAuthTokenAvailable() : false;
  }

  public boolean hasMaintenanceDowntime() {
    // True only for a downtime string longer than two characters: a length of 2 gives false and a
    // length of 3 gives true. No config or a null string also gives false.
    return hostConfig != null && hostConfig.getMaintenanceDowntimeData() != null && hostConfig.getMaintenanceDowntimeData().length() > 2;
  }


  public void onSessionChanged(String key, String valueString) {

  }

  public void onPushMessage(Bundle bundle, String notificationMessage, String categoryId) {

  }

  public void onTotDataReceived(TotData totData, FeedbackSource feedbackSource) {

  }

  public ACSApiService getAcsApiService() {
    return acsApiService;
  }

  public AssessmentService getAssessmentService() {
    return assessmentService;
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public String getAuthToken() {
    return hostConfig != null ? hostConfig.getAuthToken() : null;
  }

  public AwsService getAwsService() {
    return awsService;
  }

  public io.reactivex.Observable<String> getBlockingAuthToken() {
    // Returns null, not an empty Observable, when there is no config, so callers must check before
    // subscribing.
    return hostConfig != null ? hostConfig.getBlockingAuthToken() : null;
  }

  public String getCiteAssessmentApiKey() {
    return hostConfig != null ? hostConfig.getCiteAssessmentApiKey() : null;
  }

  public CiteAssessmentService getCiteAssessmentService() {
    return citeAssessmentService;
  }

  /** The CITE API service, which code input questions use off the GLP platform. */
  public CiteAssessmentService getApiService() {
    // Reads the same field as getCiteAssessmentService, so both getters return one object.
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
    return hostConfig != null ? hostConfig.getCookie() : null;
  }

  public EnvironmentConfig getEnvironment() {
    // Falls back to STG and stores it, so a read before init still returns a non-null value.
    if (environment == null) {
      environment = Environment2.valueOf("STG");
    }

    return environment;
  }

  public String getEnvironmentId() {
    return hostConfig != null ? hostConfig.getEnvironmentId() : null;
  }

  public TdxGraphService getTdxGraphService() {
    return tdxGraphService;
  }

  public String getHostAppName() {
    return hostConfig != null ? hostConfig.getHostAppName() : null;
  }

  public String getLoggedInUserId() {
    return hostConfig != null ? hostConfig.getLoggedInUserId() : null;
  }

  public String getMaintenanceDowntimeData() {
    // Returns an empty string instead of null when there is no config or no downtime data.
    return hostConfig != null && hostConfig.getMaintenanceDowntimeData() != null ? hostConfig.getMaintenanceDowntimeData() : "";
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

  public AnalyticsTracker getAnalyticsTracker() {
    return analyticsTracker;
  }

  public MediaShareService getMediaShareService() {
    return mediaShareService;
  }

  public PayloadService getPayloadService() {
    return payloadService;
  }
  CiteAssessmentService citeAssessmentService;
  AssessmentPolicyService assessmentPolicyService;
  CiteAssessmentStatusService citeAssessmentStatusService;
  ACSApiService acsApiService;
  AnalysisApiService analysisApiService;
  /**
   * Public and mutable. Nothing in this class assigns it, so it stays null until it is set from
   * outside.
   */
  public String deviceId;
  /** The auth header's name for the Pace host (AuthHeaderInterceptor); the default header name until a host sets it. */
  public String paceHeaderName = "x-authorization";

}
