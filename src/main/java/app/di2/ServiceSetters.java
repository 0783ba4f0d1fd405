/*
 * Each static method writes one package-private field of the given AssessmentSdk, so this class
 * must stay in app.di2 alongside it. No setter checks its value for null, so passing null clears
 * the field. A later call replaces the earlier value, as happens when init injects again.
 */
package app.di2;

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

import app.auth.AnalyticsTracker;

/**
 * Static setters the injector uses to assign the provided services to the SDK instance.
 */
public final class ServiceSetters {

  /**
   * Sets the field that getAcsApiService returns. The instance must be non-null, because the field
   * is written through it.
   */
  public static void setAcsApiService(AssessmentSdk instance, ACSApiService acsApiService) {
    instance.acsApiService = acsApiService;
  }

  public static void setAnalysisApiService(AssessmentSdk instance, AnalysisApiService analysisApiService) {
    instance.analysisApiService = analysisApiService;
  }

  /**
   * Sets the field that getAssessmentService returns.
   */
  public static void setAssessmentService(AssessmentSdk instance, AssessmentService assessmentService) {
    instance.assessmentService = assessmentService;
  }

  /**
   * Sets the field that getAwsService returns.
   */
  public static void setAwsService(AssessmentSdk instance, AwsService awsService) {
    instance.awsService = awsService;
  }

  public static void setAssessmentPolicyService(AssessmentSdk instance, AssessmentPolicyService assessmentPolicyService) {
    instance.assessmentPolicyService = assessmentPolicyService;
  }

  /**
   * Both getCiteAssessmentService and getApiService read the field set here, so this one
   * assignment changes what both return.
   */
  public static void setCiteAssessmentService(AssessmentSdk instance, CiteAssessmentService citeAssessmentService) {
    instance.citeAssessmentService = citeAssessmentService;
  }

  /**
   * Sets the field that getCiteAssessmentStatusService returns.
   */
  public static void setCiteAssessmentStatusService(AssessmentSdk instance, CiteAssessmentStatusService citeAssessmentStatusService) {
    instance.citeAssessmentStatusService = citeAssessmentStatusService;
  }

  /**
   * Sets the field that getCommentsService returns.
   */
  public static void setCommentsService(AssessmentSdk instance, CommentsService commentsService) {
    instance.commentsService = commentsService;
  }

  /**
   * Sets the field that getConceptCheckService returns.
   */
  public static void setConceptCheckService(AssessmentSdk instance, ConceptCheckService conceptCheckService) {
    instance.conceptCheckService = conceptCheckService;
  }

  /**
   * Sets the field that getTdxGraphService returns.
   */
  public static void setTdxGraphService(AssessmentSdk instance, TdxGraphService tdxGraphService) {
    instance.tdxGraphService = tdxGraphService;
  }

  public static void setKalturaSessionProvider(AssessmentSdk instance, KalturaSessionProvider kalturaSessionProvider) {
    instance.kalturaSessionProvider = kalturaSessionProvider;
  }

  public static void setKalturaService(AssessmentSdk instance, KalturaService kalturaService) {
    instance.kalturaService = kalturaService;
  }

  /**
   * Sets the field that getMediaImageService returns.
   */
  public static void setMediaImageService(AssessmentSdk instance, MediaImageService mediaImageService) {
    instance.mediaImageService = mediaImageService;
  }

  /**
   * Sets the field that getMediaSettingService returns.
   */
  public static void setMediaSettingService(AssessmentSdk instance, MediaSettingService mediaSettingService) {
    instance.mediaSettingService = mediaSettingService;
  }

  /**
   * Sets the field that getMediaShareAggregationService returns.
   */
  public static void setMediaShareAggregationService(AssessmentSdk instance, MediaShareAggregationService mediaShareAggregationService) {
    instance.mediaShareAggregationService = mediaShareAggregationService;
  }

  /**
   * Sets the field that getAnalyticsTracker returns. Until this runs, that getter returns null.
   */
  public static void setAnalyticsTracker(AssessmentSdk instance, AnalyticsTracker analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }

  /**
   * Sets the field that getMediaShareService returns.
   */
  public static void setMediaShareService(AssessmentSdk instance, MediaShareService mediaShareService) {
    instance.mediaShareService = mediaShareService;
  }

  /**
   * Sets the field that getPayloadService returns.
   */
  public static void setPayloadService(AssessmentSdk instance, PayloadService payloadService) {
    instance.payloadService = payloadService;
  }

  /**
   * Sets the field that getQuizApiService returns. A null argument makes that getter return null
   * again.
   */
  public static void setQuizApiService(AssessmentSdk instance, QuizApiService quizApiService) {
    instance.quizApiService = quizApiService;
  }

  /**
   * Sets the field that getTdxAssessmentService returns.
   */
  public static void setTdxAssessmentService(AssessmentSdk instance, TdxAssessmentService tdxAssessmentService) {
    instance.tdxAssessmentService = tdxAssessmentService;
  }

  /**
   * Sets the field that getSolbeVoService returns.
   */
  public static void setSolbeVoService(AssessmentSdk instance, SolbeVoService solbeVoService) {
    instance.solbeVoService = solbeVoService;
  }

  /**
   * Sets the field that getYoutubeVideoService returns.
   */
  public static void setYoutubeVideoService(AssessmentSdk instance, YoutubeVideoService youtubeVideoService) {
    instance.youtubeVideoService = youtubeVideoService;
  }

}
