package com.dratetia.study.model.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.flashcards.callbacks.StatusReporter
import app.network.ApiResult
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.prep.LocationReference
import com.dratetia.study.model.prep.StudyPrepAnswer
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StudyPrepViewModel : ViewModel() {
    private var userInfo: StudyUserInfo? = null

    private val studyPrepCardList : MutableList<StudyPrepFlashCard> = mutableListOf()

    internal val termDefSetLiveData : MutableLiveData<TermDefSet?> = MutableLiveData()

    private var studyPrepFlashcardData : StudyPrepFlashCard? = null

    fun setStudyPrepFlashcardData(cardData : StudyPrepFlashCard? ){
        studyPrepFlashcardData = cardData
    }

    internal var userId : String? = null
    internal lateinit var tenantId: String

    internal lateinit var tenantKey: String

    private var newCardCountForCurrentDeck : Long = 0

    fun getNewCardCountForCurrentDeck() = newCardCountForCurrentDeck

    fun setNewCardCountForCurrentDeck(count : Long){
        this.newCardCountForCurrentDeck = count
    }

    fun createFlashCard(
            deckId: String,
            question : String,
            answer : String,
            cardCallback: StatusReporter,
            isFromDeckScreen : Boolean
    ): MutableLiveData<MutableList<StudyPrepFlashCard>> {
        // Each call returns a new LiveData whose value is posted later from the IO coroutine.
        val createFlashcardListIntenal = MutableLiveData<MutableList<StudyPrepFlashCard>>()
        viewModelScope.launch(Dispatchers.IO) {
            val spi = studyInterface
            val answer = StudyPrepAnswer(cardFront = true, choiceNum = 1,content = answer)

            val studyPrepCard = StudyPrepFlashCard(
                deckId,
                arrayListOf(StudyPrepQuestion(deckId = deckId,
                    answers = arrayListOf(answer),
                    createdBy = userInfo?.userId!!,
                    title = question)
                )
            )

            try {
                when (val createResult = spi.createFlashCard(
                    tenantId,
                    tenantKey,
                    "application/json",
                    studyPrepCard,
                )) {
                    is ApiResult.Success -> {
                        // The count is raised before the response is processed, so it still counts
                        // a created card even if a later step here throws.
                        newCardCountForCurrentDeck++
                        var cardData = createResult.data
                        // Only the first question of the returned card is kept and appended to the
                        // current card.
                        var questionData = cardData?.questions?.get(0)
                        val questions = studyPrepFlashcardData?.questions?.toMutableList()
                        questions?.add(questionData!!)
                        // Requires setStudyPrepFlashcardData to have been called with a non-null
                        // card: with null, questions stays null, the !! throws, and the new card
                        // is neither appended to studyPrepCardList nor reported to the callback.
                        studyPrepFlashcardData =  studyPrepFlashcardData?.copy(deckId = questionData?.deckId!! , questions = questions?.toList()!!)
                        // Outside the deck screen, observers of termDefSetLiveData get the updated
                        // card converted to a TermDefSet.
                        if (!isFromDeckScreen) {
                            val termDefSetTemp =
                                studyPrepFlashcardData?.copy(deckId = questionData?.deckId!! , questions = questions?.toList()!!)?.transform()
                            termDefSetLiveData.postValue(termDefSetTemp)
                        }
                        studyPrepCardList.add(createResult.data!!)
                        // The same list instance is posted each time, so observers receive every
                        // card created by this ViewModel, not just the latest one.
                        createFlashcardListIntenal.postValue(studyPrepCardList)
                        // The coroutine runs on IO, so callbacks are switched to Main while
                        // LiveData uses postValue.
                        withContext(Dispatchers.Main){
                            cardCallback.onSuccess()
                        }
                    }
                    is ApiResult.Failure -> {
                        withContext(Dispatchers.Main){
                            cardCallback.onFailure(createResult)
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions in this block are only printed, so the callback gets neither
                // onSuccess nor onFailure.
                e.printStackTrace()
            }
        }
        return createFlashcardListIntenal
    }

    fun createNoteViaFlashCard(
        deckId: String,
        question : String,
        answer : String,
        locationReference: LocationReference,
        mainChapterId: String,
        cardCallback: StatusReporter
    ): MutableLiveData<StudyPrepFlashCard> {
        val newNoteflashcard = MutableLiveData<StudyPrepFlashCard>()
        viewModelScope.launch(Dispatchers.IO) {
            // Unlike createFlashCard, tenant values come from userInfo, which must be set or the
            // !! throws.
            val tenantId = userInfo?.tenantId!!
            val tenantKey = userInfo?.tenantKey!!
            val spi = studyInterface
            val answer = StudyPrepAnswer(
                cardFront = true,
                choiceNum = 1,
                content = answer
            )

            // Fields are tested on the caller's object and cleared on the copy, so the argument
            // itself is never changed.
            var locationReferenceNew = locationReference.copy()

            // Empty location fields are sent as null
            if (locationReference.type.isNullOrEmpty()) {
                locationReferenceNew = locationReferenceNew.copy(type = null)
            }
            if (locationReference.courseId.isNullOrEmpty()) {
                locationReferenceNew = locationReferenceNew.copy(courseId = null)
            }
            if (locationReference.courseIdType.isNullOrEmpty()) {
                locationReferenceNew = locationReferenceNew.copy(courseIdType = null)
            }
            if (locationReference.courseSectionId.isNullOrEmpty()) {
                locationReferenceNew = locationReferenceNew.copy(courseSectionId = null)
            }
            if (locationReference.courseSectionIdType.isNullOrEmpty()) {
                locationReferenceNew = locationReferenceNew.copy(courseSectionIdType = null)
            }
            if (locationReference.pageId.isNullOrEmpty()) {
                locationReferenceNew = locationReferenceNew.copy(pageId = null)
            }
            if (locationReference.selectedText.isNullOrEmpty()) {
                locationReferenceNew = locationReferenceNew.copy(selectedText = null)
            }
            if (locationReference.modificationDt.isNullOrEmpty()) {
                locationReferenceNew = locationReferenceNew.copy(modificationDt = null)
            }

            val studyPrepCard = StudyPrepFlashCard(
                deckId,
                arrayListOf(StudyPrepQuestion(deckId = deckId,
                    answers = arrayListOf(answer),
                    createdBy = userInfo?.userId!!,
                    title = question,
                    origin = "Auto",
                    locationReference = locationReferenceNew,
                    mainChapterId = mainChapterId
                    )
                )
            )

            try {
                when (val createResult = spi.createFlashCard(
                    tenantId,
                    tenantKey,
                    "application/json",
                    studyPrepCard,
                )) {
                    is ApiResult.Success -> {
                        newNoteflashcard.postValue(createResult.data!!)
                        withContext(Dispatchers.Main){
                            cardCallback.onSuccess()
                        }
                    }
                    is ApiResult.Failure -> {
                        withContext(Dispatchers.Main){
                            cardCallback.onFailure(createResult)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return newNoteflashcard
    }

}
