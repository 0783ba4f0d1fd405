/*
 * Uploads one queued media item (video, audio, image, document or a YouTube link) and registers it
 * with the backend as part of an assessment submission, running as a JobIntentService whose
 * subclass supplies storage through four abstract hooks. Each onHandleWork call asks
 * getMediaMetaData for an item and branches on its upload and submission status. Files not yet
 * uploaded are sent by HTTP PUT to the item's signed URL, then a media or document record is
 * posted, and for audio, video and YouTube the submission's media-id list is updated. Each status
 * change goes through updateMediaUpload, and uploadMedia picks its branch from the status it reads
 * back, so a later run continues from the stage the subclass last recorded. The mediaMetaData
 * field is shared by every callback, and isServiceRunning keeps runs from overlapping.
 */
package com.dratetia.assessment.mediashare.service.kalturaupload;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.service.models.PostSubmission;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaDetails;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.TranscodeStatus;
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse;
import com.dratetia.assessment.mediashare.service.response.submissions.Document;
import com.dratetia.assessment.mediashare.service.response.submissions.Medium;
import com.dratetia.assessment.mediashare.service.response.submissions.Metadata;

import data.auth.AuthManager;
import de.greenrobot.event.EventBus;
import mainthread.MainThreadScheduler;
import observer.ApiObserver;
import schedulers.IoScheduler;
import app.di2.AssessmentSdk;
import assessment.ui2.AddLogger;
import assessment.ui2.AppHelper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses choose the next item and decide where its state is stored; this class keeps only the
 * item in flight, the run flag and the upload notification.
 */
public abstract class UploadService extends JobIntentService {


    public static final String TAG = UploadService.class.getSimpleName();
    /**
     * Upper bound, 5 MiB, on each read when streaming a video or audio file.
     */
    private static final int BUFFER_SIZE = 1024 * 1024 * 5;
    /**
     * Upper bound, 1 MiB, on each read when streaming an image or document file.
     */
    private static final int IAMGE_BUFFER_SIZE = 1024 * 1024;
    /**
     * Set only in the video/audio branch of uploadMedia, just before uploadVideoToServer;
     * onDestroy checks it for null because the other branches leave it unset.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private static final String SUBMISSION_CONTEXT_TYPE = "SUBMISSION";
    /**
     * The item of the current run, replaced at the start of every uploadMedia call; the async
     * callbacks read and change this field when they run rather than a captured value.
     */
    private MediaMetaData mediaMetaData;
    private static final String KEY_HEADER_CONTENT_TYPE = "Content-Type";
    /**
     * While true, uploadMedia returns at once. It is cleared by onDestroy, by the delayed block
     * after a successful video upload, or when reading the video response code throws; the image,
     * document and post paths clear it only through onDestroy.
     */
    private boolean isServiceRunning;

    private static final String TYPE_VIDEO = "VIDEO";
    private static final String TYPE_AUDIO = "AUDIO";
    private static final String TYPE_YOUTUBE = "YOUTUBE";
    private static final String TYPE_IMAGE = "IMAGE";
    private static final String TYPE_DOCUMENT = "DOCUMENT";
    /**
     * Sent as the initial transcode status when a new audio or video record is posted.
     */
    private static final String MEDIA_UPLOAD_STATE = "UPLOADING";
    /**
     * Posted on the default EventBus as the completion event once a submission is recorded.
     */
    private static final String MEDIA_COMPLETE_STATE = "COMPLETED";
    /**
     * Document type values sent to the backend, chosen from the file's MIME type in
     * createImageSubmissionData.
     */
    private static final String TYPE_DOC_PDF = "PDF";
    private static final String TYPE_DOC_WORD = "WORD_DOCUMENT";
    private static final String TYPE_DOC_SPREADSHEET = "SPREADSHEET";
    private static final String TYPE_DOC_PRESENTATION = "PRESENTATION";
    /**
     * MIME types matched against AppHelper.getMimeType; legacy and Open XML variants of the same
     * kind map to one document type.
     */
    private static final String PDF_APPLICATION = "application/pdf";
    private static final String MSWORD = "application/msword";
    private static final String DOCUMENT_WORDX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    private static final String MSEXCEL = "application/vnd.ms-excel";
    private static final String EXCEL = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    private static final String MSPOWERPOINT = "application/vnd.ms-powerpoint";
    private static final String MSPOWERPOINTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";

    /**
     * Dispatches on the stored state. Example: an item with upload status COMPLETED, submission
     * status PENDING_PUT and type VIDEO rebuilds the media-id list and goes to getMediaStatus; the
     * same item with upload status STARTED and a file not deleted is uploaded again by
     * uploadVideoToServer.
     */
    protected void uploadMedia() {

        AddLogger.logDebug("upload ==> ", "upload");
        mediaMetaData = getMediaMetaData();
        // A null item means nothing is queued; the flag check stops a second run from working on
        // the same item while the first one's callbacks are pending.
        if (mediaMetaData == null || isServiceRunning) {
            return;
        }
        isServiceRunning = true;
        // The bytes are already on the server, so only backend registration remains.
        if (MediaMetaData.UploadStatus.COMPLETED == mediaMetaData.getUploadStatus()) {
            // No backend record exists yet; audio, video and YouTube use the media endpoint,
            // images and documents the document endpoint.
            if (mediaMetaData.getSubmissionStatus() == MediaMetaData.SubmissionStatus.PENDING_POST) {
                //post media submission data to backend
                if (TYPE_AUDIO.equalsIgnoreCase(mediaMetaData.getMediaType()) ||
                        TYPE_VIDEO.equalsIgnoreCase(mediaMetaData.getMediaType()) ||
                        TYPE_YOUTUBE.equalsIgnoreCase(mediaMetaData.getMediaType())) {
                    postMediaSubmission();
                } else if (TYPE_IMAGE.equalsIgnoreCase(mediaMetaData.getMediaType()) ||
                        TYPE_DOCUMENT.equalsIgnoreCase(mediaMetaData.getMediaType())) {
                    postImageSubmission();
                }

            } else if (mediaMetaData.getSubmissionStatus() == MediaMetaData.SubmissionStatus.PENDING_PUT) {
                //post media submission data to backend
                List<String> mediaList = new ArrayList<>();
                // The record exists, so the submission update sends every audio, video and YouTube
                // id that the subclass reports as completed for the assessment plus this item's
                // id. With completed videos A and B and the current item C the array is [A, B, C].
                // No de-duplication is done, so if getCompletedMediaData also returns this item
                // its id appears twice.
                List<MediaMetaData> completedMediaMetaDataList = getCompletedMediaData(mediaMetaData.getAssessmentId());
                for (MediaMetaData data : completedMediaMetaDataList) {
                    if (TYPE_AUDIO.equalsIgnoreCase(data.getMediaType()) ||
                            TYPE_VIDEO.equalsIgnoreCase(data.getMediaType()) ||
                            TYPE_YOUTUBE.equalsIgnoreCase(data.getMediaType())) {
                        mediaList.add(data.getMediaId());
                    }
                }
                // An empty or null id is left out of the array instead of being sent.
                if (!TextUtils.isEmpty(mediaMetaData.getMediaId())) {
                    mediaList.add(mediaMetaData.getMediaId());
                }
                PostSubmission submissionData = new PostSubmission();
                submissionData.setAssignmentId(mediaMetaData.getAssessmentId());
                submissionData.setMediaId(mediaList.toArray(new String[mediaList.size()]));
                submissionData.setStudentId(mediaMetaData.getUserId());
                submissionData.setSubmissionId(mediaMetaData.getSubmissionId());
                submissionData.setSectionId(mediaMetaData.getCourseId());
                submissionData.setDelete(false);
                // A YouTube link has nothing to transcode, so it is attached directly; uploaded
                // files first go through getMediaStatus, which attaches them only once transcoding
                // is reported as completed.
                if (TYPE_YOUTUBE.equalsIgnoreCase(mediaMetaData.getMediaType()))
                    updateSubmission(submissionData);
                else
                    getMediaStatus(submissionData);
            }
        } else {
            // Video and audio are uploaded without checking that the file exists or whether the
            // status is already INPROGRESS, unlike the image and document checks below.
            if (mediaMetaData.isFileDeleted() == false && (TYPE_VIDEO.equalsIgnoreCase(mediaMetaData.getMediaType())
                    || TYPE_AUDIO.equalsIgnoreCase(mediaMetaData.getMediaType()))) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The SDK base URL string is used as the notification channel id.
                notificationBuilder = new NotificationCompat.Builder(this, AssessmentSdk.getInstance().getBaseUrl())
                        .setSmallIcon(android.R.drawable.stat_sys_upload)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.video_upload_state))
                        .setAutoCancel(true);
                uploadVideoToServer();

            } else {
                // Images and documents are uploaded only if the file is on disk, not flagged
                // deleted and not already COMPLETED or INPROGRESS, so an item left INPROGRESS is
                // not retried here. Both kinds share startImageUpload.
                if (new File(mediaMetaData.getPath()).exists() == true
                        && mediaMetaData.isFileDeleted() == false
                        && mediaMetaData.getMediaType().equalsIgnoreCase(TYPE_IMAGE)
                        && MediaMetaData.UploadStatus.COMPLETED != mediaMetaData.getUploadStatus()
                        && MediaMetaData.UploadStatus.INPROGRESS != mediaMetaData.getUploadStatus()) {
                    startImageUpload();
                } else if (new File(mediaMetaData.getPath()).exists() == true
                        && mediaMetaData.isFileDeleted() == false
                        && mediaMetaData.getMediaType().equalsIgnoreCase(TYPE_DOCUMENT)
                        && MediaMetaData.UploadStatus.COMPLETED != mediaMetaData.getUploadStatus()
                        && MediaMetaData.UploadStatus.INPROGRESS != mediaMetaData.getUploadStatus()) {
                    startImageUpload();
                }
            }
        }
    }

    /**
     * Returns the item to process, or null when there is none.
     */
    public abstract MediaMetaData getMediaMetaData();
    /**
     * Persists the item's changed status, id and URLs; called before each network step so a later
     * run can resume from that point.
     */
    public abstract void updateMediaUpload(MediaMetaData mediaMetaData);
    /**
     * Called once the backend has recorded the submission for this item.
     */
    public abstract void uploadCompleted(MediaMetaData mediaMetaData);
    /**
     * Items already completed for the assessment; the result is iterated directly, so it must not
     * be null.
     */
    public abstract ArrayList<MediaMetaData> getCompletedMediaData(String assessmentId);
    /**
     * The argument is built before the request, and createImageSubmissionData already saves upload
     * COMPLETED and PENDING_POST. On error nothing more changes, so the next run enters the
     * COMPLETED and PENDING_POST branch of uploadMedia and posts again.
     */
    private void postImageSubmission() {
        AssessmentSdk.getInstance().getMediaImageService().postImageSubmission(mediaMetaData.getCourseId(), createImageSubmissionData()).subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread()).subscribe(new ApiObserver<Document>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                AddLogger.logError("UploadService", "===> onError ==>");
            }

            // The document id returned by the backend becomes the item's mediaId before the item
            // is handed to uploadCompleted.
            @Override
            public void onNext(Document submission) {
                super.onNext(submission);
                mediaMetaData.setMediaId(submission.getDocId());
                mediaMetaData.setSubmissionStatus(MediaMetaData.SubmissionStatus.COMPLETED);
                uploadCompleted(mediaMetaData);
                EventBus.getDefault().post(MEDIA_COMPLETE_STATE);
            }
        });
    }

    /**
     * Both the YouTube summary and the audio/video summary go to the same submitYoutubeVideo
     * endpoint. On success the item moves to PENDING_PUT and is saved before the submission
     * update, so a failed update is retried from the PENDING_PUT branch of uploadMedia.
     */
    private void postMediaSubmission() {
        MediaSummary mediaSummary;
        if (TYPE_YOUTUBE.equalsIgnoreCase(mediaMetaData.getMediaType())) {
            mediaSummary = createYoutubeSubmissionData();
        } else {
            mediaSummary = createSubmissionData();
        }
        AssessmentSdk.getInstance().getMediaShareService().submitYoutubeVideo(mediaMetaData.getCourseId(), mediaSummary).subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread()).subscribe(new ApiObserver<Medium>() {
            // Only delegates. For audio and video, createSubmissionData has already saved
            // PENDING_POST, so a later run posts again; the YouTube summary saves nothing.
            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }

            @Override
            public void onNext(Medium mediaResponse) {
                super.onNext(mediaResponse);
                List<String> mediaList = new ArrayList<>();
                List<MediaMetaData> completedMediaMetaDataList = getCompletedMediaData(mediaMetaData.getAssessmentId());
                for (MediaMetaData data : completedMediaMetaDataList) {
                    if (TYPE_AUDIO.equalsIgnoreCase(data.getMediaType()) ||
                            TYPE_VIDEO.equalsIgnoreCase(data.getMediaType()) ||
                            TYPE_YOUTUBE.equalsIgnoreCase(data.getMediaType())) {
                        mediaList.add(data.getMediaId());
                    }
                }
                // A YouTube item gets its id only from this response. For audio and video the id
                // appended is the one already on the item, read before it is overwritten below
                // with the response's id.
                if (TYPE_YOUTUBE.equalsIgnoreCase(mediaMetaData.getMediaType())) {
                    String mediaId = mediaResponse.getMediaId();
                    if (!TextUtils.isEmpty(mediaId))
                        mediaList.add(mediaId);
                } else {
                    if (!TextUtils.isEmpty(mediaMetaData.getMediaId())) {
                        mediaList.add(mediaMetaData.getMediaId());
                    }
                }
                PostSubmission submissionData = new PostSubmission();
                submissionData.setAssignmentId(mediaMetaData.getAssessmentId());
                submissionData.setMediaId(mediaList.toArray(new String[mediaList.size()]));
                // Student and section ids come from the response here, while the PENDING_PUT
                // branch of uploadMedia takes them from the item's user and course ids.
                submissionData.setStudentId(mediaResponse.getUserId());
                submissionData.setSubmissionId(mediaMetaData.getSubmissionId());
                submissionData.setSectionId(mediaResponse.getSectionId());
                submissionData.setTitle(mediaMetaData.getMediaTitle());
                submissionData.setDescription(mediaMetaData.getMediaDescription());
                submissionData.setDelete(false);
                mediaMetaData.setMediaId(mediaResponse.getMediaId());
                mediaMetaData.setSubmissionStatus(MediaMetaData.SubmissionStatus.PENDING_PUT);
                mediaMetaData.setUploadStatus(MediaMetaData.UploadStatus.COMPLETED);
                updateMediaUpload(mediaMetaData);
                if (TYPE_YOUTUBE.equalsIgnoreCase(mediaMetaData.getMediaType()))
                    updateSubmission(submissionData);
                else
                    getMediaStatus(submissionData);
            }


        });
    }

    /**
     * Builds the audio or video record. Any type other than VIDEO is labelled AUDIO. As a side
     * effect it saves upload COMPLETED and PENDING_POST before the request is sent.
     */
    private MediaSummary createSubmissionData() {
        MediaSummary summaryData = new MediaSummary();
        summaryData.setMediaTitle(mediaMetaData.getMediaTitle());
        summaryData.setMediaDescription(mediaMetaData.getMediaDescription());
        if (TYPE_VIDEO.equalsIgnoreCase(mediaMetaData.getMediaType())) {
            summaryData.setMediaType(TYPE_VIDEO);
        } else {
            summaryData.setMediaType(TYPE_AUDIO);
        }
        summaryData.setSectionId(mediaMetaData.getCourseId());
        summaryData.setUserId(mediaMetaData.getUserId());
        TranscodeStatus transcodeStatus = new TranscodeStatus();
        transcodeStatus.setStatus(MEDIA_UPLOAD_STATE);
        summaryData.setTranscodeStatus(transcodeStatus);
        summaryData.setTranscodeRefId(mediaMetaData.getTranscoderefId());
        summaryData.setMediaOrigin("AWS");
        summaryData.setMediaSubType("UPLOAD");
        summaryData.setOriginalFileName(mediaMetaData.getSignedFileName());
        summaryData.setLogUserId(mediaMetaData.getUserId());
        summaryData.setStartUploading(true);
        Metadata metadata = new Metadata();
        // Uses getAssignmentId, a different getter from the getAssessmentId used for the
        // submission and the completed-items lookup.
        metadata.assignmentId = mediaMetaData.getAssignmentId();
        summaryData.setMetadata(metadata);
        mediaMetaData.setUploadStatus(MediaMetaData.UploadStatus.COMPLETED);
        mediaMetaData.setSubmissionStatus(MediaMetaData.SubmissionStatus.PENDING_POST);
        updateMediaUpload(mediaMetaData);
        return summaryData;
    }

    /**
     * Uses case-sensitive equals, so only the exact strings IMAGE and DOCUMENT set a document
     * type; other casings, and document MIME types not listed, leave it unset.
     */
    private Document createImageSubmissionData() {
        Document documentData = new Document();
        if (mediaMetaData.getMediaType().equals(TYPE_IMAGE)) {
            documentData.setDocType(TYPE_IMAGE);
        } else if (mediaMetaData.getMediaType().equals(TYPE_DOCUMENT)) {
            // The MIME type is read from the file path, and the same lookup is repeated below for
            // the content type.
            String mimeType = AppHelper.getMimeType(mediaMetaData.getPath());
            if (mimeType.equals(PDF_APPLICATION)) {
                documentData.setDocType(TYPE_DOC_PDF);
            } else if (mimeType.equals(MSWORD) || mimeType.equals(DOCUMENT_WORDX)) {
                documentData.setDocType(TYPE_DOC_WORD);
            } else if (mimeType.equals(MSEXCEL) || mimeType.equals(EXCEL)) {
                documentData.setDocType(TYPE_DOC_SPREADSHEET);
            } else if (mimeType.equals(MSPOWERPOINT) || mimeType.equals(MSPOWERPOINTX)) {
                documentData.setDocType(TYPE_DOC_PRESENTATION);
            }
        }
        documentData.setFileName(mediaMetaData.getSignedFileName());
        // The document is attached to the submission through its id, with context type SUBMISSION.
        documentData.setContextId(mediaMetaData.getSubmissionId());
        documentData.setTitle(mediaMetaData.getMediaTitle());
        documentData.setDescription(mediaMetaData.getMediaDescription());
        documentData.setUserId(mediaMetaData.getUserId());
        documentData.setUrl(mediaMetaData.getSignedUrl());
        documentData.setSectionId(mediaMetaData.getCourseId());
        documentData.setContentType(AppHelper.getMimeType(mediaMetaData.getPath()));
        documentData.setContextType(SUBMISSION_CONTEXT_TYPE);
        // Saves the item's state before the request, as createSubmissionData does, so a failed
        // post is retried from the PENDING_POST state.
        mediaMetaData.setUploadStatus(MediaMetaData.UploadStatus.COMPLETED);
        mediaMetaData.setSubmissionStatus(MediaMetaData.SubmissionStatus.PENDING_POST);
        updateMediaUpload(mediaMetaData);
        return documentData;
    }

    /**
     * The link stored as the item's downloadUrl becomes the original URL, and the user id comes
     * from the SDK's logged-in user rather than the item. Nothing is saved here.
     */
    private MediaSummary createYoutubeSubmissionData() {
        MediaSummary summaryData = new MediaSummary();
        summaryData.setAssignmentId(mediaMetaData.getAssessmentId());
        summaryData.setMediaTitle(mediaMetaData.getMediaTitle());
        summaryData.setMediaDescription(mediaMetaData.getMediaDescription());
        summaryData.setMediaType(TYPE_YOUTUBE);
        summaryData.setSectionId(mediaMetaData.getCourseId());
        summaryData.setUserId(AssessmentSdk.getInstance().getLoggedInUserId());
        MediaDetails mediaDetails = new MediaDetails();
        mediaDetails.setOrginalUrl(mediaMetaData.getDownloadUrl());
        summaryData.setMediaDetails(mediaDetails);
        return summaryData;
    }


    /**
     * Polls the server record for the item. When transcoding is not yet COMPLETED nothing is sent,
     * and the item stays PENDING_PUT so a later run polls again.
     */
    private void getMediaStatus(PostSubmission postSubmission) {
        AssessmentSdk.getInstance().getMediaShareAggregationService()
                .getMediaStatus(mediaMetaData.getCourseId(), mediaMetaData.getMediaId()).subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread()).subscribe(new ApiObserver<Medium>() {

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }

            @Override
            public void onNext(Medium mediaResponse) {
                super.onNext(mediaResponse);
                String downloadUrl = mediaResponse.getMediaUrl().getDownloadUrl();
                String dataUrl = mediaResponse.getMediaUrl().getMobileStreamingUrl();
                String thumbnailUrl = mediaResponse.getMediaUrl().getThumbnailUrl();
                try {
                    // For this origin each non-null URL gets the access token as a query
                    // parameter. With token name n and token t, ".../v.mp4" becomes
                    // ".../v.mp4?n=t". Other origins keep the URLs unchanged.
                    if (mediaResponse.getMediaOrigin().equalsIgnoreCase("AWS")) {
                        // The token is requested with the record's transcode ref id and the course
                        // id, once for all three URLs.
                        AuthResponse authResponse = AuthManager.fetchAuthResponse(mediaResponse.getTranscodeRefId(), mediaMetaData.getCourseId());
                        if (downloadUrl != null) {
                            downloadUrl = downloadUrl.concat("?" + authResponse.getAclToken().getTokenName() + "=")
                                    .concat(authResponse.getAclToken().getToken());
                        }
                        if (dataUrl != null) {
                            dataUrl = dataUrl.concat("?" + authResponse.getAclToken().getTokenName() + "=")
                                    .concat(authResponse.getAclToken().getToken());
                        }
                        if (thumbnailUrl != null) {
                            thumbnailUrl = thumbnailUrl.concat("?" + authResponse.getAclToken().getTokenName() + "=")
                                    .concat(authResponse.getAclToken().getToken());
                        }
                    }
                    mediaMetaData.setThumbnailUrl(thumbnailUrl);
                    mediaMetaData.setDataUrl(dataUrl);
                    mediaMetaData.setDownloadUrl(downloadUrl);
                    updateMediaUpload(mediaMetaData);
                } catch (Exception ex) {
                    AddLogger.logError(TAG, ex.toString());
                }
                // The status match ignores case, and a missing transcode status counts as not
                // finished.
                if (mediaResponse.getTranscodeStatus() != null
                        && "COMPLETED".equalsIgnoreCase(mediaResponse.getTranscodeStatus().getStatus())) {
                    List<String> mediaList = new ArrayList<>();
                    List<MediaMetaData> completedMediaMetaDataList = getCompletedMediaData(mediaMetaData.getAssessmentId());
                    for (MediaMetaData data : completedMediaMetaDataList) {
                        if (TYPE_AUDIO.equalsIgnoreCase(data.getMediaType()) ||
                                TYPE_VIDEO.equalsIgnoreCase(data.getMediaType()) ||
                                TYPE_YOUTUBE.equalsIgnoreCase(data.getMediaType())) {
                            mediaList.add(data.getMediaId());
                        }
                    }
                    if (TYPE_YOUTUBE.equalsIgnoreCase(mediaMetaData.getMediaType())) {
                        String mediaId = mediaResponse.getMediaId();
                        if (!TextUtils.isEmpty(mediaId))
                            mediaList.add(mediaId);
                    } else {
                        if (!TextUtils.isEmpty(mediaMetaData.getMediaId())) {
                            mediaList.add(mediaMetaData.getMediaId());
                        }
                    }
                    // Only the media-id array is replaced; the other fields come from the caller's
                    // PostSubmission.
                    postSubmission.setMediaId(mediaList.toArray(new String[mediaList.size()]));
                    updateSubmission(postSubmission);
                }
            }
        });
    }

    /**
     * Sends the submission update. On success the item is marked COMPLETED and handed to
     * uploadCompleted. On error only the observer's default handling runs, so the saved
     * PENDING_PUT state leads to another attempt on a later run.
     */
    public void updateSubmission(PostSubmission postSubmission) {
        AssessmentSdk.getInstance().getMediaShareAggregationService().updateMediaSubmission
                (mediaMetaData.getCourseId(), mediaMetaData.getSubmissionId(), postSubmission
                ).subscribeOn(IoScheduler.io()).observeOn(MainThreadScheduler.mainThread()).subscribe
                (new ApiObserver<PostSubmission>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(PostSubmission submission) {
                        super.onNext(submission);
                        mediaMetaData.setSubmissionStatus(MediaMetaData.SubmissionStatus.COMPLETED);
                        uploadCompleted(mediaMetaData);
                        EventBus.getDefault().post(MEDIA_COMPLETE_STATE);
                    }
                });
    }

    /**
     * Marks the item INPROGRESS and saves it before any network work, then streams the file with a
     * PUT to the signed URL.
     */
    private void uploadVideoToServer() {
        mediaMetaData.setUploadStatus(MediaMetaData.UploadStatus.INPROGRESS);
        updateMediaUpload(mediaMetaData);
        final File file;
        String signedUrl = mediaMetaData.getSignedUrl();
        final String filePath = mediaMetaData.getPath();
        file = new File(filePath);
        DataOutputStream outputStream = null;
        URL url = null;
        isServiceRunning = true;
        try {
            url = new URL(signedUrl);
        } catch (MalformedURLException e) {
            AddLogger.logError(TAG, e.toString());
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            AddLogger.logError(TAG, e.toString());
        }
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);

        try {
            connection.setRequestMethod("PUT");
        } catch (ProtocolException e) {
            AddLogger.logError(TAG, e.toString());
        }
        connection.setAllowUserInteraction(false);

        connection.setInstanceFollowRedirects(true);

        connection.setRequestProperty(KEY_HEADER_CONTENT_TYPE, " ");
        connection.setRequestProperty("User-Agent", "Android-OS");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Content-Disposition", "attachment; filename=" + file.getName());

        // Timeouts are in milliseconds: 1,000,000 ms read is about 16.7 minutes and 1,500,000 ms
        // connect is 25 minutes.
        connection.setReadTimeout(1000000);
        connection.setConnectTimeout(1500000);
        // Fixed-length mode streams the body without buffering it in memory and sets
        // Content-Length to the file size, so the bytes written must total exactly that size.
        connection.setFixedLengthStreamingMode(file.length());
        isServiceRunning = true;
        boolean copyFailed = false;
        try {
            try (FileInputStream inputStream = new FileInputStream(file)) {
                outputStream = new DataOutputStream(connection.getOutputStream());

                // Each read is sized by available(), capped at 5 MiB. A 12 MiB file reads 5, 5 and
                // 2 MiB, after which available() is 0, a zero-length read returns 0 and the loop
                // ends. An empty file allocates a zero-length buffer and writes nothing.
                int bytesAvailable = Math.min(inputStream.available(), BUFFER_SIZE);
                byte[] buffer = new byte[bytesAvailable];
                int bytesRead = inputStream.read(buffer, 0, bytesAvailable);
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                    bytesAvailable = Math.min(inputStream.available(), BUFFER_SIZE);
                    bytesRead = inputStream.read(buffer, 0, bytesAvailable);
                }
            }
        } catch (Exception ex) {
            // Marks the copy as incomplete, so a 200 response below is not treated as success.
            copyFailed = true;
            AddLogger.logError(TAG, ex.getMessage());
        } finally {

            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (IOException e) {
                    AddLogger.logError(TAG, e.toString());
                }
                try {
                    outputStream.close();
                } catch (IOException e) {
                    AddLogger.logError(TAG, e.toString());
                }
            }

            try {
                // The response code is read only after the stream is flushed and closed, which
                // finishes sending the request.
                int responseCode = connection.getResponseCode();
                // Only 200 after a complete file copy counts as success. Anything else is just
                // logged, so the item stays INPROGRESS and isServiceRunning stays true.
                if (responseCode == HttpURLConnection.HTTP_OK && !copyFailed) {

                    // Waits before posting the submission, longer for files of 100 MB or more
                    long fileSizeInMB = new File(filePath).length() / (1024 * 1024);
                    long handlerDelay;
                    // The size uses integer division, so 104,857,599 bytes counts as 99 MB and
                    // waits 30,000 ms, while a 150 MB file waits 120,000 ms.
                    if (fileSizeInMB >= 100) {
                        handlerDelay = 120000;
                    } else {
                        handlerDelay = 30000;
                    }
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    // The Handler is bound to the main looper, so the block runs on the main
                    // thread after the delay. isServiceRunning stays true until then, so any
                    // uploadMedia call made meanwhile returns early. postMediaSubmission then
                    // saves PENDING_POST through createSubmissionData.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        mediaMetaData.setUploadStatus(MediaMetaData.UploadStatus.COMPLETED);
                        updateMediaUpload(mediaMetaData);
                        postMediaSubmission();
                        isServiceRunning = false;
                    }, handlerDelay);
                } else {
                    AddLogger.logError("Upload Error", "===> Failed Upload. error stream ===>" + responseCode);
                }

            } catch (IOException ex) {
                // A failure to read the response clears the flag so a later run can try this item
                // again.
                isServiceRunning = false;
                AddLogger.logError(TAG, ex.toString());
            }
            // Runs on every path through the finally block, after the response has been handled.
            connection.disconnect();
        }


    }

    /**
     * PUTs the file with its MIME type, a fixed correlation-id header and the SDK auth token.
     * Returns the HTTP status, or -1 if anything throws outside the copy, including the flush or
     * close in the finally block. A failed copy is only logged, and the response code is still
     * read.
     */
    public int uploadImageToServer(String signedUrl, final String filePath) {
        DataOutputStream outputStream = null;
        int responseCode = -1;
        try {
            URL url = new URL(signedUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("PUT");
            urlConnection.setRequestProperty("Content-Type", AppHelper.getMimeType(filePath));
            urlConnection.setRequestProperty("correlation-id", "0a0066ae-b584-432f-a212-9dc1bb84d61e");
            urlConnection.setRequestProperty("X-Authorization", AssessmentSdk.getInstance().getAuthToken());
            File file = new File(filePath);
            try (FileInputStream inputStream = new FileInputStream(file)) {
                outputStream = new DataOutputStream(urlConnection.getOutputStream());
                // Same chunking as the video loop with a 1 MiB cap: a 2.5 MiB image reads 1, 1 and
                // 0.5 MiB.
                int bytesAvailable = Math.min(inputStream.available(), IAMGE_BUFFER_SIZE);
                byte[] buffer = new byte[bytesAvailable];
                int bytesRead = inputStream.read(buffer, 0, bytesAvailable);
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                    bytesAvailable = Math.min(inputStream.available(), IAMGE_BUFFER_SIZE);
                    bytesRead = inputStream.read(buffer, 0, bytesAvailable);
                }

            } catch (Exception ex) {
                AddLogger.logError(TAG, ex.getMessage());
            } finally {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            }
            responseCode = urlConnection.getResponseCode();
            AddLogger.logDebug("UploadService Image", "Service returned response code " + responseCode);
            return responseCode;

        } catch (Exception ex) {
            AddLogger.logError(TAG, ex.getMessage());
        }
        return responseCode;
    }

    /**
     * Runs synchronously on the job's worker thread. Only an exact 200 leads to the post; any
     * other code, including -1, resets the status to STARTED, which passes the check in
     * uploadMedia on the next run.
     */
    private void startImageUpload() {
        mediaMetaData.setUploadStatus(MediaMetaData.UploadStatus.INPROGRESS);
        updateMediaUpload(mediaMetaData);
        int responseCode = uploadImageToServer(mediaMetaData.getSignedUrl(), mediaMetaData.getPath());
        if (responseCode == HttpURLConnection.HTTP_OK) {
            postImageSubmission();
        } else {
            mediaMetaData.setUploadStatus(MediaMetaData.UploadStatus.STARTED);
            updateMediaUpload(mediaMetaData);
        }
    }

    /**
     * Progress is truncated to an int out of 100, so 42.7 shows as 42. The text reads like
     * "Uploading file 1.50 MB/10.00 MB". Every notification here uses id 0, so each update
     * replaces the previous one.
     */
    private void sendNotification(long uploadedBytes, Double progress, Long totalBytes) {
        notificationBuilder.setProgress(100, progress.intValue(), false);
        notificationBuilder.setContentText("Uploading file " + getStringSizeLengthFile(uploadedBytes) + "/" + getStringSizeLengthFile(totalBytes));
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Formats a byte count with two decimals. For example, 1536 becomes "1.50 KB" and 5,242,880
     * becomes "5.00 MB". Anything under 1 MiB, including 0, is shown in KB, and 1 TiB or more
     * returns an empty string. The decimal separator follows the default locale.
     */
    public static String getStringSizeLengthFile(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;
        if (size < sizeMb)
            return df.format(size / sizeKb) + " KB";
        else if (size < sizeGb)
            return df.format(size / sizeMb) + " MB";
        else if (size < sizeTerra)
            return df.format(size / sizeGb) + " GB";
        return "";
    }

    /**
     * Cancels and re-posts id 0 with the done icon and clears the progress bar. It needs the
     * manager and builder that only the video/audio branch creates.
     */
    private void onUploadComplete() {
        notificationManager.cancel(0);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText(getString(R.string.video_completed_state));
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Unlike onUploadComplete, this leaves any progress bar already set on the builder in place.
     */
    private void onUploadFailure() {
        notificationManager.cancel(0);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
        notificationBuilder.setContentText(getString(R.string.video_paused_state));
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Same re-post of id 0 as the other end states, with the deleted-file text.
     */
    private void onFileDeleted() {
        notificationManager.cancel(0);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
        notificationBuilder.setContentText(getString(R.string.video_deleted_state));
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Clears the run flag so the next job can start an item, and removes notification id 0 if the
     * video branch created the manager.
     */
    @Override
    public void onDestroy() {
        AddLogger.logDebug("Upload video", "Destroyed");

        isServiceRunning = false;

        if (notificationManager != null) {
            notificationManager.cancel(0);
        }
        super.onDestroy();
    }

    /**
     * The intent's contents are not read; each enqueued job runs one uploadMedia pass on whatever
     * item the subclass returns.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        uploadMedia();
    }
}
