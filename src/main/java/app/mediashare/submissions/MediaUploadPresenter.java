/*
 * Runs media submissions for a media-share assessment. If no submission record exists it creates
 * one first. It then uploads an image through a signed URL, or, for video and audio, gets a media
 * auth token and storage settings before posting the media. It also edits the title and text of
 * existing documents and videos. Each server call runs on the IO scheduler and reports back on the
 * main thread through the listener. The assessment field, set by onAssessmentLoaded, is shared
 * state that the create and upload paths read, so it must be set before they run; createSubmission
 * also writes the new submission id into it.
 */
package app.mediashare.submissions;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.presenter.BasePresenter;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.models.PostSubmission;
import com.dratetia.assessment.mediashare.service.models.aws.Media;
import com.dratetia.assessment.mediashare.service.models.aws.MediaSendingObject;
import com.dratetia.assessment.mediashare.service.models.aws.MetaDataObject;
import com.dratetia.assessment.mediashare.service.models.aws.Setting;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse;
import com.dratetia.assessment.mediashare.service.response.submissions.AmazonUrlDetail;
import com.dratetia.assessment.mediashare.service.response.submissions.Document;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.MediaShareAssessment;

import app.callbacks.ActionType;
import app.callbacks.AssessmentType;
import app.callbacks.ContentType2;
import app.callbacks.ScreenName;
import app.di2.AssessmentSdk;
import assessment.ui2.AddLogger;
import assessment.ui2.AppHelper;
import data.auth.AuthManager;
import schedulers.IoScheduler;
import observer.ApiObserver;
import mainthread.MainThreadScheduler;
public class MediaUploadPresenter extends BasePresenter implements AssessmentCallback {

    /**
     * Log tag passed to AddLogger for debug and error messages.
     */
    private static final String TAG = "b";

    /**
     * Set only by onAssessmentLoaded, and only for a MediaShareAssessment. Its submission id
     * decides whether an upload must first create a submission.
     */
    private MediaShareAssessment assessment;

   /**
    * Receives every UI-facing result. Many callbacks first ask its isUploading whether to deliver
    * anything at all.
    */
   private final MediaUploadListener mListener;

    public MediaUploadPresenter(MediaUploadListener v) {
        this.mListener = v;
    }

    /**
     * First step of the video and audio route. It asks AuthManager for a token scoped to the
     * summary's assignment and the assessment's course. AuthResponseObserver then fetches the
     * course's storage settings, and SettingObserver finally calls uploadVideo, so the summary,
     * path and title ride along inside those observers.
     */
    private void fetchAuthAndUpload(final MediaSummary mediaSummary, final String imagePath, final String title) {
        AuthManager.getInstance().requestAuthToken(mediaSummary.getAssignmentId(),
                 assessment.getCourseId(), new AuthResponseObserver(this, mediaSummary, imagePath, title));
    }



    /**
     * Posts the media request with the API key from the settings and the media auth token. On
     * success it turns the returned signed URL, name and media id into MediaMetaData and passes it
     * to the listener through onMetaDataReady.
     */
    private void uploadVideo(final String apiKey, final MediaSummary mediaSummary, final String videoFilePath, final String videoTitle, final String authToken) {
        MediaSendingObject mediaSendingObject = buildMediaSendingObject(mediaSummary, videoFilePath);

        AssessmentSdk.getInstance().getAwsService().postAwsMediaSubmission(apiKey,
                "msng", "Android-OS", authToken, mediaSendingObject)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new ApiObserver<Media>() {
                    @Override
                    public void onNext(@NonNull Media media) {
                        super.onNext(media);
                        final String mediaURL = media.getSignedUrl();
                        final MediaMetaData mediaMetaData = MediaMetaData.createVideoMetaData(mediaSummary, assessment, null,
                                videoFilePath, videoTitle, mediaURL, media.getName(), media.getMediaId());

                        // A response that arrives after the listener has stopped uploading is
                        // dropped without touching the UI.
                        if (mListener.isUploading()) {
                            mListener.onRecordingChanged(false);
                            mListener.onMetaDataReady(mediaMetaData);
                            // Analytics go out for every media type except audio, always labelled
                            // Video. For example, "audio" sends no bundle, while "video" or
                            // "Document" sends one with the COMPLETED action.
                            if (!"Audio".equalsIgnoreCase(mediaSummary.getMediaType())) {
                                mListener.restoreState(buildAnalyticsBundle("Video", ActionType.COMPLETED.getValue()));
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AddLogger.logError(TAG, "UploadVideo Error: " + e);
                        mListener.onUploadProgress(R.string.label_server_error, R.string.message_server_error);
                        if (!"Audio".equalsIgnoreCase(mediaSummary.getMediaType())) {
                            mListener.restoreState(buildAnalyticsBundle("Video", ActionType.FAILED.getValue()));
                            ActionType.FAILED.getValue();
                        }
                    }
                });
    }

    /**
     * Builds the upload request body. The name is the part after the last slash, so
     * "/sdcard/DCIM/clip.mp4" gives "clip.mp4"; a path with no slash gives the whole path, because
     * lastIndexOf returns -1 and -1 + 1 is 0. User id and media type come from the summary, while
     * client and priority are fixed.
     */
    private MediaSendingObject buildMediaSendingObject(MediaSummary mediaSummary, String videoFilePath) {
        MediaSendingObject mediaSendingObject = new MediaSendingObject();
        // A null path makes substring throw. The exception is logged, and the request is still
        // built with the name left at its default.
        try {
            mediaSendingObject.name = videoFilePath.substring(videoFilePath.lastIndexOf('/') + 1);
        } catch (Exception e) {
            AddLogger.logDebug(TAG, e.toString());
        }
        mediaSendingObject.userId = mediaSummary.getUserId();
        mediaSendingObject.mediaType = mediaSummary.getMediaType();
        MetaDataObject metaData = new MetaDataObject();
        metaData.client = "MOBILE";
        mediaSendingObject.metaData = metaData;
        mediaSendingObject.priority = "Standard";
        return mediaSendingObject;
    }

    /**
     * Request body for creating the submission record. Assignment, section, student, title and
     * description come from the summary; privacy is fixed to PUBLIC and the delete flag is off.
     */
    private PostSubmission buildPostSubmission(MediaSummary mediaSummary) {
        PostSubmission postSubmission = new PostSubmission();
        postSubmission.setAssignmentId(mediaSummary.getAssignmentId());
        postSubmission.setTitle(mediaSummary.getMediaTitle());
        postSubmission.setDescription(mediaSummary.getMediaDescription());
        postSubmission.setPrivacyOption("PUBLIC");
        postSubmission.setDelete(false);
        postSubmission.setSectionId(mediaSummary.getSectionId());
        postSubmission.setStudentId(mediaSummary.getUserId());

        return postSubmission;
    }

    /**
     * Image route. It asks the image service for a signed URL keyed by file name and the current
     * submission id, so a submission must already exist; createSubmission stores that id before
     * calling here. The MIME type derived from the file name is set on the analytics tracker
     * before the request.
     */
    private void uploadImage(final MediaSummary mediaSummary, final String photoPath, final String imageTitle) {
        final String fileName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
        AssessmentSdk.getInstance().getAnalyticsTracker().setMimeType(AppHelper.getMimeType(fileName));
        AssessmentSdk.getInstance().getMediaImageService()
                .getImageUrlDetail(fileName, "SUBMISSION", assessment.getSubmissionId())
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new ApiObserver<AmazonUrlDetail>() {

                    @Override
                    public void onNext(@NonNull AmazonUrlDetail amazonUrlDetail) {
                        super.onNext(amazonUrlDetail);
                        // Recording state is cleared even when the listener is no longer
                        // uploading; only the metadata and the analytics wait on the check.
                        mListener.onRecordingChanged(false);
                        final MediaMetaData mediaMetaData = MediaMetaData.createImageMetaData(mediaSummary, assessment, photoPath,
                                amazonUrlDetail.getSignedUrl(), amazonUrlDetail.getFileName(), imageTitle);

                        if (mListener.isUploading()) {
                            mListener.onMetaDataReady(mediaMetaData);
                            mListener.restoreState(buildAnalyticsBundle("Image", ActionType.COMPLETED.getValue()));
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mListener.isUploading()) {
                            mListener.onRecordingChanged(false);
                            mListener.onUploadProgress(R.string.label_server_error, R.string.message_server_error);
                            mListener.restoreState(buildAnalyticsBundle("Image", ActionType.FAILED.getValue()));
                        }
                    }
                });

    }

    /**
     * Collects analytics fields, putting "Value Not Available" where the assessment or a field is
     * missing. The course id falls back only when the assessment itself is null, so a null course
     * id passes through unchanged, and content_title likewise carries a null assignment id as is.
     */
    private Bundle buildAnalyticsBundle(String mediaType, String actionType) {
        Bundle bundle = new Bundle();
        String strCourseId;
        String strAssessmentTitle;
        String strAssignmentTitle;
        if (assessment != null && assessment.getAssessmentTitle() != null) {
            strAssessmentTitle = assessment.getAssessmentTitle();
        } else {
            strAssessmentTitle = "Value Not Available";
        }

        strCourseId = assessment != null ? assessment.getCourseId() : "Value Not Available";
        if (assessment != null && assessment.getAssignmentId() != null) {
            strAssignmentTitle = assessment.getAssignmentId();
        } else {
            strAssignmentTitle = "Value Not Available";
        }
        bundle.putString("course_id", strCourseId);
        bundle.putString("chapter_title", strAssessmentTitle);
        bundle.putString("assignment_id", strAssignmentTitle);
        bundle.putString("content_title", assessment != null ? assessment.getAssignmentId() : "Value Not Available");
        bundle.putString("assessment_title", strAssessmentTitle);
        bundle.putString("assessment_type", AssessmentType.MEDIA_SHARE.getValue());
        bundle.putString("action_type", actionType);
        bundle.putString("screen_name", ScreenName.MediaUploadFragment.getValue());
        // Media type is matched without regard to case. Any value other than Video, Audio or
        // Document counts as an image: "Image" and "png" both give the image content type plus an
        // image_type entry.
        if ("Video".equalsIgnoreCase(mediaType)) {
            bundle.putString("content_type", ContentType2.MS_VIDEO_SUBMISSION.getValue());
            bundle.putString("video_type", mediaType);
        } else if ("Audio".equalsIgnoreCase(mediaType)) {
            bundle.putString("content_type", ContentType2.MS_AUDIO_SUBMISSION.getValue());
        } else if ("Document".equalsIgnoreCase(mediaType)) {
            bundle.putString("content_type", ContentType2.MS_DOCUMENT_SUBMISSION.getValue());
        } else {
            bundle.putString("content_type", ContentType2.MS_IMAGE_SUBMISSION.getValue());
            bundle.putString("image_type", mediaType);
        }
        bundle.putString("resource_type", mediaType);
        bundle.putString("view_title", ScreenName.MediaUploadFragment.getValue());
        bundle.putString("screen_id", ScreenName.MediaUploadFragment.getValue());
        bundle.putString("section_title", ScreenName.MediaUploadFragment.getValue() + " view");
        // File size is always reported as zero.
        bundle.putInt("file_size", 0);
        return bundle;
    }

    /**
     * Creates the submission on the server and stores its id in the shared assessment. After that,
     * onMediaSummaryOpened and onMediaSummaryClosed skip this step and go straight to upload.
     */
    private void createSubmission(MediaSummary mediaSummary, String videoFilePath, String videoTitle) {
        PostSubmission postSubmission = buildPostSubmission(mediaSummary);

        AssessmentSdk.getInstance().getMediaShareAggregationService().postMediaSubmission(assessment.getCourseId(), postSubmission)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new ApiObserver<PostSubmission>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mListener.isUploading()) {
                            mListener.onRecordingChanged(false);
                            mListener.onUploadProgress(R.string.label_server_error, R.string.message_server_error);
                        }
                    }

                    @Override
                    public void onNext(@NonNull PostSubmission postSubmission) {
                        super.onNext(postSubmission);
                        // Must happen before uploadImage, which reads the submission id back from
                        // the assessment.
                        assessment.setSubmissionId(postSubmission.getSubmissionId());
                        // Video and audio take the token-and-settings route; every other media
                        // type is uploaded as an image.
                        if ("Video".equalsIgnoreCase(mediaSummary.getMediaType()) ||
                                "Audio".equalsIgnoreCase(mediaSummary.getMediaType())) {
                            fetchAuthAndUpload(mediaSummary, videoFilePath, videoTitle);
                        } else {
                            uploadImage(mediaSummary, videoFilePath, videoTitle);
                        }
                    }
                });
    }

    /**
     * Saves the edited document. Success ends the flow by cancelling through the listener rather
     * than by reporting metadata.
     */
    private void editDocument2(final String mediaId,
                              final String postId, Document attachedDocument) {
        AssessmentSdk.getInstance().getMediaShareService().editDocument(mediaId, postId, attachedDocument)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new ApiObserver<Document>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mListener.isUploading()) {
                            mListener.onRecordingChanged(false);
                            mListener.onUploadProgress(R.string.label_server_error, R.string.message_server_error);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Document document) {
                        super.onNext(document);
                        if (mListener.isUploading()) {
                            mListener.onRecordingChanged(false);
                            mListener.onCancel();
                        }
                    }
                });
    }

    /**
     * Edit route for an existing document. It fetches the document by media id and post id,
     * applies the new title and description, and saves it through editDocument2. Recording state
     * is raised here and cleared by whichever callback finishes the flow.
     */
    @Override
    public void onMediaUploadStarted(@NonNull String mediaId, @NonNull final String postId, @NonNull final String imageTitle, final String imageDescription) {
        mListener.onRecordingChanged(true);
        AssessmentSdk.getInstance().getMediaShareService().getSingleDocument(mediaId, postId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new ApiObserver<Document>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mListener.isUploading()) {
                            mListener.onRecordingChanged(false);
                            mListener.onUploadProgress(R.string.label_server_error, R.string.message_server_error);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Document attachedDocument) {
                        super.onNext(attachedDocument);
                        // Unlike the error branch, recording is cleared before the isUploading
                        // check.
                        mListener.onRecordingChanged(false);

                        if (mListener.isUploading()) {
                            attachedDocument.setTitle(imageTitle);
                            attachedDocument.setDescription(imageDescription);
                            editDocument2(mediaId, postId, attachedDocument);
                            // The edit analytics event is sent as soon as the save starts, before
                            // editDocument2 reports its outcome.
                            mListener.restoreState(buildAnalyticsBundle("Image", ActionType.EDIT.getValue()));
                        }
                    }
                });

    }

    /**
     * Entry for a captured image. With a known submission id the image is uploaded directly;
     * otherwise the submission is created first, and createSubmission continues with the upload.
     */
    @Override
    public void onMediaSummaryOpened(MediaSummary mediaSummary, @NonNull String photoPath, String imageTitle) {
        mListener.onKalturaUploadResult(true, mediaSummary.getMediaType());
        if (assessment != null && assessment.getSubmissionId() != null) {
            uploadImage(mediaSummary, photoPath, imageTitle);
        } else {
            createSubmission(mediaSummary, photoPath, imageTitle);
        }
    }

    /**
     * Same branching as onMediaSummaryOpened, but an existing submission leads to the video route.
     * Because createSubmission chooses by media type, a summary that is neither Video nor Audio
     * still ends in uploadImage when no submission exists yet.
     */
    @Override
    public void onMediaSummaryClosed(MediaSummary mediaSummary, @NonNull String videoFilePath, String videoTitle) {
        mListener.onKalturaUploadResult(true, mediaSummary.getMediaType());

        if (assessment != null && assessment.getSubmissionId() != null) {
            fetchAuthAndUpload(mediaSummary, videoFilePath, videoTitle);
        } else {
            createSubmission(mediaSummary, videoFilePath, videoTitle);
        }
    }

    /**
     * Replaces an existing video's summary. Success cancels through the listener and sends an edit
     * event under the caller's media type.
     */
    @Override
    public void onMediaReplaced(@NonNull final String mediaId,
                                @NonNull final String postId, MediaSummary mediaSummary, final String mediaType) {
        mListener.onRecordingChanged(true);
        AssessmentSdk.getInstance().getMediaShareService().editVideo(mediaId, postId, mediaSummary)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new ApiObserver<MediaSummary>() {
                    @Override
                    public void onNext(@NonNull MediaSummary mediaSummary) {
                        super.onNext(mediaSummary);
                        if (mListener.isUploading()) {
                            mListener.onRecordingChanged(false);
                            mListener.onCancel();
                            mListener.restoreState(buildAnalyticsBundle(mediaType, ActionType.EDIT.getValue()));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mListener.isUploading()) {
                            mListener.onRecordingChanged(false);
                            mListener.onUploadProgress(R.string.label_server_error, R.string.message_server_error);
                        }
                    }
                });
    }

    @Override
    public void onAssessmentLoaded(Assessment assessment) {
        if (assessment instanceof MediaShareAssessment) {
            this.assessment = (MediaShareAssessment) assessment;
        }
    }

    /**
     * Being a static nested class, it reaches the presenter only through its explicit field. It
     * carries the summary, the path and the title (stored as description) from fetchAuthAndUpload
     * to the settings request.
     */
    private static class AuthResponseObserver extends ApiObserver<AuthResponse> {

        final MediaUploadPresenter presenter;
        final MediaSummary summary;
        final String filePath;
        final String description;

        AuthResponseObserver(MediaUploadPresenter presenter, MediaSummary summary, String filePath, String description) {
            this.presenter = presenter;
            this.summary = summary;
            this.filePath = filePath;
            this.description = description;
        }

        @Override
        public void onNext(@NonNull AuthResponse authResponse) {
            super.onNext(authResponse);

            // The settings request needs the assessment's course id and starts only once the token
            // has arrived, so token and settings are always fetched in that order.
            AssessmentSdk.getInstance().getMediaSettingService()
                    .getAwsSetting(presenter.assessment.getCourseId())
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new SettingObserver(this, authResponse));
        }

        /**
         * A token failure ends the chain here, and no settings request is made.
         */
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (presenter.mListener.isUploading()) {
                presenter.mListener.onRecordingChanged(false);
                presenter.mListener.onUploadProgress(R.string.label_server_error, R.string.message_server_error);
            }
        }
    }

    /**
     * Last link of the chain. It joins the API key from the settings with the media auth token
     * kept from the previous step and starts uploadVideo.
     */
    private static class SettingObserver extends ApiObserver<Setting> {
        final AuthResponse response;
        final AuthResponseObserver authResponseObserver;


        SettingObserver(AuthResponseObserver authResponseObserver, AuthResponse response) {
            this.authResponseObserver = authResponseObserver;
            this.response = response;
        }

        @Override
        public void onNext(@NonNull Setting setting) {
            super.onNext(setting);
            authResponseObserver.presenter.uploadVideo(
                    setting.getApiKey(), authResponseObserver.summary, authResponseObserver.filePath, authResponseObserver.description,
                    response.getMediaAuthToken());
        }

        /**
         * A settings failure is reported the same way as a token failure, and uploadVideo is never
         * called.
         */
        @Override
        public void onError(Throwable e) {
            super.onError(e);

            if (authResponseObserver.presenter.mListener.isUploading()) {
                authResponseObserver.presenter.mListener.onRecordingChanged(false);
                authResponseObserver.presenter.mListener.onUploadProgress(R.string.label_server_error, R.string.message_server_error);
            }
        }
    }

}
