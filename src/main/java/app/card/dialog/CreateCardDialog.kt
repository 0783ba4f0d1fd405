/*
 * Runs a dialog for creating a card, editing one, or creating one from a note, where the user may
 * also pick an existing deck or name a first deck. onCreateView builds a FlashcardNavigator, takes
 * its headerListener as the presenter, and registers this dialog as card listener, progress
 * listener, FlashcardsSettings.createDeckListener and FlashcardsSettings.closeCallback. It then
 * inflates the views, restores any saved state, sorts the decks and calls populateViews. Text
 * listeners keep the card fields and button states in step with the input. Clicks build a Card
 * from the inputs and pass it to the presenter with analytics events. The callbacks (showStatus,
 * showDeckInfo, showError, showAlert) hide the progress bar and, depending on pendingSave, either
 * clear the fields for another card or dismiss the dialog.
 */
package app.card.dialog

import app.deck.DeckSpinnerAdapter
import app.flashcards.analytics.AnalyticsEvent
import app.flashcards.analytics.FlashcardsSettings
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.KeyEvent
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
import androidx.fragment.app.DialogFragment
import app.flashcards.callbacks.DeckFeedback
import app.flashcards.callbacks.Refreshable
import app.flashcards.callbacks.StatusReporter
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.util.ui.input.BaseInputLayout
import com.melvivik.flashcards.lib.util.ui.input.CustomInputTextLayout
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import app.analytics.flashcard.FlashcardEvents
import flashcards.nav.FlashcardNavigator
import app.flashcards.events.DeckCardEvents
import ui.util.UiHelper

/**
 * Dialog for adding and editing a card.
 *
 * [DeleteDialog] is shown from this dialog to delete the card.
 *
 * [CreateDeckDialog] is shown from this dialog to create a deck.
 *
 * [DeckCardEvents] is used to send the card and deck events of this dialog.
 */
class CreateCardDialog() : DialogFragment(),
    StatusReporter,
    DeckFeedback,
    Refreshable,
    View.OnClickListener,
    CreateDeckDialog.DeckListener, AdapterView.OnItemSelectedListener {

    /**
     * Created in onCreateView and null before that, so click paths reach it through safe calls. It
     * supplies the presenter, the theme provider, and the card and progress listeners that are
     * handed to presenter calls.
     */
    private var controller: FlashcardNavigator? = null
    /**
     * Creates a new instance of [CreateCardDialog].
     *
     * @param deck [Deck] the card belongs to.
     *
     * @param card [Card] to edit.
     *
     * @param type [String] with the launch event.
     *
     * @param deckType [String] with the deck type.
     *
     * @param deckList [ArrayList] with the decks to choose from.
     *
     * @param backText [String] of the back of the [Card].
     **/
    constructor(
        deck: com.melvivik.flashcards.lib.model.Deck? = null,
        card: com.melvivik.flashcards.lib.model.Card? = null,
        type: String = EventTypes.CREATE_CARD,
        deckType: String = "",
        deckList: ArrayList<com.melvivik.flashcards.lib.model.Deck>? = null,
        backText: String? = null): this() {

        // Secondary constructor bodies run after every property initializer, including those
        // declared further down. That means these assignments override the defaults. On recreation
        // the fragment is rebuilt through the no-arg constructor, and onCreateView restores these
        // values from the saved Bundle instead.
        this.selectedDeck = deck
        this.card = card
        this.deckType = deckType
        // Copying the id lets every Card rebuilt on save keep the edited card's identity. For a
        // new card it stays null.
        this.cardId = card?.id
        launchType = type
        // A null list keeps the default empty list. The marked-card layout treats an empty list as
        // "no decks yet" and shows the first-deck name field.
        if(deckList != null){
            this.deckList = deckList
        }
        // A null value keeps the default "", which populateViews writes into the back field.
        if(backText != null){
            this.backText = backText
        }
    }

    /**
     * Created only by populateViews on the marked-card path when decks exist. onItemSelected reads
     * the chosen Deck back from it by position.
     */
    private var deckAdapter: DeckSpinnerAdapter? = null
    /**
     * Shown when a save starts and hidden by showStatus, showError, showErrorDialog and showAlert.
     */
    private lateinit var progress: ProgressBar
    // True when the dialog stays open after saving to add another card.
    private var pendingSave = false
    /**
     * Passed as-is to cardDidCreateViaNote and written to the saved state under "isAddedToList".
     */
    private var isAddedToList: Boolean = false
    /**
     * Runs only for a non-null length while touch exploration is active. It sends a focused event
     * from the layout's bottom error text so accessibility services pick that text up.
     */
    private fun sendErrorAccessibilityEvent(textLength: Int?, customInputTextLayout: CustomInputTextLayout) {
        if(textLength != null) {
            val context = context
            if (context != null && UiHelper.isTouchExplorationActive(context)) {
                customInputTextLayout.bottomErrorTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }
    }

    /**
     * Holds the deck last reported to onDeckAdded, including a null one.
     */
    private var addedDeck: com.melvivik.flashcards.lib.model.Deck? = null
    /**
     * When non-null, restoreSelectedDeck selects this index directly and skips the lookup by
     * stored deck name.
     */
    private var selectedPosition: Int? = null
    /**
     * Supplies the theme resource id used both for the inflater's context and for the activity.
     */
    private var themeProvider : ActivityBase.ThemeProvider? = null
    /**
     * Receives every card, deck and analytics request made by this dialog. It is the controller's
     * headerListener.
     */
    private var presenter : DeckCardEvents? = null
    /**
     * Holds the closeCallback that was registered before this dialog replaced it. It is refreshed
     * after a closing save and put back in onDestroyView.
     */
    private var dismissListener: Refreshable? = null

    /**
     * Disables Next, Save-and-close and Switch and greys all three. Callers that still want Switch
     * usable re-enable it right afterwards, as updateSwitchButtonState does when only one side has
     * text.
     */
    @SuppressLint("ResourceType")
    private fun disableButtons(){
        nextButton.isEnabled = false
        saveAndCloseButton.isEnabled = false
        switchButton.isEnabled = false
        if(context != null && context!!.resources != null) {
            nextButton.setTextColor(
                FlashcardsSettings.resolveThemeColor(
                    context!!,
                    R.attr.colorCTAButtonDisabledText
                )
            )
        }
        if(context != null && context!!.resources != null) {
            saveAndCloseButton.setTextColor(
                FlashcardsSettings.resolveThemeColor(
                    context!!,
                    R.attr.colorHintText
                )
            )
        }
        switchButton.setBackgroundResource(R.drawable.round_disabled)
        switchButton.setColorFilter(
            FlashcardsSettings.resolveThemeColor(
                context!!,
                R.attr.colorButtonDisabledTint
            )
        )
    }

    /**
     * Leaves Switch as it is, so callers set its state themselves.
     */
    private fun enableButtons(){
        nextButton.isEnabled = true
        saveAndCloseButton.isEnabled = true
        if(context != null && context!!.resources != null) {
            nextButton.setTextColor(
                FlashcardsSettings.resolveThemeColor(
                    context!!,
                    R.attr.colorCTAButtonText
                )
            )
        }
        if(context != null && context!!.resources != null) {
            saveAndCloseButton.setTextColor(
                FlashcardsSettings.resolveThemeColor(
                    context!!,
                    R.attr.colorText
                )
            )
        }
    }


    /**
     * Read from FlashcardsSettings.createDeckListener just after onCreateView assigns this dialog
     * there.
     */
    private var deckListener: CreateDeckDialog.DeckListener? = null

    /**
     * Maps the launch type to the events sent with a save. CREATE_CARD and CREATE_DECK each give
     * one createCustomCardEvent(false). CREATE_MARKED_CARD gives one createCustomCardEvent(true),
     * or a single null if the selected deck's name is null. Any other type, such as "edit card",
     * gives an empty list. Example: "create card via note" with "Spanish" selected gives
     * [createCustomCardEvent(true)].
     */
    private fun analyticsEventsFor(launchType: String): List<AnalyticsEvent?> {
        var events = emptyList<AnalyticsEvent?>()
        when(launchType) {
            EventTypes.CREATE_CARD -> {
                events = listOf(FlashcardEvents.createCustomCardEvent(false))
            }
            EventTypes.CREATE_DECK -> {
                events = listOf(FlashcardEvents.createCustomCardEvent(false))
            }
            EventTypes.CREATE_MARKED_CARD -> {
                // The spinner's items must be Deck for this cast. With no selection the name is
                // "", which is non-null, so the true event is still produced.
                val selectedDeckName = if (deckDropdown.selectedItem != null) (deckDropdown.selectedItem as Deck).deckName else ""
                events = listOf(if(selectedDeckName != null) FlashcardEvents.createCustomCardEvent(true) else null )
            }
        }
        return events
    }

    /**
     * Reselects a deck after the spinner is filled. Without an activity it does nothing. Otherwise
     * an explicit selectedPosition wins; failing that, the deck name stored under "position" in
     * the activity preferences is looked up in sortedDecks, and position 0 is used when no name
     * matches. Example: stored "Biology" with sorted [Art, Biology] selects 1. Any exception is
     * logged and leaves the selection as it was.
     */
    private fun restoreSelectedDeck() {
        val scroll = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
        try {
            if(selectedPosition != null){
                deckDropdown.setSelection(selectedPosition !!)
            }else {
                // Without a stored name, the default is the first sorted deck's name. A null name
                // turns into the text "null" through toString.
                var position = scroll.getString("position", this.sortedDecks?.get(0)?.deckName.toString())
                var selectedIndex = this.sortedDecks?.indexOfFirst {
                    it.deckName == position
                }
                if (selectedIndex != null && selectedIndex >= 0) {
                    deckDropdown.setSelection(selectedIndex)
                } else {
                    deckDropdown.setSelection(0)
                }
            }
        }catch (e: Exception){
            Log.d(ActivityBase.tag, "[fixOrientation]Exception Occurred:" + e.message)
        }
    }

    /**
     * Installs one length listener per layout and branches on which layout it belongs to, compared
     * by identity. Each branch recomputes the button state from the edited side's length against
     * the other side, then sends the accessibility event for that layout.
     */
    private fun attachTextListener(customInputTextLayout: CustomInputTextLayout) {
        customInputTextLayout.setCustomBaseInputLayoutListener(
            object : BaseInputLayout.TextLengthListener {
                override fun onTextLengthChanged(view: View?, textLength: Int) {
                    when (customInputTextLayout) {
                        // The accessibility length here comes from the frontText field, not from
                        // the new text. Because that field is never null, the event goes out on
                        // every change while touch exploration is on.
                        frontLayout -> {
                            // Once the front is edited update the [Card.front] value.
                            card?.front = frontLayout.text
                            updateSwitchButtonState(textLength, backLayout)
                            val textLength = frontText?.length
                            sendErrorAccessibilityEvent(textLength, frontLayout)
                        }
                        backLayout -> {
                            // Once the back is edited update the [Card.back] value.
                            card?.back = backLayout.text
                            updateSwitchButtonState(textLength, frontLayout)
                            val textLength = backText?.length
                            sendErrorAccessibilityEvent(textLength, backLayout)
                        }
                        // An empty deck name disables all three buttons, Switch included.
                        // Otherwise the state is recomputed from the untrimmed front length
                        // against the back. In marked-card mode with no decks, that recomputation
                        // also checks this name.
                        deckNameLayout -> {
                            if (textLength <= 0) {
                                disableButtons()
                            } else {
                                updateSwitchButtonState(frontLayout.text.length, backLayout)

                            }
                            val textLength = deckNameLayout.text.length
                            sendErrorAccessibilityEvent(textLength, deckNameLayout)
                        }
                    }
                }
            })
    }

    /***
     * Enables or disables the action buttons based on the text lengths.
     */
    private fun updateSwitchButtonState(textLength: Int, customInputTextLayout: CustomInputTextLayout) {
        // textLength is the side just edited, and customInputTextLayout is the opposite side. In
        // marked-card mode, both sides filled enable all three buttons when decks exist, or when
        // there are no decks and the new deck name is not blank. With one side filled, Next and
        // Save are disabled but Switch stays usable. With neither filled, all are disabled.
        // Example: both sides filled, no decks, blank name matches no branch, so the buttons keep
        // their previous state.
        val isCreateCardWithMarkedReview = launchType == EventTypes.CREATE_MARKED_CARD
        if (isCreateCardWithMarkedReview) {
            // No decks yet, so a non-blank new deck name is also required.
            if (textLength > 0 && customInputTextLayout.text.length > 0 && deckList!!.size == 0) {
                if (deckNameLayout.text.trim().length > 0) {
                    enableButtons()
                    switchButton.isEnabled = true
                    switchButton.setBackgroundResource(R.drawable.round)
                    switchButton.setColorFilter(
                        FlashcardsSettings.resolveThemeColor(
                            context!!,
                            R.attr.colorButtonTintEnabled
                        )
                    )
                    return
                }
            }
            // Decks exist, so the deck comes from the spinner and no name check is needed.
            if (textLength > 0 && customInputTextLayout.text.length > 0 && deckList!!.size > 0) {
                enableButtons()
                switchButton.isEnabled = true
                switchButton.setBackgroundResource(R.drawable.round)
                switchButton.setColorFilter(
                    FlashcardsSettings.resolveThemeColor(
                        context!!,
                        R.attr.colorButtonTintEnabled
                    )
                )
                return
            }
            // Only the edited side has text: saving is blocked, but Switch stays on so the text
            // can be moved to the other side.
            if (textLength > 0 && customInputTextLayout.text.length == 0) {
                disableButtons()
                switchButton.isEnabled = true
                switchButton.setBackgroundResource(R.drawable.round)
                switchButton.setColorFilter(
                    FlashcardsSettings.resolveThemeColor(
                        context!!,
                        R.attr.colorButtonTintEnabled
                    )
                )
            } else if (textLength == 0 && customInputTextLayout.text.length == 0) {
                disableButtons()
            } else if (textLength == 0 && customInputTextLayout.text.length > 0) {
                disableButtons()
                switchButton.isEnabled = true
                switchButton.setBackgroundResource(R.drawable.round)
                switchButton.setColorFilter(
                    FlashcardsSettings.resolveThemeColor(
                        context!!,
                        R.attr.colorButtonTintEnabled
                    )
                )
            }
        } else {
            // Other launch types ignore decks and look only at the two text sides.
            if (textLength > 0 && customInputTextLayout.text.length > 0) {
                enableButtons()
                switchButton.isEnabled = true
                switchButton.setBackgroundResource(R.drawable.round)
                switchButton.setColorFilter(
                    FlashcardsSettings.resolveThemeColor(
                        context!!,
                        R.attr.colorButtonTintEnabled
                    )
                )
            } else if (textLength > 0 && customInputTextLayout.text.length == 0) {
                disableButtons()
                switchButton.isEnabled = true
                switchButton.setBackgroundResource(R.drawable.round)
                switchButton.setColorFilter(
                    FlashcardsSettings.resolveThemeColor(
                        context!!,
                        R.attr.colorButtonTintEnabled
                    )
                )
            } else if (textLength == 0 && customInputTextLayout.text.length == 0) {
                disableButtons()
            } else if (textLength == 0 && customInputTextLayout.text.length > 0) {
                disableButtons()
                switchButton.isEnabled = true
                switchButton.setBackgroundResource(R.drawable.round)
                switchButton.setColorFilter(
                    FlashcardsSettings.resolveThemeColor(
                        context!!,
                        R.attr.colorButtonTintEnabled
                    )
                )
            }
        }
    }

    /**
     * Updates views based on [launchType].
     */
    private fun populateViews() {
        // Marked-card mode relabels Next to save, hides Save-and-close and fills both sides from
        // backText and frontText. It then shows either the deck spinner or the first-deck name
        // field. onDeckAdded calls this again after refreshing frontText and backText from the
        // fields, so typed text survives the rebuild.
        val isCreateCardWithMarkedReview = launchType == EventTypes.CREATE_MARKED_CARD
        if (isCreateCardWithMarkedReview) {
            nextButton.text = getString(R.string.button_save)
            saveAndCloseButton.visibility = View.GONE
            backLayout.setText(backText)
            frontLayout.setText(frontText)

            // Case is satisfied when deck list is non empty.
            if (deckList != null && !deckList!!.isEmpty()) {
                selectDeckLayout.visibility = View.VISIBLE
                firstDeckLayout.visibility = View.GONE
                enabledSpinnerLayout.visibility = View.VISIBLE
                disabledSpinnerLayout.visibility = View.GONE
                // sortedDecks was built from the same deckList in onCreateView or onDeckAdded, so
                // it is non-empty here. The adapter is null if there is no context.
                deckAdapter = context?.let { DeckSpinnerAdapter(it, sortedDecks!!) }
                deckDropdown.setAdapter(deckAdapter)
                restoreSelectedDeck()
            } else {
                selectDeckLayout.visibility = View.GONE
                disabledSpinnerLayout.visibility = View.GONE
                enabledSpinnerLayout.visibility = View.GONE
                firstDeckLayout.visibility = View.VISIBLE
                deckNameLayout.setText(deckName ?: "")
            }
        } else if (launchType != EventTypes.CREATE_CARD) {
            card?.front?.let { frontLayout.setText(it) }
            card?.back?.let { backLayout.setText(it) }
            titleView.text = getString(R.string.edit_flashcard)
            nextButton.text = getString(R.string.button_save)
            deleteButton.visibility = View.VISIBLE
            saveAndCloseButton.visibility = View.GONE
        } else if (launchType == EventTypes.CREATE_CARD) {
            frontLayout.setText(frontText)
            backLayout.setText(backText)
        }
        // Listeners are attached only after the texts are set, so filling the fields above does
        // not go through them.
        attachTextListener(frontLayout)
        attachTextListener(backLayout)
        attachTextListener(deckNameLayout)
        // The front and back are checked against each other in turn. Only the passed length is
        // trimmed, and the second call decides the final state, because it runs last.
        updateSwitchButtonState(frontLayout.text.trim().length, backLayout)
        updateSwitchButtonState(backLayout.text.trim().length, frontLayout)
    }

    override fun showNotice(message : String) {
        // Empty implementation
    }

    /**
     * Updates the UI after a save, keeping the dialog open when another card is to be added.
     */
    override fun showStatus(message : String){
        // Next (outside marked-card mode) sets pendingSave: the fields are cleared and the dialog
        // stays open for another card in the same deck. Otherwise the orientation lock taken by
        // UiHelper.fixOrientation on save is reset after 500, the dialog closes, and the previous
        // close callback is refreshed. View updates go through runOnUiThread, so they run on the
        // UI thread whichever thread calls back.
        if(pendingSave) {
            activity?.runOnUiThread {
                progress.visibility = View.GONE
                backLayout.clearText()
                frontLayout.clearText()
                frontLayout.setFocusable(true)
            }
        }else{
            activity?.runOnUiThread {
                progress.visibility = View.GONE
            }
            UiHelper.scheduleOrientationReset(500, activity)
            dismiss()
            dismissListener?.refresh()
        }
    }

    /**
     * Because this dialog is installed as FlashcardsSettings.closeCallback, a refresh through that
     * callback closes it.
     */
    override fun refresh(){
        dismiss()
    }

    /**
     * Unlike showError, this does not schedule the orientation reset.
     */
    override fun showErrorDialog(errorTitle : String, errorMessage : String, errorCode : Int){
        activity?.runOnUiThread {
            progress.visibility = View.GONE
            fragmentManager?.let { fm -> UiHelper.showErrorDialog(errorTitle, errorMessage, fm) }
        }
    }

    override fun showDeckAlert(message: String, deck: com.melvivik.flashcards.lib.model.Deck?) {
        // Empty on purpose.
    }

    override fun showInfo(message: String) {
        // Empty on purpose.
    }

    /**
     * Hides the progress bar, schedules the orientation reset after 500, and shows the error
     * through the fragment manager, all on the UI thread.
     */
    override fun showError(errorTitle: String, errorMessage: String, errorCode: Int) {
        activity?.runOnUiThread {
            progress.visibility = View.GONE
            UiHelper.scheduleOrientationReset(500, getActivity())
            fragmentManager?.let { fm -> UiHelper.showErrorDialog(errorTitle, errorMessage, fm) }
        }
    }

    override fun showHint(message: String) {
        // Empty on purpose.
    }


    /**
     * Dispatches on the clicked view by identity, so the first matching branch wins.
     */
    override fun onClick(view: View?){
        when(view){
            closeButton -> {
               // In marked-card mode, closing finishes the host activity instead of only
               // dismissing the dialog.
               if(launchType == EventTypes.CREATE_MARKED_CARD){
                   activity?.finish()
               }else{
                   dismiss()
               }
            }
            // pendingSave is set to false so that the later showStatus dismisses the dialog. The
            // card is rebuilt from the selected deck, cardId and the current texts.
            saveAndCloseButton -> {
                progress.visibility = View.VISIBLE
                pendingSave = false
                val cardToCreate = com.melvivik.flashcards.lib.model.Card(selectedDeck, cardId, frontLayout.text, backLayout.text)
                presenter?.let {
                    UiHelper.fixOrientation(activity)
                    val events = launchType?.let { t -> analyticsEventsFor(t) }
                    controller?.cardListener?.let { listener -> it.notifyCardEvents(cardToCreate, listener, events as List<AnalyticsEvent>) }
                }
            }
            switchButton -> { swapFrontAndBack() }
            // DeleteDialog receives the selected deck, the card being edited and deckType.
            deleteButton -> { fragmentManager?.let { fm -> DeleteDialog.newInstance(selectedDeck, card, deckType).show(fm, "createDeleteDialog") } }
            nextButton -> {
                // Re-registers this dialog as the card listener before saving.
                controller?.setCardListener(this)
                progress.visibility = View.VISIBLE
                // Marked-card saves leave pendingSave false, so showStatus closes the dialog after
                // them.
                if(launchType != EventTypes.CREATE_MARKED_CARD) {
                    pendingSave = true
                }
                val cardToCreate = com.melvivik.flashcards.lib.model.Card(selectedDeck, cardId, frontLayout.text, backLayout.text)

                presenter?.let {
                    UiHelper.fixOrientation(activity)
                    // The save-in-edit event is built only when the deck, card id and deck id are
                    // all present. It then goes to presenter.deleteCard with the rebuilt card. If
                    // any of them is missing, the event stays null and nothing is sent.
                    if (launchType == EventTypes.CREATE_CARD_EDIT) {
                        var event: AnalyticsEvent? = null
                        cardToCreate.deck?.let { deck ->
                            card?.let { card ->
                                card.id?.let { id ->
                                    deck.deckId?.let { deckId ->
                                        event = FlashcardEvents.saveCardInEditEvent(deckId, id, deckType)
                                    }
                                }
                            }
                        }
                        controller?.cardListener?.let {
                                listener ->
                            event?.let {
                                    e ->
                                presenter?.deleteCard(cardToCreate, listener, e)
                            }
                        }
                    } else if (launchType == EventTypes.CREATE_MARKED_CARD) {
                        val events = analyticsEventsFor(launchType!!)
                        // With existing decks, the card goes out under the spinner's deck. Without
                        // decks, a Deck with a null id and the trimmed typed name goes to
                        // loadDeck. showDeckInfo, when called with a deck, builds the card against
                        // that deck.
                        if(deckList != null && !deckList!!.isEmpty()) {
                            controller?.cardListener?.let { listener ->
                                presenter?.cardDidCreateViaNote(
                                    cardToCreate,
                                    isAddedToList,
                                    false,
                                    listener,
                                    events as List<AnalyticsEvent>
                                )
                            }
                        }else{
                            val deck = com.melvivik.flashcards.lib.model.Deck(null, deckNameLayout.text.trim().toString())
                            controller?.progressListener?.let { progressListener -> presenter?.loadDeck(deck, progressListener)
                            }
                        }
                    } else {
                        // CREATE_CARD and CREATE_DECK saves go through notifyCardEvents with their
                        // analytics events.
                        val events = launchType?.let { t ->
                            analyticsEventsFor(t)
                        }
                        controller?.cardListener?.let { listener ->
                            presenter?.notifyCardEvents(
                                cardToCreate,
                                listener,
                                events as List<AnalyticsEvent>
                            )
                        }
                    }
                }}
            saveAndCloseButton -> {}
            // onDeckAdded, this dialog's DeckListener callback, takes in any deck created here.
            addDeckButton -> {
                // Show create deck dialog
                fragmentManager?.let { fm ->
                    CreateDeckDialog(null, true).show(fm, "CreateDeck")
                }
            }
        }
    }

    /**
     * Focus is cleared only when touch exploration is off, so a screen reader keeps its place.
     * Limits are exchanged before the texts, so each text carries its length limit to the other
     * side. Example: front "dog", back "perro" becomes front "perro", back "dog". The swap is then
     * reported with the add-card or edit event that matches the launch type.
     */
    private fun swapFrontAndBack(){
        if (context != null) {
            if(!UiHelper.isTouchExplorationActive(context!!)) {
                frontLayout.clearFocus()
                backLayout.clearFocus()
            }
        }
        val frontLimit = backLayout.getFilters()
        val backLimit = frontLayout.getFilters()

        backLayout.setMaxLengthFilter(backLimit)
        frontLayout.setMaxLengthFilter(frontLimit)
        //Swap front and back text
        val frontTextLocal = frontLayout.text
        val backTextLocal = backLayout.text
        frontLayout.setText(backTextLocal)
        backLayout.setText(frontTextLocal)
        // Report the swap to analytics
        if(launchType == EventTypes.CREATE_CARD || launchType == EventTypes.CREATE_DECK || launchType == EventTypes.CREATE_MARKED_CARD){
            val event = FlashcardEvents.flipFrontBackInAddCardEvent(selectedDeck?.deckId, deckType)
            presenter?.sendAnalytics(event)
        } else {
            if(launchType == EventTypes.CREATE_CARD_EDIT){
                val event = FlashcardEvents.flipFrontBackInEditEvent(selectedDeck?.deckId, cardId, deckType)
                presenter?.sendAnalytics(event)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Stops a tap outside the dialog from cancelling it and dropping unsaved input.
        dialog?.setCanceledOnTouchOutside(false)

        // A new navigator is made on each view creation, and presenter and listeners are re-read
        // from it.
        controller = FlashcardNavigator()
        themeProvider = controller!!.callback
        presenter = controller?.headerListener
        // The previous closeCallback is kept in dismissListener before this dialog replaces it, so
        // onDestroyView can put it back.
        FlashcardsSettings.createDeckListener = this
        dismissListener = FlashcardsSettings.closeCallback
        FlashcardsSettings.closeCallback = this
        controller?.setCardListener(this)
        deckListener = FlashcardsSettings.createDeckListener
        controller?.setProgressListener(this)
        // The themed context feeds the cloned inflater, so the dialog's views resolve the theme
        // attributes used by resolveThemeColor.
        val themedContext = themeProvider?.let { ContextThemeWrapper(getActivity(), it.getThemeResId()) }
        themeProvider?.let { activity?.setTheme(it.getThemeResId()) }
        val localInflater = inflater.cloneInContext(themedContext)
        val view = localInflater.inflate(R.layout.dialog_create_card, container, false)
        //Assign views
        titleView = view.findViewById(R.id.dialogCard_titleTextView)
        UiHelper.run { titleView.markAsHeading() }
        saveAndCloseButton = view.findViewById(R.id.dialogCreateCard_saveAndCloseButton)
        frontLayout =
            view.findViewById(R.id.dialogCreateCard_customInputTextLayoutFront)
        backLayout =
            view.findViewById(R.id.dialogCreateCard_customInputTextLayoutBack)
        deckNameLayout =
            view.findViewById(R.id.dialogCard_customInputTextLayoutDeckName)
        frontLayout.setBottomTextCountVisible2(true, 400)
        backLayout.setBottomTextCountVisible2(true, 400)
        deckNameLayout.setBottomTextCountVisible2(true, 100)
        backLayout.resetBackground()
        frontLayout.resetBackground()
        deckNameLayout.resetBackground()
        deckDropdown = view.findViewById(R.id.dialogCard_spinner)
        deckDropdown.setOnItemSelectedListener(this)
        progress = view.findViewById(R.id.progressBar)
        selectDeckLayout = view.findViewById(R.id.dialogCard_deckNameLinearLayout)
        firstDeckLayout = view.findViewById(R.id.dialogCard_firstDeckLinearLayout)
        disabledSpinnerLayout = view.findViewById(R.id.spinnerDialog_dissabledView)
        enabledSpinnerLayout = view.findViewById(R.id.spinner_enabledView)
        addDeckButton = view.findViewById(R.id.fragCard_addDeck)
        addDeckButton.setOnClickListener(this)
        closeButton =
            view.findViewById(R.id.dialogCard_buttonClose)
        closeButton.setOnClickListener(this)
        nextButton = view.findViewById(R.id.dialogCreateCard_nextButton)
        nextButton.setOnClickListener(this)
        saveAndCloseButton = view.findViewById(R.id.dialogCreateCard_saveAndCloseButton)
        saveAndCloseButton.setOnClickListener(this)
        deleteButton = view.findViewById(R.id.dialogCreateCard_deleteButton)
        deleteButton.setOnClickListener(this)
        switchButton = view.findViewById(R.id.dialogCreateCard_switchButton)
        switchButton.setOnClickListener(this)
        // Restore the state after a configuration change.
        if (savedInstanceState != null) {
            //extract card and deck
            val savedArgs = savedInstanceState
            selectedDeck = savedInstanceState.getParcelable("Deck")
            card = savedInstanceState.getParcelable("Card")
            cardId = savedInstanceState.getString("ID")
            deckName = savedInstanceState.getString("DeckName")
            frontText = card?.front.toString()
            frontLayout.setText(frontText)
            backText = card?.back.toString()
            backLayout.setText(backText)
            deckNameLayout.setText(deckName ?: "")
            launchType = savedArgs.getString("event") ?: ""
            deckType = savedArgs.getString("deck type") ?: ""
            deckList = savedArgs.getParcelableArrayList<com.melvivik.flashcards.lib.model.Deck>("deckList")
        }
        // Sorted case-insensitively by name, so ["banana", "Apple", "cherry"] becomes ["Apple",
        // "banana", "cherry"]. This must run before populateViews, which builds the adapter from
        // sortedDecks.
        var sortedDecks = this.deckList?.sortedWith { a, b ->
            String.CASE_INSENSITIVE_ORDER.compare(
                a?.deckName.toString(),
                b?.deckName.toString()
            )
        }?.toList()
        this.sortedDecks = sortedDecks
        populateViews()

        return view
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The adapter was built over sortedDecks, so the same position indexes both. The chosen
        // deck's name is stored under "position" so that restoreSelectedDeck reselects it by name
        // later.
        deckAdapter?.selectedPosition = position
        selectedDeck = deckAdapter?.getItem(position)
        val scroll = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
        with(scroll.edit()) {
            putString("position", this@CreateCardDialog.sortedDecks?.get(position)?.deckName)
            apply()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onDestroyView() {
        // Each global is cleared or restored only if it still points at this dialog, so a
        // registration made by another instance is left alone.
        if (FlashcardsSettings.createDeckListener === this) {
            FlashcardsSettings.createDeckListener = null
        }
        if (FlashcardsSettings.closeCallback === this) {
            FlashcardsSettings.closeCallback = dismissListener
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Back is consumed (true) and, in marked-card mode, finishes the activity; otherwise it
        // dismisses the dialog. Other keys return false and keep their normal handling.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            return@setOnKeyListener if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (launchType == EventTypes.CREATE_MARKED_CARD) {
                    activity?.finish()
                } else {
                    dismiss()
                }
                true
            } else false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The current texts are also wrapped in the saved Card, which is what onCreateView reads
        // them back from.
        outState.putString("card_front", frontLayout.text)
        outState.putString("card_back", backLayout.text)
        outState.putString("event", launchType)
        outState.putString("deck type", deckType)
        outState.putBoolean("isAddedToList", isAddedToList)
        outState.putParcelable("Card", com.melvivik.flashcards.lib.model.Card(this.selectedDeck, cardId, frontLayout.text, backLayout.text))
        outState.putParcelable("Deck", this.selectedDeck)
        outState.putString("ID", cardId)
        outState.putString("DeckName", deckNameLayout.text)
        // Saving the list keeps decks added through onDeckAdded across recreation.
        outState.putParcelableArrayList("deckList", this.deckList)
    }

    /**
     * Saves the pending card into the deck delivered here. pendingSave follows the same rule as
     * Next.
     */
    override fun showDeckInfo(message: String, deck: com.melvivik.flashcards.lib.model.Deck?) {
        if(launchType != EventTypes.CREATE_MARKED_CARD) {
            pendingSave = true
        }
        val cardToCreate = com.melvivik.flashcards.lib.model.Card(deck, cardId, frontLayout.text, backLayout.text)
        val events = analyticsEventsFor(launchType!!)
        controller?.cardListener?.let { presenter?.cardDidCreateViaNote(cardToCreate, isAddedToList, false, it, events as List<AnalyticsEvent>) }
    }

    /**
     * Hides the progress bar, schedules the orientation reset after 500 and closes the dialog.
     */
    override fun showAlert(message: String) {
        activity?.runOnUiThread {
            progress.visibility = View.GONE
        }
        UiHelper.scheduleOrientationReset(500, getActivity())
        dismiss()
    }

    /**
     * A null deck is only recorded. A real deck is appended, its name is stored under "position"
     * so restoreSelectedDeck picks it, and the decks are re-sorted before the views are rebuilt.
     * Example: [Art, Zoo] plus "Math" sorts to [Art, Math, Zoo], and "Math" is found at 1. Without
     * an activity it returns after appending.
     */
    override fun onDeckAdded(deck: com.melvivik.flashcards.lib.model.Deck?) {
        this.addedDeck = deck
        if(deck != null) {
            deckList?.add(deck)
            var scroll = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
            with(scroll.edit()) {
                putString("position", deck.deckName)
                apply()
            }
            sortedDecks = deckList?.sortedWith { a, b ->
                String.CASE_INSENSITIVE_ORDER.compare(
                    a?.deckName.toString(),
                    b?.deckName.toString()
                )
            }?.toList()
            activity?.runOnUiThread {
                frontText = frontLayout.text
                backText = backLayout.text
                populateViews()
            }
        }
    }

    /**
     * Restored from the Bundle and shown in the first-deck name field.
     */
    private var deckName: String? = ""
    /**
     * One of the EventTypes values; it selects the layout, button rules, analytics and save path.
     */
    private var launchType: String? = EventTypes.CREATE_CARD
    /**
     * Seed text that populateViews writes into the back field.
     */
    private var backText: String = ""
    /**
     * Seed text for the front field. It is also the length source for the front's accessibility
     * event.
     */
    private var frontText: String = ""
    private var deckType: String = ""
    /**
     * Mutable so onDeckAdded can append, and saved whole in onSaveInstanceState.
     */
    private var deckList: ArrayList<com.melvivik.flashcards.lib.model.Deck>? = arrayListOf()
    /**
     * Case-insensitively sorted copy of deckList. It must be re-sorted whenever deckList changes,
     * because the adapter and onItemSelected index into it.
     */
    private var sortedDecks: List<com.melvivik.flashcards.lib.model.Deck>? = arrayListOf()
    /**
     * The deck that every saved Card is built against. It is set by the constructor, the spinner
     * or the Bundle.
     */
    private var selectedDeck: com.melvivik.flashcards.lib.model.Deck? = null
    /**
     * The card being edited; the text listeners write the new front and back into it.
     */
    private var card: com.melvivik.flashcards.lib.model.Card? = null
    private var cardId: String? = null

    companion object {
        object EventTypes {
            /**
             * Launch types are compared by string value, including values restored from a Bundle.
             */
            const val CREATE_CARD_EDIT = "edit card"
            const val CREATE_MARKED_CARD = "create card via note"
            const val CREATE_DECK = "create deck"
            const val CREATE_CARD = "create card"
        }
    }

    //UI Elements
    private lateinit var backLayout : CustomInputTextLayout
    /**
     * These views are assigned in onCreateView. Callbacks that arrive before that would find them
     * uninitialized.
     */
    private lateinit var frontLayout : CustomInputTextLayout
    private lateinit var deckNameLayout : CustomInputTextLayout
    private lateinit var disabledSpinnerLayout : ConstraintLayout
    private lateinit var enabledSpinnerLayout : ConstraintLayout
    private lateinit var selectDeckLayout : LinearLayout
    private lateinit var firstDeckLayout : LinearLayout
    private lateinit var switchButton : ImageButton
    private lateinit var deleteButton : ImageButton
    private lateinit var closeButton : ImageButton
    private lateinit var addDeckButton : ImageButton
    private lateinit var titleView : TextView
    private lateinit var saveAndCloseButton : Button
    private lateinit var nextButton: Button
    /**
     * Its items are Decks; analyticsEventsFor casts the selected item to Deck.
     */
    private lateinit var deckDropdown : Spinner
}
