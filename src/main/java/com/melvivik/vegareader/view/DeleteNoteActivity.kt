/*
 * Hosts a note-deletion confirmation fragment and returns the user's decision to the calling
 * screen. Callers build the launch intent with createIntent, which picks the tablet or phone
 * subclass. onCreate reads the selection count, the all-selected flag, the note and the
 * course-or-book id, preferring saved state over intent extras, and adds the fragment once. The
 * fragment answers through the DeleteNoteCallback methods: confirming returns the note and id with
 * RESULT_OK, and cancelling just finishes.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.AppUtil
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookScreenInfoList
import app.notebook.fragments.MojoNoteDeleteFragment

open class DeleteNoteActivity : AppCompatActivity(), MojoNoteDeleteFragment.DeleteNoteCallback {
    private var selectedNotes: Int = 0
    private var selectedAllNotes: Boolean = false
    var themeMode: String? = null
    override val screenInfoList: NotebookScreenInfoList? get() = NotebookScreenInfoList(emptyList())
    private var note: Note? = null
    private var courseOrBookId: String? = null


    override fun onDeleteConfirmed() {
        val intent = Intent()
        note?.let {
            // The note is only added when one was passed in; the id extra is always set, possibly
            // to null.
            intent.putExtra("DeleteNoteActivity.KEY_RESULT", it)
        }
        intent.putExtra("DeleteNoteActivity.KEY_COURSE_OR_BOOK_ID", courseOrBookId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onDeleteCancelled() {
        // No result is set, so the caller receives the default cancelled result.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppUtil.applyReaderOrientation(this)

        // A zero dim amount leaves the content behind this window undimmed.
        window.setDimAmount(0.0f)
        setContentView(R.layout.activity_delete)

        // When a saved state bundle exists, its value wins even if the key is absent, because
        // getInt then gives 0. Otherwise the intent extra is used, defaulting to 1.
        selectedNotes = savedInstanceState?.getInt("DeleteNoteActivity.KEY_SELECTED_NOTES")
            ?: intent?.getIntExtra("DeleteNoteActivity.KEY_SELECTED_NOTES", 1) ?: 1

        selectedAllNotes = savedInstanceState?.getBoolean("DeleteNoteActivity.KEY_ALL_NOTES_SELECTED")
            ?: intent?.getBooleanExtra("DeleteNoteActivity.KEY_ALL_NOTES_SELECTED", false) ?: false

        note = savedInstanceState?.getParcelable("DeleteNoteActivity.KEY_NOTE") ?: intent?.getParcelableExtra(
            "DeleteNoteActivity.KEY_NOTE"
        )
        courseOrBookId =
            savedInstanceState?.getString("DeleteNoteActivity.KEY_COURSE_OR_BOOK_ID") ?: intent?.getStringExtra("DeleteNoteActivity.KEY_COURSE_OR_BOOK_ID")

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.activity_delete_container, MojoNoteDeleteFragment.newInstance(selectedNotes, selectedAllNotes, DataManager.isIllustrationEnabled))
                    .commit()
        }
    }

    companion object factory {
        fun createIntent(
            context: Context,
            selectedNotes: Int,
            selectedAllNotes: Boolean,
            themeMode: String,
            note: Note? = null,
            courseOrBookId: String? = null
        ): Intent {
            // A device whose is_tablet resource is true gets DeleteNoteTabActivity, and any other
            // device gets the phone variant. Those subclasses read the theme mode extra before the
            // base onCreate runs.
            val activityClass = if (context.resources.getBoolean(R.bool.is_tablet)) {
                DeleteNoteTabActivity::class.java
            } else {
                DeleteNoteMobActivity::class.java
            }
            return Intent(context, activityClass).apply {
                putExtra("DeleteNoteActivity.KEY_SELECTED_NOTES", selectedNotes)
                putExtra("DeleteNoteActivity.KEY_ALL_NOTES_SELECTED", selectedAllNotes)
                putExtra("DeleteNoteActivity.KEY_THEME_MODE", themeMode)
                putExtra("DeleteNoteActivity.KEY_NOTE", note)
                putExtra("DeleteNoteActivity.KEY_COURSE_OR_BOOK_ID", courseOrBookId)
            }
        }
    }
}
