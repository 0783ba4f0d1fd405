package com.melvivik.vegareader.belvivio.view

import android.content.Intent
import android.view.View
import android.widget.Spinner
import app.card.dialog.CreateDeckDialog
import app.card.dialog.CreateCardDialog2
import org.robolectric.annotation.Config
import app.card.dialog.DeleteDialog
import com.melvivik.flashcards.lib.util.ui.input.CustomInputTextLayout
import com.melvivik.flashcards.lib.R as FR
import androidx.lifecycle.ViewModelProvider
import app.practice.ApiEnvironment
import app.sdk.providers.BookTokenManager
import com.dratetia.aqua.mojo.awaitRequest
import com.dratetia.aqua.mojo.signInAsReader
import app.flashcards.callbacks.StatusReporter
import com.dratetia.study.StudyCreateFlashcardActivity
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.prep.LocationReference
import com.dratetia.study.model.prep.StudyHighlightLocation
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.vegareader.db.entities.Annotations
import org.robolectric.Shadows.shadowOf
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.view.ToolLayoutView
import com.melvivik.vegareader.view.VegaReaderActivity
import matchsummary.MatchSummaryFragment
import matchsummary.PracticeFragment
import matchsummary.StudyLaunchViewFragment
import matchsummary.StudyMatchingGameFragment
import android.widget.TextView
import android.view.ViewGroup
import android.widget.EditText
import app.ui.mcq.McqCardView2
import android.widget.ViewSwitcher
import com.dratetia.study.match.data.StudyFeedback
import com.dratetia.study.match.ui.StudyMatchView
import com.dratetia.study.practice.R as PracticeR
import com.dratetia.study.practice.view.PracticeView
import com.dratetia.study.practice.view.flashcard.FlashcardView
import matchsummary.StudyViewAllFragment
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import cardviews.CardEditView
import com.dratetia.study.viewall.R as ViewAllR
import com.dratetia.study.R as StudyR
import com.dratetia.study.model.viewmodels.StudyViewModelInternal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import coachmark2.CoachMarkInfo
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.model.StudyRecommendation
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.enums.DeckType
import coachmark2.OverlayShape
import com.dratetia.coachmark.R as CoachR
import com.melvivik.vegareader.R as ReaderR
import stubs.server.StubServer
import java.io.File

/** The reader's study tab lists the book's key-term decks with the student's activity on each. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StudyFragmentTest {
    @Test
    fun theStudyTabListsTheKeyTermDecksWithTheirActivity() {
        StubServer().start().use { server ->
            val app = signInAsReader(server, ::waitFor)
            BookTokenManager.initSync(app)
            // the study prep service on the stand-in server
            ApiEnvironment.STAGING.baseUrl = server.url() + "aggregation/"
            // the book's study guide, as its download leaves it beside the book
            File(AppUtil.getLannoZaPath("book-101", app)).apply { parentFile!!.mkdirs() }.writeText(
                """{"indexId": "index-101", "glossaryRef": [
                  {"chapterIndex": 1, "chapterTitle": "Cells", "keys": ["osmosis"]},
                  {"chapterIndex": 2, "chapterTitle": "Genetics", "keys": ["gene"]}]}"""
            )
            val book = BookData().apply { bookId = "book-101"; bookType = 10; indexId = "index-101"; bookTitle = "Foundations of Biology" }
            val reader = Robolectric.buildActivity(
                VegaReaderActivity::class.java, Intent(app, VegaReaderActivity::class.java).putExtra("book_data", book)
            ).setup().get()

            reader.showToolPanel(ToolLayoutView.ToolOption.STUDY_GUIDE)
            val decks = ViewModelProvider(reader)[StudyPrepViewModel::class.java].keyTermsDeckInfo
            waitFor { decks.value?.decks?.size == 2 }

            val study = reader.supportFragmentManager.findFragmentByTag(StudyFragment::class.java.name) as StudyFragment
            assertTrue(study.childFragmentManager.fragments.single() is StudyLaunchViewFragment)
            val (cells, genetics) = decks.value!!.decks
            assertEquals(listOf("index-101_1", "Cells", 4L, 2, 3, 1, 2, 3), with(cells) {
                listOf(deckId, deckTitle, totalCardsCount, learnedCardsCount, startedCardsCount, unStartedCardsCount,
                    recentActivity_correctCards, recentActivity_totalCards)
            })
            // a deck the student never opened has no activity
            assertEquals(listOf("index-101_2", "Genetics", 0L, 0), with(genetics) { listOf(deckId, deckTitle, totalCardsCount, learnedCardsCount) })
        }
    }

    /** A card edited in the study tab's view-all list is saved at the study prep service and shows as edited. */
    @Test
    fun aCardEditedInTheViewAllListIsSaved() {
        StubServer().start().use { server ->
            val app = signInAsReader(server, ::waitFor)
            BookTokenManager.initSync(app)
            // the reader's study tab names the production study prep service
            ApiEnvironment.PRODUCTION.baseUrl = server.url() + "aggregation/"
            val book = BookData().apply { bookId = "book-101"; bookType = 10; bookTitle = "Foundations of Biology" }
            val reader = Robolectric.buildActivity(
                VegaReaderActivity::class.java, Intent(app, VegaReaderActivity::class.java).putExtra("book_data", book)
            ).setup().get()
            reader.showToolPanel(ToolLayoutView.ToolOption.STUDY_GUIDE)
            waitFor { reader.findViewById<View>(StudyR.id.viewAllLink)?.isShown == true }
            reader.findViewById<View>(StudyR.id.viewAllLink).performClick()
            val cards = ViewModelProvider(reader)[StudyViewModelInternal::class.java].cardList
            waitFor { !cards.value.isNullOrEmpty() }
            // the book's card outside every chapter (the chapter the list opens on)
            assertEquals(listOf("q-9 What is diffusion?"), cards.value!!.map { "${it.cardId} ${it.term}" })

            val study = reader.supportFragmentManager.findFragmentByTag(StudyFragment::class.java.name) as StudyFragment
            val viewAll = study.childFragmentManager.fragments.single() as StudyViewAllFragment
            viewAll.onCardEdited(cards.value!![0].copy(term = "What is osmosis?", definition = "Water crossing a membrane"), 0)
            waitFor { cards.value!![0].term == "What is osmosis?" }
            assertEquals(listOf("q-9 What is osmosis? Water crossing a membrane My cards"),
                cards.value!!.map { "${it.cardId} ${it.term} ${it.definition} ${it.cardType}" })
            // the service holds the edit: the deck's practice questions give the new text
            val practice = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder()
                .url(server.url() + "flashcards/v2/api/practice-questions/decks/deck-my-cards")
                .header("x-tenantId", "t").header("x-tenantKey", "k").header("Authorization", "Bearer b").build()).execute().body!!.string()
            assertTrue(practice, practice.contains("What is osmosis?") && practice.contains("Water crossing a membrane"))
        }
    }

    /** A card saved from the view-all list's new-card row joins the list as one of the learner's own cards. */
    @Test
    fun aCardSavedInTheViewAllListJoinsIt() {
        StubServer().start().use { server ->
            val reader = openStudyTab(server)
            // the chapter's chips (its deck types, "My cards" on) come with its counts: the list opens with them
            val study = ViewModelProvider(reader)[StudyViewModelInternal::class.java]
            waitFor { study.currentChapter!!.deckTypes.isNotEmpty() && reader.findViewById<View>(StudyR.id.viewAllLink)?.isShown == true }
            reader.findViewById<View>(StudyR.id.viewAllLink).performClick()
            val cards = study.cardList
            waitFor { !cards.value.isNullOrEmpty() }
            // the "My cards" chip is on, so the list ends in its new-card row
            val list = reader.findViewById<RecyclerView>(ViewAllR.id.viewAllCardList)
            fun newCardRow() = list.apply { measure(0, 0); layout(0, 0, 1080, 4000) }.children.filterIsInstance<CardEditView>().singleOrNull()
            var found: CardEditView? = null
            waitFor { newCardRow()?.also { found = it } != null }
            val row = found!!
            row.termEditTextView.setText("What lets water cross the membrane fast?")
            row.definitionEditTextView.setText("Aquaporin channels")
            row.saveButton.performClick()
            waitFor { cards.value!!.size == 4 }
            val saved = cards.value!!.last()
            assertEquals("What lets water cross the membrane fast? Aquaporin channels My cards", "${saved.term} ${saved.definition} ${saved.cardType}")
            assertTrue(questionsOfCells(server).any { it.getString("id") == saved.cardId })
        }
    }

    /** The study tab's flashcards practise the chapter's cards; a rated card keeps its rating at the study prep service. */
    @Test
    fun aCardPractisedFromTheStudyTabKeepsItsRating() {
        StubServer().start().use { server ->
            val reader = openStudyTab(server)
            val study = reader.supportFragmentManager.findFragmentByTag(StudyFragment::class.java.name) as StudyFragment
            reader.findViewById<View>(StudyR.id.studyFlashcardLaunchItemView).findViewById<View>(StudyR.id.btn_practice).performClick()
            waitFor { study.childFragmentManager.fragments.singleOrNull() is PracticeFragment }
            val practice = reader.findViewById<PracticeView>(StudyR.id.practiceView)
            fun card() = practice.findViewById<ViewSwitcher>(PracticeR.id.viewSwitcher).currentView as? FlashcardView
            waitFor { card()?.findViewById<TextView>(PracticeR.id.term)?.text?.isNotEmpty() == true }
            val term = card()!!.findViewById<TextView>(PracticeR.id.term).text.toString()
            val id = questionsOfCells(server).single { it.getString("question") == term }.getString("id")
            card()!!.findViewById<View>(PracticeR.id.btnShowAnswer).performClick()
            practice.findViewById<View>(PracticeR.id.nailedItRate).performClick()
            assertEquals("PUT", awaitRequest(server, "/aggregation/api/v2/questions/$id/confidence", "\"confidence\":3").method)
            // the service's practice questions now give the card the rating
            assertEquals(3, questionsOfCells(server).single { it.getString("id") == id }.getInt("previousConfidence"))

            // the next card asks with choices: the chosen answer is checked against the card's key
            val switcher = practice.findViewById<ViewSwitcher>(PracticeR.id.viewSwitcher)
            waitFor { switcher.currentView is McqCardView2 }
            val mcq = switcher.currentView as McqCardView2
            val choices = mcq.findViewById<ViewGroup>(PracticeR.id.answers_container)
            val nucleus = (0 until choices.childCount).map { choices.getChildAt(it) }
                .single { it.findViewById<TextView>(PracticeR.id.study_guide_answer_text).text.toString() == "Nucleus" }
            nucleus.performClick()
            mcq.findViewById<View>(PracticeR.id.submit_answer).performClick()
            val verdict = nucleus.findViewById<View>(PracticeR.id.answer_layout).contentDescription.toString()
            assertEquals("Nucleus " + reader.getString(PracticeR.string.a11y_study_mcq_correct_answer), verdict)

            // card feedback: a thumb up opens the feedback form, whose comment is sent to the feedback host; a thumb down
            // sends the reason ticked
            mcq.findViewById<View>(PracticeR.id.thumbsUp).performClick()
            val liked = ShadowDialog.getLatestDialog()
            liked.findViewById<EditText>(StudyR.id.feedback_comments).setText("Clear question")
            liked.findViewById<View>(StudyR.id.submit_button).performClick()
            val up = awaitRequest(server, "/ber-api/feedback", "\"feedback\":\"POSITIVE\"").body.clone().readUtf8()
            assertTrue(up, "Clear question" in up && "\"type\":\"FLASHCARD\"" in up)
            mcq.findViewById<View>(PracticeR.id.thumbsDown).performClick()
            val disliked = ShadowDialog.getLatestDialog()
            val reasons = disliked.findViewById<ViewGroup>(StudyR.id.feedback_checkBox_container)
            val reason = reasons.getChildAt(0).findViewById<TextView>(StudyR.id.checkBoxFeedbackText).text.toString()
            reasons.getChildAt(0).findViewById<View>(StudyR.id.checkBoxFeedback).performClick()
            disliked.findViewById<View>(StudyR.id.submit_button).performClick()
            val down = awaitRequest(server, "/ber-api/feedback", "\"feedback\":\"NEGATIVE\"").body.clone().readUtf8()
            assertTrue(down, reason in down)
        }
    }

    /** A deck-type chip of the study tab narrows the chapter's cards (count and practice); back from the practice returns to the launch view. */
    @Test
    fun aDeckTypeChipNarrowsTheChaptersCardsAndBackReturnsToTheLaunchView() {
        StubServer().start().use { server ->
            val reader = openStudyTab(server)
            val study = reader.supportFragmentManager.findFragmentByTag(StudyFragment::class.java.name) as StudyFragment
            val total = reader.findViewById<TextView>(StudyR.id.total_questions)
            waitFor { total.text.endsWith(" 3") }
            val keyTerms = ArrayList<View>().also {
                reader.findViewById<View>(StudyR.id.filterView).findViewsWithText(it, reader.getString(DeckType.KEY_TERMS.cardTypeResId), View.FIND_VIEWS_WITH_TEXT)
            }.single()
            keyTerms.performClick()
            waitFor { total.text.endsWith(" 1") }
            reader.findViewById<View>(StudyR.id.studyFlashcardLaunchItemView).findViewById<View>(StudyR.id.btn_practice).performClick()
            waitFor { study.childFragmentManager.fragments.singleOrNull() is PracticeFragment }
            val switcher = reader.findViewById<PracticeView>(StudyR.id.practiceView).findViewById<ViewSwitcher>(PracticeR.id.viewSwitcher)
            waitFor { (switcher.currentView as? FlashcardView)?.findViewById<TextView>(PracticeR.id.term)?.text?.isNotEmpty() == true }
            assertEquals("What surrounds the cell?", (switcher.currentView as FlashcardView).findViewById<TextView>(PracticeR.id.term).text.toString())
            reader.onBackPressedDispatcher.onBackPressed()
            waitFor { study.childFragmentManager.fragments.singleOrNull() is StudyLaunchViewFragment }
        }
    }

    /**
     * The reader's coach mark tour steps from mark to mark and, at its last "got it", is kept as shown. Nothing in
     * the tree starts the tour (AppUtil.buildCoachMarkItems has no caller): driven from its entry, VegaReaderActivity.showCoachMark.
     */
    @Test
    fun theReadersCoachMarkTourStepsToItsLastMarkAndIsKeptAsShown() {
        StubServer().start().use { server ->
            val reader = openStudyTab(server)
            // the marks point at the study tab's practice button (a mark at the window's corner has nowhere to point and ends the tour)
            val target = reader.findViewById<View>(StudyR.id.studyFlashcardLaunchItemView).findViewById<View>(StudyR.id.btn_practice)
            val marks = listOf(ReaderR.string.toc_title to ReaderR.string.toc_des, ReaderR.string.note_title to ReaderR.string.note_des)
                .map { (title, des) -> CoachMarkInfo(reader.getString(title), reader.getString(des), target, OverlayShape.CIRCLE) }
            reader.window.decorView.apply { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }
            reader.showCoachMark(reader, coachmark2.CoachMark(marks), 0)
            fun shown() = reader.window.decorView.findViewById<TextView>(CoachR.id.textViewShowCaseTitle)?.text?.toString()
            waitFor { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); shown() == marks[0].title }
            val at = IntArray(2).also { target.getLocationOnScreen(it) }
            assertEquals("target ${at.toList()} ${target.width}x${target.height}", marks[0].title, shown())
            reader.window.decorView.findViewById<View>(CoachR.id.btnNext).performClick()
            waitFor { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); shown() == marks[1].title }
            assertEquals(marks[1].title, shown())
            assertTrue(!AppUtil.isAllCoachMarkShown(reader))
            reader.window.decorView.findViewById<View>(CoachR.id.btnNext).performClick()
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            assertTrue(AppUtil.isAllCoachMarkShown(reader))
            assertEquals(null, shown())
        }
    }

    /**
     * A card marked favourite is kept at the study prep service, and the service's recommended sessions. Nothing in
     * the tree calls StudyPrepViewModel.updateFlashcardFavorite, and getRecommendations only through TermDefActivity
     * (empty, started by nothing): driven from the view model as the reader's study tab set it up.
     */
    @Test
    fun aCardMarkedFavouriteIsKeptAndTheServiceRecommendsSessions() {
        StubServer().start().use { server ->
            val reader = openStudyTab(server)
            val prep = ViewModelProvider(reader)[StudyPrepViewModel::class.java]
            prep.currentDeckId = "deck-cells"
            fun cards(): TermDefSet {
                var set: TermDefSet? = null
                prep.fetchQuestionsByDeck("deck-cells").observeForever { set = it }
                waitFor { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); set != null }
                return set!!
            }
            val card = cards().items.first()
            assertTrue(!card.isStarred)
            prep.updateFlashcardFavorite(card, true)
            awaitRequest(server, "/aggregation/api/favourite", "\"favourite\":true")
            // the stand-in records a request before its route keeps it: the deck is fetched again until it has
            waitFor { cards().items.single { it.id == card.id }.isStarred }
            assertTrue(cards().items.single { it.id == card.id }.isStarred)

            // the service's recommended session (PrepareFragment's, through TermDefActivity, which answers none): the
            // least known cards first, the multiple-choice one asked with its choices; then the favourites alone
            fun session(favouritesOnly: Boolean): StudyRecommendation {
                var recommended: StudyRecommendation? = null
                prep.getRecommendations(favouritesOnly, true).observeForever { if (it?.items?.isNotEmpty() == true) recommended = it }
                waitFor { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); recommended != null }
                return recommended!!
            }
            val all = session(false)
            assertEquals(listOf("q-3", "q-2", "q-1"), all.items.map { it.id })
            assertEquals(StudyInteractive.MCQ.type, all.items.single { it.id == "q-2" }.cardType)
            assertEquals(listOf(card.id), session(true).items.map { it.id })
        }
    }

    /** The study tab's matching game on the chapter's cards ends in its summary, whose "practice again" plays it again. */
    @Test
    fun aMatchingGameFromTheStudyTabEndsInItsSummary() {
        StubServer().start().use { server ->
            val reader = openStudyTab(server)
            val study = reader.supportFragmentManager.findFragmentByTag(StudyFragment::class.java.name) as StudyFragment
            reader.findViewById<View>(StudyR.id.selectorMatching).performClick()
            val matching = reader.findViewById<View>(StudyR.id.studyMatchingLaunchItemView)
            assertEquals(View.VISIBLE, matching.visibility)
            matching.findViewById<View>(StudyR.id.btn_practice).performClick()
            waitFor { study.childFragmentManager.fragments.singleOrNull() is StudyMatchingGameFragment }
            val game = reader.findViewById<StudyMatchView>(StudyR.id.matchingGameView)
            waitFor { game.pageCount > 0 }
            // every term matched at the first try, a board at a time
            val matched = mutableListOf<String>()
            repeat(game.pageCount) {
                waitFor { game.cardDisplayData != null }
                game.cardDisplayData!!.distinctBy { it.id }.forEach {
                    game.onAttempt(it.id!!, it.term!!, StudyFeedback.FeedbackStatus.SUCCESSFUL, 1, 0, true)
                    matched += it.id!!
                }
                game.onBoardCompleted()
            }
            waitFor { study.childFragmentManager.fragments.singleOrNull() is MatchSummaryFragment }
            val summary = study.childFragmentManager.fragments.single().requireView()
            val title = summary.findViewById<TextView>(StudyR.id.viewAllViewTitle)
            waitFor { title.text.isNotEmpty() }
            assertEquals("Cells", title.text.toString())
            // each match rated its card as known at the study prep service
            awaitRequest(server, "/aggregation/api/v2/questions/${matched.last()}/confidence", "\"confidence\":3")
            summary.findViewById<View>(StudyR.id.practiceAgain).performClick()
            waitFor { study.childFragmentManager.fragments.singleOrNull() is StudyMatchingGameFragment }
            assertTrue(study.childFragmentManager.fragments.single() is StudyMatchingGameFragment)
        }
    }

    /** A flashcard from a selection opens the card editor, whose new card goes to the study service's deck. */
    @Test
    fun aFlashcardFromASelectionReachesTheStudyService() {
        StubServer().start().use { server ->
            val editor = openCardEditor(server)
            editor.cardDidCreateViaNote(Card(Deck("deck-7", "Cells"), null, "Osmosis", "Osmosis moves water"), false, false, reporter, emptyList())
            // a copy of the body: the stand-in server may still be reading the request
            val body = awaitRequest(server, "/aggregation/api/v2/questions/multiple", "Osmosis moves water").body.clone().readUtf8()
            assertTrue(body, body.contains("deck-7") && body.contains("ch-1") && body.contains("p-3"))
        }
    }

    /** On a tablet the card editor opens as FlashcardDialogRouter's dialog (CreateCardDialog2), whose save sends the card to the chosen deck. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun onATabletTheCardEditorsDialogSendsTheNewCard() {
        StubServer().start().use { server ->
            val editor = openCardEditor(server)
            waitFor { editor.supportFragmentManager.findFragmentByTag("create")?.view != null }
            val dialog = (editor.supportFragmentManager.findFragmentByTag("create") as CreateCardDialog2).requireView()
            val spinner = dialog.findViewById<Spinner>(FR.id.dialogCard_spinner)
            spinner.setSelection((0 until spinner.adapter.count).first { (spinner.adapter.getItem(it) as Deck).deckName == "My cards" })
            dialog.findViewById<CustomInputTextLayout>(FR.id.dialogCreateCard_customInputTextLayoutFront).setText("Osmosis")
            dialog.findViewById<View>(FR.id.dialogCreateCard_nextButton).performClick()
            val body = awaitRequest(server, "/aggregation/api/v2/questions/multiple", "Osmosis moves water").body.clone().readUtf8()
            assertTrue(body, body.contains("deck-my-cards") && body.contains("\"Osmosis\""))
            waitFor { editor.isFinishing }
        }
    }

    /** The card editor's deck list holds the user's own decks of the book (the study prep service's deck list). */
    @Test
    fun theCardEditorListsTheUsersDecks() {
        StubServer().start().use { server ->
            val editor = openCardEditor(server)
            waitFor { editor.findViewById<Spinner>(FR.id.fragCardContent_spinner)?.adapter != null }
            val decks = editor.findViewById<Spinner>(FR.id.fragCardContent_spinner).adapter
            // the chapter's deck, not made yet, the user's deck, and the deck outside every chapter
            assertEquals(listOf("Cells", "My cards", "No Chapter"), (0 until decks.count).map { (decks.getItem(it) as Deck).deckName })
        }
    }

    /** A deck made from the card editor's add-deck button joins its deck list. */
    @Test
    fun aDeckMadeInTheCardEditorJoinsItsDeckList() {
        StubServer().start().use { server ->
            val editor = openCardEditor(server)
            waitFor { editor.findViewById<Spinner>(FR.id.fragCardContent_spinner)?.adapter != null }
            editor.findViewById<View>(FR.id.fragCardContent_addDeck).performClick()
            waitFor { editor.supportFragmentManager.findFragmentByTag("CreateDeck")?.view != null }
            val dialog = editor.supportFragmentManager.findFragmentByTag("CreateDeck") as CreateDeckDialog
            dialog.requireView().findViewById<CustomInputTextLayout>(FR.id.dialogCreateDeck_customInputTextLayout).setText("Osmosis")
            dialog.requireView().findViewById<View>(FR.id.dialogCreateDeck_nextButton).performClick()
            waitFor { !dialog.isAdded }
            val decks = editor.findViewById<Spinner>(FR.id.fragCardContent_spinner).adapter
            assertEquals(listOf("Cells", "My cards", "Osmosis", "No Chapter"), (0 until decks.count).map { (decks.getItem(it) as Deck).deckName })
            assertEquals(listOf("My cards USER 1", "Osmosis USER 0", "Cells PURCHASED 3"), decksOf(editor))
        }
    }

    /** A card saved to the chapter's new deck makes the user's deck of that chapter. */
    @Test
    fun aCardSavedToTheChaptersDeckMakesTheDeck() {
        StubServer().start().use { server ->
            val editor = openCardEditor(server)
            editor.cardDidCreateViaNote(Card(Deck(null, "Cells", "ch-1"), null, "Osmosis", "Osmosis moves water"), true, true, reporter, emptyList())
            waitFor { editor.isFinishing }
            assertEquals(listOf("My cards USER 1", "Cells USER 1", "Cells PURCHASED 3"), decksOf(editor))
        }
    }

    /** The deck editor's save renames the deck at the study prep service. */
    @Test
    fun theDeckEditorRenamesADeck() {
        StubServer().start().use { server ->
            val editor = openCardEditor(server)
            val dialog = openDeckEditor(editor)
            dialog.requireView().findViewById<CustomInputTextLayout>(FR.id.dialogCreateDeck_customInputTextLayout).setText("Membranes")
            dialog.requireView().findViewById<View>(FR.id.dialogCreateDeck_nextButton).performClick()
            waitFor { !dialog.isAdded }
            assertEquals(listOf("Membranes USER 1", "Cells PURCHASED 3"), decksOf(editor))
        }
    }

    /** The deck editor's delete, once confirmed, removes the deck at the study prep service. */
    @Test
    fun theDeckEditorDeletesADeck() {
        StubServer().start().use { server ->
            val editor = openCardEditor(server)
            openDeckEditor(editor).requireView().findViewById<View>(FR.id.dialogCreate_deleteButton).performClick()
            waitFor { editor.supportFragmentManager.findFragmentByTag("createDeleteDialog")?.view != null }
            val confirm = editor.supportFragmentManager.findFragmentByTag("createDeleteDialog") as DeleteDialog
            confirm.requireView().findViewById<View>(FR.id.dialogDelete_buttonDelete).performClick()
            waitFor { !confirm.isAdded }
            assertEquals(listOf("Cells PURCHASED 3"), decksOf(editor))
            assertTrue(!confirm.isAdded)
        }
    }

    /** The deck editor (CreateDeckDialog) on the user's deck. */
    private fun openDeckEditor(editor: StudyCreateFlashcardActivity) = CreateDeckDialog(Deck("deck-my-cards", "My cards")).also {
        it.show(editor.supportFragmentManager, "editDeck")
        waitFor { it.view != null }
    }

    /** The decks the study prep service lists for the user, as "title type cards". */
    private fun decksOf(editor: StudyCreateFlashcardActivity): List<String> {
        val decks = ViewModelProvider(editor)[StudyPrepViewModel::class.java].fetchDecks("USER")
        waitFor { decks.value != null }
        return decks.value!!.map { "${it.title} ${it.deckType} ${it.noOfCards}" }
    }
}
