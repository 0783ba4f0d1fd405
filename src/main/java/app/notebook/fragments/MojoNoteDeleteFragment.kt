/*
 * Shows a confirmation screen for deleting notes. newInstance stores the selection count, an
 * all-selected flag and a non-Mojo flag in the arguments Bundle. onViewCreated reads them back,
 * gets the screen info list from the hosting activity, and passes it with the flag to a
 * MojoNotebookDeleteView. The activity must implement DeleteNoteCallback, because the confirm and
 * close buttons both go straight to it; the fragment itself deletes nothing.
 */
package app.notebook.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.NotebookScreenInfoList
import com.dratetia.ada.notebook.ui.widget.MojoNotebookDeleteView

class MojoNoteDeleteFragment : Fragment() {

    private var selectedNotesCount = 0
    private var allNotesSelected = false
    private var viewModel: DeleteNoteViewModel? = null
    private var enableNonMojo = true
    private var screenInfoList: NotebookScreenInfoList? = null

    class DeleteNoteViewModel : ViewModel()

    companion object {
        fun newInstance(
            selectedNotes: Int,
            selectedAllNotes: Boolean,
            isIllustrationEnabled: Boolean
        ): Fragment =
            MojoNoteDeleteFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_SELECTED_NOTES, selectedNotes)
                    putBoolean(KEY_ALL_NOTES_SELECTED, selectedAllNotes)
                    putBoolean(KEY_ENABLE_NON_MOJO, isIllustrationEnabled)
                }
            }

        private const val KEY_SELECTED_NOTES =
            "NoteDeleteFragment.KEY_SELECTED_NOTES"
        private const val KEY_ALL_NOTES_SELECTED =
            "NoteDeleteFragment.KEY_ALL_NOTES_SELECTED"
        private const val KEY_ENABLE_NON_MOJO =
            "NoteDeleteFragment.KEY_ENABLE_NON_MOJO"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this fragment, so the same instance
        // comes back after a configuration change.
        viewModel = ViewModelProvider(this).get(DeleteNoteViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_note_delete, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, the fields keep their initial values: zero notes, not all selected,
        // and enableNonMojo true. With arguments present, a missing key reads as 0 or false.
        arguments?.let {
            selectedNotesCount = it.getInt(KEY_SELECTED_NOTES)
            allNotesSelected = it.getBoolean(KEY_ALL_NOTES_SELECTED)
            enableNonMojo = it.getBoolean(KEY_ENABLE_NON_MOJO)
        }

        // The cast throws ClassCastException if the host activity does not implement
        // DeleteNoteCallback.
        val callback = (activity as DeleteNoteCallback)
        screenInfoList = callback.screenInfoList
        view.findViewById<MojoNotebookDeleteView>(R.id.delete_layout)
            .also { deleteNoteView ->
                deleteNoteView.updateContent(enableNonMojo, screenInfoList)
                // The activity is looked up when the button fires rather than captured here, so
                // the event reaches whichever activity hosts the fragment at that moment.
                deleteNoteView.setOnDeleteAction {
                    (activity as DeleteNoteCallback).onDeleteConfirmed()
                }
                deleteNoteView.setOnCloseAction { (activity as DeleteNoteCallback).onDeleteCancelled() }
            }
    }

    interface DeleteNoteCallback {
        fun onDeleteConfirmed()

        fun onDeleteCancelled()

        val screenInfoList: NotebookScreenInfoList?
    }
}
