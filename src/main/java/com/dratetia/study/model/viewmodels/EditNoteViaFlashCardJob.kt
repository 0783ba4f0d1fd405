/*
 * Sends one edited term and definition to the server as a single-question flash card update, then
 * reports the outcome. The TermDef becomes a StudyPrepQuestion with one answer. That question is
 * wrapped in a StudyPrepFlashCard and passed to studyInterface.editFlashCard with a timestamped
 * URL. On success the first returned question is posted to editNoteFlashcard and cardCallback is
 * notified on the main dispatcher. On failure only the callback is notified.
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

internal suspend fun StudyPrepViewModel.editNoteViaFlashCardJob(
    termDef: TermDef?,
    fc_Id: String,
    editNoteFlashcard: MutableLiveData<StudyPrepQuestion?>,
    cardCallback: StatusReporter
) {
    // A null termDef or userId throws here or below, before the try block, so the exception
    // reaches the caller.
    var newTermText = termDef!!.term.toString()
    val answer = StudyPrepAnswer(true, 1, value = termDef.definition.toString())
    val answersList = arrayListOf(answer)
    // Practice decks with HTML terms send the term's raw text instead of its toString form.
    if (currentDeck?.deckType == DeckType.PRACTICE && termDef.term.type == "HTML") {
        newTermText = termDef.term.text
    }
    val questionItem = StudyPrepQuestion(
        deckId = fc_Id,
        answers = answersList,
        creatorId = userId!!,
        question = newTermText,
        type = "Auto",
        id = termDef.id
    )
    val questionList = arrayListOf(questionItem)

    val questionModelToUpdate = StudyPrepFlashCard(fc_Id, questionList)
    val timeStamp = System.currentTimeMillis()
    // The updatedAt query value is the current epoch time in milliseconds.
    val relativePath = "api/v2/questions/multiple?updatedAt={time}".replace("{time}", timeStamp.toString())

    try {
        when (val result = studyInterface.editFlashCard(
            url = baseUrl + relativePath,
            tenantId = tenantId,
            tenantKey = tenantKey,
            contentType = "application/json",
            flashCard = questionModelToUpdate
        )) {
            is ApiResult.Failure -> {
                withContext(Dispatchers.Main) {
                    notifyCardFailed(cardCallback, result)
                }
            }
            is ApiResult.Success -> {
                val questionsResult = result.data
                // postValue is used so this works off the main thread; an empty questions list
                // throws here and ends up in the catch below.
                editNoteFlashcard.postValue(questionsResult?.questions?.get(0))
                withContext(Dispatchers.Main) {
                    notifyEditFlashcardSuccess(cardCallback)
                }
            }
        }
    } catch (e: Exception) {
        // Exceptions from the request or from reading the result are only printed, and
        // cardCallback is not notified.
        e.printStackTrace()
    }
}
