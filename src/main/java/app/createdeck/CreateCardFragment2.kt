/*
 * Runs a flashcard editor screen. The user types front and back text, and in "create card via
 * note" mode also picks a deck from a spinner; the finished card is handed to a presenter that
 * creates or edits it. onCreateView gets the presenter and listeners from a new
 * FlashcardNavigator, inflates the layout, restores any saved state and calls configureView, which
 * fills the fields and the spinner for the current launchType. Text watchers keep the Next and
 * swap buttons enabled to match the fields, and onClick sends the card. The presenter then calls
 * back through the StatusReporter/DeckFeedback methods to hide the progress bar and either clear
 * the form or finish the activity. The "position" key in the activity's SharedPreferences holds
 * the last chosen deck name; onItemSelected and onDeckAdded write it and restoreDropdownPosition
 * reads it.
 */
package app.createdeck

import android.annotation.SuppressLint
import android.content.Context.MODE_PRIVATE
import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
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
import app.card.dialog.CreateDeckDialog
import app.deck.DeckSpinnerAdapter
import app.flashcards.analytics.AnalyticsEvent
import app.flashcards.analytics.FlashcardsSettings
import app.flashcards.callbacks.DeckFeedback
import app.flashcards.callbacks.Refreshable
import app.flashcards.callbacks.StatusReporter
import app.flashcards.events.DeckCardEvents
import flashcards.nav.FlashcardNavigator

import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.util.ui.input.BaseInputLayout
import com.melvivik.flashcards.lib.util.ui.input.CustomInputTextLayout
import com.melvivik.flashcards.lib.view.activity.ActivityBase

import ui.util.UiHelper

/**
 * The launchType string picks the behaviour. The code compares it with "create card via note",
 * "create card", "create deck" and "edit card", and any other value is handled like an edit in
 * configureView. The same instance is registered as card listener, progress listener and
 * deck-dialog listener, so the callbacks below arrive from the presenter and the deck dialog, not
 * from the views.
 */
class CreateCardFragment2(deck: Deck? = null,
                          card: Card? = null,
                          type: String = "create card via note",
                          deckType: String = "",
                          deckList: ArrayList<Deck>? = null,
                          backText: String? = null,
                          chapterTitle: String = "",
                          chapterId: String? = null) : Fragment(),
    StatusReporter, DeckFeedback, View.OnClickListener, CreateDeckDialog.DeckListener, AdapterView.OnItemSelectedListener {

    private lateinit var frontLayout: CustomInputTextLayout
    private lateinit var backLayout: CustomInputTextLayout
    private lateinit var disabledSpinnerView: ConstraintLayout
    private lateinit var enabledSpinnerView: ConstraintLayout
    private lateinit var deckNameLayout: LinearLayout
    private lateinit var firstDeckLayout: LinearLayout
    private lateinit var switchButton: ImageButton
    private lateinit var closeButton: ImageButton
    private lateinit var addDeckButton: ImageButton
    private lateinit var titleView: TextView
    private lateinit var createCardTitle: TextView
    private lateinit var nextButton: Button
    private lateinit var deckDropdown: Spinner
    private lateinit var progressBar: ProgressBar

    /**
     * Set to true when a save starts outside note mode. showStatus then clears both fields and
     * keeps the screen open instead of finishing the activity.
     */
    private var finishAfterSave: Boolean = false
    private var isAddedToList = false
    /**
     * True once configureView has put a deck for the chapter into deckList because none matched
     * chapterId. onClick uses it to tell the presenter that the selected deck is new.
     */
    private var newDeckInserted = false
    private var cardId: String? = null
    private var deckName: String? = null
    /**
     * Set by onDeckAdded. While it is non-null, restoreDropdownPosition selects the deck by the
     * name saved in preferences rather than by selectedDeckPosition.
     */
    private var newlyCreatedDeck: Deck? = null
    /**
     * Index of the chapter's deck in the sorted deckList, found in configureView and used as the
     * default spinner selection.
     */
    private var selectedDeckPosition: Int? = null
    private var deckType = ""
    private var launchType: String? = "create card"

    private var backText = ""
    private var frontText = ""
    private var deckAdapter: DeckSpinnerAdapter? = null
    /**
     * decks is the list as passed in or restored, plus decks added through the dialog. It is what
     * onSaveInstanceState stores.
     */
    private var decks: ArrayList<Deck>? = ArrayList()
    /**
     * deckList is the working copy shown in the spinner. configureView may add the chapter deck
     * and "No Chapter" to it and re-sort it, so its indexes can differ from those in decks.
     */
    private var deckList: MutableList<Deck>? = ArrayList()
    private var deck: Deck? = null
    private var card: Card? = null
    private var chapterTitle: String
    private var chapterId: String?

    private var themeHost: ActivityBase.ThemeProvider? = null
    private var presenter: DeckCardEvents? = null
    private var subscriber: Refreshable? = null
    private var deckDialogListener: CreateDeckDialog.DeckListener? = null
    private var component: FlashcardNavigator? = null

    /**
     * Orders decks by deckName with the given string comparator. Items are cast to Deck, and a
     * null name compares as the text "null".
     */
    private class DeckNameComparator<T>(private val comparator: Comparator<String>) : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return comparator.compare((o1 as Deck).deckName.toString(), (o2 as Deck).deckName.toString())
        }
    }

    /**
     * Runs before any view exists, so it only copies the constructor arguments into fields. Lists
     * and texts are used once onCreateView calls configureView.
     */
    init {
        this.deck = deck
        this.card = card
        this.deckType = deckType
        this.cardId = card?.id
        launchType = type
        // the decks to choose from; configureView adds the chapter's deck to its own copy
        deckList?.let { this.decks = it; this.deckList = it.toMutableList() }

        backText?.let { this.backText = it }
        this.chapterTitle = chapterTitle
        this.chapterId = chapterId
    }

    /**
     * Turns off both Next and the swap button and gives them the theme's disabled colours.
     * updateButtonState switches the swap button back on when at least one field has text.
     */
    @SuppressLint("ResourceType")
    private fun disableButtons() {
        nextButton.setEnabled(false)
        switchButton.setEnabled(false)
        context?.resources?.let {
            nextButton.setTextColor(FlashcardsSettings.resolveThemeColor(context!!, R.attr.colorCTAButtonDisabledText))
        }
        switchButton.setBackgroundResource(R.drawable.round_disabled)
        switchButton.setColorFilter(FlashcardsSettings.resolveThemeColor(context!!, R.attr.colorButtonDisabledTint))
    }

    private fun enableNextButton() {
        nextButton.setEnabled(true)
        context?.resources?.let {
            nextButton.setTextColor(FlashcardsSettings.resolveThemeColor(context!!, R.attr.colorCTAButtonText))
        }
    }

    /**
     * Returns the analytics events sent with a save. Both create types give one custom-card event
     * with false. Note mode gives one event with true, or a single null entry when the selected
     * deck's name is null. Any other type, including "edit card", gives an empty list.
     */
    private fun buildAnalyticsEvents(launchType: String): List<AnalyticsEvent?> {
        return when (launchType) {
            "create card", "create deck" -> {
                listOf(
                    FlashcardEvents.createCustomCardEvent(false)
                )
            }

            "create card via note" -> {
                var event: AnalyticsEvent? = null
                val deckName = if (deckDropdown.selectedItem != null) {
                    (deckDropdown.selectedItem as Deck).deckName
                } else {
                    ""
                }

                // deckName is "" when nothing is selected, so the event is left out only for a
                // selected deck whose name is null.
                if (deckName != null) {
                    event = FlashcardEvents.createCustomCardEvent(true)
                }
                listOf(
                    event
                )
            }

            else -> {
                emptyList()
            }
        }
    }

    /**
     * Sets the spinner after the deck list is rebuilt. After a deck was created, the saved name is
     * matched against deckList; for example, if "Biology" was saved and sits at index 2, index 2
     * is chosen, and a name not found gives 0. Otherwise the chapter's position is used, falling
     * back to 0. Errors such as an index out of range are logged, not thrown.
     */
    private fun restoreDropdownPosition() {
        val sharedPreferences = activity?.getPreferences(MODE_PRIVATE) ?: return
        try {
            if (newlyCreatedDeck != null) {
                // With no saved value the first deck's name is used, which leads to index 0.
                val restoredPosition = sharedPreferences.getString("position", deckList?.get(0)?.deckName.toString())
                val positionInFilteredList = deckList?.indexOfFirst { it.deckName == restoredPosition }

                if (positionInFilteredList != null && positionInFilteredList >= 0) {
                    deckDropdown.setSelection(positionInFilteredList)
                } else {
                    deckDropdown.setSelection(0)
                }
            } else if (selectedDeckPosition != null) {
                deckDropdown.setSelection(selectedDeckPosition!!)
            } else {
                deckDropdown.setSelection(0)
            }
        } catch (e: Exception) {
            Log.d(ActivityBase.tag, "[fixOrientation]Exception Occurred:" + e.message)
        }
    }

    private fun setTextChangeListener(customInputTextLayout: CustomInputTextLayout) {
        customInputTextLayout.setCustomBaseInputLayoutListener(CardTextWatcher(customInputTextLayout, this))
    }

    /**
     * textLength is the length of the field that changed; customInputTextLayout is the other
     * field. Next is enabled only when both have text, and the swap button whenever at least one
     * has text. For example, front length 5 with an empty back disables Next but keeps swap
     * enabled.
     */
    private fun updateButtonState(textLength: Int, customInputTextLayout: CustomInputTextLayout) {
        if (launchType == "create card via note") {
            // In note mode Next also needs at least one deck in deckList.
            if (textLength > 0 && customInputTextLayout.text.length > 0 && deckList!!.size > 0) {
                enableNextButton()
                switchButton.isEnabled = true
                switchButton.setBackgroundResource(R.drawable.round)
                switchButton.setColorFilter(FlashcardsSettings.resolveThemeColor(context!!, R.attr.colorButtonTintEnabled))
            } else if (textLength > 0 && customInputTextLayout.text.length == 0) {
                disableButtons()
                switchButton.isEnabled = true
                switchButton.setBackgroundResource(R.drawable.round)
                switchButton.setColorFilter(FlashcardsSettings.resolveThemeColor(context!!, R.attr.colorButtonTintEnabled))
            } else if (textLength == 0 && customInputTextLayout.text.length == 0) {
                disableButtons()
            } else if (textLength == 0 && customInputTextLayout.text.length > 0) {
                disableButtons()
                switchButton.isEnabled = true
                switchButton.setBackgroundResource(R.drawable.round)
                switchButton.setColorFilter(FlashcardsSettings.resolveThemeColor(context!!, R.attr.colorButtonTintEnabled))
            }
        } else {
            if (textLength > 0 && customInputTextLayout.text.length > 0) {
                enableNextButton()
                switchButton.isEnabled = true
                switchButton.setBackgroundResource(R.drawable.round)
                switchButton.setColorFilter(FlashcardsSettings.resolveThemeColor(context!!, R.attr.colorButtonTintEnabled))
            } else if (textLength > 0 && customInputTextLayout.text.length == 0) {
                disableButtons()
                switchButton.isEnabled = true
                switchButton.setBackgroundResource(R.drawable.round)
                switchButton.setColorFilter(FlashcardsSettings.resolveThemeColor(context!!, R.attr.colorButtonTintEnabled))
            } else if (textLength == 0 && customInputTextLayout.text.length == 0) {
                disableButtons()
            } else if (textLength == 0 && customInputTextLayout.text.length > 0) {
                disableButtons()
                switchButton.isEnabled = true
                switchButton.setBackgroundResource(R.drawable.round)
                switchButton.setColorFilter(FlashcardsSettings.resolveThemeColor(context!!, R.attr.colorButtonTintEnabled))
            }
        }
    }

    /**
     * Fills the view for launchType. It can run again from onDeckAdded, so frontText and backText
     * must hold the current input before the call. Text listeners are attached each time, and
     * button state is recomputed from both fields at the end.
     */
    private fun configureView() {
        if (launchType == "create card via note") {

            nextButton.text = getString(R.string.button_save)
            backLayout.setText(backText)
            frontLayout.setText(frontText)

            // Makes sure the chapter has an entry. When no deck matches chapterId, a deck named
            // after chapterTitle and carrying chapterId is put first and newDeckInserted is set.
            if (deckList?.none { it.chapterId == chapterId } == true) {
                newDeckInserted = true
                deckList!!.add(0, Deck(null, chapterTitle, chapterId))
            }

            // Sorts names case-insensitively, then puts "No Chapter" last. For example, [Zeta, No
            // Chapter, alpha] sorts to [alpha, No Chapter, Zeta] and ends as [alpha, Zeta, No
            // Chapter]. "No Chapter" is added when it is missing.
            deckList = deckList?.sortedWith(DeckNameComparator(String.CASE_INSENSITIVE_ORDER))?.toMutableList()

            // Keep the "No Chapter" entry at the end of the list
            if (deckList?.none { it.deckName == "No Chapter" } == true) {
                deckList?.add(Deck(null, "No Chapter", null))
            } else if (deckList?.any { it.deckName == "No Chapter" } == true) {
                val index = deckList!!.indexOfFirst { it.deckName == "No Chapter" }
                val deckToMove = deckList?.removeAt(index) ?: Deck(null, "No Chapter", null)
                deckList?.add(deckToMove)
            }

            // Taken after sorting, so this index matches the spinner's items.
            selectedDeckPosition = deckList?.indexOfFirst { it.chapterId == chapterId }
            deckNameLayout.visibility = View.VISIBLE
            firstDeckLayout.visibility = View.GONE
            enabledSpinnerView.visibility = View.VISIBLE
            disabledSpinnerView.visibility = View.GONE
            addDeckButton.visibility = View.GONE
            // The adapter is built from the same deckList that onItemSelected indexes into, so
            // spinner positions and list indexes agree.
            deckAdapter = context?.let { DeckSpinnerAdapter(it, deckList!!) }
            deckDropdown.adapter = deckAdapter
            restoreDropdownPosition()
            
        } else if (launchType != "create card") {
            card?.front?.let {
                frontLayout.setText(it)
            }
            card?.back?.let {
                backLayout.setText(it)
            }
            titleView.text = getString(R.string.edit_flashcard)
            nextButton.text = getString(R.string.button_save)
        }
        setTextChangeListener(frontLayout)
        setTextChangeListener(backLayout)

        // Called once per field with the other field as partner, so the buttons reflect both texts
        // from the start. Trimmed lengths treat text that is only spaces as empty.
        updateButtonState(frontLayout.text.trim().length, backLayout)
        updateButtonState(backLayout.text.trim().length, frontLayout)
    }

    /**
     * Only when a length is given and touch exploration is on, sends a focus event for the field's
     * bottom error text view so accessibility services report it.
     */
    private fun sendTextLengthAccessibility(textLength: Int?, customInputTextLayout: CustomInputTextLayout) {
        context?.let { context ->
            textLength?.let {
                if (UiHelper.isTouchExplorationActive(context)) {
                    customInputTextLayout.bottomErrorTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
        }
    }

    /**
     * Swaps the two sides of the card. Focus is cleared first unless touch exploration is active.
     */
    private fun saveCard() {
        if (context != null && !UiHelper.isTouchExplorationActive(context!!)) {
            frontLayout.clearFocus()
            backLayout.clearFocus()
        }

        // The length filters are swapped too, so each field keeps the limit that goes with the
        // text now in it.
        val filters = backLayout.getFilters()
        val filters2 = frontLayout.getFilters()
        backLayout.setMaxLengthFilter(filters2)
        frontLayout.setMaxLengthFilter(filters)

        val frontTextContent = frontLayout.text
        val backTextContent = backLayout.text
        frontLayout.setText(backTextContent)
        backLayout.setText(frontTextContent)

        // The three create types send the add-card flip event, "edit card" sends the edit flip
        // event, and any other type sends nothing.
        if (launchType != "create card" && launchType != "create deck" && launchType != "create card via note") {
            if (launchType == "edit card") {
                val event = FlashcardEvents.flipFrontBackInEditEvent(deck?.deckId, cardId, deckType)
                presenter?.sendAnalytics(event)
            }
        } else {
            val event = FlashcardEvents.flipFrontBackInAddCardEvent(deck?.deckId, deckType)
            presenter?.sendAnalytics(event)
        }
    }

    override fun showNotice(message: String) {}

    /**
     * Called when a save succeeds. Orientation is reset after 500 ms, pairing with the
     * fixOrientation call made before the request. View changes run on the UI thread because the
     * callback may arrive on another thread.
     */
    override fun showStatus(message: String) {
        UiHelper.scheduleOrientationReset(500L, getActivity())

        if (finishAfterSave) {
            activity?.runOnUiThread {
                progressBar.visibility = View.GONE
                backLayout.clearText()
                frontLayout.clearText()
                frontLayout.isFocusable = true
            }
        } else {
            activity?.runOnUiThread { progressBar.visibility = View.GONE }
            activity?.finish()
        }
    }

    /**
     * Hides the progress bar, resets orientation and shows the error in a dialog, all on the UI
     * thread. showError below does the same.
     */
    override fun showErrorDialog(errorTitle: String, errorMessage: String, errorCode: Int) {
        activity?.runOnUiThread {
            progressBar.visibility = View.GONE
            UiHelper.scheduleOrientationReset(500L, getActivity())
            fragmentManager?.let { UiHelper.showErrorDialog(errorTitle, errorMessage, it) }
        }
    }

    override fun showDeckAlert(message: String, deck: Deck?) {}

    override fun showInfo(message: String) {}

    override fun showError(errorTitle: String, errorMessage: String, errorCode: Int) {
        activity?.runOnUiThread {
            progressBar.visibility = View.GONE
            UiHelper.scheduleOrientationReset(500L, getActivity())
            fragmentManager?.let { UiHelper.showErrorDialog(errorTitle, errorMessage, it) }
        }
    }

    override fun showHint(message: String) {}

    /**
     * Tells the clicked view apart by comparing it with the stored button references.
     */
    override fun onClick(view: View?) {
        var event: Any? = null
        val closeButton = closeButton
        val switchButton = switchButton
        when (view) {
            closeButton -> {
                // Close only finishes the activity in note mode; in the other modes the click does
                // nothing here.
                if (launchType == "create card via note") {
                    activity?.finish()
                }
            }

            switchButton -> {
                saveCard()
            }

            nextButton -> {
                progressBar.visibility = View.VISIBLE
                // Outside note mode, a successful save clears the form instead of closing the
                // screen (see showStatus).
                if (launchType != "create card via note") {
                    finishAfterSave = true
                }

                // Built from the deck last chosen in the spinner or passed in, the current cardId
                // and both texts. Nothing is sent when presenter is null.
                val card = Card(deck, cardId, frontLayout.text, backLayout.text)
                presenter?.let {
                    UiHelper.fixOrientation(getActivity())
                    when (launchType) {
                        "edit card" -> {
                            // The edit event is built only when the deck, its deckId and the
                            // original card's id are all present. Without the event the presenter
                            // call below is skipped.
                            if (card.deck != null && this.card?.id != null && card.deck!!.deckId != null) {
                                event = FlashcardEvents.saveCardInEditEvent(card.deck!!.deckId!!, this.card!!.id!!, deckType)
                            }
                            component?.cardListener?.let { if (event != null) presenter?.deleteCard(card, it, event as AnalyticsEvent) }
                        }

                        "create card via note" -> {
                            val analyticsList = buildAnalyticsEvents(launchType!!)
                            // && binds tighter than ||. The flag is true when the selected deck is
                            // the chapter deck configureView inserted, or when the last entry is
                            // selected and it is the "No Chapter" deck with no deckId.
                            val isNewDeckAndLastIndex = deckAdapter?.selectedPosition == selectedDeckPosition && newDeckInserted ||
                                    (deckAdapter?.selectedPosition == deckList?.lastIndex &&
                                            card.deck?.deckName.equals("No Chapter") && card.deck?.deckId == null)
                            component?.cardListener?.let { presenter?.cardDidCreateViaNote(card, isAddedToList, isNewDeckAndLastIndex, it, analyticsList as List<AnalyticsEvent>) }
                        }

                        else -> {
                            // Other types, the two create types among them, send the list from
                            // buildAnalyticsEvents through notifyCardEvents.
                            event = launchType?.let { buildAnalyticsEvents(it) }
                            component?.cardListener?.let { presenter?.notifyCardEvents(card, it, event as List<AnalyticsEvent>) }
                        }
                    }
                }
            }

            addDeckButton -> {
                // Opens the deck dialog. A created deck comes back through onDeckAdded.
                fragmentManager?.let { CreateDeckDialog(null, true).show(it, "CreateDeck") }
            }
        }
    }

    /**
     * Each call makes a new FlashcardNavigator and takes the theme host, presenter and close
     * callback from it and from FlashcardsSettings. The layout is inflated through a theme-wrapped
     * inflater. All view fields must be bound before configureView runs, because it touches most
     * of them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        component = FlashcardNavigator()
        component?.let {
            themeHost = it.callback
            presenter = it.headerListener
            // The fragment registers itself as the global deck listener and then reads the same
            // field back. onDestroyView clears it again only if it still points to this instance.
            FlashcardsSettings.createDeckListener = this
            subscriber = FlashcardsSettings.closeCallback
            it.setCardListener(this)
            deckDialogListener = FlashcardsSettings.createDeckListener
            it.setProgressListener(this)
        }

        val contextThemeWrapper = themeHost?.let { ContextThemeWrapper(activity, it.getThemeResId()) }
        themeHost?.let { activity?.setTheme(it.getThemeResId()) }

        val view = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.fragment_create_card_content, container, false)
        view.let {
            createCardTitle = it.findViewById(R.id.activityCard_titleTextView)
            UiHelper.run { createCardTitle.markAsHeading() }
            frontLayout = it.findViewById(R.id.fragmentCreateCardContent_customInputTextLayoutFront)
            backLayout = it.findViewById(R.id.fragmentCreateCardContent_customInputTextLayoutBack)
            frontLayout.setBottomTextCountVisible2(true, 400)
            backLayout.setBottomTextCountVisible2(true, 400)
            backLayout.resetBackground()
            frontLayout.resetBackground()
            deckDropdown = it.findViewById(R.id.fragCardContent_spinner)
            deckDropdown.onItemSelectedListener = this
            progressBar = it.findViewById(R.id.progressBar)
            deckNameLayout = it.findViewById(R.id.fragCardContent_deckNameLinearLayout)
            firstDeckLayout = it.findViewById(R.id.fragCardContent_firstDeckLinearLayout)
            disabledSpinnerView = it.findViewById(R.id.spinnerContent_disabledView)
            enabledSpinnerView = it.findViewById(R.id.spinnerContent_enabledView)
            addDeckButton = it.findViewById(R.id.fragCardContent_addDeck)
            addDeckButton.setOnClickListener(this)
            closeButton = it.findViewById(R.id.fragmentCreateCardContent_buttonClose)
            closeButton.setOnClickListener(this)
            nextButton = it.findViewById(R.id.fragmentCreateCardContent_nextButton)
            nextButton.setOnClickListener(this)
            switchButton = it.findViewById(R.id.fragmentCreateCard_switchButton)
            switchButton.setOnClickListener(this)



            // On recreation, cards, decks, chapter and mode come from the bundle written by
            // onSaveInstanceState. The field texts come from the saved Card's front and back.
            if (savedInstanceState != null) {
                deck = savedInstanceState.getParcelable<Deck>("Deck")
                card = savedInstanceState.getParcelable<Card>("Card")
                cardId = savedInstanceState.getString("ID")
                deckName = savedInstanceState.getString("DeckName")
                decks = savedInstanceState.getParcelableArrayList("DeckList")
                deckList = decks?.toMutableList()
                chapterTitle = savedInstanceState.getString("chapterTitle") ?: ""
                chapterId = savedInstanceState.getString("chapterId")
                frontText = card?.front.toString()
                frontLayout.setText(frontText)
                backText = card?.back.toString()
                backLayout.setText(backText)
                launchType = savedInstanceState.getString("event") ?: ""
                deckType = savedInstanceState.getString("deck type") ?: ""
            }
            configureView()
        }


        return view
    }

    /**
     * Stores the chosen deck as the card's deck and saves its name under "position", so
     * restoreDropdownPosition can find it by name after the list is re-sorted.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        deckAdapter?.selectedPosition = position
        deck = deckAdapter?.getItem(position)
        val sharedPreferences = activity?.getPreferences(MODE_PRIVATE) ?: return
        val editor = sharedPreferences.edit()
        editor.putString("position", deckList?.get(position)?.deckName)
        editor.apply()
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onDestroyView() {
        // A later instance may have replaced the global listener, so it is cleared only when it is
        // still this fragment.
        if (FlashcardsSettings.createDeckListener === this) {
            FlashcardsSettings.createDeckListener = null
        }
        super.onDestroyView()
    }

    /**
     * The current texts are saved inside a Card together with deck and cardId. decks, not the
     * re-sorted deckList, is stored, so configureView rebuilds the display list on restore.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("card_front", frontLayout?.text)
        outState.putString("card_back", backLayout?.text)
        outState.putString("event", launchType)
        outState.putString("deck type", deckType)
        outState.putBoolean("isAddedToList", isAddedToList)
        outState.putParcelable("Card", Card(deck, cardId, frontLayout?.text, backLayout?.text))
        outState.putString("chapterTitle", chapterTitle)
        outState.putString("chapterId", chapterId)
        outState.putParcelable("Deck", deck)
        outState.putParcelableArrayList("DeckList", decks)
        outState.putString("ID", cardId)
    }

    /**
     * Saves the card with the given deck. Outside note mode it sets finishAfterSave the same way
     * onClick does.
     */
    override fun showDeckInfo(message: String, deck: Deck?) {
        UiHelper.scheduleOrientationReset(500L, getActivity())
        if (launchType != "create card via note") {
            finishAfterSave = true
        }

        val card = Card(deck, cardId, frontLayout.text, backLayout.text)
        UiHelper.fixOrientation(getActivity())
        val analyticsList = buildAnalyticsEvents(launchType!!)
        // Named arguments leave out the new-deck flag, so the presenter's default for it applies.
        component?.cardListener?.let { presenter?.cardDidCreateViaNote(card, isAddedToList, cardCallback = it, events = analyticsList as List<AnalyticsEvent>) }
    }

    override fun showAlert(message: String) {
        UiHelper.scheduleOrientationReset(500L, getActivity())
        activity?.runOnUiThread { progressBar.visibility = View.GONE }
        activity?.finish()
    }

    /**
     * Adds the new deck, saves its name as the spinner choice and rebuilds deckList from decks. If
     * there is no activity, the method returns after adding to decks and nothing is redisplayed.
     */
    override fun onDeckAdded(deck: Deck?) {
        newlyCreatedDeck = deck
        if (deck != null) {
            decks?.add(deck)
            val sharedPreferences = activity?.getPreferences(MODE_PRIVATE) ?: return
            val editor = sharedPreferences.edit()
            editor.putString("position", deck.deckName)
            editor.apply()
            deckList = decks?.toMutableList()
            // The typed text is copied into frontText and backText first, because configureView
            // writes those fields back into the inputs.
            activity?.runOnUiThread {
                frontText = frontLayout.text
                backText = backLayout.text
                configureView()
            }
        }
    }

    /**
     * Tells the fragment about length changes in one input. The layout it was made for decides
     * which card side is updated and which field is passed to updateButtonState as the partner.
     */
    private class CardTextWatcher(private val layout: CustomInputTextLayout, private val fragment: CreateCardFragment2) : BaseInputLayout.TextLengthListener {
        override fun onTextLengthChanged(editText: View?, textLength: Int) {
            // Front changes copy the text into card.front and judge the buttons against the back
            // field; back changes do the reverse.
            if (layout == fragment.frontLayout) {
                fragment.card?.front = fragment.frontLayout.text
                fragment.updateButtonState(textLength, fragment.backLayout)
                fragment.sendTextLengthAccessibility(fragment.frontText?.length, fragment.frontLayout)
            } else if (layout == fragment.backLayout) {
                fragment.card?.back = fragment.backLayout.text
                fragment.updateButtonState(textLength, fragment.frontLayout)
                fragment.sendTextLengthAccessibility(fragment.backText?.length, fragment.backLayout)
            }
        }
    }

    companion object
}
