/*
 * Hosts one embedded assessment item in a CiteAssessmentFragment. The launch bundle from
 * createIntent is turned into a single-item CiteAssessment, which is handed to the fragment and
 * committed into R.id.container under the tag "sorting". On recreation onCreate recommits the
 * saved fragment under that tag. Back, any menu item and the fragment's onDone all finish the
 * activity; back and menu first set AssessmentSettings.assessmentType to true.
 */
package com.dratetia.assessment.common.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import app.assessment.display.QuestionContentHelper
import assessment.ui.AssessmentRouterActivity
import assessment.ui2.ActivityUtils
import assessment.ui2.AssessmentSettings
import assessment.ui2.DeviceDisplayState
import assessment.ui2.ProgramKind
import assessment.ui2.ReaderTheme
import assessment.ui2.ThemeState
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.citeassessment.view.CiteAssessmentFragment
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData
import com.dratetia.assessment.models.Assessment

class CiteEmbeddedMatchingActivity: AssessmentRouterActivity(), ActionListener {
    private var parentView: FrameLayout? = null
    /**
     * Filled in as a side effect of buildAssessmentFromExtras and read when building the
     * fragment's arguments.
     */
    private var grading: String? = null

    /**
     * Builds the [Assessment] object from extras of the [Bundle].
     *
     */
    private fun buildAssessmentFromExtras(): Assessment? {
        // Returns null when the intent has no extras, and no fragment is shown then.
        val bundle = intent.extras
        var assessment: Assessment? = null
        if (bundle != null) {
            assessment = CiteAssessment()
            assessment.setCurrentQuestionNo(0)
            // Holds at most one id; a missing "itemId" leaves the list empty.
            val itemIds: MutableList<String> = ArrayList()
            val itemId = bundle.getString("itemId")
            if (itemId != null) {
                itemIds.add(itemId)
            }
            grading = bundle.getString("grading")
            assessment.itemIds = itemIds
            assessment.attemptId = bundle.getString("attemptId")
            assessment.tdxQuizType = "practice"
            assessment.isEmbedded = true
            // Bundle.getBoolean gives false when "see_result" is absent.
            assessment.setShowSeeResults(
                bundle.getBoolean(
                    "see_result"
                )
            )
            // Any value that is not a ProgramKind, including a missing one, becomes null.
            val platformType = bundle.getSerializable("platform_type").let {
                if (it is ProgramKind) it else null
            }

            assessment.setPlatformType(platformType)
            assessment.setQuestionContentType(bundle.getString("question_type"))
        }
        return assessment
    }

    /**
     * Shows [CiteAssessmentFragment] embeded with [CiteEmbeddedMatchingActivity]
     *
     */
    private fun showAssessmentFragment() {
        // Must run before newGradingBundle because it sets grading.
        val assessment = buildAssessmentFromExtras()
        if (assessment != null) {
            val fragmentUI = CiteAssessmentFragment.newInstanceWithArgs(
                CiteAssessmentFragment.newGradingBundle(grading)
            )
            // The assessment is handed over before the commit, so the fragment has it when it is
            // attached.
            fragmentUI.onAssessmentReady(assessment)
            ActivityUtils.commitFragment(this, fragmentUI, "sorting", false, true, -1, R.id.container)
        }
    }


    override fun onMediaUploaded(mediaMetaData: MediaMetaData?) {
    }

    override fun onKalturaUploadResult(assessmentId: String?, mediaId: String?, mediaType: String?) {
    }

    override fun getScreenType(): ReaderTheme {
        // Enum valueOf throws IllegalArgumentException if the theme name matches no ReaderTheme
        // constant.
        return ReaderTheme.valueOf(ThemeState.primaryTheme)
    }

    override fun setupContent() {

    }

    override fun showInitialFragment() {
        showAssessmentFragment()
    }

    override fun onTextChanged(assessmentTitle: String?) {

    }

    override fun onDone() {
        finish()
    }

    override fun setupToolbar() {
        super.setupToolbar()
        val actionBar = supportActionBar
        if (null != actionBar) {
            // The close icon replaces the default up arrow, matching onOptionsItemSelected, which
            // finishes the activity.
            actionBar.setHomeAsUpIndicator(getDrawable(R.drawable.ic_close_24dp))
        }
    }

    override fun onBackPressed() {
        AssessmentSettings.assessmentType = true
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme applies when the views are inflated.
        setTheme(QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cite_embedded_matching)
        setupToolbar()
        if (savedInstanceState != null) {
            // Relies on the fragment saved under "sorting"; the cast fails if none was restored.
            val assessmentFragment = supportFragmentManager.findFragmentByTag("sorting") as CiteAssessmentFragment
            ActivityUtils.commitFragment(this,assessmentFragment, "sorting", false, true, -1, R.id.container)
        }
        parentView = findViewById<FrameLayout>(R.id.parentEmbeddedMatchingView)
        // Tablets and multi-window mode get a background colour resolved from the theme attribute
        // through a wrapper built with the same assessment style.
        if(resources.getBoolean(R.bool.isTabletType) || DeviceDisplayState.isMultiWindowMode)
        {
            val contextThemeWrapper: ContextThemeWrapper = ContextThemeWrapper(this, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme))
            parentView?.setBackgroundColor(QuestionContentHelper.getThemeColor(contextThemeWrapper,R.attr.assessmentTabletBackgroundColor))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any selected item, not only home, sets the flag and closes; returning true consumes the
        // event.
        AssessmentSettings.assessmentType = true
        finish()
        return true
    }

    companion object {
        /**
         * Returns an [Intent] for the [CiteEmbeddedMatchingActivity] starting
         */
        fun createIntent(context: Context, bundle: Bundle): Intent {
            // The whole bundle is copied; buildAssessmentFromExtras reads "itemId", "grading",
            // "attemptId", "see_result", "platform_type" and "question_type" from it.
            val intent = Intent(context, CiteEmbeddedMatchingActivity::class.java)
            intent.putExtras(bundle)
            return intent
        }
    }
}
