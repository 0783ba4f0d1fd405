/*
 * Once its view exists, this fragment opens the system document picker for Word, PDF, Excel and
 * PowerPoint files. It copies the picked document into the cache through FileUtils and passes both
 * the content URI and the cached file path to the host activity. The host must implement
 * FileSelectionListener, which onAttach enforces before any result can arrive. A cancelled pick, a
 * copy that throws, and a click on this fragment all leave the screen through the activity's back
 * press.
 */
package app.localfiles

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.files.FileUtils
import assessment.ui2.AddLogger.logError
import auth.session.PendingRequest
import com.dratetia.assessment.R

class LocalFilesFragment : Fragment(), View.OnClickListener {

    /**
     * Set only in onAttach from the host context, so it is non-null for as long as the fragment is
     * attached.
     */
    private var listener: FileSelectionListener? = null
    private var dialog: Dialog? = null

    companion object {
        private val TAG: String = LocalFilesFragment::class.java.simpleName
        fun getLogTag() = TAG
        fun newInstance() = LocalFilesFragment()
    }

    private fun openFilePicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)

        val mimeTypes = arrayOf(
            "application/msword",                                                        //doc
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",   //docx
            "application/pdf",                                                           //pdf
            "application/vnd.ms-excel",                                                  //xls
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",         //xlsx
            "application/vnd.ms-powerpoint",                                             //ppt
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"  //pptx
        )

        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // The wildcard type lets the picker accept the list in EXTRA_MIME_TYPES, which narrows
        // what can be chosen to the seven types above.
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        // Request code 0 is the value onActivityResult matches on, so both places must change
        // together.
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for any other request code are ignored without a back press.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Single file selection: the picked file is in the data URI
                    data?.data?.let { fileUri ->
                        val file = FileUtils.copyUriToCache(context, fileUri)
                        // If the copy returns null or a file without a path, neither the listener
                        // nor a back press runs, and the fragment stays where it is.
                        file?.path?.let { fileUrl -> listener?.onFileSelected(fileUri, fileUrl) }
                    }
                } catch (e: Exception) {
                    // A failed copy is logged and, as with a cancelled picker, leaves this screen.
                    logError(TAG, e.toString())
                    activity?.onBackPressed()
                }
            } else {
                activity?.onBackPressed()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement FileSelectionListener fails at attach time with a
        // RuntimeException rather than later at selection time.
        if (context is FileSelectionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement FragmentAssetListener")
        }
    }

    interface FileSelectionListener {
        fun onFileSelected(fileUri: Uri?, fileUrl: String)
    }

    override fun onClick(v: View?) {
        // Any outstanding request is cancelled before the screen is left, so no result arrives for
        // a screen that is gone.
        PendingRequest.getInstance().cancelPendingCall()
        activity?.onBackPressed()
        dialog?.dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.tdx_fragment_file_viewer, container, false)

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        dialog = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The picker is launched every time the view is created, not just the first time, so
        // recreating the view opens it again.
        openFilePicker()
    }
}
