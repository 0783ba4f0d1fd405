/*
 * Hosts the screen where a note is created, edited or viewed, inside a NoteCreateEditFragment.
 * createIntent picks the tablet or phone subclass, and onCreate reads the note, the mode, the
 * course or book id and a legacy flag, taking saved state first and the intent second. The
 * fragment reports back through NoteCreateEditCallback: a saved note is returned to the caller
 * with RESULT_OK, and a delete request opens DeleteNoteActivity, whose OK result finishes this
 * screen with action code 3. Annotations for the note load in the background so the analytics
 * events sent for each outcome can carry them.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsEvents.LaunchLocation
import com.melvivik.vegareader.analytics.AnalyticsEvents.NoteType
import com.melvivik.vegareader.analytics.AnalyticsEvents.NotebookAction
import com.melvivik.vegareader.analytics.AnalyticsEvents.NotebookEventName
import com.melvivik.vegareader.analytics.AnalyticsEvents.NotebookNoteAction
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.ChapterHelper
import com.melvivik.vegareader.utils.LinkResolver
import com.dratetia.ada.notebook.model.Chapters
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.model.NotebookScreenInfoList
import com.dratetia.study.model.enums.StudyThemeMode
import app.annotation.sync.AnnotationManager
import app.notebook.fragments.NoteCreateEditFragment
import app.notebook.repository.ChapterSource
import notebook.divider.MediaUrlResolver
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class CreateEditNoteActivity : AppCompatActivity(), NoteCreateEditFragment.NoteCreateEditCallback, ChapterSource {
    /**
     * Set in onCreate, which throws if neither saved state nor the intent holds a note, so the
     * callbacks can always read it.
     */
    private lateinit var note: Note
    /**
     * Raw integer mode from the launcher; onCreate maps 1 to 7 to specific launch modes and treats
     * every other value as CREATE.
     */
    private var mode = 0
    /**
     * Filled from a background coroutine started in onCreate, so it stays null until that lookup
     * finishes, or for good if it fails, and events sent earlier carry null.
     */
    private var annotations: Annotations? = null
    /**
     * Assigned by the subclasses before they call the base onCreate, so they can pick a style from
     * it.
     */
    var themeMode: String? = null
    /**
     * Matched in onActivityResult to recognise the result coming back from the delete screen.
     */
    private val deleteRequestCode = 1


    /**
     * Handed to the fragment: media URLs are resolved through LinkResolver on the application
     * context, and no extra request headers are added.
     */
    private val mediaLoader = object : MediaUrlResolver {
        override fun prepareUrl(mediaUrl: String) =
                LinkResolver(application).resolveMediaUrl(mediaUrl)

        override fun headersFor(url: String) = emptyMap<String, String>()

        override fun trackMedia(type: String, mediaUrl: String?) {
        }
    }

    companion object factory {
        // Shared by all instances; set from the launching intent or saved state
        private var courseOrBookId: String? = null
                /**
                 * The extras are written under the same keys that onCreate and the subclasses read
                 * back, and the tablet check decides which concrete activity opens. The
                 * illustration flag is captured from DataManager when the intent is built, not
                 * when the screen opens.
                 */
                fun createIntent(
            context: Context,
            note: Note,
            mode: Int,
            themeMode: String,
            isLegacyNote: Boolean,
            courseOrBookId : String? = null
        ): Intent {
            val cls = if (context.resources.getBoolean(R.bool.is_tablet))
                CreateEditNoteTabActivity::class.java
            else CreateEditNoteMobActivity::class.java

            return Intent(context, cls).apply {
                putExtra("CreateNoteActivity.KEY_NOTE", note)
                putExtra("CreateNoteActivity.KEY_MODE", mode)
                putExtra("CreateNoteActivity.KEY_THEME_MODE", themeMode)
                putExtra("enable_non_mojo", DataManager.isIllustrationEnabled)
                putExtra("is_legacy_note", isLegacyNote)
                putExtra("CreateNoteActivity.KEY_COURSE_OR_BOOK_ID", courseOrBookId)
            }
        }
    }



    /**
     * Builds a new NotebookScreenInfoList on every read, with an empty list, null fields and fixed
     * numbers.
     */
    override val screenInfoList: NotebookScreenInfoList
        get() = NotebookScreenInfoList(
                listOf(),
                null, null, null, null, -1, -1, -1, -1,
                -2, -1, -1, -1, -1
        )

    /**
     * Observable.just takes the chapters as they are at the moment of the call and emits that
     * single value to each subscriber.
     */
    override fun fetchChapters(): Observable<Chapters> {
        return Observable.just(ChapterHelper.getChapters())
    }

    /**
     * Called from onNoteUpdated and picks the events from the mode. CREATE and EDIT send a
     * notebook event plus a content-selector event, the two popup modes send only the notebook
     * event, and the view and shared modes send nothing.
     */
    private fun trackNoteLaunch(note: Note, mode: NotebookLaunchMode) {
        if(mode == NotebookLaunchMode.CREATE) {
            // A note whose colour is "NoColor", compared without regard to case, counts as a
            // custom note and is tracked with its chapter id instead of annotations.
            if ("NoColor".equals(note.color, ignoreCase = true)) {
                AnalyticsEvents.trackNotebookNoteEvent(
                    NotebookAction.CREATE_NOTE,
                    NoteType.CUSTOM_NOTE.getLabel(),
                    launchLocation = LaunchLocation.NOTEBOOK,
                    chapterId = note.chapterId
                )
            } else {
                // Stays an empty string when the note has no highlight content; otherwise it takes
                // the text of the first highlight item, which may itself be null.
                var selectedContentType: String? = ""
                if (!note.highlightContent.isNullOrEmpty()){
                    selectedContentType = note.highlightContent?.get(0)?.text
                }

                AnalyticsEvents.trackNotebookNoteEvent(
                    NotebookAction.CREATE_NOTE,
                    launchLocation = LaunchLocation.NOTEBOOK,
                    annotations = annotations,
                    selectedText = selectedContentType,
                    noteText = note.note
                )

                AnalyticsEvents.trackContentSelectorNoteEvent(
                    NotebookEventName.CONTENT_SELECTOR,
                    NotebookNoteAction.INITIATE_CREATE_CONTENT_NOTE,
                    annotations = annotations
                )
            }
        }

        if (mode == NotebookLaunchMode.EDIT){
            AnalyticsEvents.trackNotebookNoteEvent(
                NotebookAction.EDIT_NOTE,
                launchLocation = LaunchLocation.NOTEBOOK,
                annotations = annotations,
                noteText = note.note,
                isGptNote = AnalyticsEvents.isGptNote(note)
            )

            AnalyticsEvents.trackContentSelectorNoteEvent(
                NotebookEventName.CONTENT_SELECTOR,
                NotebookNoteAction.INITIATE_EDIT_CONTENT_NOTE,
                annotations = annotations
            )
        }

        if (mode == NotebookLaunchMode.EDIT_FROM_POPUP) {
            AnalyticsEvents.trackNotebookNoteEvent(
                NotebookAction.EDIT_NOTE,
                launchLocation = LaunchLocation.NOTEBOOK,
                annotations = annotations,
                noteText = note.note,
                isGptNote = AnalyticsEvents.isGptNote(note)
            )
        } else if (mode == NotebookLaunchMode.CREATE_FROM_POPUP) {
            AnalyticsEvents.trackNotebookNoteEvent(
                NotebookAction.CREATE_NOTE,
                launchLocation = LaunchLocation.NOTEBOOK,
                annotations = annotations,
                noteText = note.note
            )
        }
    }

    override fun onBackClicked() {
    }

    /**
     * The result has to be set before finish() so the caller receives the saved note under the
     * result key.
     */
    override fun onNoteUpdated(note: Note, mode: NotebookLaunchMode) {
        trackNoteLaunch(note, mode)
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("CreateNoteActivity.KEY_RESULT", note)
        })
        finish()
    }

    override fun onNoteDeleteRequested(note: Note) {
        // Always 1, because a single note is wrapped in the list.
        val selectedNotes = listOf(note).size

        var themeMode : String
        // Maps the reader theme code to a theme name for the delete screen, for example 3 becomes
        // "DARK"; any code other than 1, 2 or 3 falls back to light.
        themeMode = when (DataManager.currentTheme) {
            1 -> StudyThemeMode.LIGHT.name
            2 -> StudyThemeMode.SEPIA.name
            3 -> StudyThemeMode.DARK.name
            else -> StudyThemeMode.LIGHT.name
        }
        val intent = DeleteNoteActivity.createIntent(this@CreateEditNoteActivity, selectedNotes, false, themeMode,note,courseOrBookId)
        // The outcome comes back in onActivityResult under deleteRequestCode.
        startActivityForResult(intent, deleteRequestCode)
    }

    override fun onDiscardClicked() {
    }

    override fun onKeyboardHidden() {
        fetchChapters()
    }

    /**
     * Finishes without calling setResult, so the caller gets whatever result was set before, or
     * RESULT_CANCELED if none was.
     */
    override fun onNoteSubmitted(note: Note, mode: NotebookLaunchMode) {
        AnalyticsEvents.trackNotebookNoteEvent(NotebookAction.CLOSE_NOTEBOOK, "X")
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled delete, or any other request code, leaves this screen open with the note
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == deleteRequestCode) {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("CreateNoteActivity.KEY_RESULT", note)
                // Action code 3, together with the note and the course or book id, tells the
                // caller that this note was removed.
                putExtra("CreateNoteActivity.KEY_ACTION", 3)
                putExtra("CreateNoteActivity.KEY_COURSE_OR_BOOK_ID", courseOrBookId)
            })
            AnalyticsEvents.trackNotebookNoteEvent(
                NotebookAction.DELETE_NOTE,
                launchLocation = LaunchLocation.NOTEBOOK,
                annotations = annotations,
                isGptNote = AnalyticsEvents.isGptNote(note)
            )
            finish()
        }
    }

    /**
     * The subclasses apply their theme before calling this, so the layout below inflates with it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppUtil.applyReaderOrientation(this@CreateEditNoteActivity)
        // A dim amount of 0 keeps the window behind this screen from being darkened.
        window.setDimAmount(0f)

        setContentView(R.layout.activity_create_note)

        // The saved state is checked first and then the launch intent; if neither holds a Note,
        // the activity throws during creation.
        note = savedInstanceState?.getParcelable<Note>("CreateNoteActivity.KEY_NOTE")
                ?: intent?.getParcelableExtra<Note>("CreateNoteActivity.KEY_NOTE")
                        as? Note ?: throw IllegalStateException("Note cannot be null")
        mode =
            savedInstanceState?.getInt("CreateNoteActivity.KEY_MODE") ?: intent?.getIntExtra("CreateNoteActivity.KEY_MODE", 0)
                ?: 0
        // Written into the shared companion field, so each new launch replaces the value that
        // every instance reads.
        courseOrBookId = savedInstanceState?.getString("CreateNoteActivity.KEY_COURSE_OR_BOOK_ID")
            ?: intent?.getStringExtra("CreateNoteActivity.KEY_COURSE_OR_BOOK_ID")
        val isLegacyNote =
            savedInstanceState?.getBoolean("is_legacy_note", false)
                ?: intent?.getBooleanExtra("is_legacy_note", false) ?: false

        // For example, mode 3 gives EDIT_FROM_POPUP, while 0 or 8 gives CREATE.
        val launchMode = if (mode == 1) {
            NotebookLaunchMode.EDIT
        } else if (mode == 2) {
            NotebookLaunchMode.CREATE_FROM_POPUP
        } else if (mode == 3) {
            NotebookLaunchMode.EDIT_FROM_POPUP
        } else if (mode == 4) {
            NotebookLaunchMode.VIEW_FROM_POPUP
        } else if (mode == 5) {
            NotebookLaunchMode.MODE_VIEW_NOTE
        } else if (mode == 6) {
            NotebookLaunchMode.INSTRUCTOR_SHARED_NOTE
        } else if (mode == 7) {
            NotebookLaunchMode.STUDENT_SHARED_NOTE
        } else {
            NotebookLaunchMode.CREATE
        }

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so a second one is not added.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(
                            R.id.activity_create_container,
                            NoteCreateEditFragment.newInstance(note, launchMode, isLegacyNote, mediaLoader, userRoleType = DataManager.userRoleType)
                    )
                    .commit()
        } else {
            // Re-attach the media callback to fragments restored by the system
            if (!supportFragmentManager.fragments.isEmpty()) {
                // A restored fragment does not get the media callback from this new activity
                // instance, so it is set again on each restored NoteCreateEditFragment.
                for (frg in supportFragmentManager.fragments) {
                    if (frg is NoteCreateEditFragment) {
                        frg.setMediaCallback(mediaLoader)
                    }
                }
            }
        }

        // The annotation lookup runs on the IO dispatcher, and any exception is swallowed, which
        // leaves annotations null.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                annotations = AnnotationManager.getInstance().getAnnotationById(note.id.toLong())
            }catch (e: Exception){
            }
        }
    }

}
