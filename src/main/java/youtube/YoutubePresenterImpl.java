/*
 * Drives the YouTube attach screen through two calls, each of which first turns the view's
 * progress on. fetchVideoDetails queries the video service once, and submitMedia posts the link,
 * going through createSubmission when the set assessment has no submission id yet.
 * createSubmission stores the new id on the shared assessment and calls submitMedia again, so
 * setAssessment should come before submitMedia when a submission may be missing. Network work runs
 * on the IO scheduler and results are handled on the main thread.
 */
package youtube;

import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.models.PostSubmission;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.submissions.Medium;
import com.dratetia.assessment.mediashare.service.response.youtube.YouTube;
import com.dratetia.assessment.models.MediaShareAssessment;

import app.di2.AssessmentSdk;
import mainthread.MainThreadScheduler;
import observer.ApiObserver;
import schedulers.IoScheduler;

/**
 * Looks the video up on the YouTube video service and submits the link as a YOUTUBE media item of
 * the media-share service, first making the student's submission when the assessment has none (as
 * MediaUploadPresenter does). The item goes back with its submission pending, so the upload service
 * adds it to the submission. Results reach the view only while it is active; a failed lookup hands
 * it null, a failed submit just ends the progress.
 */
public class YoutubePresenterImpl implements YoutubePresenter {

    /**
     * These are the part and fields parameters of the YouTube Data API request: only the snippet
     * part is asked for, trimmed to each item's title, description and thumbnails.
     */
    private static final String PART = "snippet";
    private static final String FIELDS = "items(snippet(title,description,thumbnails))";

    private final YoutubeView view;
    /**
     * May stay null; submitMedia then skips submission creation and builds the metadata without an
     * assessment.
     */
    private MediaShareAssessment assessment;

    public YoutubePresenterImpl(YoutubeView view) {
        this.view = view;
    }

    @Override
    public void setAssessment(MediaShareAssessment assessment) {
        this.assessment = assessment;
    }

    @Override
    public void fetchVideoDetails(String videoId, String apiKey) {
        view.showProgress(true);
        AssessmentSdk.getInstance().getYoutubeVideoService().youtube(videoId, apiKey, PART, FIELDS)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new ApiObserver<YouTube>() {
                    @Override
                    public void onNext(YouTube youTube) {
                        super.onNext(youTube);
                        if (view.isActive()) {
                            view.showProgress(false);
                            view.onVideoDetailsLoaded(youTube);
                        }
                    }

                    // A failed lookup still ends the progress and hands the view null, so the view
                    // handles both outcomes in onVideoDetailsLoaded.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view.isActive()) {
                            view.showProgress(false);
                            view.onVideoDetailsLoaded(null);
                        }
                    }
                });
    }

    @Override
    public void submitMedia(final MediaSummary mediaSummary) {
        view.showProgress(true);
        // A null submission id on a present assessment means the student has no submission yet, so
        // creation runs first and calls this method again once it succeeds.
        if (assessment != null && assessment.getSubmissionId() == null) {
            createSubmission(mediaSummary);
            return;
        }
        AssessmentSdk.getInstance().getMediaShareService().submitYoutubeVideo(mediaSummary.getSectionId(), mediaSummary)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new ApiObserver<Medium>() {
                    @Override
                    public void onNext(Medium medium) {
                        super.onNext(medium);
                        // The metadata takes the summary, the assessment, the summary's title and
                        // the media id that the service just returned.
                        MediaMetaData metaData = MediaMetaData.createVideoMetaData(mediaSummary, assessment, null, null,
                                mediaSummary.getMediaTitle(), null, null, medium.getMediaId());
                        if (mediaSummary.getMediaDetails() != null) {
                            metaData.setDownloadUrl(mediaSummary.getMediaDetails().getOrginalUrl());
                        }
                        // With no file to send, the upload is marked done at once and only the
                        // submission step is left pending.
                        metaData.setUploadStatus(MediaMetaData.UploadStatus.COMPLETED);
                        metaData.setSubmissionStatus(MediaMetaData.SubmissionStatus.PENDING_PUT);
                        if (view.isActive()) {
                            view.onMediaSubmitted(metaData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view.isActive()) {
                            view.showProgress(false);
                        }
                    }
                });
    }

    /**
     * Builds the submission from the summary's assignment, section and user ids, with delete set
     * to false, and posts it for the assessment's course. This is called only when assessment is
     * non-null.
     */
    private void createSubmission(final MediaSummary mediaSummary) {
        PostSubmission submission = new PostSubmission();
        submission.setAssignmentId(mediaSummary.getAssignmentId());
        submission.setSectionId(mediaSummary.getSectionId());
        submission.setStudentId(mediaSummary.getUserId());
        submission.setDelete(false);
        AssessmentSdk.getInstance().getMediaShareAggregationService().postMediaSubmission(assessment.getCourseId(), submission)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new ApiObserver<PostSubmission>() {
                    @Override
                    public void onNext(PostSubmission created) {
                        super.onNext(created);
                        // The id is saved before retrying so that the second submitMedia finds it
                        // set; when the returned id is non-null, that pass goes straight to
                        // submitYoutubeVideo.
                        assessment.setSubmissionId(created.getSubmissionId());
                        submitMedia(mediaSummary);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If creation fails, the media is never submitted and the view only loses
                        // its progress.
                        super.onError(e);
                        if (view.isActive()) {
                            view.showProgress(false);
                        }
                    }
                });
    }
}
