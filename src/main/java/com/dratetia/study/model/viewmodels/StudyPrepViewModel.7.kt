package com.dratetia.study.model.viewmodels

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.b_2
import androidx.lifecycle.viewModelScope
import app.flashcards.callbacks.DeckFeedback
import app.flashcards.callbacks.StatusReporter
import app.network.ApiResult
import com.melvivik.flashcards.lib.model.Deck
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.ext.toStudyDeck
import com.dratetia.study.model.prep.StudyPrepDeck
import com.dratetia.study.model.prep.StudyPrepDeckActivities
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepProgress
import com.dratetia.study.model.prep.StudyPrepQuestion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StudyPrepViewModel : b_2() {

    /**
     * These must be set before any fetch or edit call, or reading them throws inside the
     * coroutine.
     */
    lateinit var userId: String
    lateinit var tenantId: String
    lateinit var tenantKey: String
    lateinit var baseUrl: String

    var userInfo: StudyUserInfo? = null
    var prepDeckList: ArrayList<StudyPrepDeck>? = null

    private var newCardCountForCurrentDeck: Long = 0


    /**
     * Edit the deck info.
     */
    fun editDeck(deck: Deck, deckCallback: DeckFeedback, deckCallbackFromDeckList: DeckFeedback?): MutableLiveData<StudyDeck> {
        newCardCountForCurrentDeck = 0
        val newDeck = MutableLiveData<StudyDeck>()

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // baseUrl is joined without a separator, so it must end in "/"; with deck id 42
                // the path part becomes "api/v2/decks/42".
                val url = baseUrl + "api/v2/decks/{deckId}".replace("{deckId}", deck.deckId.toString())
                // Prefer a copy of the cached deck so its other fields are sent unchanged with the
                // new name; otherwise build one from userInfo, taking bookOrProductId when bookId
                // is null.
                var studyDeck = prepDeckList?.firstOrNull { it.id == deck.deckId }?.copy(deckName = deck.deckName.toString())
                    ?: StudyPrepDeck(userId = userInfo?.userId, bookId = userInfo?.bookId ?: userInfo?.bookOrProductId, productId = userInfo?.productId,deckName = deck.deckName.toString())

                val editResponse = studyInterface.editDeck(url, tenantId, tenantKey, "application/json", studyDeck)
                // A result that is neither Success nor Failure posts nothing and notifies no one.
                if (editResponse is ApiResult.Success) {
                    // postValue because this runs on IO; the callbacks below are moved to Main.
                    newDeck.postValue(editResponse.data?.toStudyDeck())
                    withContext(Dispatchers.Main) {
                        studyDeck.notifyDeckEdited(deckCallback, deckCallbackFromDeckList)
                    }
                }
                if (editResponse is ApiResult.Failure) {
                    withContext(Dispatchers.Main) {
                        editResponse.notifyDeckEditFailed(deckCallback, deckCallbackFromDeckList)
                    }
                }
            } catch (e: Exception) {
                // Any exception leaves the LiveData unset and fires neither callback.
                e.printStackTrace()
            }
        }
        // Returned at once; the value arrives later from the coroutine.
        return newDeck
    }

    /**
     * Edit the flashcard
     */
    fun editFlashcard(termDef: TermDef, favorited: Boolean, cardCallback: StatusReporter): MutableLiveData<StudyPrepFlashCard> {
        val flashcard = MutableLiveData<StudyPrepFlashCard>()
        viewModelScope.launch(Dispatchers.IO) {
            termDef.saveFlashcardEdit(this@StudyPrepViewModel, favorited, flashcard, cardCallback)
        }
        return flashcard
    }

    /**
     * Edit the note via a flashcard.
     */
    fun editNoteViaFlashCard(
        deckId: String,
        termDef: TermDef,
        cardCallback: StatusReporter
    ): MutableLiveData<StudyPrepQuestion> {
        val question = MutableLiveData<StudyPrepQuestion>()
        viewModelScope.launch(Dispatchers.IO) {
            termDef.saveNoteEdit(this@StudyPrepViewModel, deckId, question, cardCallback)
        }
        return question
    }

    /**
     * Fetch the deck activities.
     */
    fun fetchDeckActivities(deckId: String): MutableLiveData<StudyPrepDeckActivities> {
        val activities = MutableLiveData<StudyPrepDeckActivities>()

        viewModelScope.launch(Dispatchers.IO) {
            // Asks for every question of this one deck.
            val data = StudyPrepProgress(
                deckIds = arrayListOf(deckId),
                isAllQuestionRequired = true,
                userId = userId
            )
            try {
                val actResponse = studyInterface.fetchDeckActivities(
                    tenantId, tenantKey,
                    "application/json", data
                )

                if (actResponse is ApiResult.Success) {
                    // A null body throws here; the catch below swallows it, so nothing is posted,
                    // unlike a Failure, which posts null.
                    activities.postValue(actResponse.data!!)
                }

                if (actResponse is ApiResult.Failure) {
                    activities.postValue(null)
                    Log.e("Response", actResponse.data.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return activities
    }

    /**
     * Fetch available decks.
     */
    fun fetchDecks(deckType: String?): MutableLiveData<ArrayList<StudyPrepDeck>?> {
        val decks: MutableLiveData<ArrayList<StudyPrepDeck>?> = MutableLiveData()

        viewModelScope.launch(Dispatchers.IO) {
            var url = "api/v2/decks/users/{userId}"
            url = url.replace("{userId}", userId)
            try {
                val toSearch: ArrayList<StudyPrepDeck> = arrayListOf()
                // Exceptions from loadDecks are caught below.
                withContext(coroutineContext) {
                    loadDecks(url, studyInterface, decks, toSearch)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return decks
    }

}
