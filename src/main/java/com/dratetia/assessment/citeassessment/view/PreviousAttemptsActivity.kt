package com.dratetia.assessment.citeassessment.view

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.assessment.display.QuestionContentHelper
import app.assessment.view.AssessmentFragment
import assessment.ui.AssessmentBaseActivity
import assessment.ui.AssessmentScreen
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.common.view.ActionListener
import com.dratetia.assessment.models.Assessment
import com.dratetia.assessment.models.TdxAssessment
import com.dratetia.assessment.tdxassessment.view.TdxAssessmentFragment
import assessment.ui2.ActivityUtils
import assessment.ui2.DeviceDisplayState
import assessment.ui2.ThemeState
import ui.binding.LearningAidContainerBinding

class PreviousAttemptsActivity : AssessmentBaseActivity(), ActionListener {

    private lateinit var binding: LearningAidContainerBinding

    private var assessment: Assessment? = null

    companion object {
    }

    private fun loadAssessmentFromIntent() {
        val arguments = intent.extras
        if (arguments != null) {
            // Without extras, nothing is loaded and the container stays empty.
            assessment = arguments.getParcelable("PreviousAttemptData")
            val fragment: AssessmentFragment
            // Anything not a TdxAssessment is cast to CiteAssessment, so the extra must be one of
            // those two types.
            if (assessment is TdxAssessment) {
                val tdxAssessment: TdxAssessment = assessment as TdxAssessment
                // Both branches mark the assessment as a previous attempt and set its part before
                // the fragment receives it.
                tdxAssessment.setPreviousAttemptActivity(true)
                tdxAssessment.setPartId(arguments.getString("part_id"))
                fragment = TdxAssessmentFragment.newInstance().apply { standalone = true }
                fragment.onAssessmentReady(tdxAssessment)
            } else {
                val citeAssessment: CiteAssessment = assessment as CiteAssessment
                citeAssessment.setPreviousAttemptActivity(true)
                citeAssessment.setPartId(arguments.getString("part_id"))
                fragment = CiteAssessmentFragment.newInstance().apply { standalone = true }
                fragment.onAssessmentReady(citeAssessment)
            }
            ActivityUtils.showFragment(this, fragment, R.id.container)
        }
    }

    /**
     * Falls back to white when the theme does not define the attribute.
     */
    private fun resolveTextColor(): Int {
        val themeColor = TypedValue()
        val textColor: Int =
            if (theme.resolveAttribute(R.attr.assessmentViewProblemStmtTextColor, themeColor, true)) {
                themeColor.resourceId
            } else {
                Color.WHITE
            }
        return textColor
    }

    /**
     * Handles tablet background.
     */
    private fun applyTabletBackground() {
        // Tablets and multi-window mode get the background from the primary theme's assessment
        // style.
        if (resources.getBoolean(R.bool.isTabletType) || DeviceDisplayState.isMultiWindowMode) {
            // The wrapper resolves the attribute against the assessment style rather than the
            // activity's current theme.
            val rootViewContext = ContextThemeWrapper(
                this, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme)
            )
            binding.contentLayout?.apply {
                setBackgroundColor(
                    QuestionContentHelper.getThemeColor(
                        rootViewContext, R.attr.assessmentTabletBackgroundColor
                    )
                )
            }
        }
    }

    override fun onTextChanged(assessmentTitle: String?) {
        assessment?.let {
            invalidateOptionsMenu()
            // The title is always the fixed previous-attempt string; assessmentTitle is ignored.
            // Nothing happens until an assessment is loaded.
            setToolbarTitleColor(getString(R.string.previous_attempt_title), resolveTextColor())
        }
    }

    override fun onDone() {
        finish()
    }

    override fun setupToolbar() {
        super.setupToolbar()
        val toolbar: Toolbar = findViewById<View>(R.id.assessment_toolbar_layout) as Toolbar
        // Only the title area is shown here; toolbar actions are hidden.
        binding.toolbar.titleContainer.visibility = View.VISIBLE
        binding.toolbar.actionsContainer.visibility = View.GONE
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setHomeAsUpIndicator(R.drawable.ic_close_24dp)
        setToolbarTitleColor(getString(R.string.previous_attempt_title), resolveTextColor())

    }


    override fun onBackPressed() {
        val fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.container)
        // Back reaches the system only when the fragment is not an AssessmentScreen or does not
        // consume it.
        if (fragment !is AssessmentScreen || !(fragment as AssessmentScreen).isBackHandled()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and inflation so views pick up the
        // assessment style.
        setTheme(QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme))
        super.onCreate(savedInstanceState)
        // binding is lateinit, so it must be assigned before setupToolbar and
        // applyTabletBackground read it.
        binding = LearningAidContainerBinding.inflate(layoutInflater)
        val rootView = binding.root
        setContentView(rootView)
        // The fragment is shown before the toolbar is configured.
        loadAssessmentFromIntent()
        setupToolbar()
        applyTabletBackground()
    }
}
