/*
 * Declares callbacks for assessment submission events: the assessment being loaded, a media
 * summary being opened or closed for a question and a task, a media upload starting, and media
 * being replaced. The nested listener covers one upload's saved state, recording changes,
 * cancellation, the Kaltura upload outcome, ready metadata and progress.
 */
package app.mediashare.submissions;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.models.Assessment;

public interface AssessmentCallback {

  void onAssessmentLoaded(Assessment assessment);

  void onMediaSummaryOpened(MediaSummary link, @NonNull String questionId, String taskId);

  void onMediaSummaryClosed(MediaSummary link, @NonNull String questionId, String taskId);

  void onMediaUploadStarted(@NonNull String id, @NonNull String questionId, @NonNull String causeDescription, String fileExt);

  void onMediaReplaced(@NonNull String id, @NonNull String questionId, MediaSummary previousLink, String path);

  interface MediaUploadListener {
    void restoreState(Bundle savedInstanceState);

    boolean isUploading();

    void onRecordingChanged(boolean recording);

    void onCancel();

    void onKalturaUploadResult(boolean success, String entryId);

    void onMetaDataReady(MediaMetaData metaData);

    void onUploadProgress(int progress, int increment);
  }

}
