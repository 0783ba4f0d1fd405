package com.dratetia.assessment.mediashare.service.kalturaupload;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload service of the assessment screens: AssessmentRouterActivity.onMediaUploaded hands each new upload to
 * enqueue. The uploads wait in this process's list; each run of the work takes the first one whose submission is not
 * completed, and UploadService moves it on from the state it has reached (file, media item, submission).
 */
public class MediaUploadService extends UploadService {
    private static final int JOB_ID = 1002;
    private static final List<MediaMetaData> UPLOADS = new ArrayList<>();

    public static void enqueue(Context context, MediaMetaData mediaMetaData) {
        synchronized (UPLOADS) {
            UPLOADS.add(mediaMetaData);
        }
        enqueueWork(context, MediaUploadService.class, JOB_ID, new Intent(context, MediaUploadService.class));
    }

    @Override
    public MediaMetaData getMediaMetaData() {
        synchronized (UPLOADS) {
            for (MediaMetaData upload : UPLOADS) {
                if (MediaMetaData.SubmissionStatus.COMPLETED != upload.getSubmissionStatus()) {
                    return upload;
                }
            }
        }
        return null;
    }

    /** The list holds the upload itself, so its new state is kept; an upload not yet listed joins it. */
    @Override
    public void updateMediaUpload(MediaMetaData mediaMetaData) {
        synchronized (UPLOADS) {
            if (!UPLOADS.contains(mediaMetaData)) {
                UPLOADS.add(mediaMetaData);
            }
        }
    }

    @Override
    public void uploadCompleted(MediaMetaData mediaMetaData) {
        updateMediaUpload(mediaMetaData);
    }

    @Override
    public ArrayList<MediaMetaData> getCompletedMediaData(String assessmentId) {
        ArrayList<MediaMetaData> completed = new ArrayList<>();
        synchronized (UPLOADS) {
            for (MediaMetaData upload : UPLOADS) {
                if (MediaMetaData.SubmissionStatus.COMPLETED == upload.getSubmissionStatus()
                        && assessmentId != null && assessmentId.equals(upload.getAssessmentId())) {
                    completed.add(upload);
                }
            }
        }
        return completed;
    }
}
