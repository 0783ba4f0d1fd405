/*
 * Creates flashcards from a highlighted study note, or reopens an existing study question as an
 * editable card. onCreate reads user, chapter, highlight and theme arguments from the saved state
 * or the launch Intent and copies them into a StudyPrepViewModel. It then either loads the user's
 * decks and opens a card-creation screen, or loads one question and opens it through
 * FlashcardNavigator. The screens it starts call back through the deck and card event interfaces.
 * Each handler forwards the request to the view model, observes the result, sends analytics
 * bundles to the process-wide listener and usually finishes the Activity.
 */
package com.dratetia.study

import app.flashcards.analytics.AnalyticsEvent
import app.flashcards.analytics.AppType
import app.flashcards.analytics.ReaderTheme
import app.flashcards.analytics.ThemeConfig
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.flashcards.callbacks.DeckFeedback
import app.flashcards.callbacks.Dismissable
import app.flashcards.callbacks.StatusReporter
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.model.StudyChapterItem
import com.dratetia.study.model.StudyChapters
import com.dratetia.study.model.StudyLastLocation
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.ext.toGetMyDeckList
import com.dratetia.study.model.prep.StudyHighlightLocation
import com.dratetia.study.model.prep.StudyPrepAnswer
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion
import com.dratetia.study.model.viewmodels.AnkiDeckUtils
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import app.createdeck.CreateCardFragment2
import app.flashcards.events.DeckCardEvents
import flashcards.nav.FlashcardNavigator
import app.network.NetworkUtils
import study.StudyHostFragment

/**
 * Hosts flashcard creation from a highlighted note or from an existing question.
 */
class StudyCreateFlashcardActivity: AppCompatActivity(), DeckCardEvents, StudyHostFragment.Listener, Dismissable, ActivityBase.ThemeProvider {
    /**
     * Required: onCreate throws IllegalStateException when neither the saved state nor the Intent
     * carries it.
     */
    private lateinit var userInfo: StudyUserInfo
    /**
     * Required like userInfo; its locationReference gates both note-based card creation paths.
     */
    private lateinit var highlightLocation: StudyHighlightLocation

    /**
     * Only copied into the view model; new notes and the chapter screen use mainChapterId instead.
     */
    private var chapterId = ""
    private var chapterNumber = 0
    private var chapterTitle = ""
    /**
     * Chapter id sent with every note-based card, and together with chapterTitle it is needed to
     * open the create screen.
     */
    private var mainChapterId = ""
    private var highlightText = ""
    private var questionId = ""
    /**
     * Set once in onCreate from the screen size bucket; it picks between navigator.openChapter and
     * a plain fragment replace.
     */
    private var isTablet = false
    /**
     * Makes the create screen open only once per Activity; it is saved across recreation, so a
     * re-delivered deck list after rotation does not add the fragment again.
     */
    private var isCreated = false
    /**
     * Stays null until fetchDecks delivers, and is then handed to the create screen as its deck
     * list.
     */
    private var decks: ArrayList<Deck>? = null

    private val viewModel: StudyPrepViewModel by viewModels()
    private var theme = ReaderTheme.LIGHT

    /**
     * Replaced in onCreate by the listener's theme when a listener is registered.
     */
    private var themeResId = R.style.prepTheme


    /**
     * Masks the size bits of screenLayout; LARGE and XLARGE both compare greater than or equal to
     * LARGE, while SMALL and NORMAL do not.
     */
    fun isTablet(context: Context): Boolean {
        // large or bigger screens count as tablets
        return (context.resources.configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    //region Analytics Handling
    private fun sendAnalyticsEvent(
        analyticsEvent: AnalyticsEvent,
        deckId: String? = null,
        cardId: String? = null,
        enableMastry: Boolean = false,
        enableCardMethod: Boolean = false
    ) {
        // Builds one flat Bundle and passes it to listener.onAnalyticsBundle; nothing is sent when
        // no listener is registered. Deck and card ids from the event's own parameters win over
        // the arguments, but an empty parameter value falls back to the argument. For example,
        // parameters {deck_id:"", source:"x"} with deckId "d1" give deck_id="d1" and source="x".
        val eventBundle = Bundle()

        // Standard category and action parameters.
        eventBundle.putString("event_category", analyticsEvent.category)
        eventBundle.putString("event_action", analyticsEvent.action)

        //region Standard parameters.
        if (analyticsEvent.name.isNotEmpty()) {
            // Name and label are omitted when blank, so a receiver never sees empty strings for
            // them.
            eventBundle.putString("event_name", analyticsEvent.name)
        }

        if (analyticsEvent.screen.isNotEmpty()) {
            eventBundle.putString("event_label", analyticsEvent.screen)
        }

        // Adds a fixed value of 0 only on request; the default is false.
        if (enableMastry) {
            eventBundle.putFloat("event_value", 0f)
        }
        //endregion

        if (enableCardMethod && analyticsEvent.screen.isNotEmpty()) {
            // Repeats the screen as card_method; only logEvents turns this on.
            eventBundle.putString("card_method", analyticsEvent.screen)
        }

        //region Optional Parameters.
        if (analyticsEvent.parameters.isNotEmpty()) {
            // Puts the argument id first only when the event lacks the exact key; the loop below
            // may then overwrite it.
            if (deckId != null && !analyticsEvent.parameters.containsKey(EVENT_PARAMS_DECK_ID)) {
                eventBundle.putString(EVENT_PARAMS_DECK_ID, deckId)
            }
            if (cardId != null && !analyticsEvent.parameters.containsKey(EVENT_PARAMS_CARD_ID)) {
                eventBundle.putString(EVENT_PARAMS_CARD_ID, cardId)
            }
            for ((key, value) in analyticsEvent.parameters) {
                var tempValue = value
                // The key match is case-insensitive, but the value is always stored under the
                // lower-case key, so "Deck_ID" lands in deck_id.
                if (key.equals(EVENT_PARAMS_DECK_ID, true)) {
                    if (tempValue.isEmpty()) {
                        tempValue = deckId ?: ""
                    }
                    eventBundle.putString(EVENT_PARAMS_DECK_ID, tempValue)
                } else if (key.equals(EVENT_PARAMS_CARD_ID, true)) {
                    if (tempValue.isEmpty()) {
                        tempValue = cardId ?: ""
                    }
                    eventBundle.putString(EVENT_PARAMS_CARD_ID, tempValue)
                } else {
                    eventBundle.putString(key, tempValue)
                }
            }
        } else {
            // With no event parameters, the ids are added only when they are non-null.
            if (deckId != null) {
                eventBundle.putString(EVENT_PARAMS_DECK_ID, deckId)
            }
            if (cardId != null) {
                eventBundle.putString(EVENT_PARAMS_CARD_ID, cardId)
            }
        }
        //endregion

        listener?.onAnalyticsBundle(eventBundle)
    }
    //endregion

    // general event logging
    private fun logEvent(analyticsEvent: AnalyticsEvent) {
        sendAnalyticsEvent(analyticsEvent)
    }

    // deck event logging
    private fun logDeckEvent(deckId: String?, analyticsEvent: AnalyticsEvent) {
        sendAnalyticsEvent(analyticsEvent, deckId)
    }

    // logging of an event list for a deck and card
    private fun logEvents(
        deckId: String?,
        cardId: String?,
        analyticsEventList: List<AnalyticsEvent>
    ) {
        // Sends one bundle per event, all with the same deck and card ids and with card_method
        // enabled.
        for (analyticsEvent in analyticsEventList) {
            sendAnalyticsEvent(analyticsEvent, deckId, cardId, false, true)
        }
    }

    // card event logging
    private fun logCardEvent(deckId: String?, cardId: String?, analyticsEvent: AnalyticsEvent) {
        sendAnalyticsEvent(analyticsEvent, deckId, cardId)
    }

    /**
     * A null list is ignored, so a previously delivered deck list is kept.
     */
    fun setDecks(value: ArrayList<Deck>?) {
        if (value != null) decks = value
    }


    //region Interface implementation

    override fun dismiss() {
        listener?.onFlashcardClosed()
    }

    override fun getThemeResId(): Int {
        return themeResId
    }

    /**
     * Deletes the deck through the view model and logs the event each time the returned result is
     * delivered.
     */
    override fun updateDeck(deck: Deck, deckCallback: DeckFeedback, analyticsEvent: AnalyticsEvent) {
        // the delete dialogs' confirmation (DeleteDialog, DeleteFragment)
        viewModel.deleteDeck(deck, deckCallback, null).observe(this) { logDeckEvent(deck.deckId, analyticsEvent) }
    }

    override fun getUserInfo(): StudyUserInfo {
        TODO("Not yet implemented")
    }

    override fun isCloseEnabled(): Boolean {
        TODO("Not yet implemented")
    }

    override fun onBackRequested() {
        TODO("Not yet implemented")
    }

    /**
     * Sends the event and then tells the host that the flow has ended.
     */
    override fun trackEvent(analyticsEvent: AnalyticsEvent) {
        sendAnalyticsEvent(analyticsEvent)
        listener?.onFlowFinished()
    }


    /**
     * Creates a deck named after the given deck with the flag set to true; the result is not
     * observed here, so nothing is logged.
     */
    override fun loadDeck(deck: Deck, deckCallback: DeckFeedback) {
        viewModel.createDeck("${deck.deckName}", deckCallback,true)
    }

    /**
     * Saves edits to an existing deck and logs against that deck's id once the result arrives.
     */
    override fun openDeck(
        deck: Deck,
        deckCallback: DeckFeedback,
        analyticsEvent: AnalyticsEvent
    ) {
        // the deck editors' save (CreateDeckDialog, CreateDeckFragment)
        viewModel.editDeck(deck, deckCallback, null).observe(this) { logDeckEvent(deck.deckId, analyticsEvent) }
    }


    /**
     * creates a card from the highlighted note
     */
    override fun notifyCardEvents(
        card: Card,
        cardCallback: StatusReporter,
        analyticsEventList: List<AnalyticsEvent>
    ) {
        // Does nothing, and does not call cardCallback, when the highlight has no location
        // reference.
        highlightLocation.locationReference?.let { ref ->
            val chapterId = mainChapterId
            // Checks the network before any request; on failure it shows an error with code 0, and
            // the inline let lets return leave the whole method.
            val isAvailable = NetworkUtils.isNetworkAvailable(this)
            if (!isAvailable) {
                val title = resources.getString(R.string.failed)
                val message = resources.getString(R.string.no_internet_connection)
                cardCallback.showError(title, message, 0)
                return
            }
            // The template turns a missing deck into the text "null" rather than a null argument.
            viewModel.createNoteViaFlashCard(
                "${card.deck?.deckId}",
                "${card.front}",
                "${card.back}",
                ref,
                chapterId,
                cardCallback
            ).observe(this) {
                // Needs the saved flashcard's first question to be a StudyPrepQuestion with an id;
                // that id becomes the card id in analytics.
                val questionId = (it.questions[0] as StudyPrepQuestion).id!!
                logEvents(it.deckId, questionId, analyticsEventList)
                listener?.onPrepCardSaved(it)
                // The Activity closes after a successful save; the host gets the new flashcard
                // first.
                finish()
            }
        }
    }


    /**
     * Deletes the chapter card with this id; the observer receives whether the deletion happened.
     */
    override fun updateCard(
        card: Card,
        cardCallback: StatusReporter,
        analyticsEvent: AnalyticsEvent
    ) {
        // the delete dialogs' card confirmation (DeleteDialog, DeleteFragment): their showHint is the card's deleted
        viewModel.deleteChapterCard("${card.id}").observe(this) { deleted ->
            if (deleted) {
                logCardEvent("${card.deck?.deckId}", "${card.id}", analyticsEvent)
                // Shows the success hint before finishing, so the caller's callback still runs on
                // a live screen.
                cardCallback.showHint("Success")
                finish()
            } else cardCallback.showError("Failed", "Cannot delete card.", 0)
        }
    }

    /**
     * Saves edited front and back text for an existing card; both sides must convert to non-null
     * Content or the call throws.
     */
    override fun deleteCard(
        card: Card,
        cardCallback: StatusReporter,
        analyticsEvent: AnalyticsEvent
    ) {
        viewModel.editNoteViaFlashCard(
            "${card.deck?.deckId}",
            TermDef("${card.id}", Content.from(card.front)!!, Content.from(card.back)!!),
            cardCallback
        )
            .observe(this) {
                logCardEvent("${card.deck?.deckId}", "${card.id}", analyticsEvent)
                // Hands the updated question to the host only when the view model returns one; the
                // Activity finishes either way.
                it?.let { q -> listener?.onQuestionSelected(q) }
                finish()
            }
    }

    /**
     * Creates a new deck by name and logs against the id of the deck returned, which may be null.
     */
    override fun deleteDeck(
        deck: Deck,
        deckCallback: DeckFeedback,
        analyticsEvent: AnalyticsEvent
    ) {
        viewModel.createDeck("${deck.deckName}", deckCallback)
            .observe(this) {
                logDeckEvent(it?.deckId, analyticsEvent)
            }
    }


    /**
     * createNewChapterDeck chooses between creating a content deck with the card and adding the
     * card as a note to the chosen deck. Both routes check the network first and finish after the
     * host receives the saved flashcard.
     */
    override fun cardDidCreateViaNote(
        card: Card,
        isNewDeck: Boolean,
        createNewChapterDeck: Boolean,
        cardCallback: StatusReporter,
        analyticsEventList: List<AnalyticsEvent>
    ) {
        highlightLocation.locationReference?.let { ref ->
            val chapterId = mainChapterId
            if (createNewChapterDeck) {
                val isAvailable = NetworkUtils.isNetworkAvailable(this)
                if (!isAvailable) {
                    val title = resources.getString(R.string.failed)
                    val message = resources.getString(R.string.no_internet_connection)
                    cardCallback.showError(title, message, 0)
                    return
                }
                // The chapter id is dropped only when the deck name is exactly "No Chapter"; a
                // null deck compares unequal and keeps mainChapterId.
                viewModel.createContentDeck(
                    "${card.deck?.deckId}",
                    "${card.front}",
                    "${card.back}",
                    ref,
                    if (card.deck?.deckName.equals("No Chapter")) null else chapterId,
                    cardCallback
                ).observe(this) {
                    val questionId = (it.questions[0] as StudyPrepQuestion).id!!
                    logEvents(it.deckId, questionId, analyticsEventList)
                    listener?.onPrepCardSaved(it)
                    finish()
                }
            } else {
                val isAvailable = NetworkUtils.isNetworkAvailable(this)
                if (!isAvailable) {
                    val title = resources.getString(R.string.failed)
                    val message = resources.getString(R.string.no_internet_connection)
                    cardCallback.showError(title, message, 0)
                    return
                }
                viewModel.createNoteViaFlashCard(
                    "${card.deck?.deckId}",
                    "${card.front}",
                    "${card.back}",
                    ref,
                    chapterId,
                    cardCallback
                ).observe(this) {
                    val questionId = (it.questions[0] as StudyPrepQuestion).id!!
                    logEvents(it.deckId, questionId, analyticsEventList)
                    listener?.onPrepCardSaved(it)
                    finish()
                }
            }
        }
    }

    override fun isTablet(): Boolean {
        TODO("Not yet implemented")
    }

    override fun getThemeStyle(): Int {
        TODO("Not yet implemented")
    }

    override fun isViewInContentShown(): Boolean {
        TODO("Not yet implemented")
    }

    override fun isAiCreatedDecksShown(): Boolean {
        TODO("Not yet implemented")
    }

    override fun isNewUiEnabled(): Boolean {
        TODO("Not yet implemented")
    }

    override fun isDropDownEnabled(): Boolean {
        TODO("Not yet implemented")
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Requires a registered listener that returns a token map; otherwise the non-null assertion
     * throws.
     */
    override fun getToken(): HashMap<String, String> {
        return listener?.getAuthToken()!!
    }

    /**
     * Forwards a ready-made bundle unchanged, without the key merging that sendAnalyticsEvent
     * does.
     */
    override fun sendEventBundle(extras: Bundle) {
        listener?.onAnalyticsBundle(extras)
    }

    override fun getLastLocationInfo(): StudyLastLocation {
        TODO("Not yet implemented")
    }

    override fun isAiExpertDecksShown(): Boolean {
        TODO("Not yet implemented")
    }

    override fun getChapterList(): StudyChapters {
        TODO("Not yet implemented")
    }

    override fun getCurrentChapter(): StudyChapterItem {
        TODO("Not yet implemented")
    }

    override fun getExpandMode(): StudyExpandMode {
        TODO("Not yet implemented")
    }

    /**
     * Reads the arguments first, then configures the view model and feedback, and only then starts
     * loading, because the load observers rely on all of these fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_create_flashcrad_activity)
        // This Activity serves as the navigator's header listener, deck listener and callback.
        val navigator = FlashcardNavigator().apply {
            setHeaderListener(this@StudyCreateFlashcardActivity)
            setDeckListener(this@StudyCreateFlashcardActivity)
            setCallback(this@StudyCreateFlashcardActivity)
        }

        // Saved state is checked before the Intent. onSaveInstanceState writes only isCreated, so
        // after recreation these values come from the retained Intent.
        userInfo = savedInstanceState?.getParcelable(KEY_USER_INFO) ?: intent?.getParcelableExtra(KEY_USER_INFO)
                ?: throw IllegalStateException("StudyuserInfo cannot be null")
        highlightText = savedInstanceState?.getString(KEY_HIGHLIGHT_TEXT) ?: intent?.getStringExtra(KEY_HIGHLIGHT_TEXT) ?: ""
        chapterId = savedInstanceState?.getString(KEY_CHAPTER_ID) ?: intent?.getStringExtra(KEY_CHAPTER_ID) ?: ""
        // getInt returns 0 for a missing key instead of null, so takeIf is needed to fall through
        // to the Intent value.
        chapterNumber = savedInstanceState?.takeIf { it.containsKey(KEY_CHAPTER_NUMBER) }?.getInt(KEY_CHAPTER_NUMBER) ?: intent?.getIntExtra(KEY_CHAPTER_NUMBER,0) ?: 0
        chapterTitle = savedInstanceState?.getString(KEY_CHAPTER_TITLE) ?: intent?.getStringExtra(KEY_CHAPTER_TITLE) ?: ""
        mainChapterId = savedInstanceState?.getString(KEY_MAIN_CHAPTER_ID) ?: intent?.getStringExtra(KEY_MAIN_CHAPTER_ID) ?: ""
        questionId = savedInstanceState?.getString(KEY_QUESTION_ID) ?: intent?.getStringExtra(KEY_QUESTION_ID) ?: ""
        highlightLocation = savedInstanceState?.getParcelable(KEY_HIGHLIGHT_LOCATION) ?: intent?.getParcelableExtra(KEY_HIGHLIGHT_LOCATION)
                ?: throw IllegalStateException("StudyhighlightInfo cannot be null")

        // The theme is read as Serializable from either source and falls back to LIGHT when it is
        // missing or of another type.
        theme = savedInstanceState?.get(KEY_FLASHCARD_THEME) as? ReaderTheme ?: intent?.getSerializableExtra(KEY_FLASHCARD_THEME) as? ReaderTheme
                ?: ReaderTheme.LIGHT
        savedInstanceState?.let {
            isCreated = it.getBoolean("isCreated")
        }
        viewModel.userInfo = userInfo
        viewModel.highlightInfo = highlightLocation
        viewModel.chapterId = chapterId
        viewModel.chapterNumber = chapterNumber
        viewModel.chapterTitle = chapterTitle
        viewModel.mainChapterId = mainChapterId
        viewModel.listener = this
        // Registers the shared companion feedback object that turns view model deck and card
        // results into dialogs on the passed callbacks.
        AnkiDeckUtils.addListener(feedback)
        themeResId = listener?.getThemeResId() ?: R.style.prepTheme
        // MOJO only when a listener is registered and reports true.
        val appType = if (listener?.isMojoEnabled() == true) AppType.MOJO else AppType.STANDARD
        navigator.config = ThemeConfig(theme, appType)
        isTablet = this.isTablet(this@StudyCreateFlashcardActivity)
        // An empty question id means new-card mode; any other value means the existing question is
        // loaded for editing.
        if (questionId.isEmpty()) {
            // Each delivery refreshes the deck list, but the screen is opened only on the first
            // delivery.
            viewModel.fetchDecks("USER").observe(this) {
                setDecks(it?.toGetMyDeckList())
                if (isCreated) return@observe
                isCreated = true
                // Both the chapter title and the main chapter id are needed; without them the
                // Activity shows a toast and closes.
                if (chapterTitle.isNotEmpty() && mainChapterId.isNotEmpty()) {
                    if (isTablet) {
                        // Falls back to an empty string when there is no current deck or deck
                        // type.
                        val gaeventType = viewModel.currentDeck?.deckType?.GAEventDeckType.orEmpty()
                        navigator.openChapter(supportFragmentManager, this, highlightText, decks, chapterTitle, mainChapterId, isTablet, gaeventType)
                    } else {
                        supportFragmentManager.beginTransaction()
                            .replace(
                                R.id.fragmentContainerView, CreateCardFragment2(
                                    card = null, deck = null, type = "create card via note", deckList =decks,
                                    backText = highlightText, chapterTitle = chapterTitle, chapterId = mainChapterId
                                )
                            )

                            .commit()
                    }
                } else {
                    Toast.makeText(this, "Invalid Page.", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        } else {
            // When no question is found, nothing is opened and the screen stays empty.
            viewModel.fetchquestionbyQuestionID(questionId).observe(this) { studyPrepFlashCard ->
                Log.e("studyprepflashcard", "" + studyPrepFlashCard)
                if (studyPrepFlashCard != null) {
                    // Wraps the question in a Card whose deck has only an id and a blank name; the
                    // first answer, which must be a StudyPrepAnswer, becomes the back.
                    val question = Card(
                        Deck(studyPrepFlashCard.deckId, ""),
                        studyPrepFlashCard.id!!,
                        studyPrepFlashCard.question,
                        (studyPrepFlashCard.answers[0] as StudyPrepAnswer).value
                    )
                    val gaeventType = viewModel.currentDeck?.deckType?.GAEventDeckType.orEmpty()
                    navigator.openCard(supportFragmentManager, this@StudyCreateFlashcardActivity, question, isTablet, gaeventType)
                }
            }
        }
    }

    /**
     * Only the guard flag is saved; the other arguments are read again from the Intent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isCreated", isCreated)
    }

    override fun sendAnalytics(analyticsEvent: AnalyticsEvent) {
        logEvent(analyticsEvent)
    }

    /**
     * Callbacks from the host app: closing, theme, auth token, analytics, and delivery of saved or
     * edited questions.
     */
    interface FlashcardListener {
        fun onFlashcardClosed()
        fun getThemeResId(): Int
        fun onQuestionSelected(studyPrepQuestion: StudyPrepQuestion)
        fun onAnalyticsBundle(extras: Bundle)
        fun getAuthToken(): HashMap<String, String>
        fun onFlowFinished()
        fun isMojoEnabled(): Boolean
        fun onPrepCardSaved(studyPrepFlashCard: StudyPrepFlashCard)
    }

    companion object {
        private const val KEY_USER_INFO = "USER_INFO"
        private const val KEY_CHAPTER_ID = "CHAPTER_ID"
        private const val KEY_CHAPTER_NUMBER = "CHAPTER_NUMBER"
        private const val KEY_CHAPTER_TITLE = "CHAPTER_TITLE"
        private const val KEY_MAIN_CHAPTER_ID = "MAIN_CHAPTER_ID"
        private const val KEY_HIGHLIGHT_TEXT = "HIGHLIGHT_TEXT"
        private const val KEY_QUESTION_ID = "QUESTION_ID"
        private const val KEY_HIGHLIGHT_LOCATION = "HIGHLIGHT_LOCATION"
        private const val KEY_FLASHCARD_THEME = "FLASHCARD_THEME"
        /**
         * Parameter keys that sendAnalyticsEvent fills from its deckId and cardId arguments.
         */
        private const val EVENT_PARAMS_DECK_ID = "deck_id"
        private const val EVENT_PARAMS_CARD_ID = "card_id"

        /** Hands the view model's deck and card results (AnkiDeckUtils, process-wide) to the screen that asked. */
        private val feedback = object : AnkiDeckUtils.Listener {
            // Returns whatever the chosen callback method returns, so the when expression acts as
            // the override body.
            override fun onDeckCreated(success: Boolean, isFirstDeck: Boolean, deckCallback: DeckFeedback, deck: Deck) = when {
                !success -> deckCallback.showErrorDialog("Failed", "Cannot create deck.", 0)
                // a note's first deck goes on to the card; otherwise the deck editor hands the deck to the card editor
                isFirstDeck -> deckCallback.showDeckInfo("Success", deck)
                else -> deckCallback.showDeckAlert("Success", deck)
            }
            // Passes the error message and code through unchanged, unlike the fixed text and code
            // 0 used for the failure branch above.
            override fun onDeckCreateFailed(deckCallback: DeckFeedback, message: String, errorCode: Int) =
                deckCallback.showErrorDialog("Failed", message, errorCode)
            override fun onCardCreateSuccess(cardCallback: StatusReporter) = cardCallback.showStatus("Success")
            override fun onCardCreateFailed(cardCallback: StatusReporter, message: String, errorCode: Int) =
                cardCallback.showError("Failed", message, errorCode)
        }

        /**
         * One listener for the whole process. Each registerListener call replaces it, and it stays
         * set after the Activity finishes.
         */
        var listener: FlashcardListener? = null

        /**
         * Writes exactly the keys that onCreate reads; the theme travels as a Serializable extra.
         */
        fun createIntent(
            context: Context,
            studyUserInfo: StudyUserInfo,
            highlightText: String,
            chapterId: String,
            chapterNumber: Int,
            chapterTitle: String,
            mainChapterId: String,
            questionID: String,
            studyHighlight: StudyHighlightLocation,
            theme: ReaderTheme
        ): Intent {
            val intent = Intent(context, StudyCreateFlashcardActivity::class.java)
            intent.putExtra(KEY_USER_INFO, studyUserInfo)
            intent.putExtra(KEY_HIGHLIGHT_TEXT, highlightText)
            intent.putExtra(KEY_CHAPTER_ID, chapterId)
            intent.putExtra(KEY_CHAPTER_NUMBER, chapterNumber)
            intent.putExtra(KEY_CHAPTER_TITLE, chapterTitle)
            intent.putExtra(KEY_MAIN_CHAPTER_ID, mainChapterId)
            intent.putExtra(KEY_QUESTION_ID, questionID)
            intent.putExtra(KEY_HIGHLIGHT_LOCATION, studyHighlight)
            intent.putExtra(KEY_FLASHCARD_THEME, theme)
            return intent
        }

        /**
         * Should run before the Activity starts so that the theme, app type, token and analytics
         * reach the host.
         */
        fun registerListener(flashcardListener: FlashcardListener) {
            listener = flashcardListener
        }
    }
}
