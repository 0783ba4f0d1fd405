/*
 * Drives a media-share submissions screen by loading assessment status and submissions from the
 * media-share aggregation service and handing the merged list to the view, and by sending submit
 * and delete requests. fetchData first asks for the assessment status and converts it; only after
 * that succeeds, and while the view is attached, does fetchPeerSubmissions ask for the
 * submissions. It then prepends the status entries to the submission list and shows the result.
 * The submitted flag and eventData connect a successful submit to the next load, which fills in
 * start and completion dates and reports them once through view.onDataLoaded. setAssessment must
 * receive a MediaShareAssessment before start, because fetchData reads the assessment without a
 * null check.
 */
package app.mediashare.submissions;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.presenter.BasePresenter;
import com.dratetia.assessment.common.widget.model.AutobahnEventData;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.models.PostSubmission;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaShareAssignmentStatus;
import com.dratetia.assessment.mediashare.service.response.submissions.Medium;
import com.dratetia.assessment.mediashare.service.response.submissions.Submission;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.Data;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.MediaShareData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.di2.AssessmentSdk;
import app.callbacks.ActionType;
import app.callbacks.AssessmentType;
import app.callbacks.ContentType2;
import app.callbacks.ScreenName;
import assessment.ui2.AddLogger;
import assessment.ui2.AppHelper;
import de.greenrobot.event.EventBus;
import io.reactivex.schedulers.Schedulers;
import observer.ApiObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
public class MediaShareSubmissionsPresenter extends BasePresenter implements MediaUploadPresenterContract {
    private static final String TAG = MediaShareSubmissionsPresenter.class.getSimpleName();

    private final MediaUploadView view;
    /**
     * Holds both load subscriptions so that stop and release can dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept separately so that a new fetchData can hand the earlier status request to dispose
     * before replacing it.
     */
    private Disposable assessmentStatusSubscription;
    private Disposable submissionsSubscription;
    /**
     * Set only by setAssessment. It stays null until a MediaShareAssessment arrives, and fetchData
     * dereferences it directly.
     */
    private MediaShareAssessment assessment;
    private DisplayItems displayItems;
    /**
     * Set after a successful submit and cleared after the next submissions load has reported its
     * analytics, so the report is sent once.
     */
    private boolean submitted = false;
    /**
     * Created after a successful submit. convertStatus and convertSubmissions fill in its dates
     * and submitted id, and fetchPeerSubmissions reads them back.
     */
    private AutobahnEventData eventData;

    public MediaShareSubmissionsPresenter(final MediaUploadView view) {
        this.view = view;
    }

    /**
     * Registers with the default EventBus only if not already registered, so calling start twice
     * does not register twice. Each call still starts a new load.
     */
    @Override
    public void start() {
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this))
            eventBus.register(this);

        fetchData();
    }

    /**
     * Unregisters from the EventBus before disposing the loads, so a late COMPLETED event cannot
     * start a new fetch after stop.
     */
    @Override
    public void stop() {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this))
            eventBus.unregister(this);

        dispose(disposables);
    }

    @Override
    public void onResume() {
        // not needed
    }

    @Override
    public void onPause() {
        // not needed
    }

    /**
     * Receives String events posted on the default EventBus while registered. Any value equal to
     * COMPLETED, ignoring case, reloads the whole screen.
     */
    public void onEvent(String eventName) {
        if ("COMPLETED".equalsIgnoreCase(eventName)) {
            fetchData();
        }
    }

    @Override
    public void onDestroy() {
        // not needed.
    }

    @Override
    public void onPageChanged(int pageIndex) {
        // not needed
    }

    @Override
    public void onDataLoaded(Data data) {
        // not needed
    }

    /**
     * Any other Assessment subtype is ignored and leaves the previous value in place.
     */
    @Override
    public void setAssessment(Assessment assessment) {
        if (assessment instanceof MediaShareAssessment) {
            this.assessment = (MediaShareAssessment) assessment;
        }
    }

    /**
     * Shows progress and then runs the two-stage load. A failure at the status stage ends the load
     * with a server error, and the submissions request is never made.
     */
    @Override
    public void fetchData() {
        view.setLoading(Boolean.TRUE);
        view.showProgress();

        // Hands the earlier status subscription to dispose before a new one replaces the field, so
        // repeated fetches do not keep an older request.
        dispose(disposables, assessmentStatusSubscription);
        assessmentStatusSubscription = AssessmentSdk.getInstance()
                .getMediaShareAggregationService()
                .getMediaShareAssessmentStatus(assessment.getCourseId(), assessment.getAssessmentId())
                .map(this::convertStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<DisplayItems>() {

                    @Override
                    public void onNext(@NonNull DisplayItems displayItems) {
                        super.onNext(displayItems);
                        if (view.isAttached()) {
                            // The converted status items are passed on unchanged to become the
                            // header entries of the final list.
                            fetchPeerSubmissions(displayItems);
                        }
                    }

                    // Unlike the other observers, this one does not call super.onError and only
                    // logs the error itself.
                    @Override
                    public void onError(Throwable e) {
                        AddLogger.logError(TAG, "fetchData Error: " + e.toString());
                        if (view.isAttached()) {
                            view.setLoading(Boolean.FALSE);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                    }
                });
        // Added after subscribeWith returns, so the container can dispose the request while it is
        // still in flight.
        disposables.add(assessmentStatusSubscription);
    }

    @Override
    public DisplayItems getDisplayItems() {
        // Null until the first complete load finishes. buildPostSubmission depends on it, so a
        // submit before that sends an empty PostSubmission.
        return displayItems;
    }

    /** Leaving the screen: the pending requests are dropped. */
    @Override
    public void release() {
        dispose(disposables);
    }

    @Override
    public void submitAssignment() {
        // Built from the list currently shown, so the media ids sent are the ones the user last
        // saw.
        PostSubmission postSubmission = buildPostSubmission();

        // This request is not added to disposables, so stop and release do not cancel it.
        AssessmentSdk.getInstance().getMediaShareAggregationService().updateMediaSubmission(assessment.getCourseId(), assessment.getSubmissionId(), postSubmission)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<PostSubmission>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view.isAttached()) {
                            view.setLoading(Boolean.FALSE);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                    }

                    @Override
                    public void onNext(@NonNull PostSubmission postSubmission) {
                        super.onNext(postSubmission);
                        if (view.isAttached()) {
                            // The view is closed before the event is tracked, and both happen only
                            // while the view is attached.
                            view.close();
                            view.trackEvent(buildEventBundle(null, ActionType.SUBMIT.getValue()));
                            // Arms the analytics path: the next status and submissions loads write
                            // dates into this fresh eventData and then report them.
                            submitted = true;
                            eventData = new AutobahnEventData();
                        }
                    }
                });
    }

    /**
     * Asks the service to delete the document with the given media and file ids. On success it
     * drops the matching local metadata and tracks a DELETE event for the media type.
     */
    @Override
    public void submitFile(String mediaId, String fileId, String mediaType) {
        AssessmentSdk.getInstance().getMediaShareAggregationService().deleteDocument(mediaId, fileId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Medium>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view.isAttached()) {
                            view.setLoading(Boolean.FALSE);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Medium medium) {
                        super.onNext(medium);
                        // Runs before the attached check, so the local metadata is removed even if
                        // the view has gone.
                        removeMediaMetaData(mediaType);
                        if (view.isAttached()) {
                            view.close();
                            view.trackEvent(buildEventBundle(mediaType, ActionType.DELETE.getValue()));
                        }
                    }
                });
    }

    /**
     * Asks the service to delete the video with the given media and video ids. On success, and
     * only while the view is attached, it removes the matching metadata and closes the view.
     */
    @Override
    public void saveEdits(String mediaId, String videoId, String mediaType) {
        AssessmentSdk.getInstance().getMediaShareAggregationService().deleteVideo(mediaId, videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Medium>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view.isAttached()) {
                            view.setLoading(Boolean.FALSE);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Medium medium) {
                        super.onNext(medium);
                        if (view.isAttached()) {
                            removeMediaMetaData(mediaType);
                            view.close();
                            // The match is exact and case-sensitive: Audio skips tracking, while
                            // audio or Video still track a DELETE event.
                            if (!"Audio".equals(mediaType)) {
                                view.trackEvent(buildEventBundle(mediaType, ActionType.DELETE.getValue()));
                            }
                        }
                    }
                });
    }

    /**
     * Second stage of fetchData. It loads the submissions, merges them with the status items
     * converted in the first stage, and publishes the result to the view.
     */
    private void fetchPeerSubmissions(DisplayItems statusDisplayItems) {
        dispose(disposables, submissionsSubscription);
        submissionsSubscription = AssessmentSdk.getInstance()
                .getMediaShareAggregationService()
                .getMediaShareSubmissions(assessment.getCourseId(), assessment.getAssessmentId(), 100, 0, "delete::false")
                .map(submissions -> convertSubmissions(statusDisplayItems, submissions))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<DisplayItems>() {

                    @Override
                    public void onNext(@NonNull DisplayItems displayItems) {
                        super.onNext(displayItems);
                        // Reports only after a submit. For example, with a start date and a
                        // completion date both present, each is reformatted by its own helper, and
                        // any missing value becomes Value Not Available in buildSubmissionParams.
                        if (submitted && eventData != null) {
                            String startDate = null;
                            if (eventData.getStartDate() != null) {
                                startDate = AppHelper.reformatSlashDate(eventData.getStartDate());
                            }
                            String completedDate = null;
                            if (eventData.getCompletedDate() != null) {
                                completedDate = AppHelper.reformatIsoDate(eventData.getCompletedDate());
                            }
                            view.onDataLoaded(buildSubmissionParams(startDate, completedDate, eventData.getSubmittedId(), ActionType.SUBMIT.getValue()));
                            submitted = false;
                        }
                        view.setLoading(Boolean.FALSE);
                        if (view.isAttached()) {
                            // The field must hold the converted submissions before addDisplayItems
                            // runs, because that method inserts into this list.
                            MediaShareSubmissionsPresenter.this.displayItems = displayItems;
                            addDisplayItems(statusDisplayItems);
                            view.showDisplayItems(MediaShareSubmissionsPresenter.this.displayItems);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AddLogger.logError(TAG, "FetchPeerSubmissions Error: " + e.toString());
                        if (view.isAttached()) {
                            view.setLoading(Boolean.FALSE);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                    }
                });
        disposables.add(submissionsSubscription);
    }

    /**
     * Builds the analytics map sent after a submit. Every value falls back to Value Not Available
     * when it is missing, except course_id, which copies getCourseId as it is whenever the
     * assessment is set.
     */
    private HashMap<String, String> buildSubmissionParams(String actualStartDate, String completedDate, String submissionId, String action) {
        HashMap<String, String> paramsMap = new HashMap<>();
        String notAvailable = "Value Not Available";

        paramsMap.put("assignment_id", assessment != null && assessment.getAssignmentId() != null ? assessment.getAssignmentId() : notAvailable);
        paramsMap.put("assessment_id", assessment != null && assessment.getAssessmentId() != null ? assessment.getAssessmentId() : notAvailable);
        paramsMap.put("assessment_attempt_id", submissionId != null ? submissionId : notAvailable);
        paramsMap.put("item_id", assessment != null && assessment.getItemId() != null ? assessment.getItemId() : notAvailable);
        paramsMap.put("assessment_start_date", actualStartDate != null ? actualStartDate : notAvailable);
        paramsMap.put("assessment_complete_date", completedDate != null ? completedDate : notAvailable);
        paramsMap.put("course_id", assessment != null ? assessment.getCourseId() : notAvailable);
        paramsMap.put("action_type", action);
        paramsMap.put("assessment_title", assessment != null && assessment.getAssessmentTitle() != null ? assessment.getAssessmentTitle() : notAvailable);
        paramsMap.put("assessment_type", AssessmentType.MEDIA_SHARE.getValue());

        return paramsMap;
    }

    /**
     * Builds the tracking bundle for submit and delete actions. mediaType chooses the content
     * type, and for the default case it may be null.
     */
    private Bundle buildEventBundle(String mediaType, String action) {
        Bundle extras = new Bundle();

        String notAvailable = "Value Not Available";
        String assessmentTitle = assessment != null && assessment.getAssessmentTitle() != null ? assessment.getAssessmentTitle() : notAvailable;

        // Bundle properties
        extras.putString("course_id", assessment != null ? assessment.getCourseId() : notAvailable);
        extras.putString("chapter_title", assessmentTitle);
        extras.putString("assignment_id", assessment != null && assessment.getAssignmentId() != null ? assessment.getAssignmentId() : notAvailable);
        extras.putString("content_title", notAvailable);
        extras.putString("assessment_title", assessmentTitle);
        extras.putString("assessment_type", AssessmentType.MEDIA_SHARE.getValue());
        extras.putString("action_type", action);
        extras.putString("screen_name", ScreenName.SubmissionsFragment.getValue());
        // The comparison ignores case. For example, video gives the video submission content type,
        // video_type video and image_type Value Not Available. Null or Audio falls to the
        // assignment branch, where both types are the placeholder.
        if ("Video".equalsIgnoreCase(mediaType)) {
            extras.putString("content_type", ContentType2.MS_VIDEO_SUBMISSION.getValue());
            extras.putString("video_type", mediaType);
            extras.putString("image_type", notAvailable);
        } else if ("Image".equalsIgnoreCase(mediaType)) {
            extras.putString("content_type", ContentType2.MS_IMAGE_SUBMISSION.getValue());
            extras.putString("image_type", mediaType);
            extras.putString("video_type", notAvailable);
        } else {
            extras.putString("content_type", ContentType2.MS_ASSIGNMENT_SUBMISSION.getValue());
            extras.putString("image_type", notAvailable);
            extras.putString("video_type", notAvailable);
        }
        extras.putString("resource_type", mediaType);
        extras.putString("view_title", ScreenName.SubmissionsFragment.getValue());

        extras.putString("screen_id", ScreenName.SubmissionsFragment.getValue());
        extras.putString("section_title", ScreenName.SubmissionsFragment.getValue() + " view");
        // file_size is always reported as 0.
        extras.putInt("file_size", 0);

        return extras;
    }

    /**
     * Never returns null. When the assessment or the shown list is missing or empty, an unfilled
     * PostSubmission is returned and still sent by submitAssignment.
     */
    @NonNull
    private PostSubmission buildPostSubmission() {
        PostSubmission postSubmission = new PostSubmission();
        if (assessment == null || displayItems == null || displayItems.getDisplayItems() == null || displayItems.getDisplayItems().isEmpty())
            return postSubmission;

        postSubmission.setAssignmentId(assessment.getAssessmentId());
        postSubmission.setSectionId(assessment.getCourseId());
        postSubmission.setSubmissionId(assessment.getSubmissionId());
        String studentId = AssessmentSdk.getInstance().getLoggedInUserId();
        postSubmission.setStudentId(studentId);

        // Ids of the student's video, youtube, audio or link media items
        ArrayList<String> ids = new ArrayList<>();
        for (SingleDisplayItem displayItem : displayItems.getDisplayItems()) {
            if (displayItem == null || displayItem.getUserDetail() == null)
                continue;

            // Only entries whose user detail matches the logged-in student contribute ids. Entries
            // from other students, and entries without user details, are skipped.
            if (TextUtils.equals(studentId, displayItem.getUserDetail().getStudentId())) {
                List<AssessmentData> assessmentDataList = displayItem.assessmentDataList;
                if (!assessmentDataList.isEmpty()) {
                    // Only the first AssessmentData of a matching entry is read. An empty media
                    // list moves on to the next display item.
                    AssessmentData assessmentData = assessmentDataList.get(0);
                    List<MediaItem> mediaItems = assessmentData.getMediaItems();
                    if (mediaItems == null || mediaItems.isEmpty())
                        continue;
                    for (MediaItem mediaItem : mediaItems) {
                        if (mediaItem == null || mediaItem.getId() == null)
                            continue;
                        // The comparison ignores case. For example, items Video a, Image b and
                        // Link c give the ids a and c, because Image items are left out.
                        if ("Video".equalsIgnoreCase(mediaItem.getType()) ||
                                "Youtube".equalsIgnoreCase(mediaItem.getType()) ||
                                "Audio".equalsIgnoreCase(mediaItem.getType()) ||
                                "Link".equalsIgnoreCase(mediaItem.getType())) {
                            ids.add(mediaItem.getId());
                        }
                    }
                }
            }
        }
        // Passing an empty array of type String gives a result of exactly the right size, which is
        // empty when nothing matched.
        postSubmission.setMediaId(ids.toArray(new String[0]));

        postSubmission.setDelete(false);
        postSubmission.setPrivacyOption("PUBLIC");
        postSubmission.setSubmitted(true);

        return postSubmission;
    }

    /**
     * Runs on the io scheduler inside the status chain. After a submit it records the start date
     * and submitted id that fetchPeerSubmissions later reports.
     */
    private DisplayItems convertStatus(MediaShareAssignmentStatus status) throws Exception {
        if (submitted && eventData != null) {
            eventData.setStartDate(status.getStartDate());
            eventData.setSubmittedId(status.getSubmittedID());
        }

        return new DisplayItems().convert(status, assessment.getCourseId());
    }

    /**
     * After a submit, the loop keeps overwriting the completion date, so the last submission in
     * list order with a non-null date wins.
     */
    private DisplayItems convertSubmissions(DisplayItems displayItems, ArrayList<Submission> submissions) throws Exception {
        if (submitted && eventData != null) {
            for (Submission submission : submissions) {
                if (submission.getSubmittedOn() != null)
                    eventData.setCompletedDate(submission.getSubmittedOn());
            }
        }

        return new DisplayItems().convert(submissions, displayItems, assessment);
    }

    /**
     * Places a copy of each status entry ahead of the submissions list. Nothing happens if either
     * list or its items are null.
     */
    private void addDisplayItems(DisplayItems peerDisplayItems) {
        if (peerDisplayItems == null || peerDisplayItems.getDisplayItems() == null || displayItems == null || displayItems.getDisplayItems() == null)
            return;

        // Each entry with a non-empty data list adds two items at the front. With status entries A
        // and B, the result is B, B media, A, A media, and then the submissions.
        for (SingleDisplayItem singleDisplayItem : peerDisplayItems.getDisplayItems()) {
            if (singleDisplayItem.assessmentDataList.isEmpty())
                continue;
            AssessmentData assessmentData = singleDisplayItem.assessmentDataList.get(0);

            if (assessmentData == null)
                continue;

            // The header copies the id, type, title and status. Its new MediaShareData carries the
            // id, type, statement and the source assessment type.
            SingleDisplayItem myDisplayItem = new SingleDisplayItem();
            myDisplayItem.setId(singleDisplayItem.getId());
            myDisplayItem.setType(singleDisplayItem.getType());

            AssessmentData myAssessmentData = new MediaShareData();
            myAssessmentData.setId(singleDisplayItem.getId());
            myAssessmentData.setType(singleDisplayItem.getType());
            myAssessmentData.setAssessmentType(assessmentData.getAssessmentType());
            myDisplayItem.setTitle(singleDisplayItem.getTitle());
            myAssessmentData.setStatement(singleDisplayItem.getStatement());
            myDisplayItem.setAssessmentStatus(singleDisplayItem.getAssessmentStatus());

            myDisplayItem.assessmentDataList.add(myAssessmentData);
            // Index 0, and then index 1 for the media item below, keep each header directly above
            // its media item.
            displayItems.getDisplayItems().add(0, myDisplayItem);

            SingleDisplayItem mediaDisplayItem = new SingleDisplayItem();
            mediaDisplayItem.setType("Media");

            AssessmentData mediaAssessmentData = new AssessmentData();
            // The media item always uses assessment type 12, whatever the source entry's type is.
            mediaAssessmentData.setAssessmentType(12);
            mediaDisplayItem.setAssessmentStatus(singleDisplayItem.getAssessmentStatus());
            ArrayList<MediaItem> mediaItems = new ArrayList<>();
            if (assessmentData.getMediaItems() != null) {
                for (MediaItem mediaItem : assessmentData.getMediaItems()) {
                    // An empty or null source falls back to the download URL, so the view receives
                    // one source value per item.
                    String source = TextUtils.isEmpty(mediaItem.getSource()) ? mediaItem.getDownloadUrl() : mediaItem.getSource();
                    MediaItem item = new MediaItem();
                    item.setId(mediaItem.getId());
                    item.setSource(source);
                    item.setThumbnail(mediaItem.getThumbnail());
                    item.setType(mediaItem.getType());
                    item.setTitle(mediaItem.getTitle());
                    item.setContentType(mediaItem.getContentType());
                    item.setMediaOrigin(mediaItem.getMediaOrigin());
                    mediaItems.add(item);
                }
                mediaAssessmentData.setMediaItems(mediaItems);
            }
            mediaDisplayItem.assessmentDataList.add(mediaAssessmentData);
            // If the source has no media items, the media item is still added, with its media list
            // left unset.
            displayItems.getDisplayItems().add(1, mediaDisplayItem);
        }
    }

    /**
     * Removes at most one metadata entry: the first one whose media type matches, ignoring case.
     */
    private void removeMediaMetaData(String mediaType) {
        if (mediaType != null && assessment != null && assessment.getMediaMetaDatas() != null) {
            for (MediaMetaData mediaMetaData : assessment.getMediaMetaDatas()) {
                if (mediaMetaData != null && mediaType.equalsIgnoreCase(mediaMetaData.getMediaType())) {
                    assessment.getMediaMetaDatas().remove(mediaMetaData);
                    // Stopping right after remove avoids the ConcurrentModificationException that
                    // continuing a for-each loop over the changed list would cause.
                    break;
                }
            }
        }
    }
}
