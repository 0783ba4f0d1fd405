/*
 * Abstract host activity for assessments. onCreate applies the theme, inflates the container
 * layout, sets up the toolbar, and calls the subclass hooks setupContent and, on a fresh start
 * only, showInitialFragment. Subclasses then hand over a loaded assessment through setAssessment,
 * which stores it and routes it to a fragment or a child activity. The back press is offered first
 * to the fragment in the container when that fragment is an AssessmentScreen. Results from child
 * activities come back under request codes 5 and 3.
 */
package assessment.ui;

import com.dratetia.assessment.R;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dratetia.assessment.citeassessment.model.CiteAssessment;
import com.dratetia.assessment.citeassessment.view.CiteAssessmentFragment;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteSharedWritingAssessment;
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteJournalActivity;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.solbevo.view.MCQSolbeVoActivity;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.models.RevelAssessment;
import com.dratetia.assessment.models.TdxAssessment;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.tdxassessment.view.TdxAssessmentFragment;

import app.assessment.view.AssessmentFragment;
import static assessment.view.AssessmentFragment.newInstance;
import app.conversation.ConversationHostFragment;
import app.mivarex.MivaRexFragment;
import app.assessment.display.QuestionContentHelper;
import assessment.ui2.ActivityUtils;
import assessment.ui2.DeviceDisplayState;
import assessment.ui2.ReaderTheme;
import assessment.ui2.ThemeState;
import assessment.ui2.DisplayUtils;
import writing.presenter.WritingMode;

/**
 * Picks the screen by the assessment's runtime type. Most types show a fragment in R.id.container.
 * Video quizzes and non-shared writing start a separate activity for a result.
 */
public abstract class AssessmentRouterActivity extends AssessmentBaseActivity {

    /**
     * Most recent non-null assessment passed to setAssessment; routing reads its runtime type.
     */
    private Assessment assessment;

    /**
     * A null argument is ignored and triggers no routing. Each non-null call routes again, so
     * calling it twice shows a second screen.
     */
    protected void setAssessment(final Assessment assessment) {
        if (assessment != null) {
            this.assessment = assessment;
            this.routeToAssessment();
        }
    }

    private void routeToAssessment() {
        // An assessment that matches none of the checked types leaves the screen unchanged.
        if (this.assessment instanceof RevelAssessment) {
            AssessmentFragment assessmentFragment = newInstance(); // the Revel screen: assessment.view.AssessmentFragment
            assessmentFragment.onAssessmentReady(this.assessment);
            ActivityUtils.showFragment(this, assessmentFragment, R.id.container);
        }
        else if (this.assessment instanceof TdxAssessment) {
            // Each fragment receives the assessment through onAssessmentReady before ActivityUtils
            // shows it in the container.
            AssessmentFragment tdxFragment = TdxAssessmentFragment.newInstance();
            tdxFragment.onAssessmentReady(this.assessment);
            ActivityUtils.showFragment(this, tdxFragment, R.id.container);
        }
        else if (this.assessment instanceof MediaShareAssessment) {
            // The type match is case-insensitive; only "solbevo" leaves this activity, with
            // request code 5.
            if ("solbevo".equalsIgnoreCase(this.assessment.getType())) {
                // The casts read the ids, title, quiz status, item id and starting question number
                // that the quiz activity needs.
                Intent createIntent = MCQSolbeVoActivity.createIntent(this, ((MediaShareAssessment) assessment).getCourseId(), ((MediaShareAssessment) assessment).getAssessmentId(), ((MediaShareAssessment) assessment).getAssignmentId(), ((MediaShareAssessment) assessment).getAssessmentTitle(), ((MediaShareAssessment) assessment).getQuizStatus(), ((MediaShareAssessment) assessment).getItemId(), ((MediaShareAssessment) assessment).getStartQuestionNo());
                // The outcome comes back through onActivityResult with request code 5.
                this.startActivityForResult(createIntent, 5);
            }
            else {
                AssessmentFragment assessmentFragment = MivaRexFragment.newInstance();
                assessmentFragment.onAssessmentReady(this.assessment);
                ActivityUtils.showFragment(this, assessmentFragment, R.id.container);
            }
        }
        else if (this.assessment instanceof CiteAssessment) {
            AssessmentFragment citeFragment = CiteAssessmentFragment.Companion.newInstance();
            citeFragment.onAssessmentReady(this.assessment);
            ActivityUtils.showFragment(this, citeFragment, R.id.container);
        }
        else if (this.assessment instanceof CiteSharedWritingAssessment) {
            final CiteSharedWritingAssessment citeSharedWritingAssessment = (CiteSharedWritingAssessment)assessment;
            // Shared writing stays in this activity, but only when an assignment asset exists.
            // Before the conversation fragment is committed, the asset is changed: its assessment
            // type becomes the writer type's name and its question type becomes the response text.
            if (citeSharedWritingAssessment.getWriterType() == WritingMode.SHARED_WRITING) {
                final AssignmentAsset assignmentAsset = citeSharedWritingAssessment.getAssignmentAsset();
                if (assignmentAsset != null) {
                    assignmentAsset.setAssessmentType(citeSharedWritingAssessment.getWriterType().name());
                    assignmentAsset.setQuestionType(citeSharedWritingAssessment.getResponseText());
                    ActivityUtils.commitFragment(this, ConversationHostFragment.newInstance(assignmentAsset), null, true, false, 1, R.id.container);
                }
            }
            else {
                // Other writer types open the journal activity for result code 3. Nothing happens
                // when the asset is null.
                final AssignmentAsset assignmentAsset2 = citeSharedWritingAssessment.getAssignmentAsset();
                if (assignmentAsset2 != null) {
                    final Intent createIntent2 = CiteJournalActivity.createIntent(this, assignmentAsset2, assignmentAsset2.getAssignmentId(), assignmentAsset2.getActivityId(), citeSharedWritingAssessment.getBookStatus());
                    this.startActivityForResult(createIntent2, 3);
                }
            }
        }
    }

    /**
     * Subclasses receive media upload outcomes here; this class never calls these methods itself.
     */
    public abstract void onMediaUploaded(final MediaMetaData mediaMetaData);

    public abstract void onKalturaUploadResult(final String assessmentId, final String mediaId, final String mediaType);

    /**
     * Default back handling runs unless the container fragment is an AssessmentScreen that returns
     * true from isBackHandled.
     */
    @Override
    public void onBackPressed() {
        final Fragment fragmentById = this.getSupportFragmentManager().findFragmentById(R.id.container);
        if (!(fragmentById instanceof AssessmentScreen) || !((AssessmentScreen) fragmentById).isBackHandled()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        if (bundle == null) {
            ThemeState.INSTANCE.setPrimaryTheme(this.getScreenType().name());
        }
        super.onCreate(bundle);
        this.setTheme(QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        this.setContentView(R.layout.add_activity_container_with_toolbar);
        this.setupToolbar();
        this.setupContent();
        if (bundle == null) {
            this.showInitialFragment();
        }
        final DeviceDisplayState instance = DeviceDisplayState.INSTANCE;
        // A width of -1 means not yet measured, so the display size is captured once and then
        // reused. The multi-window flag is only ever set to true here, never cleared.
        if (instance.getDeviceWidth() == -1) {
            final int heightPixels = DisplayUtils.getDisplayMetrics2(this).heightPixels;
            final int widthPixels = DisplayUtils.getDisplayMetrics2(this).widthPixels;
            instance.setDeviceHeight(heightPixels);
            instance.setDeviceWidth(widthPixels);
        }
        if (this.isInMultiWindowMode()) {
            instance.setMultiWindowMode(true);
        }
    }

    public abstract ReaderTheme getScreenType();

    protected abstract void setupContent();

    protected abstract void showInitialFragment();
}
