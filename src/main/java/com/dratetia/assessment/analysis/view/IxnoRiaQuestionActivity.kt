/*
 * Hosts one assessment screen. On first creation it asks an AssessmentPresenter to launch the
 * assessment named by the intent extras. It then reacts to the view callbacks by showing or hiding
 * a centered spinner, showing error dialogs, and handing the loaded assessment to the inherited
 * setAssessment. Back, the toolbar home button and onDone all leave through returnResult, which
 * reports the incoming assessment id as RESULT_OK.
 */
package com.dratetia.assessment.analysis.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.assessment.AssessmentContract
import app.assessment.AssessmentPresenter
import assessment.ui.AssessmentRouterActivity
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.common.view.ActionListener
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData
import ui.binding.ActivityContainerWithToolbarBinding
import assessment.ui2.ReaderTheme as AssessmentThemeMode
import assessment.ui2.DialogManager
import assessment.ui2.DisplayUtils

class IxnoRiaQuestionActivity : AssessmentRouterActivity(), ActionListener,
    AssessmentContract.AssessmentView {

    companion object {

    }


    /**
     * Created lazily by setLoadingVisible and reused for every later show and hide, so at most one
     * spinner exists per activity.
     */
    private var progressBar: ProgressBar? = null
    private var assessment2: CiteAssessment? = null
    private var themeMode: AssessmentThemeMode = AssessmentThemeMode.LIGHT

    private lateinit var binding: ActivityContainerWithToolbarBinding

    override fun setupContent() {

    }

    override fun showInitialFragment() {

    }

    override fun onKalturaUploadResult(assessmentId: String?, mediaId: String?, mediaType: String?) {
    }

    override fun onTextChanged(assessmentTitle: String?) {
    }

    override fun getScreenType(): AssessmentThemeMode {
        intent?.let {
            // When an intent is present, the theme comes from its "theme_mode" extra and is cached
            // in themeMode. Without an intent or that extra, the cached value (LIGHT by default) is
            // returned.
            themeMode = it.getSerializableExtra("theme_mode") as? AssessmentThemeMode ?: themeMode
            return themeMode
        }
        return themeMode
    }

    override fun onMediaUploaded(mediaMetaData: MediaMetaData?) {
    }

    override fun showError(errorMessage: String) {
        DialogManager.getInstance().showMessageDialog(
            this,
            errorMessage,
            DialogManager.DialogType.OTHERS,
            false
        )
        setLoadingVisible(false)
    }

    override fun onDone() {
        returnResult()
    }

    override fun hideLoading() {
        setLoadingVisible(false)
    }

    override fun showLoading() {
        setLoadingVisible(true)
    }

    /**
     * Copies the assessmentId extra the activity was started with into the result, so the caller
     * gets back the same id, or a null extra if none was passed, and then closes the activity.
     */
    private fun returnResult() {
        val data = Intent()
        data.putExtra("assessmentId", intent.getStringExtra("assessmentId"))
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * addView requires the bar to have no parent, so each show must be followed by a hide before
     * the next show. Removing a bar that is not attached leaves rootFrame unchanged.
     */
    private fun setLoadingVisible(isVisible: Boolean) {
        if (progressBar == null) {
            progressBar = ProgressBar(this)
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER
            progressBar?.layoutParams = params
        }

        if (isVisible)
            binding.rootFrame.addView(progressBar)
        else binding.rootFrame.removeView(progressBar)
    }

    override fun onBackPressed() {
        returnResult()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContainerWithToolbarBinding.inflate(layoutInflater)
        setupToolbar()

        // The presenter is given this activity as its AssessmentView.
        val assessmentPresenter: AssessmentContract = AssessmentPresenter(this)

        // Launching only when there is no saved state keeps a recreated activity, for example
        // after rotation, from starting the assessment again. Missing id or policy extras become
        // empty strings. Offline, only a connectivity message is shown and nothing is launched.
        if (savedInstanceState == null) {
            intent?.let {
                if (DisplayUtils.isNetworkConnected(this)) {
                    val assessmentId = it.getStringExtra("assessmentId") ?: ""
                    val policy = it.getStringExtra("policyURL") ?: ""
                    assessmentPresenter.launchAssessment(assessmentId, policy)
                } else {
                    DialogManager.getInstance().showMessageDialog(
                        this,
                        this.resources.getString(com.dratetia.assessment.R.string.error_connectivity_quizzes),
                        DialogManager.DialogType.OTHERS,
                        false
                    )
                }
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button reports the result, but the event is still passed to super, whose return
        // value is used.
        if (item.itemId == android.R.id.home) {
            returnResult()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showAssessment(assessment: CiteAssessment) {
        // The flag is set before the assessment is stored and handed to setAssessment, so both see
        // it marked.
        assessment.setIxnoRiaQuestion(true)
        assessment2 = assessment
        setAssessment(assessment)

        setLoadingVisible(false)
    }

}
