/*
 * Hosts a comment composer for replying to a conversation item. createIntent packs the reply
 * target, assignment, analytics data and editor settings into the launch intent. onCreate unpacks
 * them, creates an AssessmentItemPresenter with this activity as its view, and adds a
 * CommentComposerFragment. Submitted text goes through the presenter as a comment on the reply
 * target, and non-empty edits are saved as drafts. When showComments receives the updated
 * comments, onDone returns the text, reply target, assignment and comment list to the caller and
 * closes the screen.
 */
package com.dratetia.assessment.citesharedwritingassessment.viewcontroller;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.ConversationItemImpl;

import java.util.ArrayList;
import java.util.List;

import app.conversation.CommentComposerFragment;

import assessment.presenter.AssessmentItemPresenter;
import assessment.presenter.AssessmentPresenter;

import assessment.ui.AssessmentScreen;
import assessment.ui.FinishingAssessmentActivity;

import assessment.ui2.DialogManager;
import assessment.ui2.ThemeState;

import app.assessment.display.QuestionContentHelper;

import app.callbacks.ActionType;
import app.callbacks.AssessmentType;

import app.di2.AssessmentSdk;

import writing.presenter.WritingMode;

import submission.SubmissionListener;

/**
 * Activity for Writer
 */
public class CiteWriterActivity extends FinishingAssessmentActivity
        implements SubmissionListener, AssessmentPresenter.AssessmentView {

    private AssessmentPresenter presenter;
    // Contains all values used for generating this assessment
    private AssignmentAsset assignment;
    /**
     * Last submitted text; onDone returns it to the caller.
     */
    private String responseText;
    /**
     * Comment list received in showComments; onDone casts it to ArrayList, so what is passed in
     * must be an ArrayList or null.
     */
    private List<Comment> comments;
    private String title;
    private ConversationItem replyTo;
    private CiteGAEventData gaEventData;

    /**
     * Activity factory method
     */
    public static Intent createIntent(Context context,
                                      ConversationItem reply,
                                      Bundle data,
                                      AssignmentAsset assignment,
                                      CiteGAEventData gaData) {
        // With a null context only the bare component intent is returned, with no extras.
        Intent intent = new Intent(context, CiteWriterActivity.class);
        if (context != null) {
            // Removes REPLY_TO and mcq_activity from the caller's own bundle before copying it, so
            // that bundle is changed as well; REPLY_TO is then set to the given reply. data must
            // be non-null whenever context is.
            data.remove("REPLY_TO");
            data.remove("mcq_activity");
            intent.putExtras(data);
            intent.putExtra("TITLE", "");
            intent.putExtra("MIN_CHARACTERS", 1);
            intent.putExtra("SHOW_CHAR_COUNT", false);
            intent.putExtra("REPLY_TO", reply);
            intent.putExtra("EDITOR_HINT",
                        context.getString(R.string.shared_writing_editor_hint_reply));
            intent.putExtra("EXIT_CONFIRMATION_HEADER",
                    context.getString(R.string.leave_conversation_confirm_header));
            // The assignment goes in through a separate bundle under ASSIGNMENT, the key onCreate
            // reads back.
            Bundle assignmentExtra = new Bundle();
            assignmentExtra.putParcelable("ASSIGNMENT", assignment);
            intent.putExtras(assignmentExtra);
            intent.putExtra("CITE_GA_EVENT", gaData);
        }
        return intent;
    }

    /**
     * Show error dialog.
     */
    @Override
    public void showCommentError() {
        DialogManager.getInstance().showDialog(this, getString(R.string.label_server_error),
                getString(R.string.message_server_error), null, DialogManager.DialogType.OTHERS, true);
    }


    /**
     * Initializes required data and setups up up the views and listeners
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_activity_container_with_toolbar);

        Bundle data = this.getIntent().getExtras();
        if (data != null) {
            replyTo = data.getParcelable("REPLY_TO");
            assignment = data.getParcelable("ASSIGNMENT");
            gaEventData = data.getParcelable("CITE_GA_EVENT");
        }
        setupToolbar();

        // Keeps an existing presenter, otherwise creates one bound to this activity as its view.
        presenter = (null != presenter) ? presenter : AssessmentItemPresenter.create(this);

        // The composer is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding again would stack a second composer.
        if (null == savedInstanceState) {
            FragmentManager fm = getSupportFragmentManager();
            /**
             * Always create a new fragment to be shown.
             */
            fm.beginTransaction().add(R.id.container,
                    CommentComposerFragment.newInstance(false, data, assignment)).commit();
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Both icons are tinted with the theme's primary text color before one of them is
            // chosen.
            Drawable arrowDrawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_24dp);
            if (null != arrowDrawable) {
                arrowDrawable.setColorFilter(
                        ContextCompat.getColor(this, QuestionContentHelper.getPrimaryTextColorRes()), PorterDuff.Mode.SRC_IN);
            }

            Drawable closeDrawable = ContextCompat.getDrawable(this, R.drawable.ic_close_sw_24dp);
            if (null != closeDrawable) {
                closeDrawable.setColorFilter(
                        ContextCompat.getColor(this, QuestionContentHelper.getPrimaryTextColorRes()), PorterDuff.Mode.SRC_IN);
            }

            // A new comment with no reply target gets the close icon and the title field, or an
            // empty title when that is null. A reply gets the back arrow and the replied-to
            // author's name as its title.
            Drawable drawable = (replyTo == null) ? closeDrawable : arrowDrawable;
            actionBar.setHomeAsUpIndicator(drawable);
            actionBar.setHomeActionContentDescription(R.string.a11y_back);
            String title = (this.title != null) ? this.title : "";
            String subTitle = (replyTo != null) ? replyTo.getAuthorName() : "";
            title = (replyTo != null) ? subTitle : title;
            setToolbarTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        // If back press is not handled by the WritingFragment, finish the activity.
        if (!isBackHandledByFragment()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Home is always reported as handled. When the composer is not busy, it returns the
        // assignment with RESULT_OK and closes, without the text or comments that onDone returns.
        if (item.getItemId() == android.R.id.home) {
            // If back press is not handled by the CommentComposerFragment, finish the activity.
            if (!isBackHandledByFragment()) {
                // Passing back the assignment with the result
                Intent returnIntent = new Intent();
                returnIntent.putExtra("ASSIGNMENT", assignment);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * @return true if the {@link AssessmentScreen} in the container is busy.
     */
    private boolean isBackHandledByFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // A busy AssessmentScreen in the container blocks both back and home.
        return fragment != null && fragment instanceof AssessmentScreen
                && ((AssessmentScreen)fragment).isBusy();
    }

    @Override
    public void onDone() {
        // Replaces any result set earlier by onSubmit or onEntryChanged with the full set of
        // values.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("com.dratetia.andromeda.writer.TEXT", responseText);
        returnIntent.putExtra("com.dratetia.andromeda.writer.REPLY_TO", replyTo);
        returnIntent.putExtra("ASSIGNMENT", assignment);
        returnIntent.putParcelableArrayListExtra("COMMENTS_LIST", (ArrayList<Comment>) comments);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void saveProgress() {

    }

    @Override
    public void onSubmit(AssignmentAsset assignment, CharSequence text, Bundle data) {
        // During maintenance downtime the submission is dropped before any analytics event or
        // result is recorded.
        if(AssessmentSdk.getInstance().hasMaintenanceDowntime())
        {
            return;
        }
        // The result is set before the comment is posted, so closing the screen early still
        // returns the typed text and reply target; responseText is kept for onDone.
        logAssessmentEvent(assignment, ActionType.POSTS_COMMENT, AssessmentType.ASSESSMENT_ITEM, gaEventData);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("com.dratetia.andromeda.writer.TEXT", text.toString());
        returnIntent.putExtra("com.dratetia.andromeda.writer.REPLY_TO", replyTo);
        setResult(RESULT_OK, returnIntent);

        responseText = text.toString();

        // A comment is posted only when replyTo is set and both the text and the reply
        // id are non-empty.
        if (!TextUtils.isEmpty(text) && replyTo != null && !TextUtils.isEmpty(replyTo.getId())) {
            // submitComment2 receives the assignment passed by the editor, not the activity's
            // field, and a locally created conversation item wrapping the text.
            presenter.submitComment2(assignment, replyTo.getId(),
                    ConversationItemImpl.createLocal(text.toString()),
                    data);
        }
    }

    @Override
    public void onEntryChanged(CharSequence text, Bundle data) {
        // Each change refreshes the pending result with the current text, so leaving without
        // submitting still hands the latest text back.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("com.dratetia.andromeda.writer.TEXT", text.toString());
        returnIntent.putExtra("com.dratetia.andromeda.writer.REPLY_TO", replyTo);
        setResult(RESULT_OK, returnIntent);

        // The draft is saved under the reply id and only when replyTo is set.
        if (!TextUtils.isEmpty(text) && replyTo != null && !TextUtils.isEmpty(replyTo.getId())) {
            presenter.saveDraftComment(replyTo.getId(), ConversationItemImpl.createLocal(text.toString()), data);
        }
    }

    @Override
    public void onFinishWithEntry(String errorTitle) {
    }

    /**
     * trackEvent and the draft, answer, submit, load and item callbacks take no action on this
     * screen; only showComments and showCommentError change what the user sees.
     */
    @Override
    public void trackEvent(ActionType action, AssessmentType assessmentType, AssignmentAsset assignmentAsset, CiteGAEventData eventData) {
    }

    @Override
    public void showDraftSaved() {
        //No Op
    }

    @Override
    public void showDraftError() {

    }

    @Override
    public void showAnswerResult(WritingMode writingMode, AnswerResponse answerResponse, AssignmentAsset assignmentAsset) {


    }

    @Override
    public void showSubmitError(WritingMode writingMode) {

    }

    @Override
    public void showLoadError(WritingMode writingMode) {

    }


    @Override
    public void showComments(List<Comment> comments) {
        // Receiving comments completes the flow: they are stored, and onDone returns them and
        // finishes.
        this.comments = comments;
        onDone();
    }

    @Override
    public void showItem(CiteWritingDisplayItem displayItem, WritingMode writingMode, Bundle data) {

    }

    @Override
    public void showPufAnswerResult(WritingMode writingMode, PufAnswerResponse pufAnswerResponse, AssignmentAsset assignmentAsset) {

    }

}
