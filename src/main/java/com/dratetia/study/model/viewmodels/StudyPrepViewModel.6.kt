package com.dratetia.study.model.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.flashcards.callbacks.DeckFeedback
import app.flashcards.callbacks.StatusReporter
import app.network.ApiResult
import com.melvivik.flashcards.lib.model.Deck
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.model.prep.StudyChapterCardModel
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StudyPrepViewModel(application: Application) : AndroidViewModel(application) {
    var currentDeckId: String? = null
    val termDefSetLiveData: MutableLiveData<TermDefSet> = MutableLiveData()
    var studyPrepFlashcardData: StudyPrepFlashCard? = null

    private lateinit var tenantId: String
    private lateinit var tenantKey: String
    private lateinit var baseUrl: String

    /**
     * Returns at once. The LiveData gets a value only on success; failures go to cardCallback
     * alone.
     */
    fun deleteCard(termDef: TermDef, cardCallback: StatusReporter): MutableLiveData<StudyPrepFlashCard> {
        val newNoteflashcard = MutableLiveData<StudyPrepFlashCard>()

        viewModelScope.launch(Dispatchers.IO) {
            try {
                    // baseUrl must end with "/", since the path is appended directly. For example,
                    // "base/" and id "42" give "base/api/v2/questions/42".
                    val response = studyInterface.deleteCard(baseUrl + "api/v2/questions/{questionId}".replace("{questionId}", termDef.id),tenantId,tenantKey)
                    if(response is ApiResult.Success){
                        // The card must be in studyPrepFlashcardData. If it is not, the throw is
                        // caught below and neither callback runs.
                        val questionToDelete = studyPrepFlashcardData?.questions?.firstOrNull { it.id == termDef.id }!!
                        val indexOfQuestionToDelete = studyPrepFlashcardData?.questions?.indexOf(questionToDelete)
                        val newQuestions: MutableList<StudyPrepQuestion> = studyPrepFlashcardData?.questions!!.toMutableList()
                        newQuestions.removeAt(indexOfQuestionToDelete!!)
                        studyPrepFlashcardData = studyPrepFlashcardData?.copy(currentDeckId!!, newQuestions.toList())
                        newNoteflashcard.value = studyPrepFlashcardData!!
                        // Observers of the term set get the shortened question list too, so both
                        // views drop the card.
                        termDefSetLiveData.value = studyPrepFlashcardData?.copy(currentDeckId!!, newQuestions.toList())?.transform()
                        // Callbacks always run on the main thread, after the local data is
                        // updated.
                        withContext(Dispatchers.Main){
                            onCardDeleted(cardCallback)
                        }
                    }else if(response is ApiResult.Failure){
                        withContext(Dispatchers.Main){
                            onCardDeleteFailed(cardCallback,response)
                        }
                    }
            } catch (e: Exception) {
                // Any exception, including an unset tenantId, tenantKey or baseUrl, is only
                // printed. No callback or LiveData hears of it.
                e.printStackTrace()
            }
        }

        return newNoteflashcard
    }

    fun deleteChapterCard(cardId:String): MutableLiveData<Boolean>{
        val isSuccess = MutableLiveData<Boolean>()
        viewModelScope.launch (Dispatchers.IO) {
            deleteChapterCardBody(cardId, this@StudyPrepViewModel, isSuccess)
        }
        return isSuccess
    }

    /**
     * deckCallbackFromDeckList may be null when no deck list is listening.
     */
    fun deleteDeck(deck: Deck, deckCallback : DeckFeedback,deckCallbackFromDeckList: DeckFeedback?): MutableLiveData<Boolean> {
        val isSuccess = MutableLiveData<Boolean>()

        viewModelScope.launch(Dispatchers.IO) {
            try {
                    val response = studyInterface.deleteDeck(baseUrl + "api/v2/decks/{deckId}".replace("{deckId}", deck.deckId.toString()),tenantId,tenantKey)
                    if(response is ApiResult.Success){
                        withContext(Dispatchers.Main){
                            onDeckDeleted(deckCallback,deckCallbackFromDeckList)
                        }
                        // Set after the callbacks have run, so callbacks see the deletion before
                        // LiveData observers do.
                        isSuccess.value = true
                    }else if(response is ApiResult.Failure){
                        withContext(Dispatchers.Main){
                            onDeckDeleteFailed(deckCallback,response,deckCallbackFromDeckList)
                        }
                        isSuccess.value = false
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return isSuccess
    }

    fun editChapterCard(question: String, answer: String, cardId: String,deckId:String): MutableLiveData<StudyChapterCardModel> {
        val data = MutableLiveData<StudyChapterCardModel>()
        viewModelScope.launch (Dispatchers.IO) {
            editChapterCardBody(answer, this@StudyPrepViewModel, deckId, question, cardId, data)
        }
        return data
    }
}
