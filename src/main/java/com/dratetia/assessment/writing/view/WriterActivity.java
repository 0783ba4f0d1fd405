/*
 * Full-screen editor for writing a reply in a shared-writing conversation. createIntent packs the
 * caller's bundle, the comment being replied to and the reply editor settings into the launch
 * intent. onCreate reads the reply target, styles the toolbar and places a CommentFragment whose
 * arguments are the intent extras. When the fragment reports text through onEntryChanged, the
 * activity sets an OK result and asks the SubmissionPresenter to post the comment. onCommentPosted
 * then finishes the activity. Back and home exits are ignored while the fragment reports busy.
 */
package com.dratetia.assessment.writing.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dratetia.assessment.R;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.Response;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.ConversationItemImpl;

import app.callbacks.ActionType;
import app.callbacks.AssessmentType;
import app.callbacks.ScreenName;
import app.assessment.display.QuestionContentHelper;
import writing.presenter.SubmissionPresenter;
import writing.presenter.SubmissionPresenterImpl;
import writing.presenter.WritingMode;
import app.di2.AssessmentSdk;
import submission.SubmissionListener;
import assessment.ui.AssessmentScreen;
import assessment.ui.FinishingAssessmentActivity;
import assessment.ui2.DialogManager;
import assessment.ui2.ThemeState;
import app.writing.CommentFragment;

public class WriterActivity extends FinishingAssessmentActivity
        implements SubmissionListener, SubmissionPresenter.SubmissionView {

    /**
     * Null when the intent carries no "REPLY_TO". It decides the toolbar icon and title, and
     * whether onEntryChanged posts anything.
     */
    private ConversationItem replyTo;
    private SubmissionPresenter presenter;
    private String assessmentTitle;

    /**
     * The caller's bundle is changed in place: "REPLY_TO" is removed and then set again from
     * commentToReplyTo. bundle must be non-null whenever context is. Replies need one character
     * and hide the character count, unlike the shared-writing editor, which uses the item's
     * minChars and shows the count.
     */
    public static Intent createIntent(Context context, String assessementTitle,
                                      ConversationItem commentToReplyTo, Bundle bundle) {

        Intent intent = new Intent(context, WriterActivity.class);
        if (context != null) {
            bundle.remove("REPLY_TO");
            intent.putExtras(bundle);
            intent.putExtra("TITLE", assessementTitle);
            intent.putExtra("REPLY_TO", commentToReplyTo);
            intent.putExtra("MIN_CHARACTERS", 1);
            intent.putExtra("SHOW_CHAR_COUNT", false);
            intent.putExtra("EDITOR_HINT",
                    context.getString(R.string.shared_writing_editor_hint_reply));
            intent.putExtra("EXIT_CONFIRMATION_HEADER",
                    context.getString(R.string.leave_conversation_confirm_header));
        }
        return intent;
    }

    /**
     * Unlike ConversationActivity's check of the same name, this one leaves the keyboard alone.
     */
    private boolean hasUnsavedFragmentChanges() {
        Fragment fragmentScreen = getSupportFragmentManager().findFragmentById(R.id.container);
        return fragmentScreen instanceof AssessmentScreen && ((AssessmentScreen) fragmentScreen).isBusy();
    }

    @Override
    public void onDone() {
        // No result is set here, so the caller receives whatever onEntryChanged last set.
        finish();
    }

    @Override
    public void saveProgress() {

    }

    @Override
    public void onSubmitError(WritingMode writingMode) {

    }

    @Override
    public void onCommentError() {
        DialogManager.getInstance().showDialog(WriterActivity.this,
                getString(R.string.label_server_error),
                getString(R.string.message_server_error),
                null, DialogManager.DialogType.OTHERS, true);
    }

    @Override
    public void onFinishWithEntry(String userEntry) {
        finish();
    }

    @Override
    public void onLoadError(WritingMode writingMode) {

    }

    /**
     * Only logs a COMPLETED event for the submitted assignment. It neither finishes nor sets a
     * result.
     */
    @Override
    public void onSubmitSuccess(WritingMode writingMode,
                                Response response, AssignmentAsset assignment) {
        logAssessmentActivity(ScreenName.ConversationFragment.getValue(),
                assignment, ActionType.COMPLETED, AssessmentType.SHARED_WRITTING);
    }

    @Override
    public void onActivityLoaded(Activity quizActivity, WritingMode writingMode, Bundle arguments) {

    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        if (null != getIntent().getExtras()) {
            assessmentTitle = getIntent().getExtras().getString("assessementTitle");
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.ic_sw_back_button);
            if (backIcon != null) {
                backIcon.setColorFilter(ContextCompat.getColor(this,
                        QuestionContentHelper.getPrimaryTextColorRes()), PorterDuff.Mode.SRC_IN);
            }
            Drawable closeIcon = ContextCompat.getDrawable(this, R.drawable.ic_close_sw_24dp);
            if (closeIcon != null) {
                closeIcon.setColorFilter(ContextCompat.getColor(this,
                        QuestionContentHelper.getPrimaryTextColorRes()), PorterDuff.Mode.SRC_IN);
            }
            actionBar.setHomeAsUpIndicator(null == replyTo ? closeIcon : backIcon);
            actionBar.setHomeActionContentDescription(R.string.a11y_back);
            String toolBarTitle = (null == assessmentTitle) ? "" : assessmentTitle;
            String replyToTitle = (null != replyTo) ? replyTo.getAuthorName() : "";
            setToolbarTitleColor((null != replyTo) ? replyToTitle : toolBarTitle,
                    QuestionContentHelper.getPrimaryTextColorRes());
        }
    }

    @Override
    public void onBackPressed() {
        if (!hasUnsavedFragmentChanges()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Here the theme is set before super.onCreate, so the whole activity starts with the
        // assessment style.
        setTheme(QuestionContentHelper.getAssessmentsViewStyle(
                ThemeState.INSTANCE.getPrimaryTheme()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_activity_container_with_toolbar);
        Intent intent = getIntent();
        // replyTo is read before setupToolbar, which depends on it for the icon and the title.
        replyTo = intent.getParcelableExtra("REPLY_TO");
        setupToolbar();
        presenter = presenter == null ? SubmissionPresenterImpl.create(this) : presenter;
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container,
                            CommentFragment.newInstance(false, intent.getExtras()))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // When not busy, finish runs without setting a result, so the caller keeps any result
            // that onEntryChanged set earlier.
            if (!hasUnsavedFragmentChanges()) {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEntryChanged(CharSequence text, Bundle bundle) {
        // Under maintenance, a toast is shown and nothing is set or posted. If the maintenance
        // check itself throws, the exception is ignored and the flow continues. Trace: text "ok"
        // with a replyTo that has an id sets the result, then posts. Empty text sets a result with
        // empty text, posts nothing and leaves the activity open.
        try {
            if (AssessmentSdk.getInstance().hasMaintenanceDowntime()) {
                Toast.makeText(this, getString(R.string.under_maintenance_message),
                        Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception ignored) {
        }
        Intent result = new Intent();
        result.putExtra("com.dratetia.andromeda.writer.TEXT", text.toString());
        result.putExtra("com.dratetia.andromeda.writer.REPLY_TO", replyTo);
        // The result is set before posting, so it is returned whenever the activity finishes.
        // A post happens only when replyTo is set, with non-empty text and a reply id.
        setResult(RESULT_OK, result);
        if (!TextUtils.isEmpty(text) && replyTo != null && !TextUtils.isEmpty(replyTo.getId())) {
            presenter.postComment(replyTo.getId(),
                    ConversationItemImpl.createLocal(text.toString()), bundle);
        }
    }

    @Override
    public void onCommentPosted() {
        onDone();
    }

    @Override
    public void onSubmit(AssignmentAsset assignment, CharSequence text, Bundle bundle) {

    }
}
