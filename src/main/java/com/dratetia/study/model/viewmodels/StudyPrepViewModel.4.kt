package com.dratetia.study.model.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.b_2
import androidx.lifecycle.viewModelScope

import app.flashcards.callbacks.DeckFeedback
import app.flashcards.callbacks.StatusReporter
import app.network.ApiResult

import com.melvivik.flashcards.lib.model.Deck
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.ext.toStudyDeck
import com.dratetia.study.model.prep.LocationReference
import com.dratetia.study.model.prep.StudyPrepAnswer
import com.dratetia.study.model.prep.StudyPrepContentFlashCard
import com.dratetia.study.model.prep.StudyPrepDeck
import com.dratetia.study.model.prep.StudyPrepDecks
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StudyPrepViewModel : b_2 {

    /**
     * The path is appended with no separator, so this must end with "/". All lateinit fields must
     * be set before either create call, or access throws.
     */
    lateinit var baseUrl: String
    private var newCardCountForCurrentDeck: Long = 0
    lateinit var tenantId: String
    lateinit var tenantKey: String
    lateinit var userId: String
    var userInfo: StudyUserInfo? = null

    //region ~~~~ Deck Creation ~~~~

    // Create a deck on Study using the supplied title.
    fun createDeck(deckName: String, deckCallback: DeckFeedback, isFirstDeck: Boolean): MutableLiveData<StudyDeck?> {
        newCardCountForCurrentDeck = 0        // All deck creation re-sets this to 0.
        val newDeck = MutableLiveData<StudyDeck?>()
        viewModelScope.launch(Dispatchers.Default) {
            // bookId falls back to bookOrProductId. With no userInfo, all ids are sent as null.
            val studyPrepDeck: StudyPrepDeck = StudyPrepDeck(bookId = userInfo?.bookId ?: userInfo?.bookOrProductId, productId = userInfo?.productId, userId = userInfo?.userId, title = deckName)
            val studyPrepDecks: StudyPrepDecks = StudyPrepDecks(arrayListOf(studyPrepDeck))
            try {
                val deckResult = studyInterface.createDeck(tenant = tenantId, tenantKey = tenantKey, contentType = "application/json", body = studyPrepDecks)
                if (deckResult is ApiResult.Success) {
                    val deckResponse = deckResult.data
                    // The request carries exactly one deck, so only the first returned deck is
                    // used.
                    val deck: StudyDeck? = deckResponse?.decks?.get(0)?.toStudyDeck()
                    // The deck is posted before listeners are told. If the response holds no
                    // decks, null is posted.
                    newDeck.postValue(deck)
                    // A missing id throws here. The catch below only logs it, so the LiveData
                    // already holds the deck but no listener hears of it.
                    val deckId = deckResponse?.decks?.get(0)?.id!!
                    val flashcardDeck = Deck(deckId = deckId, deckTitle = deckResponse!!.decks!![0].title)
                    // Listeners are always invoked on the main thread.
                    withContext(Dispatchers.Main) {
                        notifyDeckCreated(deckResult, isFirstDeck, deckCallback, flashcardDeck)
                    }
                } else if (deckResult is ApiResult.Failure) {
                    withContext(Dispatchers.Main) {
                        notifyDeckFailed(deckCallback, deckResult)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // This returns at once. The value arrives later, off the calling thread.
        return newDeck
    }

    internal fun notifyDeckCreated(deckResponse: Any, isFirstDeck: Boolean, deckCallback: DeckFeedback, deck: Deck) {
        AnkiDeckUtils.getListenerList().forEach {
            it.onDeckCreated(simpleDeckValidation(deckResponse), isFirstDeck, deckCallback, deck)
        }
    }

    internal fun notifyDeckFailed(deckCallback: DeckFeedback, deckResponse: Any) {
        AnkiDeckUtils.getListenerList().forEach {
            it.onDeckCreateFailed(deckCallback, networkFailureMessage("Cannot create deck.", deckResponse), networkFailureFromError(deckResponse))
        }
    }

    //endregion ~~~~ Deck Creation ~~~~

    /** Create content deck on Study using the specified text information as the deck card. @param deckId ID of the deck to add the card to. @param answer String of text used in the deck card answer
     * @param question String of text used in the deck question. @param locationReference Reference to the original note the card is based upon. @param mainChapterId ID of the note's source chapter.
     * @param cardCallback Callback that reports success or failure to create the deck card.  - Returns: Returns LiveData object to be posted if the card was created successfully.*/
    fun createContentDeck(deckId: String, question: String, answer: String, locationReference: LocationReference, mainChapterId: String?, cardCallback: StatusReporter): MutableLiveData<StudyPrepFlashCard> {
        val newNoteFlashcard = MutableLiveData<StudyPrepFlashCard>()
        viewModelScope.launch(Dispatchers.Default) {
            // Placeholders are filled literally. A null bookId leaves an empty segment, and a null
            // chapter becomes "no_chapter". For example, bookId "b1" with no chapter gives
            // "api/books/b1/chapters/no_chapter/flashcards".
            val urlPath = "api/books/{bookId}/chapters/{chapterId}/flashcards".replace("{bookId}", userInfo?.bookId ?: "", false).replace("{chapterId}", mainChapterId
                ?: "no_chapter", false)
            // The single answer is always marked correct, with id 1.
            val studyPrepAnswer: StudyPrepAnswer = StudyPrepAnswer(answerText = answer, correctAnswer = true, answerId = 1)
            // Empty location fields are sent as null.
            var processedLocationObject: LocationReference = locationReference.copy()
            // Each test reads the untouched input, while each copy builds on the previous one, so
            // every blanked field stays null.
            if (locationReference.type.isNullOrEmpty()) {
                processedLocationObject = processedLocationObject.copy(type = null)
            }
            if (locationReference.courseId.isNullOrEmpty()) {
                processedLocationObject = processedLocationObject.copy(courseId = null)
            }
            if (locationReference.courseIdType.isNullOrEmpty()) {
                processedLocationObject = processedLocationObject.copy(courseIdType = null)
            }
            if (locationReference.courseSectionId.isNullOrEmpty()) {
                processedLocationObject = processedLocationObject.copy(courseSectionId = null)
            }
            if (locationReference.courseSectionIdType.isNullOrEmpty()) {
                processedLocationObject = processedLocationObject.copy(courseSectionIdType = null)
            }
            if (locationReference.pageId.isNullOrEmpty()) {
                processedLocationObject = processedLocationObject.copy(pageId = null)
            }
            if (locationReference.selectedText.isNullOrEmpty()) {
                processedLocationObject = processedLocationObject.copy(selectedText = null)
            }
            if (locationReference.modificationDt.isNullOrEmpty()) {
                processedLocationObject = processedLocationObject.copy(modificationDt = null)
            }
            // userInfo and its userId must be set before this call. This check runs outside the
            // try, so its failure is not caught there.
            val studyPrepQuestion: StudyPrepQuestion = StudyPrepQuestion(deckId = deckId, answers = arrayListOf(studyPrepAnswer), userId =
            userInfo?.userId!!, questionText = question, referenceType = "Auto", mLocationReference = processedLocationObject, chapterId = mainChapterId)
            // An empty productId is sent as null.
            val studyPrepCardModel: StudyPrepContentFlashCard = StudyPrepContentFlashCard(userInfo?.productId?.takeIf { it.isNotEmpty() }, chapterNumber, chapterTitle, arrayListOf(studyPrepQuestion))
            try {
                val result = studyInterface.createContentDeck(url = baseUrl + urlPath, tenant = tenantId, tenantKey = tenantKey, "application/json", "UserStudy", body = studyPrepCardModel)
                if (result is ApiResult.Success) {
                    // The LiveData is only set on success. A Failure leaves it empty and reports
                    // through the listeners instead.
                    newNoteFlashcard.postValue(result.data!!)
                    withContext(Dispatchers.Main) {
                        notifyCardCreated(cardCallback)
                    }
                } else if (result is ApiResult.Failure) {
                    withContext(Dispatchers.Main) {
                        notifyCardFailed(cardCallback, result)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return newNoteFlashcard
    }

    internal fun notifyCardCreated(cardCallback: StatusReporter) {
        AnkiDeckUtils.getListenerList().forEach {
            it.onCardCreateSuccess(cardCallback)
        }
    }

    internal fun notifyCardFailed(cardCallback: StatusReporter, result: Any) {
        AnkiDeckUtils.getListenerList().forEach {
            it.onCardCreateFailed(cardCallback, networkFailureMessage("Cannot create new card.", result), networkFailureFromError(result))
        }
    }

}
