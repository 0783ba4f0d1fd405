/*
 * Sends an edited flashcard to the server and hands the outcome to a LiveData observer. The edit
 * is wrapped as a StudyPrepFlashCard holding one StudyPrepQuestion, whose only answer is marked
 * correct and carries the edited description. That payload goes out through studyInterface, and
 * the server's card model is posted on Success, while null is posted on Failure or on any
 * exception.
 */
package com.dratetia.study.model.viewmodels

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.network.ApiResult
import com.dratetia.study.model.prep.StudyChapterCardModel
import com.dratetia.study.model.prep.StudyPrepAnswer
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion

suspend fun StudyPrepViewModel.editChapterCard(
    editedQuestionDescription: String,
    deckId: String,
    editedQuestionTitle: String,
    cardId: String,
    editedCard: MutableLiveData<StudyChapterCardModel?>
) {
    val time = System.currentTimeMillis()
    // The current time in milliseconds goes into the updatedAt query parameter of each request.
    val UPDATE_EDIT_FLASHCARD = "api/v2/questions/multiple?updatedAt=$time"
    val answerList = listOf(
        StudyPrepAnswer(
            correct = true,
            id = 1,
            value = editedQuestionDescription
        )
    )
    val questionEdited = StudyPrepQuestion(
        id = cardId,
        answers = answerList,
        deckId = deckId,
        question = editedQuestionTitle,
        creatorId = userInfo?.userId!!
    )
    val list = listOf(questionEdited)
    val card = StudyPrepFlashCard(
        deckId = deckId,
        questions = list
    )
    try {
        val response = studyInterface.editChapterCard(
            "$baseUrl$UPDATE_EDIT_FLASHCARD", tenantId, tenantKey, "application/json", card)
        if (response is ApiResult.Success) {
            // A Success with null data throws here and is caught below, which posts null to
            // editedCard.
            editedCard.postValue(response.data!!)
            Log.e("Response", "" + response.data.toString())
        }
        if (response is ApiResult.Failure) {
            editedCard.postValue(null)
            Log.e("Response", "" + response.data.toString())
        }
    } catch (e: Exception) {
        editedCard.postValue(null)
        e.printStackTrace()
    }
}
