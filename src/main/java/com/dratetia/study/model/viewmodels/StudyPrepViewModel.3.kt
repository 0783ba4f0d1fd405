package com.dratetia.study.model.viewmodels

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.b_2
import androidx.lifecycle.viewModelScope
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.prep.StudyChapterCardCountDetailResponse
import com.dratetia.study.model.prep.StudyChapterCardCountRequest
import com.dratetia.study.model.prep.StudyChapterCardCountResponse
import com.dratetia.study.model.prep.StudyChapterCardModel
import com.dratetia.study.model.prep.StudyPrepAnswer
import com.dratetia.study.model.prep.StudyPrepContentFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.network.ApiResult

// Chapter card requests run in the view model scope and post their results to live data.
class StudyPrepViewModel : b_2 {

    val termDefSetLiveData = MutableLiveData<TermDefSet>()
    private var currentDeckId: String? = null
    private lateinit var baseUrl: String
    private lateinit var tenantId: String
    private lateinit var tenantKey: String
    private lateinit var userId: String
    private var userInfo: StudyUserInfo? = null

    fun chapterCardCount(chapterIds: List<String>):MutableLiveData<ArrayList<StudyChapterCardCountResponse>?>{
        val cardCount = MutableLiveData<ArrayList<StudyChapterCardCountResponse>?>()
        // The list starts empty and the request runs on the IO dispatcher, so the caller gets this
        // live data at once and the result only arrives later.
        viewModelScope.launch(Dispatchers.IO) {
            val productIds = ArrayList<String>()

            val productId = getUserInfo()?.productId
            if(productId != null && productId.isNotEmpty()){
                productIds.add(productId)
            }
            // The book ID is skipped when it equals the product ID. Without that check, a
            // single-ID product would be listed twice.
            if(getUserInfo()?.bookId!=null && getUserInfo()?.bookId!!.isNotEmpty() && !getUserInfo()?.bookId.equals(getUserInfo()?.productId)){
                productIds.add(getUserInfo()?.bookId!!)
            }
            // This ID is added only if it differs from both IDs above, so no ID is sent twice. For
            // example, productId "p", bookId "b" and bookOrProductId "p" give ["p", "b"].
            if(!getUserInfo()?.bookOrProductId.equals(getUserInfo()?.bookId) &&
                !getUserInfo()?.bookOrProductId.equals(getUserInfo()?.productId)){
                productIds.add(getUserInfo()?.bookOrProductId!!)
            }

            val request = StudyChapterCardCountRequest(productIds, chapterIds)
            try {
                when (val result = getStudyInterface().chapterCardCount(
                    "${baseUrl}flashcards/v2/api/books/chapters/questions/count",
                    tenantId,
                    tenantKey,
                    "application/json",
                    request
                )) {
                    is ApiResult.Success -> {
                        // postValue is needed here because this runs off the main thread.
                        cardCount.postValue(result.data!!)
                        Log.e("Response", result.data.toString())
                    }
                    is ApiResult.Failure -> {
                        // On failure, null tells observers the call finished without data.
                        cardCount.postValue(null)
                        Log.e("Response", result.data.toString())
                    }
                }
            } catch (e: Exception) {
                // If the call throws, nothing is posted, so observers never receive a value.
                e.printStackTrace()
            }
        }
        return cardCount
    }

    fun chapterCardCountDetails(chapterId: String, filterList: ArrayList<String>?):MutableLiveData<StudyChapterCardCountDetailResponse?>{
        val cardCountSummary = MutableLiveData<StudyChapterCardCountDetailResponse?>()
        viewModelScope.launch(Dispatchers.IO) {
            // Without a book ID, the path gets an empty segment, as in "books//chapters".
            val bookId = getUserInfo()?.bookId ?: ""
            val url = "flashcards/v2/api/books/$bookId/chapters/$chapterId/proficiency"

            try {
                // The filters are sent as one comma-joined string, so ["a", "b"] becomes "a,b". A
                // null list sends "".
                val filter = filterList?.joinToString(",") { it } ?: ""
                when (val result = getStudyInterface().chapterCardCountDetail(
                    "${baseUrl}$url",
                    tenantId,
                    tenantKey,
                    "application/json",
                    filter
                )) {
                    is ApiResult.Success -> {
                        cardCountSummary.postValue(result.data!!)
                        Log.e("Response", result.data.toString())
                    }
                    is ApiResult.Failure -> {
                        cardCountSummary.postValue(null)
                        Log.e("Response", result.data.toString())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return cardCountSummary
    }

    fun clear() {
        // setValue must run on the main thread. currentDeckId must be set before this is called,
        // or the `!!` throws.
        termDefSetLiveData.value = TermDefSet(currentDeckId!!)
    }

    fun createChapterCard(
        question: String,
        answer: String,
        chapterId: String,
        chapterTitle: String,
        chapterNumber: Int
    ):MutableLiveData<StudyChapterCardModel?>{
        val newNoteFlashcard = MutableLiveData<StudyChapterCardModel?>()
        viewModelScope.launch(Dispatchers.IO) {
            val bookId = getUserInfo()?.bookId ?: ""
            val url = "api/books/$bookId/chapters/$chapterId/flashcards"

            // The new card always has exactly one answer, built from the given text.
            val answers = listOf<StudyPrepAnswer>(
                StudyPrepAnswer(
                    true,
                    1,
                    null,
                    answer
                )
            )

            // This requires a user ID from getUserInfo(), or the `!!` throws inside the coroutine.
            val studyPrepQuestion = StudyPrepQuestion(
                "null",
                answers,
                getUserInfo()?.userId!!,
                false,
                null,
                null,
                null,
                question,
                null,
                null,
                "Auto",
                null,
                false,
                null,
                null,
                null,
                null,
                chapterId
            )

            // Each call wraps the single question in a one-item list.
            val concept: List<StudyPrepQuestion> = listOf(studyPrepQuestion)
            val productId = getUserInfo()?.productId
            // An empty product ID is sent as null instead of "".
            val parameter = StudyPrepContentFlashCard(
                if(!productId.isNullOrEmpty())productId else null, chapterNumber, chapterTitle, concept
            )

            try {
                when (val result = getStudyInterface().createChapterCard(
                    "${baseUrl}$url",
                    tenantId,
                    tenantKey,
                    "application/json",
                    "UserStudy",
                    parameter
                )) {
                    is ApiResult.Success -> {
                        newNoteFlashcard.postValue(result.data!!)
                        Log.e("Response", result.data.toString())
                    }
                    is ApiResult.Failure -> {
                        newNoteFlashcard.postValue(null)
                        Log.e("Response", result.data.toString())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return newNoteFlashcard
    }

}
