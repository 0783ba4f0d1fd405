/*
 * Saves an edited term and definition as a flashcard question on the server, then mirrors the
 * saved result into the shared view model. run() finds the current question with the term's id in
 * viewModel.studyPrepFlashcardData and applies the favorite flag. It then builds the answers and
 * question text from the deck type and question kind, and sends a one-question StudyPrepFlashCard
 * to the edit endpoint. On success, the question the server returns replaces the old one in the
 * view model's data. That data is posted to termDefSetLiveData (after transform) and to
 * newNoteflashcard, and both success and failure are reported on the Main dispatcher.
 * studyPrepFlashcardData, currentDeckId, userId and termDef.cardType must be set before run() is
 * called.
 */
package com.dratetia.study.model.viewmodels

import androidx.lifecycle.MutableLiveData
import app.flashcards.callbacks.StatusReporter
import app.network.ApiResult
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.prep.StudyPrepAnswer
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StudyPrepViewModelEditFlashcard(
    private val termDef: TermDef,
    private val viewModel: StudyPrepViewModel,
    private val favorited: Boolean,
    private val newNoteflashcard: MutableLiveData<StudyPrepFlashCard>,
    private val cardCallback: StatusReporter
) {
    /**
     * Must be called from a coroutine; the request and list updates run on the caller's
     * dispatcher, and only the callbacks switch to Main.
     */
    suspend fun run() {
        val questionId = termDef.id
        val updatedAnswerList : List<StudyPrepQuestion> =
            viewModel.studyPrepFlashcardData?.questions!!
        var updatedQuestion = updatedAnswerList.find { it.id == questionId }
        val questionIndex = updatedAnswerList.indexOf(updatedQuestion)

        // Throws outside the try block when no question has the term's id, so no callback fires in
        // that case.
        updatedQuestion = updatedQuestion!!.copy(favourite = favorited)
        var updatedQuestionList = viewModel.studyPrepFlashcardData?.questions?.toMutableList()
        updatedQuestionList?.set(questionIndex, updatedQuestion)

        val currentDeck = viewModel.currentDeck

        // AI multiple-choice cards keep their answers; only the correct one takes the new definition
        val updatedAnswersHolder: MutableList<StudyPrepAnswer>
        // Example: answers [A false, B true, C false] keep A and C, while B becomes a TEXT answer
        // whose value is the definition string.
        if ((currentDeck?.deckType == DeckType.AI) &&
            updatedQuestion.kind == "MULTIPLE_CHOICE") {
            updatedAnswersHolder = updatedQuestion.answers.toMutableList()
            val markedAnswer =
                updatedAnswersHolder.indexOfFirst { it.correct == true }
            var rightAnswer = updatedAnswersHolder.get(markedAnswer)
            //TODO needs to handle images easily
            rightAnswer = rightAnswer.copy(
                type = "TEXT",
                value = termDef.definition.toString()
            )
            updatedAnswersHolder[markedAnswer] = rightAnswer
        } else {
            // Any other deck or question kind drops the old answers and uses a single correct
            // answer holding the definition string.
            updatedAnswersHolder = mutableListOf(
                StudyPrepAnswer(
                    correct = true,
                    1,
                    value = termDef.definition.toString()
                )
            )
        }

        // HTML terms on practice decks send the raw text; every other case sends the term's string
        // form.
        val question = if ((currentDeck?.deckType == DeckType.PRACTICE) &&
            (termDef.term.type == "HTML")) {
            termDef.term.text
        } else {
            termDef.term.toString()
        }

        // Copying keeps the existing question's id, kind and favourite flag, while the fresh
        // question gets only the listed fields plus the term's id.
        val newQuestion: StudyPrepQuestion = if ((currentDeck?.deckType == DeckType.AI) &&
            updatedQuestion.kind == "MULTIPLE_CHOICE") {
            updatedQuestion.copy(
                deckId =
                viewModel.currentDeckId!!,
                answers = updatedAnswersHolder,
                creatorId = viewModel.userId!!,
                question = question,
                type = termDef.cardType!!
            )
        }
        else {
            StudyPrepQuestion(
                deckId =
                viewModel.currentDeckId!!,
                answers = updatedAnswersHolder,
                creatorId = viewModel.userId!!,
                question = question,
                type = termDef.cardType!!,
                id = termDef.id
            )
        }

        val postCard: StudyPrepFlashCard = StudyPrepFlashCard(
                deckId =
                viewModel.currentDeckId!!,
                questions = arrayListOf(newQuestion)
        )

        val timeStamp = System.currentTimeMillis().toString()
        var endpoint = "api/v2/questions/multiple?updatedAt={time}"

        // Example: at 1700000000000 ms, the endpoint becomes
        // api/v2/questions/multiple?updatedAt=1700000000000.
        endpoint = endpoint.replace("{time}", timeStamp)

        try {
            val endPointURL = viewModel.baseUrl + endpoint
            val newCreation = viewModel.studyInterface.editFlashCard(
                    endPointURL,
                    viewModel.tenantId,
                    viewModel.tenantKey,
                    "application/json",
                    postCard
            )

            if (newCreation is ApiResult.Success) {

                val studyPrepFlashCard = newCreation.data

                // Only the first returned question is used, which matches the single question that
                // was sent.
                val grabNewFlashCard = studyPrepFlashCard?.questions?.get(0)

                // update the lists locally
                val updatedOldQuestion = viewModel.studyPrepFlashcardData?.questions?.find { it.id == questionId }!!
                val oldIndex = viewModel.studyPrepFlashcardData?.questions?.indexOf(updatedOldQuestion)

                var newOlderQuestionList = viewModel.studyPrepFlashcardData?.questions?.toMutableList()
                newOlderQuestionList!!.set(oldIndex!!, grabNewFlashCard!!)

                viewModel.studyPrepFlashcardData = viewModel.studyPrepFlashcardData?.copy(
                    deckId = viewModel.currentDeckId!!,
                    questions = newOlderQuestionList.toList()
                )

                //TODO fix deep copy so we dont have two objects working in combination
                val newFront = viewModel.studyPrepFlashcardData?.copy(
                    deckId = viewModel.currentDeckId!!,
                    questions = newOlderQuestionList.toList()
                )?.transform()

                // postValue allows both LiveData updates to be issued from a non-main dispatcher.
                newFront?.let { viewModel.termDefSetLiveData.postValue(it) }
                newNoteflashcard.postValue(viewModel.studyPrepFlashcardData!!)

                // next update the UI for the user so they know it went through
                withContext(Dispatchers.Main) {
                    notifyEditFlashcardSuccess(cardCallback)
                }
            }
            else if (newCreation is ApiResult.Failure) {
                withContext(Dispatchers.Main) {
                    notifyEditFlashcardFailure(cardCallback, newCreation)
                }
            }
        } catch (e: Exception) {
            // Errors from the request or the local update are only printed, and no callback fires.
            e.printStackTrace()
        }
    }
}
