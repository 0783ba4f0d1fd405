/*
 * Activity that shows a journal writing task and submits the learner's entry. showJournalActivity
 * places a configured WriterFragment in the container, and the writer then reports through the
 * SubmissionListener callbacks. onEntryChanged sends the text through submitter.
 * onSubmissionResult either returns an OK result and finishes, or shows an error dialog. onDone
 * and onFinishWithEntry first save progress through submitter and then finish. submitter,
 * assessment and the three id fields must be set before these callbacks run.
 */
package assessment.ui;

import com.dratetia.assessment.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentManager;

import com.dratetia.assessment.citesharedwritingassessment.model.CiteSharedWritingAssessment;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.QuizStatus;

import app.assessment.display.QuestionContentHelper;
import app.callbacks.ActionType;
import app.callbacks.AssessmentType;
import app.callbacks.ScreenName;
import submission.SubmissionListener;
import app.writing.WriterFragment;
import app.writing.WritingFetchFragment;
import assessment.ui2.AddLogger;
import assessment.ui2.DialogManager;
import assessment.ui2.DisplayUtils;
import assessment.ui2.ReaderTheme;
import assessment.ui2.ThemeState;
import assessment.ui2.ViewUtils2;
import writing.presenter.WritingMode;

public abstract class JournalSubmissionActivity extends AssessmentBaseActivity implements SubmissionListener
{

    private static final String logTag = "e";

    /**
     * Separate from the base class's private courseId; this value goes into result extras and
     * submit calls.
     */
    private String courseId;
    private String assessmentUrl;
    private String activityUrl;
    private String userEntry;
    private ProgressBar progressBar;
    private TextView messageView;
    /**
     * Performs the submit and unload calls. It must be non-null before saveProgress, onDone or
     * onEntryChanged runs.
     */
    private WritingFetchFragment submitter;
    private CiteSharedWritingAssessment assessment;
    /**
     * Saved-state bundle from onCreate, or null on a fresh start.
     */
    private Bundle savedState;

    /**
     * -1 is Activity.RESULT_OK; the caller receives the three ids plus the entry under
     * "user_entry".
     */
    private void setResultWithEntry(final String userEntry) {
        final Intent intent = new Intent();
        intent.putExtra("courseId", this.courseId);
        intent.putExtra("assessmentUrl", this.assessmentUrl);
        intent.putExtra("activityUrl", this.activityUrl);
        intent.putExtra("user_entry", userEntry);
        this.setResult(-1, intent);
    }

    @Override
    public void onDone() {
        this.saveProgress();
        this.finish();
    }

    @Override
    public void saveProgress() {
        this.submitter.notifyUnload(this.courseId, this.assessmentUrl, this.activityUrl);
    }

    /**
     * The progress dialog is dismissed first in both cases. Success returns OK with the three ids
     * but no entry. On failure the activity stays open and shows a network message when offline,
     * or the general failure message otherwise.
     */
    public void onSubmissionResult(final boolean b)
    {
        DialogManager.getInstance().dismissProgressDialog();
        if (b)
        {
            final Intent intent = new Intent();
            intent.putExtra("courseId", this.courseId);
            intent.putExtra("assessmentUrl", this.assessmentUrl);
            intent.putExtra("activityUrl", this.activityUrl);
            this.setResult(-1, intent);
            this.finish();
        }
        else
        {
            AddLogger.logError(logTag, "Entry submission failed!");
            final int error_journal_submission_failure = R.string.error_journal_submission_failure;
            int n;
            if (DisplayUtils.isNetworkConnected(this)) {
                n = error_journal_submission_failure;
            }
            else {
                n = R.string.error_journal_submission_failure_network;
            }
            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AssessmentAppCompatAlertDialogStyle)).setMessage(n).setNegativeButton(android.R.string.ok, null).show();
        }
    }

    /**
     * progressBar and messageView must already be set.
     */
    public void showError(final int n) {
        ViewUtils2.hide(this.progressBar);
        this.messageView.setText(n);
        ViewUtils2.show(this.messageView);
    }

    public void showSubmitting() {
        DialogManager.getInstance().showProgressDialog(this, this.getString(R.string.journal_submission_in_progress), false);
    }

    /**
     * Needs an activity with an item; otherwise it only logs. A writer is added only when the
     * container does not already hold one, so repeated calls never stack writers.
     */
    public void showJournalActivity(final Activity activity) {
        if (activity != null && activity.item != null) {
            ViewUtils2.hide(this.progressBar);
            if (!TextUtils.isEmpty(activity.title)) {
                this.setToolbarTitleColor(activity.title, QuestionContentHelper.getPrimaryTextColorRes());
            }
            final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
            if (!(supportFragmentManager.findFragmentById(R.id.container) instanceof WriterFragment)) {
                // One character is the minimum by default. If reading the interaction's limit
                // throws, the error is logged and the default stays.
                int minChars = 1;
                if (activity.item.extendedTextInteraction != null) {
                    try {
                        minChars = activity.item.extendedTextInteraction.minChars;
                    }
                    catch (Exception e) {
                        AddLogger.logError(JournalSubmissionActivity.logTag, e.toString());
                    }
                }
                String userEntry = null;
                boolean enabled = false;
                // Any known state other than NOT_STARTED makes the writer read-only, shows the
                // last submitted entry, and logs REVIEWED. Otherwise the event is STARTED with no
                // default entry.
                if (activity.status != null && activity.status.state != null && activity.status.state != QuizStatus.Type.NOT_STARTED) {
                    enabled = true;
                }
                if (enabled && activity.status.lastSubmission != null) {
                    final QuizStatus.SubmissionDetails lastSubmission = activity.status.lastSubmission;
                    userEntry = lastSubmission.entry;
                }
                // assessment is dereferenced here, so it must be set by this point.
                this.logAssessmentActivity(ScreenName.JournalActivity.getValue(), assessment.getAssignmentAsset(), enabled ? ActionType.REVIEWED : ActionType.STARTED, AssessmentType.JOURNAL);
                final Bundle bundle = new Bundle();
                bundle.putInt("MIN_CHARACTERS", minChars);
                bundle.putString("DEFAULT_ENTRY", userEntry);
                bundle.putBoolean("IS_READ_ONLY", enabled);
                bundle.putBoolean("SHOW_CHAR_COUNT", false);
                bundle.putBoolean("isJournal", true);
                bundle.putString("EDITOR_HINT", this.getString(R.string.journal_editor_hint));
                bundle.putString("EXIT_CONFIRMATION_HEADER", this.getString(R.string.leave_journal_confirmation_header));
                bundle.putParcelable("mcq_activity", activity);
                // This is the activity's own userEntry field, separate from the DEFAULT_ENTRY
                // taken from the last submission.
                bundle.putString("user_entry", this.userEntry);
                // commitAllowingStateLoss avoids an exception when this runs after the activity
                // state has been saved.
                supportFragmentManager.beginTransaction().replace(R.id.container, WriterFragment.newInstance(false, bundle)).commitAllowingStateLoss();
            }
            else {
                AddLogger.logError(JournalSubmissionActivity.logTag, "Aborting. Writer already added!");
            }
        }
        else {
            AddLogger.logError(JournalSubmissionActivity.logTag, "Invalid journal. Aborting");
        }
    }

    @Override
    public void onFinishWithEntry(final String s) {
        this.saveProgress();
        this.setResultWithEntry(s);
        this.finish();
    }

    /**
     * Unlike the router activity, the theme is applied before super.onCreate. The primary theme is
     * recorded only on a fresh start.
     */
    protected void onCreate(@Nullable final Bundle bundle) {
        if (bundle == null) {
            ThemeState.INSTANCE.setPrimaryTheme(this.getScreenType().name());
        }
        this.setTheme(QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        super.onCreate(bundle);
        this.savedState = bundle;
    }

    public void onSaveInstanceState(final Bundle bundle) {
        // Records whether a submission was running; false when there is no submitter.
        bundle.putBoolean("IS_SUBMISSION_IN_PROGRESS", this.submitter != null && this.submitter.submitInProgress);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onEntryChanged(final CharSequence charSequence, @Nullable final Bundle bundle) {
        // Empty or null text is logged and not submitted. Otherwise a COMPLETED event is logged
        // and the text is sent in JOURNAL mode with the caller's bundle.
        if (TextUtils.isEmpty(charSequence)) {
            AddLogger.logError(JournalSubmissionActivity.logTag, "Invalid entry. Aborting journal submission");
            return;
        }
        this.logAssessmentActivity(ScreenName.JournalActivity.getValue(), assessment.getAssignmentAsset(), ActionType.COMPLETED, AssessmentType.JOURNAL);
        this.submitter.submitResponse(this.courseId, this.assessmentUrl, this.activityUrl, null, charSequence.toString(), WritingMode.JOURNAL, bundle);
    }

    @Override
    public void onSubmit(final AssignmentAsset assignmentAsset, final CharSequence charSequence, @Nullable final Bundle bundle) {
    }

    public abstract ReaderTheme getScreenType();
}
