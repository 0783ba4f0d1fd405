/*
 * Runs a screen where the user types a deck name, either to create a deck or to rename or delete
 * an existing one. onCreate sets up a FlashcardNavigator and registers the fragment as its
 * progress listener. onCreateView reads the arguments and any saved state, then sets up the title
 * and buttons for create or edit mode. A text-length listener keeps deckName and the Next button
 * in step with the input. Next shows a progress bar, calls fixOrientation and passes the deck to
 * the controller; the DeckFeedback callbacks hide the progress bar, reset orientation and then
 * finish the activity or open the card screen.
 */
package app.createdeck

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.analytics.flashcard.FlashcardEvents
import app.flashcards.callbacks.DeckFeedback
import app.flashcards.events.DeckCardEvents
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.util.ui.input.BaseInputLayout
import com.melvivik.flashcards.lib.util.ui.input.CustomInputTextLayout
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import flashcards.nav.FlashcardNavigator
import ui.util.UiHelper

class CreateDeckFragment : Fragment(),
    View.OnClickListener,
    DeckFeedback {

    companion object {
        /**
         * Simple class name, returned by getTag.
         */
        private val TAG: String = CreateDeckFragment::class.java.simpleName
        fun getTag(): String {
            return TAG
        }
    }


    private lateinit var customInputTextLayout: CustomInputTextLayout
    private lateinit var nextButton: Button
    private lateinit var deleteButton: ImageButton
    private lateinit var title: TextView
    /**
     * The value "create deck" selects create mode; any other value, null included, selects edit
     * mode.
     */
    private var event: String? = null
    /**
     * Trimmed input text, updated only while the length is above zero, so clearing the field keeps
     * the last non-empty name.
     */
    private var deckName: String = ""
    /**
     * String form of the argument deck's id; stays "" when no deck argument is given.
     */
    private var deckId: String = ""
    /**
     * Last length reported by the text listener; written to the saved state.
     */
    private var characterCount: Int = 0
    private var presenter: FlashcardNavigator? = null
    private var controller: DeckCardEvents? = null
    /**
     * Chooses the branch in showDeckAlert and is passed to the create-deck analytics event.
     */
    private var isViaNote = false
    /**
     * Keeps true only when the fragment has no arguments at all, because getBoolean gives false
     * for a missing key.
     */
    private var createDeckFromFlag: Boolean = true
    private lateinit var progress: ProgressBar


    /**
     * Disables Next and, while attached, sets its text to the theme's disabled CTA colour; the
     * cast throws if the activity is not an ActivityBase.
     */
    private fun disableNextButton() {
            nextButton.setEnabled(false)
            val context: Context? = context
            if (context != null) {
                if (context.resources != null) {
                    nextButton.setTextColor(
                        (activity as ActivityBase).getThemeColor(
                            context,
                            R.attr.colorCTAButtonDisabledText
                        )
                    )
                }
            }
        }

        private fun enableNextButton() {
            nextButton.setEnabled(true)
            val context: Context? = context
            if (context != null) {
                if (context.resources != null) {
                    nextButton.setTextColor(
                        (activity as ActivityBase).getThemeColor(
                            context,
                            R.attr.colorCTAButtonText
                        )
                    )
                }
            }
        }

        /**
         * Each length change is stored and sent to updateNextButtonState, so typing past 100
         * characters disables Next at once.
         */
        private fun registerTextListener(inputTextLayout: CustomInputTextLayout) {
            inputTextLayout.setCustomBaseInputLayoutListener(object : BaseInputLayout.TextLengthListener {
                override fun onTextLengthChanged(v: View?, length: Int) {
                    characterCount = length
                    updateNextButtonState(length)
                }
            })
        }

    // Names longer than 100 characters cannot be submitted
    private fun updateNextButtonState(length: Int) {
        // For example, 101 characters disables Next but still records the name; with touch
        // exploration on, a focus event on the error text lets the screen reader announce it.
        if (length > 100) {
            disableNextButton()
            deckName = customInputTextLayout.text.trim().toString()
            if (context != null && UiHelper.isTouchExplorationActive(
                    requireContext()
                )
            ) {
                customInputTextLayout.topErrorTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        } else if (length > 0) {
            enableNextButton()
            deckName = customInputTextLayout.text.trim().toString()
        } else if (length == 0) {
            disableNextButton()
        }
    }

    /**
     * The message is not shown; activity!! throws if the fragment is already detached.
     */
    override fun showNotice(message: String) {
        UiHelper.hideProgressBarOnUiThread(activity!!, progress)
        activity?.finish()
        (activity as ActivityBase).resetOrientationDelayed(500)
    }

    override fun showErrorDialog(errorTitle: String, errorMessage: String, displayType: Int) {
        UiHelper.hideProgressBarOnUiThread(activity!!, progress)
        (activity as ActivityBase).showErrorDialog(errorTitle,errorMessage)
        (activity as ActivityBase).resetOrientationDelayed(500)
    }

    override fun showDeckInfo(message: String, deck: Deck?) {
    }

    override fun showDeckAlert(message: String, deck: Deck?) {
        // DeckFeedback Interface Method
        UiHelper.hideProgressBarOnUiThread(activity!!, progress)
        (activity as ActivityBase).resetOrientationDelayed(500)
        if (isViaNote) {
            // Returns early when detached, after the progress bar has been hidden.
            val sharedPreferencesObject: SharedPreferences = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
            val editor: SharedPreferences.Editor = sharedPreferencesObject.edit()
            // Stores the current deck name under "position" in the activity's private preferences
            // before the card screen opens.
            editor.putString("position", deckName)
            editor.apply()
            val cardBundle = Bundle()
            // The deck from the callback may be null, in which case the bundle carries no "deck"
            // entry.
            if (deck != null) {
                cardBundle.putParcelable("deck", deck)
            }
            cardBundle.putString("event", "create card via note")
            val createFragment = CreateCardFragment()
            createFragment.arguments = cardBundle
            (activity as ActivityBase).openEvent(cardBundle,"create card via note")
        } else {
            // This path ignores the callback's deck and rebuilds one from the local deckId and
            // deckName.
            val deckExtraBundle: Deck = Deck(deckId,deckName)
            val cardBundle = Bundle()
            cardBundle.putParcelable("deck", deckExtraBundle)
            cardBundle.putString("event", "create deck")
            val createFragment = CreateCardFragment()
            createFragment.arguments = cardBundle
            (activity as ActivityBase).openEvent(cardBundle,"create card")
        }
    }

    /**
     * Same steps as showNotice: hide progress, finish, then reset orientation after 500 ms.
     */
    override fun showInfo(message: String) {
        UiHelper.hideProgressBarOnUiThread(activity!!, progress)
        activity?.finish()
        (activity as ActivityBase).resetOrientationDelayed(500)
    }

    override fun onClick(view: View?) {
        // Delete path: pops the current back-stack entry, then opens the "delete deck" event with
        // a Deck built from the current id and name.
        if (view === deleteButton) {
            (activity as ActivityBase).hideSoftKeyboard()
            val passBundle = Deck(deckId,deckName)
            val deleteBundle = Bundle()
            deleteBundle.putParcelable("deck", passBundle)
            deleteBundle.putString("event", "delete deck")
            activity?.supportFragmentManager?.popBackStack()
            val deleteFragment = DeleteFragment()
            deleteFragment.arguments = deleteBundle
            (activity as ActivityBase).openEvent(deleteBundle,"delete deck")
        }
        if (view === nextButton) {
            (activity as ActivityBase).hideSoftKeyboard()
            val passBundle = Deck(deckId,deckName)
            presenter?.progressListener
            // The controller is fetched again from the presenter on each click.
            controller = presenter?.headerListener
            if (event == "create deck") {
                (activity as ActivityBase).fixOrientation()
                UiHelper.showProgressBarOnUiThread(activity!!, progress)
                // When the controller is null the progress bar stays visible and fixOrientation
                // stays in effect, since nothing here undoes them.
                if (controller != null) {
                    val analyticsEvent = FlashcardEvents.createDeckEvent(isViaNote, createDeckFromFlag)
                    // The call happens only when the presenter's progressListener is non-null, and
                    // it receives that listener.
                    presenter?.progressListener?.let { controller?.deleteDeck(passBundle, it,analyticsEvent) }
                }
            } else {
                (activity as ActivityBase).fixOrientation()
                UiHelper.showProgressBarOnUiThread(activity!!, progress)
                if (controller != null) {
                    // The edit path's analytics event is keyed by deckId.
                    val analyticsEvent = FlashcardEvents.editDeckEvent(deckId)
                    presenter?.progressListener?.let { controller?.openDeck(passBundle, it,analyticsEvent) }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the view exists so that controller and the progress listener are ready
        // before any click.
        presenter = FlashcardNavigator()
        controller = presenter?.headerListener
        presenter?.setProgressListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view  = inflater.inflate(R.layout.fragment_create_deck, container, false)
        customInputTextLayout = view.findViewById(R.id.fragmentCreateDeck_customInputTextLayout)

        // The soft keyboard opens only when touch exploration is off, leaving screen-reader users'
        // focus unchanged.
        if (context != null) {
            if (!UiHelper.isTouchExplorationActive(requireContext())) {
                (activity as ActivityBase).showSoftKeyboard(customInputTextLayout)
            }
        }

        // Arguments are read only below, so on a fresh fragment event is still null here and "" is
        // passed; 100 matches the limit in updateNextButtonState.
        customInputTextLayout.setTopTextCountVisible2(true, 100, event ?: "")
        customInputTextLayout.resetBackground()
        nextButton = view.findViewById(R.id.fragmentCreateDeck_nextButton)
        nextButton.setOnClickListener(this)
        deleteButton = view.findViewById(R.id.fragmentCreate_deleteButton)
        deleteButton.setOnClickListener(this)
        progress = view.findViewById(R.id.progressBar)
        // The title belongs to the activity's layout, not this fragment's view.
        title = activity!!.findViewById(R.id.activityCard_titleTextView)
        if (context != null) {
            if (UiHelper.isTouchExplorationActive(requireContext())) {
                (activity as ActivityBase).hideCloseButtonDelayed(500)
            }
        }
        deleteButton.contentDescription = getString(R.string.contentDescription_deleteDeck)
        (activity as ActivityBase).cardSaved = true
        if (arguments != null) {
            event = arguments?.getString("event")
            // When arguments exist but the key is missing, getBoolean yields false, which
            // overwrites the defaults.
            arguments?.getBoolean("isViaNote")?.let { isViaNote = it }
            arguments?.getBoolean("create deck from")?.let { createDeckFromFlag = it }
            val deck = arguments?.getParcelable<Deck>("deck")
            if (deck != null) {
                if (deck.deckName != null) {
                    customInputTextLayout.setText(deck.deckName!!)
                }
                deckId = "${deck.deckId}"
            }
        }
        // Saved state is applied after the arguments, so the typed name, note flag and event
        // override them after recreation.
        if (savedInstanceState != null) {
            deckName = savedInstanceState.getString("deck_name") ?: ""
            characterCount = savedInstanceState.getInt("character count")
            customInputTextLayout.setText(deckName)
            isViaNote = savedInstanceState.getBoolean("IS_NOTE")
            event = savedInstanceState.getString("event")
        }
        // Edit mode also shows the delete button and relabels Next as save.
        if (event == "create deck") {
            title.setText(R.string.createDeck_Title)
        } else {
            title.text = getString(R.string.editDeck_title)
            deleteButton.visibility = View.VISIBLE
            nextButton.text = getString(R.string.button_save)
            if (context != null) {
                if(!UiHelper.isTouchExplorationActive(requireContext())) {
                    customInputTextLayout.clearFocus()
                }
            }
        }
        // Sets the button state from the current text, e.g. an edited deck named "Spanish" (7)
        // enables Next, while an empty create field disables it.
        updateNextButtonState(customInputTextLayout.text.length)
        // The literal string "null" is treated like an empty name and clears the field.
        if (deckName.isNotEmpty() && deckName != "null") {
            customInputTextLayout.setText(deckName)
        } else {
            customInputTextLayout.setText("")
        }
        // Places the cursor after the last character.
        customInputTextLayout.editTextView.setSelection(customInputTextLayout.size)
        // The listener is registered only after the text has been set up above.
        registerTextListener(customInputTextLayout)

        return view
    }

    /**
     * These keys must match the ones read back in onCreateView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("deck_name", deckName)
        outState.putInt("character count", characterCount)
        outState.putBoolean("IS_NOTE", isViaNote)
        outState.putString("event", event)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("TEST_LISTENER", "$controller")
    }

}
