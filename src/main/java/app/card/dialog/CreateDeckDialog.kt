/*
 * Shows a dialog for naming a new deck or renaming an existing one, with create or edit mode fixed
 * by the event string. onCreateView takes its collaborators from a fresh FlashcardNavigator and
 * the shared FlashcardsSettings, inflates the themed layout, restores saved state and then calls
 * initFields, which fills the input and attaches the length listener. Every text change runs
 * updateButtonsForLength, which keeps the next button's state and deckName in step with the input.
 * Tapping next shows progress, locks orientation and passes the deck to the editor. Results return
 * through the DeckFeedback and Refreshable callbacks, which hide progress, reset orientation and
 * dismiss.
 */
package app.card.dialog

import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.analytics.flashcard.FlashcardEvents
import app.flashcards.analytics.AnalyticsEvent
import app.flashcards.analytics.FlashcardsSettings
import app.flashcards.callbacks.DeckFeedback
import app.flashcards.callbacks.Refreshable
import app.flashcards.events.DeckCardEvents
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.util.ui.input.CustomInputTextLayout
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import flashcards.nav.FlashcardNavigator
import ui.util.UiHelper

class CreateDeckDialog(
    private var deck: Deck? = null,
    private var isFromNote: Boolean = false,
    private var fromCBDeckList: Boolean = true
) : DialogFragment(), View.OnClickListener, Refreshable, DeckFeedback {
    private lateinit var deleteButton: ImageButton
    private lateinit var nextButton: Button
    private lateinit var closeButton: ImageButton
    private lateinit var title: TextView
    /**
     * Last trimmed input, captured only while the length is above 0; onSaveInstanceState stores
     * it, so emptying the field does not clear it.
     */
    private var deckName: String? = null
    private var editor: DeckCardEvents? = null
    private var presenter: FlashcardNavigator? = null
    private lateinit var progress: ProgressBar
    private var baseActivity: ActivityBase.ThemeProvider? = null
    /**
     * Latest length reported by the input listener, saved and restored with the instance state.
     */
    private var characterCount = 0
    /**
     * initFields tests for exactly "edit deck" while onClick tests for exactly "create deck", so
     * this must hold one of those two strings for both to agree on the mode.
     */
    private var event: String? = null
    private var listener: DeckListener? = null
    private lateinit var customInputTextLayout: CustomInputTextLayout

    interface DeckListener {
        fun onDeckAdded(deck: Deck?)
    }

    /**
     * A null deck starts create mode and a non-null deck starts edit mode; a restored "event"
     * later overrides this choice.
     */
    init {
        this.event = if (deck != null) {
            "edit deck"
        } else {
            "create deck"
        }
    }

    private fun setTextListener(customUserProfileLayoutHeader: CustomInputTextLayout) {
        // The listener reports the new length on each change; the view argument is not used.
        customUserProfileLayoutHeader.setCustomBaseInputLayoutListener { view, length ->
            characterCount = length
            updateButtonsForLength(length)
        }
    }

    private fun disableNextButton() {
        nextButton.isEnabled = false
        // The colour change is skipped while no context is attached, because requireContext would
        // throw then.
        if (context != null && context!!.resources != null) nextButton.setTextColor(
            FlashcardsSettings.resolveThemeColor(
                requireContext(),
                R.attr.colorCTAButtonDisabledText
            )
        )
    }

    private fun enableNextButton() {
        nextButton.isEnabled = true
        if (context != null && context!!.resources != null) nextButton.setTextColor(
            FlashcardsSettings.resolveThemeColor(
                requireContext(),
                R.attr.colorCTAButtonText
            )
        )
    }

    /**
     * Works in three ranges. Above 100 it disables next but still records the trimmed name, and
     * under touch exploration it focuses the top error text so it gets announced. From 1 to 100 it
     * enables next and records the name. At 0 it only disables. For example, 101 characters
     * disables the button and 100 enables it, while negative lengths change nothing.
     */
    private fun updateButtonsForLength(length: Int) {
        if (length > 100) {
            disableNextButton()
            deckName = customInputTextLayout.text.trim()
            if (context?.let { UiHelper.isTouchExplorationActive(it) } == true
            ) customInputTextLayout.topErrorTextView
                .sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        } else if (length > 0) {
            enableNextButton()
            deckName = customInputTextLayout.text.trim()
        } else if (length == 0) {
            disableNextButton()
        }
    }

    private fun initFields() {
        val isEditing = event == "edit deck"
        if (isEditing) {
            deleteButton.visibility = View.VISIBLE
            nextButton.text = getString(R.string.button_save)
            title.text = getString(R.string.editDeck_title)
            // Edit mode requires a deck, either passed to the constructor or restored from the
            // bundle.
            val deckNameEdit = deck!!.deckName
            if (deckNameEdit != null) {
                customInputTextLayout.setText(deckNameEdit)
            }
            // Focus is cleared only when touch exploration is off and a context exists, so screen
            // reader users keep focus on the field.
            if (context?.let { !UiHelper.isTouchExplorationActive(it) } == true
            ) customInputTextLayout.clearFocus()
        } else {
            customInputTextLayout.setText("")
        }
        // isFromNote switches the label to save even in create mode.
        if (isFromNote) nextButton.text = getString(R.string.button_save)
        // Runs once for the initial text before the listener is attached, so the button state
        // matches prefilled text.
        updateButtonsForLength(customInputTextLayout.text.length)
        setTextListener(customInputTextLayout)
    }

    private fun hideProgress() {
        progress.visibility = View.GONE
    }

    override fun showErrorDialog(errorTitle: String, errorMessage: String, errorCode: Int) {
        // The view work is posted to the UI thread and is dropped when the fragment has no
        // activity.
        if (activity != null) requireActivity().runOnUiThread {
            showError(errorTitle, errorMessage)
        }
    }

    private fun showError(errorTitle: String, errorMessage: String) {
        progress.visibility = View.GONE
        // Schedules release of the orientation lock that onClick sets through fixOrientation.
        UiHelper.scheduleOrientationReset(500, activity)
        if (fragmentManager != null) UiHelper.showErrorDialog(
            errorTitle,
            errorMessage,
            fragmentManager!!
        )
    }

    /**
     * From a note, the created deck goes to the listener taken from FlashcardsSettings, but only
     * when both are non-null, and the dialog closes. Otherwise a CreateCardDialog opens for the
     * new deck before this one dismisses.
     */
    override fun showDeckAlert(message: String, createdDeck: Deck?) {
        if (activity != null) requireActivity().runOnUiThread { hideProgress() }
        UiHelper.scheduleOrientationReset(500, activity)
        if (isFromNote) {
            print("true")
            if (createdDeck != null) listener?.onDeckAdded(createdDeck)
            dismiss()
        } else {
            if (fragmentManager != null) CreateCardDialog(createdDeck, null).show(
                fragmentManager!!,
                "createCardDialog"
            )
            dismiss()
        }
    }

    /**
     * No action; this dialog reacts to showDeckAlert, showInfo and showErrorDialog instead.
     */
    override fun showDeckInfo(message: String, createdDeck: Deck?) {}
    override fun showInfo(message: String) {
        UiHelper.scheduleOrientationReset(500, activity)
        dismiss()
    }

    override fun showNotice(message: String) {}
    /**
     * onCreateView registers this dialog as FlashcardsSettings.closeCallback, so a refresh request
     * through it simply closes the dialog.
     */
    override fun refresh() {
        dismiss()
    }

    override fun onClick(view: View?) {
        if (view == closeButton) {
            dismiss()
        } else if (view == deleteButton) {
            // Deletion goes to a separate DeleteDialog for the current deck, and this dialog stays
            // open.
            if (fragmentManager != null) DeleteDialog.Factory
                .newInstance(deck, null, "").show(fragmentManager!!, "createDeleteDialog")
        } else if (view == nextButton) {
            // Re-registers this dialog as the progress listener before each action so feedback
            // returns here.
            presenter?.setProgressListener(this)
            if (event == "create deck") {
                // The new deck gets a null id and only the name from the input.
                val deckNew = Deck(null, customInputTextLayout.text)

                UiHelper.fixOrientation(activity)
                progress.visibility = View.VISIBLE
                // The request is sent only when both the editor and the navigator's progress
                // listener exist.
                if (editor != null) {
                    val createEvent = FlashcardEvents.createDeckEvent(isFromNote, fromCBDeckList)
                    val progressListener = presenter?.progressListener
                    if (progressListener != null) editor?.deleteDeck(
                        deckNew,
                        progressListener,
                        createEvent
                    )
                }
            } else {
                UiHelper.fixOrientation(activity)
                progress.visibility = View.VISIBLE
                if (editor != null) {
                    // The current deck is renamed in place before the request, using the raw text
                    // rather than the trimmed deckName.
                    deck?.deckName = customInputTextLayout.text
                    val id = deck?.deckId
                    var event: AnalyticsEvent? = null
                    // Without a deck id no analytics event is built, and the request is skipped.
                    if (id != null) event = FlashcardEvents.editDeckEvent(id)
                    val progressListener = presenter?.progressListener
                    val currentDeck = deck
                    if (progressListener != null && currentDeck != null && event != null) {
                        editor?.openDeck(currentDeck, progressListener, event)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.setCanceledOnTouchOutside(false)
        // The editor, theme provider and progress listener all come from this navigator, so it
        // must be created first.
        presenter = FlashcardNavigator()
        editor = presenter!!.headerListener
        baseActivity = presenter!!.callback
        // Makes this dialog the shared close callback and takes the shared deck listener that
        // showDeckAlert uses.
        FlashcardsSettings.closeCallback = this
        listener = FlashcardsSettings.createDeckListener
        presenter?.setProgressListener(this)
        val contextThemeWrapper =
            baseActivity?.let { ContextThemeWrapper(activity, it.getThemeResId()) }
        baseActivity?.let { activity?.setTheme(it.getThemeResId()) }
        // Inflates with the provider's theme, which is also applied to the activity, so the dialog
        // and its host match.
        val root = inflater.cloneInContext(contextThemeWrapper)
            .inflate(R.layout.dialog_create_deck, container, false)
        customInputTextLayout = root.findViewById(R.id.dialogCreateDeck_customInputTextLayout)
        customInputTextLayout.requestFocus()
        // Caps the displayed counter at 100, the same limit that updateButtonsForLength enforces.
        customInputTextLayout.setTopTextCountVisible2(true, 100, event ?: "")
        customInputTextLayout.resetBackground()
        progress = root.findViewById(R.id.progress)
        title = root.findViewById(R.id.dialogCard_titleTextView)
        nextButton = root.findViewById(R.id.dialogCreateDeck_nextButton)
        nextButton.setOnClickListener(this)
        deleteButton = root.findViewById(R.id.dialogCreate_deleteButton)
        deleteButton.setOnClickListener(this)
        closeButton = root.findViewById(R.id.dialogCreateCard_buttonClose)
        closeButton.setOnClickListener(this)
        // Restoration runs before initFields because initFields reads event and deck. The restored
        // event keeps the mode, because the saved deck is never null even in create mode.
        if (savedInstanceState != null) {
            deckName = savedInstanceState.getString("deck name") ?: ""
            characterCount = savedInstanceState.getInt("character count")
            customInputTextLayout.setText(deckName!!)
            isFromNote = savedInstanceState.getBoolean("IS_NOTE")
            fromCBDeckList = savedInstanceState.getBoolean("create deck from")
            event = savedInstanceState.getString("event")
            deck = savedInstanceState.getParcelable("deck")
        }
        initFields()
        return root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("deck name", deckName)
        outState.putInt("character count", characterCount)
        outState.putBoolean("IS_NOTE", isFromNote)
        outState.putBoolean("create deck from", fromCBDeckList)
        outState.putString("event", event)
        val deck = deck
        // Saves a new Deck that pairs the original id, or null in create mode, with the last
        // captured name, so a restored edit dialog shows the name in progress.
        val deck1 = Deck(deck?.deckId, deckName)
        outState.putParcelable("deck", deck1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("TEST_LISTENER", editor.toString())
    }

    companion object
}
