/*
 * Hosts an assessment screen that is opened through the Launcher companion. createArguments packs
 * the assessment, course id and theme into a Bundle and createIntent attaches it.
 * showInitialFragment and getScreenType later read those same keys back from the intent. The
 * activity also handles callbacks from the assessment UI: media uploads are queued, title changes
 * update the action bar, and both finishing and going back return RESULT_OK.
 */
package com.dratetia.assessment.citeassessment.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import assessment.ui.AssessmentRouterActivity
import com.dratetia.assessment.common.view.ActionListener
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaUploadService
import com.dratetia.assessment.models.Assessment
import assessment.ui2.ActivityUtils
import assessment.ui2.ReaderTheme as AssessmentThemeMode

class CiteAssessmentActivity : AssessmentRouterActivity(), ActionListener {

    private var themeMode = AssessmentThemeMode.LIGHT

    companion object Launcher {

        /**
         * All extras in the bundle are copied onto the intent, so the bundle should come from
         * createArguments for the keys to match what the activity reads.
         */
        fun createIntent(context: Context, arguments: Bundle): Intent {
            val intent = Intent(context, CiteAssessmentActivity::class.java)
            intent.putExtras(arguments)
            return intent
        }

        fun createArguments(assessment: Assessment, courseId: String,
                            themeMode: AssessmentThemeMode): Bundle {
            val arguments = Bundle()
            // The keys "assessment_data", "course_id" and "theme_mode" must stay the same as those
            // read in showInitialFragment and getScreenType.
            arguments.putParcelable("assessment_data", assessment)
            arguments.putString("course_id", courseId)
            arguments.putSerializable("theme_mode", themeMode)
            return arguments
        }
    }

    override fun setupContent() {}

    override fun showInitialFragment() {
        val assessmentBundle = intent.extras
        if (assessmentBundle != null) {
            val assessment = assessmentBundle.getParcelable<Assessment>("assessment_data")
            // A missing course id becomes an empty string, while a missing assessment is passed on
            // as null.
            setCourseId(assessmentBundle.getString("course_id", ""))
            setAssessment(assessment)
        }
    }

    override fun getScreenType(): AssessmentThemeMode {
       // The field is refreshed on every call. Without extras it stays LIGHT. With extras, a
       // theme_mode value must be present, because the cast does not accept null.
       intent.extras?.let {
           themeMode = it.get("theme_mode") as AssessmentThemeMode
       }
        return themeMode
    }

    override fun onMediaUploaded(mediaMetaData: MediaMetaData?) {
        // the upload goes on in the upload service (file, media item, submission)
        mediaMetaData?.let { MediaUploadService.enqueue(this, it) }
    }

    override fun onKalturaUploadResult(assessmentId: String?, mediaId: String?, mediaType: String?) {

    }

    override fun onTextChanged(assessmentTitle: String?) {
        // The options menu is rebuilt on every title change, but the action bar title is only set
        // when the title is non-empty, so an empty title leaves the previous one in place.
        invalidateOptionsMenu()
        if(!TextUtils.isEmpty(assessmentTitle)) {
            ActivityUtils.setActionBarTitle(this, assessmentTitle)
            ActivityUtils.setActionBarHomeEnabled(this, true)
        }
    }

    override fun onDone() {
        // Finishing and going back both report RESULT_OK, so the caller cannot tell the two exits
        // apart by result code.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }
}
