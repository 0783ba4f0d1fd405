/*
 * Deletes one card through studyInterface at api/v2/questions/<cardId> under baseUrl with the
 * tenant credentials, then posts true on Success or false on Failure to the caller's LiveData.
 */
package com.dratetia.study.model.viewmodels

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.network.ApiResult

suspend fun StudyPrepViewModel.deleteChapterCard(cardId: String, isDeletedCard: MutableLiveData<Boolean>) {
    val UPDATE_EDIT_FLASHCARD = "api/v2/questions/$cardId"
    try {
        val response = studyInterface.deleteCard("$baseUrl$UPDATE_EDIT_FLASHCARD", tenantId, tenantKey)
        if (response is ApiResult.Success) {
            isDeletedCard.postValue(true)
            Log.e("DeleteResponse", "" + response.code)

        }
        if (response is ApiResult.Failure) {
            isDeletedCard.postValue(false)
            Log.e("DeleteResponsefailure", "" + response.code)

        }

    } catch (e: Exception) {
        // An exception posts nothing, so observers keep their previous value.
        e.printStackTrace()
    }
}
