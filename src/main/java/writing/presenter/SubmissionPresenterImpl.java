/*
 * Drives the writing screen's network work. It loads an activity, submits answers, posts comments
 * and reports tracking data to the SDK. loadActivity stores the book status that both submit
 * methods and trackTotEvent later read, so it is expected to run first. Submitting stores a
 * feedback timestamp that the following TOT_ON_FEEDBACK event picks up. Shared-writing loads and
 * asset-based submits first make a blocking activity-status request inside the stream, which
 * refreshes point values on the asset and in the Bundle. Every request is added to one composite
 * that onDestroy disposes.
 */
package writing.presenter;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dratetia.assessment.common.presenter.BasePresenter;
import com.dratetia.assessment.models.TotData;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.Response;
import com.dratetia.assessment.revelassessment.model.quiz.Submission;
import com.dratetia.assessment.revelassessment.model.writing.CommentSubmission;
import com.dratetia.assessment.revelassessment.model.writing.PostCommentsResponse;
import com.dratetia.assessment.revelassessment.response.ActivityStatus;
import com.dratetia.assessment.revelassessment.response.Status;
import com.dratetia.assessment.writing.ConversationItem;

import java.util.Objects;

import observer.ApiObserver;
import app.callbacks.FeedbackSource;

import assessment.ui2.AppHelper;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import mainthread.MainThreadScheduler;
import app.di2.AssessmentSdk;
import schedulers.IoScheduler;
public class SubmissionPresenterImpl extends BasePresenter implements SubmissionPresenter {

    /**
     * Shared by all four request kinds, so each dispose call below receives both the composite and
     * the handle of the request being restarted.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Disposable submitDisposable;
    private Disposable commentDisposable;
    private Disposable activityDisposable;
    private Disposable submitAnswerDisposable;
    private SubmissionView view;
    /**
     * Set only by loadActivity from "BOOK_STATUS". Until then it is null in submit requests and
     * tracking records; postComment reads its own value from the Bundle instead.
     */
    public String bookStatus;
    /**
     * Written on each successful submit and read only for TOT_ON_FEEDBACK events.
     */
    private String feedbackTimeStamp;

    /**
     * The view is attached here rather than through a constructor argument.
     */
    public static SubmissionPresenter create(SubmissionView view) {
        SubmissionPresenterImpl submissionPresenter = new SubmissionPresenterImpl();
        submissionPresenter.view = view;
        return submissionPresenter;
    }

    @Override
    public void submitAnswer2(AssignmentAsset assignmentAsset, Submission answer, WritingMode mode) {

        // During maintenance downtime this returns without a request or any view callback, so the
        // view gets neither success nor error.
        if (AssessmentSdk.getInstance().hasMaintenanceDowntime()) {
            return;
        }

        String activityId = assignmentAsset.getActivityId();
        activityId = Objects.requireNonNull(activityId).split("/")[activityId.split("/").length - 1];
        String assessmentId = assignmentAsset.getAssessmentId();
        assessmentId = Objects.requireNonNull(assessmentId).split("/")[assessmentId.split("/").length - 1];

        // Passes the earlier submit handle with the composite before a replacement request is
        // started.
        dispose(disposables, submitAnswerDisposable);

        submitAnswerDisposable = AssessmentSdk.getInstance()
                .getQuizApiService()
                .submitAnswer(assignmentAsset.getCourseId(), assessmentId, activityId, bookStatus, answer)

                .map(submissionResponse -> applyStatusPoints(assignmentAsset, submissionResponse))

                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.get())

                .subscribeWith(new ApiObserver<Response>(){

                    @Override
                    public void onNext(@NonNull Response submissionResponse) {
                        super.onNext(submissionResponse);
                        SubmissionView view = getView();
                        if (view != null) {
                            // Stored before the tracking calls so that the TOT_ON_FEEDBACK record
                            // built below carries this submission's timestamp.
                            feedbackTimeStamp = AppHelper.formatUtcDate(submissionResponse.status.lastSubmission.timestamp);
                            view.onSubmitSuccess(mode, submissionResponse, assignmentAsset);
                            // The tracking ids are the asset's full ids, not the last-segment
                            // forms sent to the API.
                            String courseId = assignmentAsset.getCourseId();
                            String assessmentId = assignmentAsset.getAssessmentId();
                            String activityId = assignmentAsset.getActivityId();
                            // Feedback is tracked before load, and both are skipped when no view
                            // is attached.
                            trackTotEvent(FeedbackSource.TOT_ON_FEEDBACK, courseId, assessmentId, activityId);
                            trackTotEvent(FeedbackSource.TOT_ON_LOAD, courseId, assessmentId, activityId);
                        }
                    }

                    @Override
                    public void onError(Throwable exception) {
                        super.onError(exception);
                        SubmissionView view = getView();
                        if (view != null) {
                            view.onSubmitError(mode);
                        }
                    }
                });

        disposables.add(submitAnswerDisposable);
    }

    @Override
    public void loadActivity(String courseId, String assessmentId, String activityId, WritingMode mode, Bundle arguments) {
        String activityIdRequestParam = activityId;
        String assessmentIdRequestParam = assessmentId;
        // Only the request copies are cut to their last segment. The full assessmentId and
        // activityId still go to applyEarnedPoints and tracking.
        activityIdRequestParam = activityIdRequestParam.split("/")[activityIdRequestParam.split("/").length - 1];
        assessmentIdRequestParam = assessmentIdRequestParam.split("/")[assessmentIdRequestParam.split("/").length - 1];

        // Saved in the field so later submits and tracking records use the same book status.
        bookStatus = arguments.getString("BOOK_STATUS");

        dispose(disposables, activityDisposable);
        activityDisposable = AssessmentSdk.getInstance()
                .getQuizApiService()
                .getActivity(courseId, assessmentIdRequestParam, activityIdRequestParam, bookStatus)

                .map(activity -> applyEarnedPoints(mode, arguments, courseId, assessmentId, activityId, activity))

                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.get())

                .subscribeWith(new ApiObserver<Activity>(){
                    @Override
                    public void onNext(@NonNull Activity activity) {
                        super.onNext(activity);
                        SubmissionView view = getView();
                        if (mode == WritingMode.SHARED_WRITING) {
                            // Writes the book status back into the same Bundle the view receives,
                            // next to any "earnedPoints" added by applyEarnedPoints.
                            arguments.putString("BOOK_STATUS", bookStatus);
                        }
                        if (view != null) {
                            view.onActivityLoaded(activity, mode, arguments);
                        }
                        // Tracked even when no view is attached, unlike the submit paths.
                        trackTotEvent(FeedbackSource.TOT_ON_LOAD, courseId, assessmentId, activityId);
                    }
                    @Override
                    public void onError(Throwable exception) {
                        SubmissionView view = getView();
                        if (view != null) {
                            view.onLoadError(mode);
                        }
                    }
                });

        disposables.add(activityDisposable);
    }

    public SubmissionView getView() {
        return view;
    }

    @Override
    public void trackTotEvent(FeedbackSource source, String courseId, String caseId, String activityId) {
        // Built from the bookStatus field, so the value stored by the last loadActivity is used
        // whatever the source.
        TotData totData = TotData.createTotData(courseId, bookStatus, caseId, activityId);
        if (FeedbackSource.TOT_ON_FEEDBACK == source) {
            totData.setFeedbackTimeStamp(feedbackTimeStamp);
        }
        AssessmentSdk.getInstance().onTotDataReceived(totData, source);
    }

    /**
     * Has effect only in shared-writing mode. A positive earned-point value on the asset is copied
     * straight into the Bundle, e.g. 7 becomes "earnedPoints" = 7 without a request. With 0, and a
     * status that is neither PAST_DUE nor INCOMPLETE, the activity status is fetched instead. A
     * null asset or any other mode leaves the Bundle untouched.
     */
    private static Activity applyEarnedPoints(WritingMode mode, Bundle arguments, String courseId, String assessmentId, String activityId, Activity activity) throws Exception {
        if (mode == WritingMode.SHARED_WRITING) {
            AssignmentAsset assignmentAsset = arguments.getParcelable("ASSIGNMENT");
            if(assignmentAsset != null && assignmentAsset.getEarnedPoints() > 0) {
                arguments.putInt("earnedPoints", assignmentAsset.getEarnedPoints());
            } else if(assignmentAsset != null && assignmentAsset.getStatus() != Status.PAST_DUE && assignmentAsset.getStatus() != Status.INCOMPLETE ) {
                ActivityStatus activityStatus = AssessmentSdk.getInstance()
                        .getAssessmentService()
                        .getActivityStatus(courseId, assessmentId, activityId)
                        .onErrorReturnItem(new ActivityStatus())
                        .blockingFirst();
                if (activityStatus != null && activityStatus.response != null) {
                    // Total points go onto the asset and earned points into the Bundle, which the
                    // view reads in onActivityLoaded.
                    assignmentAsset.setPoints(activityStatus.response.points);
                    arguments.putInt("earnedPoints", activityStatus.response.pointsEarned);
                }
            }
        }
        return activity;
    }

    /**
     * After a submit, refreshes the asset's earned points unless the status is PAST_DUE or
     * INCOMPLETE. The asset passed on to onSubmitSuccess therefore carries the new value, and
     * applyEarnedPoints copies a positive value on a later shared-writing load without fetching.
     */
    private static Response applyStatusPoints(AssignmentAsset assignmentAsset, Response submissionResponse) throws Exception {
        if(assignmentAsset.getStatus() != Status.PAST_DUE && assignmentAsset.getStatus() != Status.INCOMPLETE ) {
            // Uses the asset's full, unsplit ids and has no error fallback, so a failed status
            // request reaches onError and the view gets onSubmitError after the answer was already
            // sent.
            ActivityStatus activityStatus = AssessmentSdk.getInstance()
                    .getAssessmentService().getActivityStatus(assignmentAsset.getCourseId(), assignmentAsset.getAssessmentId(), assignmentAsset.getActivityId())
                    .blockingFirst();
            if (activityStatus != null && activityStatus.response != null) {
                assignmentAsset.setEarnedPoints(activityStatus.response.pointsEarned);
            }
        }
        return submissionResponse;
    }

    @Override
    public void postComment(String commentId, ConversationItem item, Bundle arguments) {

        AssignmentAsset assignmentAsset = arguments.getParcelable("ASSIGNMENT");
        // Same last-segment rule as the other ids; a null activity id throws NullPointerException
        // before any request is made.
        String activityId = Objects.requireNonNull(assignmentAsset.getActivityId()).split("/")[assignmentAsset.getActivityId().split("/").length - 1];
        String assessmentId = assignmentAsset.getAssessmentId();
        assessmentId = Objects.requireNonNull(assessmentId).split("/")[assessmentId.split("/").length - 1];
        // The "topicId" entry is sent as the post id that the comment belongs to.
        String postId = arguments.getString("topicId");
        // Reads book status from this Bundle rather than the field, so a comment can be posted
        // without a prior loadActivity.
        String bookStatus = arguments.getString("BOOK_STATUS");

        dispose(disposables, commentDisposable);

        commentDisposable = AssessmentSdk.getInstance()
                .getQuizApiService()
                .submitComment(assignmentAsset.getCourseId(), assessmentId, activityId, postId, commentId, bookStatus, new CommentSubmission(item.getContent()))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.get())
                .subscribeWith(new ApiObserver<PostCommentsResponse>(){
                    @Override
                    public void onNext(@NonNull PostCommentsResponse postCommentsResponse) {
                        super.onNext(postCommentsResponse);
                        SubmissionView view = getView();
                        if (view != null) {
                            view.onCommentPosted();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        SubmissionView view = getView();
                        if (view != null) {
                            view.onCommentError();
                        }
                    }
                });

        disposables.add(commentDisposable);
    }

    @Override
    public void onDestroy() {
        // Disposes the composite that holds every handle created above.
        dispose(disposables);
    }

    @Override
    public void submitAnswerByIds(String courseId, String assessmentId, String activityId, Submission answer, WritingMode mode) {

        String activityIdRequestParam = activityId;
        String assessmentIdRequestParam = assessmentId;
        activityIdRequestParam = activityIdRequestParam.split("/")[activityIdRequestParam.split("/").length - 1];
        assessmentIdRequestParam = assessmentIdRequestParam.split("/")[assessmentIdRequestParam.split("/").length - 1];

        dispose(disposables, submitDisposable);
        submitDisposable = AssessmentSdk.getInstance()
                .getQuizApiService()
                .submitAnswer(courseId, assessmentIdRequestParam, activityIdRequestParam, bookStatus, answer)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.get())
                .subscribeWith(new ApiObserver<Response>(){
                    @Override
                    public void onNext(@NonNull Response submissionResponse) {
                        super.onNext(submissionResponse);
                        SubmissionView view = getView();
                        if (view != null) {
                            // Stored before tracking so the TOT_ON_FEEDBACK record carries this
                            // submission's timestamp.
                            feedbackTimeStamp = AppHelper.formatUtcDate(submissionResponse.status.lastSubmission.timestamp);
                            // No asset exists on this path, so the view receives null for it.
                            view.onSubmitSuccess(mode, submissionResponse, null);
                            trackTotEvent(FeedbackSource.TOT_ON_FEEDBACK, courseId, assessmentId, activityId);
                            trackTotEvent(FeedbackSource.TOT_ON_LOAD, courseId, assessmentId, activityId);
                        }
                    }

                    @Override
                    public void onError(Throwable exception) {
                        SubmissionView view = getView();
                        if (view != null) {
                            view.onSubmitError(mode);
                        }
                    }
                });
        disposables.add(submitDisposable);
    }

}
