/*
 * Runs writing-activity loads and response submissions through a SubmissionPresenter, then routes
 * each result back to the host screen by writing mode and by host activity type.
 * fetchWritingDetails and submitResponse are each guarded by an in-progress flag that the matching
 * presenter callbacks clear. submitResponse reads quizActivity.nodeId, which onActivityLoaded
 * stores. Journal results go to a JournalSubmissionActivity, while shared-writing results go to
 * the SharedWritingFragment in that activity's container, or otherwise to a ConversationActivity.
 * For shared writing, the extras given at submit time are kept in pendingBundle and filled with
 * the topic id and the earned points on success.
 */
package app.writing;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.assessment.R;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.Response;
import com.dratetia.assessment.revelassessment.model.quiz.Submission;
import com.dratetia.assessment.writing.view.ConversationActivity;

import app.callbacks.ActionType;
import app.callbacks.AssessmentType;
import app.callbacks.FeedbackSource;
import app.callbacks.ScreenName;
import writing.presenter.SubmissionPresenter;
import writing.presenter.SubmissionPresenterImpl;
import writing.presenter.WritingMode;
import app.di2.AssessmentSdk;
import assessment.ui.JournalSubmissionActivity;
import assessment.ui2.AddLogger;

/**
 * Headless fragment that loads writing activities and submits responses for journal
 * and shared-writing screens.
 */
@SuppressLint("ValidFragment")
public class WritingFetchFragment extends Fragment implements SubmissionPresenter.SubmissionView {

    private static final String logTag = "h";

    /**
     * Created on the first fetch or submit, reused afterwards, and released in onDestroy.
     */
    private SubmissionPresenter submissionService;
    /**
     * Holds the extras from a shared-writing submit until onSubmitSuccess adds the result fields
     * to it.
     */
    private Bundle pendingBundle;

    /**
     * Public fields: quizActivity is set by onActivityLoaded. Each flag is set when a request
     * starts and cleared by that request's success or error callback.
     */
    public Activity quizActivity;
    public boolean fetchInProgress;
    public boolean submitInProgress;

    private void showServerError() {
        // Assumes a ConversationActivity host. The dialog is shown only while that activity exists
        // and is not destroyed; otherwise the error is only logged.
        ConversationActivity conversationActivity = (ConversationActivity) getActivity();
        if (conversationActivity != null && !conversationActivity.isDestroyed()) {
            conversationActivity.showDialog(R.string.label_server_error, R.string.message_server_error);
        } else {
            AddLogger.logError(logTag, "Parent activity seems to be destroyed");
        }
    }

    // Outside production, content hosts are redirected to the staging host
    private String toCertHost(String url) {
        // Only the first matching host is rewritten, and String.replace swaps every occurrence of
        // that host within the URL.
        if (url.contains("assets.primary.example")) {
            return url.replace("assets.primary.example", "assets.staging.example");
        } else if (url.contains("assets.legacy.example")) {
            return url.replace("assets.legacy.example", "assets.staging.example");
        }
        return url;
    }

    /**
     * Synchronized on this fragment. A call made while a fetch is pending is dropped, not queued,
     * until onActivityLoaded or onLoadError clears the flag.
     */
    public synchronized void fetchWritingDetails(String parentId, String assessmentUrl, String activityUrl,
                                                 WritingMode writingMode, Bundle extras) {
        if (fetchInProgress) {
            AddLogger.logError(logTag, "Aborting. Fetch already in progress");
            return;
        }
        fetchInProgress = true;

        submissionService = submissionService == null ? SubmissionPresenterImpl.create(this) : submissionService;
        // Any environment id other than "prod", compared case-insensitively and including null,
        // rewrites both URLs.
        boolean prodEnvironment = "prod".equalsIgnoreCase(AssessmentSdk.getInstance().getEnvironmentId());
        if (!prodEnvironment) {
            assessmentUrl = toCertHost(assessmentUrl);
            activityUrl = toCertHost(activityUrl);
        }
        submissionService.loadActivity(parentId, assessmentUrl, activityUrl, writingMode, extras);
    }

    public synchronized void notifyUnload(String parentId, String assessmentUrl, String activityUrl) {
        // Does nothing until a fetch or submit has created the presenter.
        if (submissionService != null)
            submissionService.trackTotEvent(FeedbackSource.TOT_ON_UNLOAD, parentId, assessmentUrl, activityUrl);
    }

    @Override
    public void onCommentError() { }

    @Override
    public void onSubmitError(WritingMode writingMode) {
        AddLogger.logDebug(logTag, "Submission failed");
        submitInProgress = false;
        if (writingMode == WritingMode.JOURNAL) {
            JournalSubmissionActivity submissionActivity = (JournalSubmissionActivity) getActivity();
            if (submissionActivity != null && !submissionActivity.isDestroyed()) {
                submissionActivity.onSubmissionResult(false);
            } else {
                AddLogger.logError(logTag, "Parent activity seems to be destroyed");
            }
        } else if (writingMode == WritingMode.SHARED_WRITING) {
            if (getActivity() instanceof JournalSubmissionActivity) {
                JournalSubmissionActivity submissionActivity = (JournalSubmissionActivity) getActivity();
                Fragment is = submissionActivity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (is instanceof SharedWritingFragment) {
                    SharedWritingFragment sw = (SharedWritingFragment) is;
                    sw.showErrorDialog(R.string.label_server_error, R.string.message_server_error);
                }
            } else {
                showServerError();
            }
        }
    }

    @Override
    public void onCommentPosted() { }

    @Override
    public void onLoadError(WritingMode writingMode) {
        AddLogger.logError(logTag, "Unable to fetch the writer info");
        fetchInProgress = false;
        FragmentActivity activity = getActivity();
        if (writingMode == WritingMode.JOURNAL) {
            JournalSubmissionActivity submissionActivity = (JournalSubmissionActivity) activity;
            if (submissionActivity != null && !submissionActivity.isDestroyed()) {
                submissionActivity.showError(R.string.error_unable_to_fetch_journal);
            } else {
                AddLogger.logError(logTag, "Parent activity seems to be destroyed");
            }
        } else if (writingMode == WritingMode.SHARED_WRITING) {
            AppCompatActivity appActivity = (AppCompatActivity) activity;
            if (appActivity instanceof JournalSubmissionActivity) {
                JournalSubmissionActivity submissionActivity = (JournalSubmissionActivity) appActivity;
                Fragment is = submissionActivity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (is instanceof SharedWritingFragment) {
                    SharedWritingFragment sw = (SharedWritingFragment) is;
                    sw.showErrorDialog(R.string.label_server_error, R.string.message_server_error);
                }
            } else {
                showServerError();
            }
        }
    }

    /**
     * Supplies no parent or URL ids, so only the asset-based shared-writing path receives
     * meaningful input.
     */
    public synchronized void submitAsset(AssignmentAsset asset, String userText, WritingMode writingMode,
                                         Bundle extras) {
        submitResponse(null, null, null, asset, userText, writingMode, extras);
    }

    /**
     * The same guard pattern as fetching: a second submit while one is pending is dropped.
     */
    public synchronized void submitResponse(String parentId, String assessmentUrl, String activityUrl,
                                            AssignmentAsset asset, String userText, WritingMode writingMode,
                                            Bundle extras) {
        if (submitInProgress) {
            AddLogger.logError(logTag, "Aborting. Submission already in progress");
            return;
        }
        // Set before the downtime check, and cleared again by the early return there.
        submitInProgress = true;

        // During maintenance downtime, nothing is sent and no callback follows, so the caller
        // receives no result.
        if (AssessmentSdk.getInstance().hasMaintenanceDowntime()) {
            submitInProgress = false;
            return;
        }

        // Requires quizActivity to have been loaded already, since the submission is keyed by its
        // node id.
        Submission submission = new Submission(quizActivity.nodeId).setEntry(userText);

        submissionService = submissionService == null ? SubmissionPresenterImpl.create(this) : submissionService;
        // Journal submits go by id, and the host switches to its submitting state after the
        // request is issued. Shared-writing submits go by asset.
        if (writingMode == WritingMode.JOURNAL) {
            submissionService.submitAnswerByIds(parentId, assessmentUrl, activityUrl, submission, writingMode);
            JournalSubmissionActivity submissionActivity = (JournalSubmissionActivity) getActivity();
            if (submissionActivity != null && !submissionActivity.isDestroyed()) {
                submissionActivity.showSubmitting();
            } else {
                AddLogger.logError(logTag, "Parent activity seems to be destroyed");
            }
        } else if (writingMode == WritingMode.SHARED_WRITING) {
            pendingBundle = extras;
            submissionService.submitAnswer2(asset, submission, writingMode);
        }
    }

    @Override
    public void onSubmitSuccess(WritingMode writingMode, Response response, AssignmentAsset asset) {
        AddLogger.logDebug(logTag, "Successful submission");
        submitInProgress = false;
        FragmentActivity activity = getActivity();

        if (writingMode == WritingMode.JOURNAL) {
            JournalSubmissionActivity submissionActivity = (JournalSubmissionActivity) activity;
            if (submissionActivity != null && !submissionActivity.isDestroyed()) {
                submissionActivity.onSubmissionResult(true);
            } else {
                AddLogger.logError(logTag, "Parent activity seems to be destroyed");
            }
        } else if (writingMode == WritingMode.SHARED_WRITING) {
            AppCompatActivity appActivity = (AppCompatActivity) activity;
            if (appActivity instanceof JournalSubmissionActivity && !appActivity.isDestroyed()) {
                JournalSubmissionActivity submissionActivity = (JournalSubmissionActivity) appActivity;
                submissionActivity.logAssessmentActivity(ScreenName.ConversationFragment.getScreenName(), asset, ActionType.COMPLETED,
                        AssessmentType.SHARED_WRITTING);
                Fragment is = submissionActivity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (is instanceof SharedWritingFragment && this.isAdded()) {
                    SharedWritingFragment sw = (SharedWritingFragment) is;
                    pendingBundle.putString("topicId", response.status.lastSubmission.topicId);
                    pendingBundle.putInt("earnedPoints", asset.getEarnedPoints());
                    sw.showConversationFragment(pendingBundle);
                }
            } else {
                ConversationActivity conversationActivity = (ConversationActivity) appActivity;
                if (conversationActivity != null && !conversationActivity.isDestroyed()) {
                    pendingBundle.putString("topicId", response.status.lastSubmission.topicId);
                    pendingBundle.putInt("earnedPoints", asset.getEarnedPoints());
                    conversationActivity.closeScreen();
                } else {
                    AddLogger.logError(logTag, "Parent activity seems to be destroyed");
                }
            }
        }
    }

    @Override
    public void onActivityLoaded(Activity quizActivity, WritingMode modeType, Bundle extras) {
        AddLogger.logDebug(logTag, "Fetched writing details info");
        fetchInProgress = false;
        this.quizActivity = quizActivity;
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (modeType == WritingMode.JOURNAL && activity instanceof JournalSubmissionActivity
                && !activity.isDestroyed()) {
            JournalSubmissionActivity journalActivity = (JournalSubmissionActivity) activity;
            journalActivity.showJournalActivity(this.quizActivity);
        } else if (modeType == WritingMode.SHARED_WRITING) {
            if (activity instanceof JournalSubmissionActivity && !activity.isDestroyed() && this.isAdded()) {
                JournalSubmissionActivity journalActivity = (JournalSubmissionActivity) activity;
                Fragment is = journalActivity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (is instanceof SharedWritingFragment) {
                    SharedWritingFragment sw = (SharedWritingFragment) is;
                    sw.showQuizContent(this.quizActivity, extras);
                }
            } else if (activity instanceof ConversationActivity && !activity.isDestroyed()) {
                ConversationActivity browserActivity = (ConversationActivity) activity;
                browserActivity.showFragmentForActivity(this.quizActivity, extras);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Lets the presenter release its own resources when this fragment is destroyed.
        super.onDestroy();
        if (submissionService != null)
            submissionService.onDestroy();
    }
}
