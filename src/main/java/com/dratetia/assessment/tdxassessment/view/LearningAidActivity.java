/*
 * Shows an assessment embedded in a learning-aid screen, choosing a TDX or a Cite assessment
 * fragment by the runtime type of the Assessment passed in the intent. onCreate applies the theme,
 * inflates the layout, loads the assessment and then builds the toolbar, in that order, because
 * the toolbar title is derived from the loaded assessment's question help type. The hosted
 * fragment reports back through ActionListener: a text change refreshes the menu and title, and
 * done finishes the screen. Back presses are offered to the fragment before the default handling.
 */
package com.dratetia.assessment.tdxassessment.view;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.CiteAssessment;
import com.dratetia.assessment.common.view.ActionListener;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.TdxAssessment;

import app.assessment.display.QuestionContentHelper;

import app.assessment.view.AssessmentFragment;

import assessment.ui.AssessmentBaseActivity;
import assessment.ui.AssessmentScreen;

import assessment.ui2.ActivityUtils;
import assessment.ui2.ThemeState;

import com.dratetia.assessment.citeassessment.view.CiteAssessmentFragment;

public class LearningAidActivity extends AssessmentBaseActivity implements ActionListener
{
    /**
     * Stays null until loadAssessmentFromIntent finds one; the title lookup and onTextChanged both
     * depend on it.
     */
    private Assessment mAssessment = null;

    private void loadAssessmentFromIntent()
    {
        Bundle bundle = getIntent().getExtras();

        if ( bundle != null )
        {
            // Reads the same key that createArguments writes.
            mAssessment = bundle.getParcelable( "AssessmentData" );

            if ( mAssessment != null )
            {
                // Any assessment that is not a TdxAssessment is cast to CiteAssessment.
                if ( mAssessment instanceof TdxAssessment )
                {
                    TdxAssessment tdxAssessment = (TdxAssessment) mAssessment;
                    // Both branches follow the same steps: flag the model as coming from the
                    // learning aid, mark the fragment embedded, and give it the assessment before
                    // it is shown.
                    tdxAssessment.setFromLearingAid( true );
                    //create the assessment fragment
                    AssessmentFragment assessmentFragment = TdxAssessmentFragment.newInstance();
                    assessmentFragment.setEmbedded( true );
                    assessmentFragment.onAssessmentReady( tdxAssessment );
                    ActivityUtils.showFragment( this, assessmentFragment, R.id.container );
                }
                else
                {
                    CiteAssessment citeAssessment = (CiteAssessment) mAssessment;
                    citeAssessment.setFromLearningAid( true );
                    //create the cite assessment fragment
                    AssessmentFragment citeAssessmentFragment = CiteAssessmentFragment.Companion.newInstance();
                    citeAssessmentFragment.setEmbedded( true );
                    citeAssessmentFragment.onAssessmentReady( citeAssessment );
                    ActivityUtils.showFragment( this, citeAssessmentFragment, R.id.container );
                }
            }
        }
    }

    /**
     * Builds extras for starting this activity, stored under the "AssessmentData" key that
     * loadAssessmentFromIntent reads.
     */
    public static Bundle createArguments( Assessment assessment )
    {
        Bundle args = new Bundle();
        args.putParcelable( "AssessmentData", assessment );
        return args;
    }

    /**
     * Maps the help type to a title: "example" and "sampleproblem" give the view-example string,
     * "guidedsolution" gives the help-me-solve string, and any other type, or no assessment, gives
     * an empty title.
     */
    private String getQuestionHelpText()
    {
        String title = "";
        String questionHelpType = "";

        if ( mAssessment != null )
        {
            if ( mAssessment instanceof TdxAssessment )
            {
                questionHelpType = ( (TdxAssessment) mAssessment ).getQuestionHelpType();
            }
            else
            {
                questionHelpType = ( (CiteAssessment) mAssessment ).getQuestionHelpType();
            }
        }

        switch ( questionHelpType )
        {
            case "example":
            case "sampleproblem":
                title = getString( R.string.assessment_question_help_view_example );
                break;
            case "guidedsolution":
                title = getString( R.string.assessment_question_help_me_solve_this );
                break;
        }
        return title;
    }

    @Override
    public void onTextChanged( String text )
    {
        // The text argument is not used; only the menu and the help title are refreshed.
        if ( mAssessment != null )
        {
            invalidateOptionsMenu();
            setToolbarTitleColor( getQuestionHelpText(), R.color.indigo_mojo );
        }
    }

    @Override
    public void onDone()
    {
        finish();
    }

    @Override
    protected void setupToolbar()
    {
        super.setupToolbar();
        // Needs the layout already inflated, so this runs after setContentView; the title holder
        // is shown and the custom options hidden before the toolbar becomes the action bar.
        Toolbar toolbar = findViewById( R.id.assessment_toolbar_layout );
        // show the title area
        View view = toolbar.findViewById( R.id.assessment_toolbar_title_holder );
        view.setVisibility( View.VISIBLE );

        View customOptions = toolbar.findViewById( R.id.assessment_custom_options );
        customOptions.setVisibility( View.GONE );

        setSupportActionBar( toolbar );

        //set the action bar's home icon to the close icon
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null )
        {
            actionBar.setHomeAsUpIndicator( R.drawable.ic_close_24dp );
        }
        setToolbarTitleColor( getQuestionHelpText(), R.color.indigo_mojo );
    }

    @Override
    public void onBackPressed()
    {
        boolean handled = false;

        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentById( R.id.container );

        if ( fragment instanceof AssessmentScreen )
        {
            handled = ( (AssessmentScreen) fragment ).isBackHandled();
        }

        if ( !handled )
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        // The theme is set before super.onCreate so that views inflated afterwards use the
        // assessments style for the current primary theme.
        setTheme( QuestionContentHelper.getAssessmentsViewStyle(
                ThemeState.INSTANCE.getPrimaryTheme() ) );

        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_learning_aid_container );
        // Runs before setupToolbar so the toolbar title can read the loaded assessment.
        loadAssessmentFromIntent();
        setupToolbar();
    }
}
