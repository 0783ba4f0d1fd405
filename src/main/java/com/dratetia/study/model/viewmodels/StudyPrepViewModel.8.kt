package com.dratetia.study.model.viewmodels

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ApiResult
import network.ApiResultConverterFactory
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.api.StudyPrepInterface
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.StudyRecommendation
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.prep.StudyChapterCardModel
import com.dratetia.study.model.prep.StudyHighlightLocation
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import study.StudyHostFragment
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * View model class to store the study state
 */
class StudyPrepViewModel(
    val  app : Application
):  AndroidViewModel(app) {
    //region public fields
    var listener: StudyHostFragment.Listener? = null
        private set

    var userInfo: StudyUserInfo? = null
        private set

    var currentDeck: StudyDeck? = null
        private set

    var currentDeckId: String? = null
        private set

    var chapterId: String? = null
        private set

    var chapterNumber:Int = 0
        private set

    var chapterTitle:String? = null
        private set

    var highlightInfo: StudyHighlightLocation? = null
        private set

    var newCardCountForCurrentDeck: Long = 0L
        private set

    var studyPrepFlashcardData : StudyPrepFlashCard? = null
    // endregion public fields

    // region getters for injected data
    lateinit var tenantId: String
    lateinit var tenantKey: String
    lateinit var baseUrl: String
    lateinit var feedBackApiTenantId: String
    lateinit var feedBackApiTenantKey: String
    lateinit var baseUrlForFeedBack: String

    var mainChapterId: String = ""
        private set

    var keyTermsDeckInfo: MutableLiveData<StudyDeckList> = MutableLiveData()
        private set

    /**
     * Returns the API service for the study prep endpoints
     *
     */
    val studyInterface: StudyPrepInterface by lazy {
        // Built once on first access, so tenantId, tenantKey and baseUrl must be assigned before
        // then. Changing baseUrl afterwards does not affect this service. Paths are appended
        // straight after baseUrl, so it is expected to end with a slash.
        val baseUrl = baseUrl
        val client = OkHttpClient.Builder().build()
        val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ApiResultConverterFactory).build()
        retrofit.create(StudyPrepInterface::class.java)
    }
    //endregion

    //region data for study deck fragment

    val termDefSetLiveData = MutableLiveData<TermDefSet>()

    /**
     * Each call returns its own LiveData, and a success also refreshes the shared
     * termDefSetLiveData. A failure yields TermDefSet.EMPTY. An exception leaves the returned data
     * unset.
     */
    fun fetchQuestionsByDeck(id:String): LiveData<TermDefSet>{
        val termDefSetLiveDataInternal = MutableLiveData<TermDefSet>()
        viewModelScope.launch(Dispatchers.Default){
            try{
                // The id replaces the {id} placeholder, so id "d7" requests baseUrl +
                // "api/v2/questions?deckId=d7".
                when(val result = studyInterface.fetchQuestionsByDeck(baseUrl+"api/v2/questions?deckId={id}".replace("{id}", id), tenantId, tenantKey)){
                    is ApiResult.Success<*> -> {
                        studyPrepFlashcardData = result.data as StudyPrepFlashCard?
                        val termDefSetData : TermDefSet = studyPrepFlashcardData!!.transform(currentDeckId!!)
                        termDefSetLiveDataInternal.postValue(termDefSetData)
                        termDefSetLiveData.value = studyPrepFlashcardData?.transform()
                    }
                    is ApiResult.Failure<*> ->{
                        termDefSetLiveDataInternal.postValue(TermDefSet.EMPTY)
                    }
                }

            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        return termDefSetLiveDataInternal
    }

    /**
     * A failure response yields null, while an exception leaves the result unset.
     */
    fun fetchquestionbyQuestionID(questionId : String): MutableLiveData<StudyPrepQuestion?>{
        val result = MutableLiveData<StudyPrepQuestion?>()

        viewModelScope.launch(Dispatchers.IO) {
            try {
                when(val response = studyInterface.fetchQuestionsByQuestionID(baseUrl+"api/v2/questions/{questionId}".replace("{questionId}",questionId), tenantId, tenantKey)){
                    is ApiResult.Success<*> -> {
                        result.value = response.data as StudyPrepQuestion
                        Log.e("Response",response.data.toString())
                    }
                    is ApiResult.Failure<*> -> {
                        result.value = null
                        Log.e("Response",response.data.toString())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    companion object {
        private val activityDateTimeFormat: SimpleDateFormat by lazy {
            // This is a 12-hour clock with an AM/PM marker, always read and written in UTC
            // regardless of device zone.
            SimpleDateFormat("MM/dd/yyyy, hh:mm:ss aa").apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
        }
    }


    private val favRecommendationsLiveDataInternal: LiveData<StudyRecommendation> = MutableLiveData()

    val favorites: StudyRecommendation?
        get() = favRecommendationsLiveDataInternal.value


    fun getPracticeQuestions(
        chapterId: String?,
        filterList: ArrayList<String>?
    ): MutableLiveData<StudyChapterCardModel?> {

        val practiceQuestions = MutableLiveData<StudyChapterCardModel?>()

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // A missing userInfo gives an empty book segment, and a null chapterId becomes
                // "no_chapter". For example, bookId "b1" and chapterId "c2" give
                // "flashcards/v2/api/books/b1/chapters/c2/practice_questions".
                val bookId = userInfo?.bookId ?: ""
                val parameterizedUrl = "flashcards/v2/api/books/" + bookId + "/chapters/" +
                        (chapterId ?: "no_chapter") + "/practice_questions"

                val deckCategories: (String) -> CharSequence = { it }
                // Category ids are comma-joined, so ["a", "b"] becomes "a,b". A null filter list
                // sends an empty string.
                val categoryIDsString =
                    filterList?.joinToString(",", transform = deckCategories) ?: ""

                val listSubY = ArrayList<String>()
                // A blank productId is left out, and so is a missing one.
                if (userInfo?.productId?.isNotEmpty() == true) {
                    listSubY.add(userInfo?.productId!!)
                }
                // bookOrProductId is added only when it matches neither bookId nor productId, so
                // the same id is not listed twice.
                if (!userInfo?.bookOrProductId.equals(userInfo?.bookId) && !userInfo?.bookOrProductId.equals(userInfo?.productId)) {
                    listSubY.add(userInfo?.bookOrProductId!!)
                }

                // The literal string "null" is sent when no id qualifies, so the list passed to
                // the request is never empty.
                if (listSubY.isEmpty()) {
                    listSubY.add("null")
                }

                val call = studyInterface.fetchPracticeQuestions(
                    baseUrl + parameterizedUrl,
                    tenantId,
                    tenantKey,
                    "application/json",
                    categoryIDsString,
                    listSubY
                )
                when (val response = call) {
                    is ApiResult.Success<*> -> {
                        practiceQuestions.value = response.data as StudyChapterCardModel
                        Log.e("Response", response.data.toString())
                    }

                    is ApiResult.Failure<*> -> {
                        practiceQuestions.value = null
                        Log.e("Response", response.data.toString())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return practiceQuestions
    }

}
