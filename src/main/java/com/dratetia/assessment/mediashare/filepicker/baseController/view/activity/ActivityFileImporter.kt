/*
 * Hosts a file picker screen. onCreate reads the assessment and the chosen media source from the
 * launching intent, then installs the matching fragment. When the fragment reports a file through
 * onFileSelected, the activity starts MediaActivity for a document upload. When that activity
 * returns, this screen finishes with its own result code. The selected assessment is kept in a
 * companion field, so all instances of this activity share it.
 */
package com.dratetia.assessment.mediashare.filepicker.baseController.view.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.localfiles.LocalFilesFragment
import app.source.MediaSource
import assessment.ui2.AddLogger
import app.mivarex.MediaUploadFragment
import com.dratetia.assessment.R
import com.dratetia.assessment.gallery.model.GalleryItem
import com.dratetia.assessment.mediashare.view.MediaActivity
import com.dratetia.assessment.models.MediaShareAssessment

class ActivityFileImporter : AppCompatActivity(), LocalFilesFragment.FileSelectionListener {

    private var fragmentTag: String? = null
    private var fragment: Fragment? = null
    private val assessmentDataKey = "ASSESSMENT_DATA"

    companion object {
        /**
         * Set on every onCreate, and set to null when the nested bundle or its key is missing.
         * onFileSelected reads it later.
         */
        private var selectedAssessment: MediaShareAssessment? = null
        private val logTag = ActivityFileImporter::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_activity_file_importer)
        intent.extras
        // The assessment sits in a nested Bundle stored under the "Bundle" extra, not directly in
        // the intent extras.
        val maCode = intent.getBundleExtra("Bundle")
        val maData = maCode?.getParcelable<MediaShareAssessment>(assessmentDataKey)
        selectedAssessment = maData
        // The launcher must put a MediaSource under "selected_method". A missing extra, or one of
        // another type, makes this cast throw.
        val fileSelectorOption =
            intent.getSerializableExtra("selected_method") as MediaSource
        applyFileSelectorOption(fileSelectorOption)
        // On recreation the fragment manager restores the earlier fragment, so the replace only
        // runs on first creation.
        if (savedInstanceState == null) {
            replaceFragment(fragment, fragmentTag, false)
        }
    }

    /**
     * Only LocalFile is handled. For any other source, fragment stays null and replaceFragment
     * commits a transaction that replaces nothing.
     */
    private fun applyFileSelectorOption(fileSelectorOption: MediaSource)  {
        if (fileSelectorOption === MediaSource.LocalFile) {
            fragment = LocalFilesFragment.newInstance()
            fragmentTag = LocalFilesFragment.getLogTag()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                // Walks the results from last to first. At the first denied permission it finds,
                // it shows that permission's name and closes the screen.
                for (i in permissions.indices.reversed()) {
                    try {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(
                                this,
                                "Required permission '" + permissions[i] + "' not granted, exiting",
                                Toast.LENGTH_LONG
                            ).show()
                            finish()
                            return
                        }
                    } catch (ex: Exception) {
                        AddLogger.logError(logTag, "Permission Check error$ex")
                    }
                }
            }
        }
    }

    /**
     * A null Uri is ignored. fileUrl is passed on as the original URL.
     */
    override fun onFileSelected(fileUri: Uri?, fileUrl: String) {
        if (fileUri != null) {
            startMediaActivity(
                fileUri,
                fileUrl,
                GalleryItem.MediaType.DOCUMENT,
                selectedAssessment
            )
        }
    }

    private fun startMediaActivity(
        mediaUri: Uri,
        originalUrl: String,
        mediaType: GalleryItem.MediaType,
        assessment: MediaShareAssessment?
    ) {
        val mediaPathString = mediaUri.path
        // TextUtils.isEmpty treats null as empty, so a Uri with a null or empty path starts
        // nothing.
        if (!TextUtils.isEmpty(mediaPathString)) { // a valid media path
            // onActivityResult matches request code 1001 to pass the upload result back.
            startActivityForResult(
                MediaActivity.newIntent(
                    this,
                    MediaUploadFragment.createDocumentArgs(
                        mediaType,
                        originalUrl,
                        mediaPathString,
                        "New",
                        assessment
                    )
                ),
                1001
            )
        }
    }

    private fun replaceFragment(
        handler: Fragment?, fragmentTag: String?,
        needAddToBackStack: Boolean
    ) {
        val transaction = supportFragmentManager.beginTransaction()
        if (handler != null) {
            transaction.replace(R.id.file_frameLayout_container, handler, fragmentTag)
        }
        if (needAddToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without data ends this screen with code 1989, whatever the request code.
        if (data == null) {
            setResult(1989)
            finish()
            return
        }
        // Data from request 1001 is forwarded unchanged to the caller with code 1988. Data for any
        // other request code leaves the screen open.
        if (requestCode == 1001) {
            setResult(1988, data)
            finish()
        }
    }

}
