package com.dratetia.study.model.viewmodels

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.prep.Favourite
import com.dratetia.study.model.prep.StudyChapterCardModel
import com.dratetia.study.model.prep.StudyPrepCardFavourites
import com.dratetia.study.model.prep.StudyPrepFlashCard
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.network.ApiResult

class StudyPrepViewModel(application: Application) : AndroidViewModel(application) {

    private lateinit var baseUrl: String
    var currentDeckId: String? = null
    var studyPrepFlashcardData: StudyPrepFlashCard? = null
    private lateinit var tenantId: String
    private lateinit var tenantKey: String
    private lateinit var userId: String
    var userInfo: StudyUserInfo? = null


    /**
     * Sends one favourite change, then updates the cached deck only on success. A failed call or
     * any thrown exception leaves the cached questions as they were.
     */
    fun updateFlashcardFavorite(termDef: TermDef, favorited: Boolean) {
        val flashcardTermId = termDef.id
        viewModelScope.launch(Dispatchers.IO) {
            val studyPrepInterface = studyInterface
            // Built outside the try: a missing deck or user id is not swallowed
            val body = StudyPrepCardFavourites(
                favourites = listOf(
                    Favourite(
                        questionId = termDef.id,
                        favourite = favorited
                    )
                ),
                prepProductId = currentDeckId!!,
                userId = userId
            )
            try {
                val result = studyPrepInterface.editFlashCardFavorite(
                    fullUrl = "${baseUrl}api/favourite",
                    tenantId = tenantId,
                    tenantKey = tenantKey,
                    acceptHeader = "application/json",
                    body = body
                )

                when (result) {
                    is ApiResult.Success -> {
                       // If the term is not among the cached questions, this throws and the catch
                       // below ends the update, so nothing changes locally.
                       val flashCardToEdit =
                           studyPrepFlashcardData?.questions?.find { it.id == flashcardTermId }!!
                        val updatedFlashcardData =
                            flashCardToEdit.copy(favorited = favorited)
                        val flashCardToEditIndex =
                            studyPrepFlashcardData?.questions?.indexOf(flashCardToEdit)!!
                        val updatedQuestions = studyPrepFlashcardData?.questions
                            ?.toMutableList()?.also { questions ->
                                questions[flashCardToEditIndex] = updatedFlashcardData
                            }


                        // Replaces the deck with a copy rather than editing it in place, and
                        // stamps it with the current deck id.
                        studyPrepFlashcardData = studyPrepFlashcardData?.copy(
                            prepDeckId = currentDeckId!!,
                            questions = updatedQuestions?.toList()!!
                        )
                        Log.d("StudyPrepViewModel", "Submitted favorite!")
                    }
                    is ApiResult.Failure -> {
                        Log.d("StudyPrepViewModel", "Favorite failure!")
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns a new LiveData on each call, before the request finishes. It gets the page on
     * success and null on failure, but gets no value if an exception is thrown.
     */
    fun viewAll(
        chapterId: String?,
        filterList: ArrayList<String>,
        pageNumber: String
    ): MutableLiveData<StudyChapterCardModel?> {
        val mutableLiveData = MutableLiveData<StudyChapterCardModel?>()
        viewModelScope.launch(Dispatchers.IO) {
            // For example, bookId "b1" and no chapter give
            // "flashcards/v2/api/books/b1/chapters/no_chapter/questions".
            val model = "flashcards/v2/api/books/" + (userInfo?.bookId ?: "") + "/chapters/" + (chapterId
                ?: "no_chapter") + "/questions"
            // For example, ["a", "b"] becomes "a,b", and an empty list becomes "".
            val deckCategories = filterList.joinToString(separator = ",") { it }
            try {
                var result = studyInterface.fetchViewAll(
                    fullUrl = baseUrl + model,
                    tenantId = tenantId,
                    tenantKey = tenantKey,
                    acceptHeader = "application/json",
                    catagories = deckCategories,
                    pageNumber = pageNumber,
                    pageSize = "5",
                    productId = buildList {
                        if (userInfo?.productId != null && userInfo?.productId!!.isNotEmpty()) {
                            add(userInfo?.productId!!)
                        }
                        // Adds bookOrProductId only when it differs from both bookId and
                        // productId, so the same id is never sent twice. With equals here, null
                        // counts as equal to null.
                        if (!userInfo?.bookOrProductId.equals(userInfo?.bookId)
                            && !userInfo?.bookOrProductId.equals(userInfo?.productId)
                        ) {
                            add(userInfo?.bookOrProductId!!)
                        }
                    }.ifEmpty {
                        // The service expects at least one product id
                        listOf("null")
                    }
                )

                when(result) {
                    is ApiResult.Success -> {
                        // postValue is needed because this runs on an IO thread, not the main
                        // thread.
                        mutableLiveData.postValue(result.data)
                       Log.e("Response",result.data.toString())
                    }
                    is ApiResult.Failure -> {
                        mutableLiveData.postValue(null)
                        Log.e("Response", result.data.toString())
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return mutableLiveData
    }

    companion object {
        private val activityDateTimeFormat: SimpleDateFormat by lazy {
            // The 'Z' is a quoted literal, so no zone offset is written. Locale.US keeps the
            // digits ASCII.
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        }
    }
}
