/*
 * A fragment for creating or editing one flashcard: two text inputs for front and back, a deck
 * dropdown, and buttons to save and close, save and add another, swap sides, delete, and add a
 * deck. In onCreate it builds a FlashcardNavigator, takes its headerListener as the DeckCardEvents
 * sink and registers itself as the card listener, so save results come back through the
 * StatusReporter callbacks. onCreateView applies its inputs in this order: text left on the host
 * ActivityBase, the case-insensitively sorted deck list, the fragment arguments, saved instance
 * state, and finally the launchType-driven layout. Length listeners on both inputs keep
 * frontText/backText current and recompute button states. onClick builds a Card from the inputs
 * and hands it, with analytics events, to the events object.
 */
package app.createdeck

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.analytics.flashcard.FlashcardEvents
import app.deck.DeckSpinnerAdapter
import app.flashcards.analytics.AnalyticsEvent
import app.flashcards.callbacks.StatusReporter
import app.flashcards.events.DeckCardEvents
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.util.ui.input.BaseInputLayout
import com.melvivik.flashcards.lib.util.ui.input.CustomInputTextLayout
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import flashcards.nav.FlashcardNavigator
import ui.util.UiHelper

/**
 * The fragment is its own click listener for all five buttons, its own spinner listener, and the
 * StatusReporter passed to navigator.setCardListener.
 */
class CreateCardFragment : Fragment(), View.OnClickListener, StatusReporter, AdapterView.OnItemSelectedListener {
    private lateinit var frontInput: CustomInputTextLayout
    private lateinit var backInput: CustomInputTextLayout
    private lateinit var disabledSpinnerView: ConstraintLayout
    private lateinit var enabledSpinnerView: ConstraintLayout
    private lateinit var selectDeckLayout: LinearLayout
    private lateinit var saveAndContinueButton: Button
    private lateinit var saveAndCloseButton: Button
    private lateinit var switchButton: ImageButton
    private lateinit var deleteButton: ImageButton
    private lateinit var addDeckButton: ImageButton
    private lateinit var titleView: TextView
    private lateinit var dropdown: Spinner
    private lateinit var progressBar: ProgressBar

    private var deckAdapter: DeckSpinnerAdapter? = null
    private var navigator: FlashcardNavigator? = null
    private var events: DeckCardEvents? = null
    /**
     * Set by onClick before saving; showStatus reads it to choose between finishing the activity
     * and clearing the inputs for the next card.
     */
    private var saveAndContinue = false
    /**
     * Guards readArguments against adding the argument deck to decks twice; it is saved under
     * "isAddedToList", so the guard survives recreation.
     */
    private var addedToList: Boolean = false
    private var argumentDeck: Deck? = null
    /**
     * Index of the argument deck in sortedDecks; when set, restoreDropdownSelection uses it
     * instead of the stored preference.
     */
    private var selectedDeckPosition: Int? = null
    private var card: Card? = null
    /**
     * Deck the saved card goes to. The last writer wins among the spinner selection, the "deck"
     * argument and the argument card's own deck.
     */
    private var deck: Deck? = null
    /**
     * Holds the same ArrayList object as the activity's deckList, so adding to it also changes the
     * activity's list.
     */
    private var decks: ArrayList<Deck>? = null
    /**
     * Case-insensitive copy of decks ordered by deckName; spinner positions index into this list,
     * not into decks.
     */
    private var sortedDecks: List<Deck>? = ArrayList()
    private var cardId: String? = null

    /**
     * frontText and backText mirror the inputs through the length listeners and are written to
     * saved state.
     */
    private var frontText: String = ""
    private var backText: String = ""
    /**
     * Expected values are "edit card", "create card via note", "create card" and "create deck". It
     * drives the title, the visible buttons, the save path and the analytics.
     */
    private var launchType: String = ""
    private var deckType = ""

    /**
     * Only acts when a length is given and touch exploration is on; it then sends a focus event
     * from the input's error text view so a screen reader announces it.
     */
    private fun sendErrorAccessibilityEvent(textLength: Int?, customInputTextLayout: CustomInputTextLayout) {
        if (textLength != null) {
            context?.let {
                if (UiHelper.isTouchExplorationActive(it)) {
                    customInputTextLayout.bottomErrorTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
        }
    }

    /**
     * Disables and greys out both save buttons and the switch button. Callers that still want the
     * switch usable re-enable it right after this call.
     */
    @SuppressLint("ResourceType")
    private fun disableSaveButtons() {
        saveAndContinueButton.isEnabled = false
        saveAndCloseButton.isEnabled = false
        switchButton.isEnabled = false
        context?.resources?.let {
            saveAndContinueButton.setTextColor((activity as ActivityBase).getThemeColor(context!!, R.attr.colorCTAButtonDisabledText))
        }
        context?.resources?.let {
            saveAndCloseButton.setTextColor((activity as ActivityBase).getThemeColor(context!!, R.attr.colorHintText))
        }
        switchButton.setBackgroundResource(R.drawable.round_disabled)
        switchButton.setColorFilter((activity as ActivityBase).getThemeColor(context!!, R.attr.colorButtonDisabledTint))
    }
    /**
     * Leaves the switch button untouched; updateButtonStates sets it separately.
     */
    private fun enableSaveButtons() {
        saveAndContinueButton.isEnabled = true
        saveAndCloseButton.isEnabled = true
        context?.resources?.let{
            saveAndContinueButton.setTextColor((activity as ActivityBase).getThemeColor(context!!, R.attr.colorCTAButtonText))
        }
        context?.resources?.let{
            saveAndCloseButton.setTextColor((activity as ActivityBase).getThemeColor(context!!, R.attr.colorText))
        }
    }

    /**
     * Maps the launch type to the events sent with a save. "create card via note" gives
     * createCustomCardEvent(true), "create card" and "create deck" give
     * createCustomCardEvent(false), and any other type, such as "edit card", gives an empty list.
     */
    private fun getAnalyticsEvents(launchType: String): List<AnalyticsEvent?> {
        when (launchType) {
            "create card via note" -> {
                val string = if (dropdown.selectedItem != null) {
                    (dropdown.selectedItem as Deck).deckName
                } else {
                    ""
                }
               // The element is null only when the selected deck's deckName is null; an empty
               // string from no selection still yields the event.
               return listOf(if (string != null) FlashcardEvents.createCustomCardEvent(true) else null)
            }
            "create deck", "create card" ->{
                return listOf(FlashcardEvents.createCustomCardEvent(false))
            }
        }
        return emptyList()
    }
    /**
     * Exposes the class's simple name as a tag.
     */
    companion object {
        private val TAG: String = CreateCardFragment::class.java.simpleName
        fun getTag(): String {
            return TAG
        }
    }

    /**
     * Hides the progress bar and restores the orientation locked by fixOrientation, after 500 ms,
     * before finishing the activity.
     */
    override fun showAlert(message: String) {
        UiHelper.hideProgressBarOnUiThread(activity!!, progressBar)
        (activity as ActivityBase).resetOrientationDelayed(500L)
        activity?.finish()
    }

    /**
     * Unlike the other callbacks, this keeps the activity open and shows the error in a dialog, so
     * the user can retry.
     */
    override fun showError(errorTitle: String, errorMessage: String, errorCode: Int) {
        UiHelper.hideProgressBarOnUiThread(activity!!, progressBar)
        (activity as ActivityBase).resetOrientationDelayed(500L)
        (activity as ActivityBase).showErrorDialog(errorTitle, errorMessage)
    }

    /**
     * Success callback. A note launch always finishes. Otherwise "save and close" finishes, while
     * "add another" clears both inputs on the UI thread and keeps the deck selection.
     */
    override fun showStatus(message: String) {
        UiHelper.hideProgressBarOnUiThread(activity!!, progressBar)
        (activity as ActivityBase).resetOrientationDelayed(500L)
        if (launchType == "create card via note") {
            activity?.finish()
        } else if (!saveAndContinue) {
            activity?.finish()
        } else {
            (activity as ActivityBase).runOnUiThread {
                backInput.clearText()
                frontInput.clearText()
            }
        }
    }

    /**
     * Handled the same way as showAlert: hide the progress bar, restore the orientation, finish.
     */
    override fun showHint(message: String) {
        UiHelper.hideProgressBarOnUiThread(activity!!, progressBar)
        (activity as ActivityBase).resetOrientationDelayed(500L)
        activity?.finish()
    }

    /**
     * Sends only the first event for the current launch type, and only when the navigator still
     * has a card listener.
     */
    fun trackFirstEvent() {

        val sentEvent = getAnalyticsEvents(launchType)
        if (navigator?.cardListener != null) {
            sentEvent?.get(0)?.let { events?.trackEvent(it) }
        }
    }
    /**
     * Makes the chosen row the save target and stores its deck name, not its index, under the
     * preference key "position", so restoreDropdownSelection can find it by name even after the
     * list changes.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        deckAdapter?.selectedPosition = position
        deck = deckAdapter?.getItem(position)
        val sharedPrefFile = activity?.getPreferences(Context.MODE_PRIVATE)
        val prefsEditor = sharedPrefFile?.edit()
        prefsEditor?.putString("position", sortedDecks?.get(position)?.deckName)?.apply()
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Do nothing
    }

    /**
     * Order matters: events is read from the navigator before this fragment registers as card
     * listener. onClick re-reads headerListener before each action.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigator = FlashcardNavigator()
        events = navigator?.headerListener
        navigator?.setCardListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_create_card, container, false)
        frontInput = view.findViewById(R.id.fragmentCreateCard_customInputTextLayoutFront)
        backInput = view.findViewById(R.id.fragmentCreateCard_customInputTextLayoutBack)
        // Both sides show a character counter with a limit of 400.
        frontInput.setBottomTextCountVisible2(true, 400)
        backInput.setBottomTextCountVisible2(true, 400)
        backInput.resetBackground()
        frontInput.resetBackground()

        saveAndCloseButton = view.findViewById(R.id.fragmentCreateCard_saveAndCloseButton)
        saveAndContinueButton = view.findViewById(R.id.fragmentCreateCard_nextButton)
        switchButton = view.findViewById(R.id.fragmentCreateCard_switchButton)
        deleteButton = view.findViewById(R.id.fragmentCreateCard_deleteButton)
        addDeckButton = view.findViewById(R.id.fragCard_addDeck)
        // The title view is in the activity layout, not in this fragment's view.
        titleView = activity!!.findViewById(R.id.activityCard_titleTextView)
        selectDeckLayout = view.findViewById(R.id.fragCard_deckNameLinearLayout)
        disabledSpinnerView = view.findViewById(R.id.spinner_dissabledView)
        enabledSpinnerView = view.findViewById(R.id.spinner_enabledView)
        dropdown = view.findViewById(R.id.fragCard_spinner)
        progressBar = view.findViewById(R.id.progressBar)

        saveAndCloseButton.setOnClickListener(this)
        saveAndContinueButton.setOnClickListener(this)
        switchButton.setOnClickListener(this)
        deleteButton.setOnClickListener(this)
        addDeckButton.setOnClickListener(this)
        dropdown.onItemSelectedListener = this

        // addedToList is restored before readArguments runs, so a recreated fragment does not add
        // the argument deck again.
        if (savedInstanceState != null) {
            addedToList = savedInstanceState.getBoolean("isAddedToList")
        }
        (activity as ActivityBase).back?.let {
            backText = it
            backInput.setText(backText)
        }
        (activity as ActivityBase).front?.let {
            frontText = it
            frontInput.setText(frontText)
        }

        decks = (activity as ActivityBase).deckList
        // For example, "cherry", "Apple", "banana" sort to "Apple", "banana", "cherry".
        sortedDecks = decks?.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.deckName.toString()})?.toMutableList()

        // Must run after decks and sortedDecks are set, because it may add the argument deck and
        // re-sort. It also runs before the adapter is built, so the adapter sees the final list.
        readArguments()

        (activity as ActivityBase).deckList = decks
        // With no decks a placeholder is shown and no adapter is attached, so deck keeps whatever
        // the arguments set.
        if (sortedDecks!!.isEmpty()) {
            disabledSpinnerView.visibility = View.VISIBLE
            enabledSpinnerView.visibility = View.GONE
        } else {
            enabledSpinnerView.visibility = View.VISIBLE
            disabledSpinnerView.visibility = View.GONE
            // The adapter stays null when the fragment has no context.
            deckAdapter = context?.let {
                DeckSpinnerAdapter(it, sortedDecks!!)
            }

            dropdown.adapter = deckAdapter
            restoreDropdownSelection()
        }

        // Saved state is applied after the arguments, so restored text, launch type and deck type
        // win on recreation.
        if (savedInstanceState != null) {
            frontText = savedInstanceState.getString("card_front") ?: ""
            frontInput.setText(frontText)
            backText = savedInstanceState.getString("card_back") ?: ""
            backInput.setText(backText)
            launchType = savedInstanceState.getString("event") ?: ""
            deckType = savedInstanceState.getString("deck type", "")

        }

        // Edit mode hides "save and close", shows delete and labels the main button "save". Note
        // mode hides "save and close", shows the deck picker and uses the same label. All other
        // modes show both save buttons and hide delete.
        if (launchType == "edit card") {
            titleView.text = getString(R.string.edit_flashcard)
        } else {
            titleView.text = getString(R.string.create_flashcard)
        }
        if (launchType == "edit card" || launchType == "create card via note") {
            saveAndCloseButton.visibility = View.GONE
            if (launchType == "edit card") {
                deleteButton.visibility = View.VISIBLE
            }
            if (launchType == "create card via note") {
                selectDeckLayout.visibility = View.VISIBLE
            }
            deleteButton.contentDescription = getString(R.string.contentDescription_deleteCard)
            saveAndContinueButton.text = getString(R.string.button_save)
        } else {
            saveAndCloseButton.visibility = View.VISIBLE
            deleteButton.visibility = View.GONE
            saveAndContinueButton.text = getString(R.string.add_another)
        }
        backInput.setText(backText)
        frontInput.setText(frontText)
        // If either side has text, the cursor goes to the end of the back input; otherwise it goes
        // to position 0 of the empty front. For example, front "cat" and back "" put the cursor at
        // back position 0.
        if (frontInput.size != 0 || backInput.size != 0) {
            backInput.editTextView.setSelection(backInput.size)
        } else {
            frontInput.editTextView.setSelection(frontInput.size)
        }
        addTextWatcher(frontInput)
        addTextWatcher(backInput)
        // The initial state is evaluated twice, each time pairing one side's length with the other
        // side's text. Outside note mode both calls reach the same outcome.
        val length = frontText.length
        updateButtonStates(length, backInput)
        val length1 = backText.length
        updateButtonStates(length1, frontInput)
        return view
    }

    /**
     * Priority: the argument deck's index first; otherwise the stored deck name, looked up by
     * exact name in sortedDecks, with row 0 when it is not found. Exceptions are only logged, and
     * it returns early without an activity.
     */
    private fun restoreDropdownSelection() {
        val sharedPrefFile = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
        try {
            if (selectedDeckPosition != null) {
                dropdown.setSelection(selectedDeckPosition!!)
            } else {
                val string =
                    sharedPrefFile.getString(
                        "position", decks?.get(0)?.deckName.toString()
                    )
                val pos = sortedDecks?.indexOfFirst { deck -> deck.deckName == string }?.takeIf { it >= 0 }
                if (pos != null) {
                    dropdown.setSelection(pos)
                } else {
                    dropdown.setSelection( 0)
                }
            }

        } catch (e: Exception) {
            Log.d(ActivityBase.tag, "[fixOrientation]Exception Occurred:" + e.message)
        }
    }

    /**
     * These keys must match the ones read in onCreateView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("card_front", frontText)
        outState.putString("card_back", backText)
        outState.putString("event", launchType)
        outState.putString("deck type", deckType)
        outState.putBoolean("isAddedToList", addedToList)

    }

    /**
     * Each input gets its own listener. The when matches the captured layout against frontInput or
     * backInput, updates that side's mirrored text, then re-evaluates the buttons using this
     * side's new length and the opposite input's text.
     */
    private fun addTextWatcher(customInputTextLayout: CustomInputTextLayout) {
        customInputTextLayout.setCustomBaseInputLayoutListener(object :
            BaseInputLayout.TextLengthListener {
            override fun onTextLengthChanged(view: View?, textLength: Int) {
                when (customInputTextLayout) {
                    frontInput -> {
                        frontText = frontInput.text
                        updateButtonStates(textLength, backInput)
                        sendErrorAccessibilityEvent(frontText.length, frontInput)
                    }
                    backInput -> {
                        backText = backInput.text
                        updateButtonStates(textLength, frontInput)
                        sendErrorAccessibilityEvent(backText.length, backInput)
                    }
                }
            }
        })

    }

    /**
     * Four cases: both sides filled enables saving; exactly one side filled keeps saving disabled
     * but enables the switch; both empty disables everything. For example, front "a" and back ""
     * give saves disabled and switch enabled.
     */
    private fun updateButtonStates(textLength: Int, customInputTextLayout: CustomInputTextLayout) {
        val isCreateCardEvent = launchType == "create card via note"
        if (isCreateCardEvent) {
            when {
                // Note mode also needs a non-empty deck list here. With both sides filled and no
                // decks, none of the branches match, and the buttons keep their previous state.
                textLength > 0 && customInputTextLayout.text.isNotEmpty() && decks?.size!! > 0 -> {
                    enableSaveButtons()
                    switchButton.isEnabled = true
                    switchButton.setBackgroundResource(R.drawable.round)
                    switchButton.setColorFilter((activity as ActivityBase).getThemeColor(context!!, R.attr.colorButtonTintEnabled))
                }
                textLength > 0 && customInputTextLayout.text.length == 0 -> {
                    disableSaveButtons()
                    switchButton.isEnabled = true
                    switchButton.setBackgroundResource(R.drawable.round)
                    switchButton.setColorFilter((activity as ActivityBase).getThemeColor(context!!, R.attr.colorButtonTintEnabled))
                }
                textLength == 0 && customInputTextLayout.text.length == 0 -> {
                    disableSaveButtons()
                }
                textLength == 0 && customInputTextLayout.text.length > 0 -> {
                    disableSaveButtons()
                    switchButton.isEnabled = true
                    switchButton.setBackgroundResource(R.drawable.round)
                    switchButton.setColorFilter((activity as ActivityBase).getThemeColor(context!!, R.attr.colorButtonTintEnabled))
                }
            }
        } else {
            when {
                textLength > 0 && customInputTextLayout.text.isNotEmpty() -> {
                    enableSaveButtons()
                    switchButton.isEnabled = true
                    switchButton.setBackgroundResource(R.drawable.round)
                    switchButton.setColorFilter((activity as ActivityBase).getThemeColor(context!!, R.attr.colorButtonTintEnabled))
                }
                textLength > 0 && customInputTextLayout.text.isEmpty() -> {
                    disableSaveButtons()
                    switchButton.isEnabled = true
                    switchButton.setBackgroundResource(R.drawable.round)
                    switchButton.setColorFilter((activity as ActivityBase).getThemeColor(context!!, R.attr.colorButtonTintEnabled))
                }
                textLength == 0 && customInputTextLayout.text.isEmpty() -> {
                    disableSaveButtons()
                }
                textLength == 0 && customInputTextLayout.text.isNotEmpty() -> {
                    disableSaveButtons()
                    switchButton.isEnabled = true
                           switchButton.setBackgroundResource(R.drawable.round)
                    switchButton.setColorFilter((activity as ActivityBase).getThemeColor(context!!, R.attr.colorButtonTintEnabled))
                }
            }
            }
        }

    /**
     * "back" seeds the back text, "deck" becomes the save target and is added to the list once,
     * "card" overrides the texts, id and deck for editing, and "event" sets launchType only when
     * present.
     */
    private fun readArguments() {
        arguments?.let {
            val backWithNoteText = it.getString("back")
            if (backWithNoteText != null) {
                backText = backWithNoteText
            }
            val argumentDeckValue = it.getParcelable<Deck>("deck")
            deck = argumentDeckValue
            argumentDeck = argumentDeckValue
            if (deck != null) {
                if (!addedToList) {
                    // After adding, the list is re-sorted and the deck's new sorted index is
                    // recorded for the spinner.
                    decks?.add(deck!!)
                    sortedDecks = decks?.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { deck -> deck.deckName.toString()})?.toMutableList()
                    selectedDeckPosition = sortedDecks?.indexOf(deck!!)
                    addedToList = true
                }
            }
            val argumentCard = it.getParcelable<Card>("card")
            card = argumentCard
            launchType = it.getString("event") ?: launchType
            card?.let {
                frontText = argumentCard?.front.toString()
                backText = argumentCard?.back.toString()
                cardId = argumentCard?.id
                // An edited card's own deck replaces any argument deck as the save target.
                deck = argumentCard?.deck
            }
            deckType = it.getString("deck type") ?: ""

        }
    }

    /**
     * Dispatches by comparing the clicked view with each button field.
     */
    override fun onClick(v: View) {
        // The orientation is locked and the progress bar shown only when events exists; one of the
        // StatusReporter callbacks later undoes both.
        if (v == saveAndCloseButton) {
            events = navigator?.headerListener
            (activity as ActivityBase).hideSoftKeyboard()
            saveAndContinue = false
            val card = Card(
                /* deck = */ deck,
                /* id = */ cardId,
                /* front = */frontInput.text,
                /* back = */backInput.text
            )
            if (events != null) {
                (activity as ActivityBase).fixOrientation()
                UiHelper.showProgressBarOnUiThread(activity!!, progressBar)
                val sentEvent = getAnalyticsEvents(launchType)
                navigator?.cardListener?.let { events?.notifyCardEvents(card, it, sentEvent as List<AnalyticsEvent>) }
            }
        } else if (v == saveAndContinueButton) {
            events = navigator?.headerListener
            (activity as ActivityBase).hideSoftKeyboard()
            // With this flag set, showStatus clears the inputs instead of finishing, except in
            // note mode.
            saveAndContinue = true
            val card = Card(
                /* deck = */ deck,
                /* id = */ cardId,
                /* front = */frontInput.text,
                /* back = */backInput.text
            )
            if (events != null) {
                (activity as ActivityBase).fixOrientation()
                UiHelper.showProgressBarOnUiThread(activity!!, progressBar)
                // The edit event is built only when both the deck id and the card id are present,
                // and the listener call is made only then.
                if (launchType == "edit card") {
                    val eventSending = card.deck?.deckId?.let { deckId ->
                        card.id?.let { id ->
                            FlashcardEvents.saveCardInEditEvent(deckId, id, deckType)
                        }
                    }
                    navigator?.cardListener?.let { listener ->
                         eventSending?.let { event ->
                             events?.deleteCard(card, listener, event)
                         }
                    }
                } else if (launchType == "create card via note") {
                    val sentEvent = getAnalyticsEvents(launchType)
                    navigator?.cardListener?.let {
                        // Passes addedToList, which tells whether the deck arrived as an argument,
                        // along with the analytics list.
                        events?.cardDidCreateViaNote(card, addedToList, false, it, sentEvent as List<AnalyticsEvent>)
                    }
                } else {
                    val sentEvent = getAnalyticsEvents(launchType)
                    navigator?.cardListener?.let { events?.notifyCardEvents(card, it, sentEvent as List<AnalyticsEvent>) }
                }
            }
        } else if (v == switchButton) {
            // With a screen reader active, focus is left in place so the reader's position is not
            // lost.
            if (context?.let { UiHelper.isTouchExplorationActive(it) } == false) {
                frontInput.clearFocus()
                backInput.clearFocus()
                (activity as ActivityBase).hideSoftKeyboard()
            }

            // The max-length filters are exchanged before the texts, so each input already holds
            // the other's limit when it receives the other's text.
            val backFilter = backInput.getFilters()
            val frontFilter = frontInput.getFilters()
            backInput.setMaxLengthFilter(frontFilter)
            frontInput.setMaxLengthFilter(backFilter)
            events = navigator?.headerListener

            val front = frontInput.text
            val back = backInput.text
            Card(
                /* deck = */ card?.deck,
                /* id = */ card?.id,
                /* front = */front,
                /* back = */back
            )
            // Swap the texts of both sides
            frontInput.setText(back)
            backInput.setText(front)
            // Both create modes and the note mode share one flip event; the edit event also
            // carries the card id. Other launch types send nothing.
            if (launchType == "create card" || launchType == "create deck" ||
                launchType == "create card via note"
            ) {
                val eventSending = FlashcardEvents.flipFrontBackInAddCardEvent(deck?.deckId, deckType)
                events?.sendAnalytics(eventSending)
            } else if (launchType == "edit card") {
                val eventSending = FlashcardEvents.flipFrontBackInEditEvent(deck?.deckId, cardId, deckType)
                events?.sendAnalytics(eventSending)
            }
        } else if (v == deleteButton) {
            // Uses the original argument card's deck and id with the current texts, removes this
            // screen from the back stack, and asks the activity to open the "delete card" flow
            // with that bundle.
            events = navigator?.headerListener
            (activity as ActivityBase).hideSoftKeyboard()
            val changedCard = Card(
                /* deck = */ card?.deck,
                /* id = */ card?.id,
                /* front = */frontInput.text,
                /* back = */backInput.text
            )
            val bundle = Bundle()
            bundle.putParcelable("card", changedCard)
            bundle.putString("event", "delete card")
            activity?.supportFragmentManager?.popBackStack()
            DeleteFragment().apply {
                arguments = bundle
            }
            (activity as ActivityBase).openEvent(bundle, "delete card")
        } else if (v == addDeckButton) {
            // Stores the current texts and the note flag on the activity, so onCreateView can
            // refill the inputs when this screen is shown again after a deck is created.
            events = navigator?.headerListener
            (activity as ActivityBase).isNote = true
            (activity as ActivityBase).back = backInput.text
            (activity as ActivityBase).intentBack = backInput.text
            (activity as ActivityBase).front = frontInput.text
            val bundle = Bundle()
            bundle.putString("event", "create deck")
            bundle.putBoolean("isViaNote", true)
            activity?.supportFragmentManager?.popBackStack()
            CreateDeckFragment().apply {
                arguments = bundle
            }
            (activity as ActivityBase).openEvent(bundle, "create deck")
        }
    }
}
