/*
 * Shows a dialog for creating or editing one flashcard: front and back text fields, a deck or
 * chapter spinner, and save, next, switch, delete, add-deck and close buttons. The constructor's
 * type string, held in event, picks a layout in configureForLaunchType: note mode with a chapter
 * spinner, the two create modes, or the edit layout for any other value. onCreateView first
 * registers the dialog with the navigator and with the shared FlashcardsSettings slots, then
 * restores saved state and configures the views. onDestroyView gives those slots back. Clicks
 * build a Card and pass it to the events presenter, whose replies come back through the
 * StatusReporter and DeckFeedback callbacks to hide the progress bar and then clear the fields or
 * close the dialog.
 */
package app.card.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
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

import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.util.ui.input.BaseInputLayout
import com.melvivik.flashcards.lib.util.ui.input.CustomInputTextLayout
import com.melvivik.flashcards.lib.view.activity.ActivityBase

import app.deck.DeckSpinnerAdapter
import app.flashcards.analytics.AnalyticsEvent
import app.flashcards.analytics.FlashcardsSettings
import app.flashcards.callbacks.DeckFeedback
import app.flashcards.callbacks.Refreshable
import app.flashcards.callbacks.StatusReporter
import app.flashcards.events.DeckCardEvents
import flashcards.nav.FlashcardNavigator
import app.analytics.flashcard.FlashcardEvents
import ui.util.UiHelper

/**
 * Every constructor argument has a default, so a bare instance starts in note mode with no deck,
 * no card and an empty deck list.
 */
class CreateCardDialog2(
    private var deck: Deck? = null,
    private var card: Card? = null,
    type: String = "create card via note",
    private var deckType: String = "",
    deckList: ArrayList<Deck>? = null,
    backText: String? = null,
    chapterTitle: String = "",
    chapterId: String? = null
) : DialogFragment(),
    StatusReporter,
    DeckFeedback,
    View.OnClickListener,
    Refreshable,
    CreateDeckDialog.DeckListener,
    AdapterView.OnItemSelectedListener {

    /**
     * Taken from the card passed in, so it is null when creating a new card. It is saved and
     * restored under the "ID" key.
     */
    private var cardId: String? = card?.id
    /**
     * Steers every branch in this class. The values used are "create card via note", "create
     * card", "create deck" and "edit card". An unknown or empty value gets the edit layout.
     */
    private var event: String = type
    /**
     * A null argument becomes an empty string. Note mode pre-fills the back field from it.
     */
    private var backText = backText ?: ""
    private var frontText = ""
    /**
     * Read in showStatus. When true, the fields are cleared so another card can be typed; when
     * false, the dialog closes. Next sets it to true outside note mode, and save sets it to false.
     */
    private var stayOpen = false
    /**
     * Set by onDeckAdded. While it is non-null, restoreSpinnerSelection picks the spinner entry by
     * the saved deck name instead of by the chapter index.
     */
    private var createdDeck: Deck? = null
    /**
     * Stays false in this class. It is only passed to the presenter and written to the saved
     * state.
     */
    private var addedToList = false
    /**
     * Source list for the spinner. A null argument becomes an empty list. onDeckAdded appends new
     * decks here.
     */
    private var deckList: ArrayList<Deck>? = deckList ?: arrayListOf()
    /**
     * The spinner's actual entries, copied from deckList on each setup. In note mode it is sorted
     * by name and may gain a chapter entry and a trailing "No Chapter" entry.
     */
    private var deckOptions: MutableList<Deck>? = ArrayList()
    /**
     * Position of the chapterId entry in deckOptions. It is computed after sorting, so it matches
     * the spinner position.
     */
    private var chapterSelectedFromArrayList: Int? = null
    /**
     * True when no option matched chapterId and a chapter entry was inserted. It feeds the
     * addToDeckEvent flag on next.
     */
    private var addedNoChapterToDeckList = false
    private var currentActivity: ActivityBase.ThemeProvider? = null
    private var eventsPresenter: DeckCardEvents? = null
    /**
     * Holds the closeCallback that was registered before this dialog took the slot. It is
     * refreshed after a successful save and put back in onDestroyView.
     */
    private var statusListener: Refreshable? = null
    private var deckListener: CreateDeckDialog.DeckListener? = null
    private var controller: FlashcardNavigator? = null
    private lateinit var frontEditText: CustomInputTextLayout
    private lateinit var backEditText: CustomInputTextLayout
    private lateinit var disabledSpinnerButton: ConstraintLayout
    private lateinit var enabledSpinnerButton: ConstraintLayout
    private lateinit var linearLayout: LinearLayout
    private lateinit var switchButton: ImageButton
    private lateinit var deleteButton: ImageButton
    private lateinit var closeButton: ImageButton
    private lateinit var addDeckButton: ImageButton
    private lateinit var titleTextView: TextView
    private lateinit var saveButton: Button
    private lateinit var nextButton: Button
    private lateinit var spinner: Spinner
    private lateinit var progressBar: ProgressBar
    /**
     * Created only in note mode. In the other layouts it stays null, so selectedPosition reads
     * return null.
     */
    private var deckAdapter: DeckSpinnerAdapter? = null
    private var chapterTitle: String = chapterTitle
    private var chapterId: String? = chapterId

    companion object {}

    /**
     * One instance per field. It finds out which side changed by comparing its layout with the
     * owner's two fields.
     */
    private class CardTextWatcher(
        private val layout: CustomInputTextLayout,
        private val owner: CreateCardDialog2
    ): BaseInputLayout.TextLengthListener {

        override fun onTextLengthChanged(
            view: View?,
            textLength: Int
        ) {
            when (layout) {
                owner.frontEditText -> {
                    // Copies the new front text into the held card, which is non-null only when a
                    // card was supplied, as when editing.
                    owner.card?.front = owner.frontEditText.text
                    // Passes this field's new length together with the opposite field, so
                    // updateButtonState can see both lengths.
                    owner.updateButtonState(textLength, owner.backEditText)
                    // The length argument is only checked for null, so any change on this side can
                    // trigger the accessibility announcement.
                    owner.notifyTextLength(owner.frontText.length, owner.frontEditText)
                }
                owner.backEditText -> {
                    owner.card?.back = owner.backEditText.text
                    owner.updateButtonState(textLength, owner.frontEditText)
                    owner.notifyTextLength(owner.backText.length, owner.backEditText)
                }
            }
        }
    }

    /**
     * When touch exploration is on, a focused event is sent from the field's bottom text view so
     * the screen reader announces it after the change.
     */
    private fun notifyTextLength(length:Int?, textLayout: CustomInputTextLayout){
        length?.let{
            context?.let { context ->
                if(UiHelper.isTouchExplorationActive(context)){
                    textLayout.bottomErrorTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
        }
    }

    /**
     * Resource lint is suppressed because theme attributes are passed where a resource id is
     * expected.
     */
    @SuppressLint("ResourceType")
    private fun disableButtons(){
        nextButton.isEnabled = false
        saveButton.isEnabled = false
        switchButton.isEnabled = false
        if(context?.resources != null)
            nextButton.setTextColor(
                FlashcardsSettings.resolveThemeColor(requireContext(), R.attr.colorCTAButtonDisabledText))
        if(context?.resources != null)
            saveButton.setTextColor(FlashcardsSettings.resolveThemeColor(requireContext(),R.attr.colorHintText))
        switchButton.setBackgroundResource(R.drawable.round_disabled)
        switchButton.setColorFilter(FlashcardsSettings.resolveThemeColor(requireContext(), R.attr.colorButtonDisabledTint))
    }

    /**
     * Leaves the switch alone; the callers restyle it themselves after calling this.
     */
    private fun enableButtons(){
        nextButton.isEnabled = true
        saveButton.isEnabled = true
        if(context?.resources != null)
            nextButton.setTextColor(FlashcardsSettings.resolveThemeColor(requireContext(), R.attr.colorCTAButtonText))
        if(context?.resources != null)
            saveButton.setTextColor(FlashcardsSettings.resolveThemeColor(requireContext(),R.attr.colorText))
    }

    /**
     * Note mode gives a single-entry list, and that entry is null when the selected deck has a
     * null name. The two create modes give the non-note variant. Edit and unknown events give an
     * empty list.
     */
    private fun getAnalyticsEvents(event: String): List<AnalyticsEvent?>{
        return when (event) {
            "create card via note" -> {
                // With no adapter or no selection the name is an empty string, which is not null,
                // so the event is still created.
                val deckName = if (spinner.selectedItem != null) {
                    (spinner.selectedItem as Deck).deckName
                } else {
                    ""
                }
                listOf(if (deckName != null) FlashcardEvents.createCustomCardEvent(true) else null)
            }
            "create deck", "create card" -> {
                listOf(FlashcardEvents.createCustomCardEvent(false))
            }
            else -> {
                return emptyList()
            }
        }
    }

    /**
     * Chooses the spinner position. After a new deck is added, the deck name saved under
     * "position" is looked up; for example a saved "Biology" at index 2 selects 2, and a missing
     * name selects 0. Otherwise the chapter index is used, or 0. Nothing happens when there is no
     * activity.
     */
    private fun restoreSpinnerSelection(){
        activity?.getPreferences(Context.MODE_PRIVATE)?.let{ preferences ->
            try {
                if (createdDeck != null) {
                    val defaultPosition = deckOptions?.get(0)?.deckName
                    // If deckOptions is empty, get(0) throws, and the catch below handles it.
                    val position = preferences.getString("position", defaultPosition.toString())

                    val index = deckOptions?.indexOfFirst { it.deckName == position }
                    // indexOfFirst gives -1 when nothing matches, and that is turned into position
                    // 0.
                    spinner.setSelection(index?.takeIf { it >= 0 } ?: 0)

                } else if (chapterSelectedFromArrayList != null) {
                    spinner.setSelection(chapterSelectedFromArrayList as Int)
                }else{
                    spinner.setSelection(0)
                }
            }
            catch (e: Exception){
                // Every failure in the selection logic is only logged, so the spinner may keep its
                // previous selection.
                Log.d(ActivityBase.tag, "[fixOrientation]Exception Occurred:"+e.message)
            }
        }
    }

    /**
     * Links the field to a watcher that knows its own field and this dialog. It runs on every
     * configureForLaunchType call.
     */
    private fun addTextWatcher(customInputTextLayout: CustomInputTextLayout){
        customInputTextLayout.setCustomBaseInputLayoutListener(
                CardTextWatcher(customInputTextLayout, this))
    }

    /**
     * oppositeACount is the length of one field and editTextB is the other field. Save and next
     * are enabled only when both fields have text, and in note mode only when at least one deck
     * option exists. The switch stays enabled while either field has text, and everything is
     * disabled when both are empty.
     */
    private fun updateButtonState(oppositeACount: Int, editTextB: CustomInputTextLayout) {

        // editTextB's length is taken untrimmed. Example: front "Cat" and back empty lands in the
        // second branch, where save and next are disabled but switch stays enabled. In note mode,
        // if both fields have text but deckOptions is empty, no branch matches and the buttons
        // keep their previous state.
        val editTextBCount: Int = editTextB.text.length
        when (event){
            "create card via note" -> {
                if(oppositeACount > 0 && editTextBCount > 0 && deckOptions!!.size > 0) {
                    enableButtons()
                    switchButton.isEnabled = true
                    switchButton.setBackgroundResource(R.drawable.round)
                    switchButton.setColorFilter(FlashcardsSettings.resolveThemeColor(requireContext(), R.attr.colorButtonTintEnabled))
                }
                else if(oppositeACount > 0 && editTextBCount == 0){
                    disableButtons()
                    switchButton.isEnabled = true
                    switchButton.setBackgroundResource(R.drawable.round)
                    switchButton.setColorFilter(FlashcardsSettings.resolveThemeColor(requireContext(), R.attr.colorButtonTintEnabled))
                }
                else if(oppositeACount == 0 && editTextBCount == 0){
                    disableButtons()
                }
                else if(oppositeACount == 0 && editTextBCount > 0){
                    disableButtons()
                    switchButton.isEnabled = true
                    switchButton.setBackgroundResource(R.drawable.round)
                    switchButton.setColorFilter(FlashcardsSettings.resolveThemeColor(requireContext(), R.attr.colorButtonTintEnabled))
                }
            }
            else -> {
                if(oppositeACount > 0 && editTextBCount > 0) {
                    enableButtons()
                    switchButton.isEnabled = true
                    switchButton.setBackgroundResource(R.drawable.round)
                    switchButton.setColorFilter(FlashcardsSettings.resolveThemeColor(requireContext(), R.attr.colorButtonTintEnabled))
                }
                else if(oppositeACount > 0 && editTextBCount == 0){
                    disableButtons()
                    switchButton.isEnabled = true
                    switchButton.setBackgroundResource(R.drawable.round)
                    switchButton.setColorFilter(FlashcardsSettings.resolveThemeColor(requireContext(), R.attr.colorButtonTintEnabled))
                }
                else if(oppositeACount == 0 && editTextBCount == 0){
                    disableButtons()
                }
                else if(oppositeACount == 0 && editTextBCount > 0){
                    disableButtons()
                    switchButton.isEnabled = true
                    switchButton.setBackgroundResource(R.drawable.round)
                    switchButton.setColorFilter(FlashcardsSettings.resolveThemeColor(requireContext(), R.attr.colorButtonTintEnabled))
                }
            }
        }
    }

    /**
     * The when checks in order: note mode first, then anything other than the two create modes
     * (the edit layout), and the create modes last. After that, watchers are attached and the
     * starting button state is worked out.
     */
    private fun configureForLaunchType(){

        when {
            event == "create card via note" -> {
                nextButton.text = getString(R.string.button_save)
                saveButton.visibility = View.GONE
                // The fields are filled from backText and frontText. onDeckAdded copies the live
                // field text into these before running this again, so typed text survives.
                backEditText.setText(backText)
                frontEditText.setText(frontText)

                // Example: chapterId "c7" with options Algebra and Zoo, none belonging to c7. The
                // chapter is inserted at index 0 with a null deck id, and the flag is set.
                if (deckOptions != null && !deckOptions!!.any{it.chapterId == chapterId}) {
                    addedNoChapterToDeckList = true
                    deckOptions!!.add(0, Deck(null, chapterTitle, chapterId))
                }

                // Sorts case-insensitively by deck name. sortedWith returns a new list, so it is
                // made mutable again for the insertions below.
                deckOptions = deckOptions
                    ?.sortedWith(DeckNameComparator(String.CASE_INSENSITIVE_ORDER))
                    ?.toMutableList()
                // If the no chapter added for this card does not already exist, create it now
                // and add it to the list.
                if(deckOptions != null && !deckOptions!!.any{it.deckName == "No Chapter"}) {
                    deckOptions?.add(Deck(null, "No Chapter", null))
                }
                // If the no chapter deck exists move it to the bottom of the list.
                else{
                    if(deckOptions?.any{it.deckName == "No Chapter"} == true) {
                        val index = deckOptions!!.indexOfFirst {it.deckName == "No Chapter"}
                        // removeAt returns the entry and add appends it, so [Algebra, No Chapter,
                        // Zoo] becomes [Algebra, Zoo, No Chapter].
                        deckOptions!!.add(deckOptions!!.removeAt(index))
                    }
                }

                // Done after sorting and moving "No Chapter", so the stored index is the spinner
                // position of the chapter entry.
                chapterSelectedFromArrayList = deckOptions?.
                indexOfFirst {
                    it.chapterId == chapterId
                }

                // Shows the active spinner and hides the add-deck button, so new decks can't be
                // created from note mode.
                linearLayout.visibility = View.VISIBLE
                disabledSpinnerButton.visibility = View.GONE
                enabledSpinnerButton.visibility = View.VISIBLE
                addDeckButton.visibility = View.GONE

                // With no context the adapter stays null and the spinner has nothing to show.
                deckAdapter = context?.let {
                    DeckSpinnerAdapter(
                        it, deckOptions!!
                    )
                }
                spinner.adapter = deckAdapter
                // Runs only after the adapter is set, because setSelection needs the entries to
                // exist.
                restoreSpinnerSelection()

            }
            // Edit layout: fills the fields from the card, shows delete, and hides save-and-close,
            // leaving next labelled save.
            event != "create card" && event != "create deck" -> {

                card?.front?.let {
                    frontEditText.setText(it)
                }
                card?.back?.let {
                    backEditText.setText(it)
                }
                titleTextView.text = getString(R.string.edit_flashcard)
                nextButton.text = getString(R.string.button_save)
                deleteButton.visibility = View.VISIBLE
                saveButton.visibility = View.GONE

            }
            event == "create card" || event == "create deck" -> {

                frontEditText.setText(frontEditText.text)
                backEditText.setText(backEditText.text)

            }
        }

        // Both calls use trimmed lengths and swap which field counts as the other one. The second
        // call sets the final state; for "Cat" and an empty back it ends in the switch-only state.
        addTextWatcher(frontEditText)
        addTextWatcher(backEditText)
        updateButtonState(frontEditText.text.trim().length, backEditText)
        updateButtonState(backEditText.text.trim().length, frontEditText)
    }


    /**
     * Wiring comes before inflation. The dialog saves the old closeCallback, puts itself in the
     * shared slots and in the new navigator, then inflates with the provider's theme, restores
     * state and configures the views.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Taps outside the dialog do not close it; only close, back, or a callback can close it.
        dialog?.setCanceledOnTouchOutside(false)
        // A new navigator is made each time. The theme provider and the events presenter are read
        // from it, and either may be null.
        controller = FlashcardNavigator()
        currentActivity = controller!!.callback
        eventsPresenter = controller?.headerListener
        // createDeckListener is set to this and then read back, so deckListener refers to this
        // dialog unless something changes the slot in between.
        FlashcardsSettings.createDeckListener = this
        this.statusListener = FlashcardsSettings.closeCallback
        FlashcardsSettings.closeCallback = this
        controller?.setCardListener(this)
        deckListener = FlashcardsSettings.createDeckListener
        controller?.setProgressListener(this)
        // Both the inflater and the host activity get the provider's theme id, so the dialog's
        // views and the activity look the same.
        val wrappedCtx = currentActivity?.let { ContextThemeWrapper(activity, it.getThemeResId()) }
        currentActivity?.let { activity?.setTheme(it.getThemeResId()) }
        val wrappedInflater = inflater.cloneInContext(wrappedCtx)
        val rootView = wrappedInflater.inflate(
            R.layout.dialog_create_card_content,
            container,
            /* attachToRoot */ false
        )

        titleTextView = rootView.findViewById(R.id.dialogCard_titleTextView)
        // Marks the title as a heading for accessibility services.
        UiHelper.run { titleTextView.markAsHeading() }
        saveButton = rootView.findViewById(R.id.dialogCreateCard_saveAndCloseButton)
        frontEditText = rootView.findViewById(R.id.dialogCreateCard_customInputTextLayoutFront)
        backEditText = rootView.findViewById(R.id.dialogCreateCard_customInputTextLayoutBack)

        // Both fields show a length counter with a limit of 400.
        frontEditText.setBottomTextCountVisible2(true,400)
        backEditText.setBottomTextCountVisible2(true,400)
        backEditText.resetBackground()
        frontEditText.resetBackground()


        spinner = rootView.findViewById(R.id.dialogCard_spinner)
        spinner.onItemSelectedListener = this
        progressBar = rootView.findViewById(R.id.progressBar)
        linearLayout = rootView.findViewById(R.id.dialogCard_deckNameLinearLayout)
        disabledSpinnerButton = rootView.findViewById(R.id.spinnerDialog_dissabledView)
        enabledSpinnerButton = rootView.findViewById(R.id.spinner_enabledView)

        addDeckButton = rootView.findViewById(R.id.fragCard_addDeck)
        addDeckButton.setOnClickListener(this)

        closeButton = rootView.findViewById(R.id.dialogCard_buttonClose)
        closeButton.setOnClickListener(this)
        nextButton = rootView.findViewById(R.id.dialogCreateCard_nextButton)
        nextButton.setOnClickListener(this)
        saveButton = rootView.findViewById(R.id.dialogCreateCard_saveAndCloseButton)
        saveButton.setOnClickListener(this)
        deleteButton = rootView.findViewById(R.id.dialogCreateCard_deleteButton)
        deleteButton.setOnClickListener(this)
        switchButton = rootView.findViewById(R.id.dialogCreateCard_switchButton)
        switchButton.setOnClickListener(this)


        // The saved Card holds the field texts as they were when saved, and both fields are filled
        // from it. If no Card was saved, toString on the null value gives the text "null".
        if(savedInstanceState != null) {
            this.deck = savedInstanceState.getParcelable("Deck")
            this.card = savedInstanceState.getParcelable("Card")
            this.cardId = savedInstanceState.getString("ID")
            chapterTitle = savedInstanceState.getString("ChapterTitle") ?: ""
            // A missing chapter id becomes an empty string rather than null, and
            // configureForLaunchType matches chapters against that value.
            chapterId = savedInstanceState.getString("ChapterId") ?: ""
            deckList = savedInstanceState.getParcelableArrayList("deckList")
            frontText = card?.front.toString()
            frontEditText.setText(frontText)
            backText = card?.back.toString()
            backEditText.setText(backText)
            // A missing event becomes an empty string, which configureForLaunchType handles with
            // the edit layout.
            event = savedInstanceState.getString("event") ?: ""
            deckType = savedInstanceState.getString("deck type") ?: ""
        }

        // deckOptions is rebuilt from deckList each time, so the chapter and "No Chapter" entries
        // added in note mode are never stored in deckList.
        deckOptions = deckList?.toMutableList()
        configureForLaunchType()

        return rootView
    }

    /**
     * The clicked view is compared with each button in turn; only one branch runs for each click.
     */
    override fun onClick(view: View?) {

        // In note mode the dialog belongs to its own activity, so closing finishes that activity;
        // otherwise only the dialog closes. The back key in onResume does the same.
        if (view == closeButton) {
            when (event) {
                "create card via note" ->{
                    activity?.finish()
                }
                else -> {
                    dismiss()
                }
            }
        }

        else if(view == saveButton) {

            // stayOpen is cleared so that showStatus closes the dialog after a successful save.
            progressBar.visibility = View.VISIBLE
            stayOpen = false
            // Uses the current deck, which in note mode is the spinner selection, and cardId,
            // which is null for a new card.
            val card = Card(deck, cardId, frontEditText.text, backEditText.text)

            if(eventsPresenter != null) {
                // Fixes the orientation while the request runs; the callbacks later call
                // scheduleOrientationReset.
                UiHelper.fixOrientation(activity)
                val events = getAnalyticsEvents(event)
                controller?.cardListener?.let { listener ->
                    eventsPresenter?.notifyCardEvents(card, listener, events as List<AnalyticsEvent>)
                }
            }
        }
        else if(view == switchButton){
            val ctx = context
            if(ctx != null){
                if(!UiHelper.isTouchExplorationActive(ctx)) {
                    frontEditText.clearFocus()
                    backEditText.clearFocus()
                }
            }
            // Filters are swapped along with the texts, so each text keeps the length limit it had
            // before the swap.
            val fromFilter = backEditText.getFilters()
            val frontFilter = frontEditText.getFilters()
            backEditText.setMaxLengthFilter(frontFilter)
            frontEditText.setMaxLengthFilter(fromFilter)

            // Both texts are read before either field is set, so neither one overwrites the other.
            val textToSwapA = frontEditText.text
            val textToSwapB = backEditText.text

            frontEditText.setText(textToSwapB)
            backEditText.setText(textToSwapA)


            // Sends the flip event for the current mode; the edit event also carries the card id.
            // Other events send nothing.
            when (event) {
                "create card via note", "create card",
                "create deck" -> {
                    val analyticsEvent =
                        FlashcardEvents
                            .flipFrontBackInAddCardEvent(deck?.deckId, deckType)
                    eventsPresenter?.sendAnalytics(analyticsEvent)
                }
                "edit card" ->{
                    val analyticsEvent =
                        FlashcardEvents
                            .flipFrontBackInEditEvent(deck?.deckId, cardId, deckType)
                    eventsPresenter?.sendAnalytics(analyticsEvent)
                }
            }
        }

        else if (view == deleteButton){

            // Passes the held card, not one rebuilt from the fields, so unsaved edits are not part
            // of the delete request.
            fragmentManager?.let {
                DeleteDialog.newInstance(deck,card,deckType)
                    .show(it,"createDeleteDialog")
            }
        }

        else if(view == nextButton) {

            // Registers this dialog again as the card listener so the reply comes back here.
            controller?.setCardListener(this)
            progressBar.visibility = View.VISIBLE

            // Outside note mode, next keeps the dialog open and clears the fields once it
            // succeeds. Note mode leaves stayOpen as it was.
            if(event != "create card via note"){
                stayOpen = true
            }

            val card = Card(deck, cardId, frontEditText.text, backEditText.text)
            if (eventsPresenter != null) {
                UiHelper.fixOrientation(activity)
                when (event) {
                    "edit card" -> {
                        // The edit event is built only when both the deck id and the card id are
                        // known. Without it the presenter is not called and the progress bar stays
                        // visible.
                        var saveCardInEditEvent: AnalyticsEvent? = null
                        card.deck?.deckId?.let { deckId ->
                            this.card?.id?.let { cardId ->
                                saveCardInEditEvent =
                                    FlashcardEvents.saveCardInEditEvent(deckId, cardId, deckType)
                            }
                        }
                        controller?.cardListener?.let { listener ->
                            saveCardInEditEvent?.let {
                                eventsPresenter?.deleteCard(card, listener, it)
                            }
                        }
                    }
                    "create card via note" -> {

                        val events = getAnalyticsEvents(event)
                        // Parsed as (A && B) || (C && D && E). Example: with options [Algebra, c7
                        // chapter (inserted), No Chapter], choosing index 1 gives true. Choosing
                        // the last entry named "No Chapter" with a null deck id also gives true.
                        // Choosing Algebra gives false.
                        val addToDeckEvent =
                            (deckAdapter?.selectedPosition == chapterSelectedFromArrayList
                                        && addedNoChapterToDeckList)
                                    || (deckAdapter?.selectedPosition ==
                                    deckOptions?.lastIndex &&
                                    card.deck?.deckName.equals("No Chapter"))
                                    && (card.deck?.deckId == null)

                        controller?.cardListener?.let { listener ->
                            eventsPresenter?.cardDidCreateViaNote(
                                card,
                                addedToList, addToDeckEvent, listener, events as List<AnalyticsEvent>
                            )
                        }
                    }
                    else -> {
                        val events = getAnalyticsEvents(event)
                        controller?.cardListener?.let { listener ->
                            eventsPresenter?.notifyCardEvents(card, listener, events as List<AnalyticsEvent>)
                        }
                    }
                }
            }
        }

        else if (view == addDeckButton){
            // Only reachable outside note mode, because note mode hides this button.
            fragmentManager?.let{
                CreateDeckDialog(null, true).show(it,"CreateDeck")
            }
        }

    }

    /**
     * On success with stayOpen set, the fields are cleared for the next card. Otherwise the dialog
     * closes after the orientation reset is scheduled and the previous listener is refreshed. Only
     * the view changes are posted to the UI thread.
     */
    override fun showStatus(message: String) {

        if(stayOpen) {
            activity?.runOnUiThread {
                progressBar.visibility = View.GONE
                backEditText.clearText()
                frontEditText.clearText()
                frontEditText.isFocusable = true
            }
        }
        else{
            activity?.runOnUiThread{
                progressBar.visibility = View.GONE
            }

            UiHelper.scheduleOrientationReset(500, activity)
            dismiss()
            statusListener?.refresh()
        }
    }

    /**
     * A refresh request from a shared caller closes this dialog.
     */
    override fun refresh() {
        this.dismiss()
    }

    override fun showNotice(message: String) {

    }

    override fun showError(errorTitle: String, errorMessage: String,  errorCode: Int) {
        activity?.runOnUiThread{
            progressBar.visibility = View.GONE
            fragmentManager?.let { UiHelper.showErrorDialog(errorTitle, errorMessage, it) }
        }
    }

    /**
     * Same as showError, but also schedules the orientation reset that save and next set up.
     */
    override fun showErrorDialog(errorTitle: String, errorMessage: String, errorCode: Int) {
        activity?.runOnUiThread{
            progressBar.visibility = View.GONE
            UiHelper.scheduleOrientationReset(500, activity)
            fragmentManager?.let { UiHelper.showErrorDialog(errorTitle, errorMessage, it) }
        }
    }

    /**
     * Sends the current fields again through cardDidCreateViaNote with the presenter's default for
     * addToDeckEvent. Outside note mode the dialog stays open afterwards.
     */
    override fun showDeckInfo(message: String, deck: Deck?) {

        if (event != "create card via note"){
            stayOpen = true
        }

        val card = Card(deck, cardId, frontEditText.text, backEditText.text)
        val events = getAnalyticsEvents(event)
        controller?.cardListener?.let { listener ->
            eventsPresenter?.cardDidCreateViaNote(
                card,
                addedToList, cardCallback = listener, events = events as List<AnalyticsEvent>
            )
        }
    }

    override fun showHint(message: String) {

    }

    override fun showInfo(message: String) {

    }

    /**
     * Stores the position in the adapter, makes that entry the current deck, and saves its name
     * under "position" for restoreSpinnerSelection. Without an activity the name is not saved.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        deckAdapter?.selectedPosition = position
        deck = deckAdapter?.getItem(position)
        val preferences = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
        val editor: SharedPreferences.Editor = preferences.edit()
        // Indexes deckOptions directly, because the adapter was built from this same list.
        editor.putString("position", deckOptions?.get(position)?.deckName)
        editor.apply()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Each slot is released only if it still points here, so a newer dialog's registration is left
     * alone. The saved earlier closeCallback is put back.
     */
    override fun onDestroyView() {
        if (FlashcardsSettings.createDeckListener === this) {
            FlashcardsSettings.createDeckListener = null
        }
        if (FlashcardsSettings.closeCallback === this) {
            FlashcardsSettings.closeCallback = statusListener
        }
        super.onDestroyView()
    }

    override fun showDeckAlert(message: String, deck: Deck?) {

    }

    /**
     * Any alert ends the request: the progress bar is hidden and the dialog closes.
     */
    override fun showAlert(message: String) {

        activity?.runOnUiThread {
            progressBar.visibility = View.GONE
        }
        UiHelper.scheduleOrientationReset(500, activity)
        dismiss()
    }

    /**
     * The new deck is appended and its name saved, so restoreSpinnerSelection selects it. The
     * options are rebuilt and the layout set up again on the UI thread, keeping the typed text.
     * Without an activity it returns after appending, and the options are not rebuilt.
     */
    override fun onDeckAdded(deck: Deck?) {
        createdDeck = deck
        if(deck != null) {
            deckList?.add(deck)
            val preferences = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
            val editor: SharedPreferences.Editor = preferences.edit()
            editor.putString("position", deck.deckName)
            editor.apply()
            deckOptions = deckList?.toMutableList()
            activity?.runOnUiThread {
                frontText = frontEditText.text
                backText = backEditText.text
                configureForLaunchType()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        val dialog = dialog ?: return

        // Back is consumed and handled like the close button; other keys pass through.
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if(event == "create card via note"){
                    activity?.finish()
                }else {
                    dismiss()
                }
                return@setOnKeyListener true
            }
            else
                return@setOnKeyListener false
        }
    }

    /**
     * The Card is saved with the live field text, and onCreateView restores the text from it. The
     * separate front and back keys are not read there.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("card_front", frontEditText.text)
        outState.putString("card_back", backEditText.text)
        outState.putString("event", event )
        outState.putString("deck type", deckType )
        outState.putString("ChapterTitle", chapterTitle)
        outState.putString("ChapterId", chapterId)
        outState.putString("deck type", deckType)
        outState.putBoolean("isAddedToList", addedToList)
        outState.putParcelable(
            "Card",
            Card(
                deck,
                cardId,
                frontEditText.text,
                backEditText.text
            )
        )
        outState.putParcelable("Deck", deck)
        outState.putParcelableArrayList("deckList", deckList)
        outState.putString("ID", cardId)

    }

    /**
     * Orders decks by name with the given comparator. A null deck or name is compared as the text
     * "null". With CASE_INSENSITIVE_ORDER, "biology" comes before "Chemistry".
     */
    class DeckNameComparator(private val comparator: Comparator<String>) : Comparator<Deck> {
        override fun compare(o1: Deck?, o2: Deck?): Int {
            return comparator.compare(o1?.deckName.toString(), o2?.deckName.toString())

        }
    }

}
