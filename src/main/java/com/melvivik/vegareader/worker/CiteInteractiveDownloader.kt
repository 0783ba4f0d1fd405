/*
 * Downloads interactive content and surveys through two Retrofit APIs, saves what the server
 * returns to files, and hands back a parsed model chosen by content type. Each public method wraps
 * a blocking fetch in an Observable that runs on the IO scheduler. When a callback is given, the
 * result is delivered on the main thread through an observer that pairs it with the content type
 * in InteractiveDataType. I/O failures and unsuccessful responses do not reach onError; they come
 * through onNext as the value 0. Without a callback the fetch still runs and its result is
 * discarded.
 */
package com.melvivik.vegareader.worker

import android.content.Context
import app.content.view.ContentType2
import app.observer.Observer
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.api.CiteInteractiveApi
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.sync.SyncConfig
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.fillBlankVideoTitles
import com.dratetia.altair.sdk.interactive.view.survey.QuestionDetails
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.data.CustomTermDefSet
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.Hotspot
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.VideoItem
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import schedulers.IoScheduler
import retrofit2.Response
import mainthread.MainThreadScheduler
import java.io.IOException
import java.util.ArrayList

class CiteInteractiveDownloader(context: Context, serverPath: String) {
    /**
     * Built from the authenticated Retrofit instance and used for every request except pop-ups.
     */
    private var api: CiteInteractiveApi
    /**
     * Built from a Retrofit instance with a plain client from AppUtil.createHttpClient, and used
     * only for pop-up fetches.
     */
    private var pageApi: CiteInteractiveApi

    private val retrofit = AppUtil.createAuthRetrofit(context = context, url = serverPath)
    private val pageRetrofit = AppUtil.createRetrofitWithClient(serverPath, AppUtil.createHttpClient(context))

    init {
        api = retrofit.create(CiteInteractiveApi::class.java)
        pageApi = pageRetrofit.create(CiteInteractiveApi::class.java)
    }

    /**
     * Both branches subscribe, so the fetch always starts. Errors go to the printed stack trace
     * when there is no callback, and to callback.onError otherwise. The returned Disposable is not
     * kept, so the download cannot be cancelled from here.
     */
    fun download(interactiveName: String,
                 destinationFilePath: String,
                 callback: Observer<InteractiveDataType>?,
                 type: ContentType2?) {
        val observable = Observable.fromCallable {
            fetchGenericInteractive(interactiveName, destinationFilePath, type)
        }.subscribeOn(IoScheduler.io())
        if (callback == null) {
            observable.subscribe({ }, { it.printStackTrace() })
        } else {
            observable.observeOn(MainThreadScheduler.mainThread()).subscribe(InteractiveObserver(callback, type))
        }
    }

    /**
     * Runs fetchSurveyData off the main thread. The survey and question files are written whether
     * or not a callback is supplied.
     */
    fun downloadSurvey(urn: String,
                 destinationFilePath: String,
                 questionPath: String,
                 callback: Observer<InteractiveDataType>?,
                 type: ContentType2?) {
        val observable = Observable.fromCallable {
            fetchSurveyData(urn, destinationFilePath, questionPath, type)
        }.subscribeOn(IoScheduler.io())
        if (callback == null) {
            observable.subscribe()
        } else {
            observable.observeOn(MainThreadScheduler.mainThread()).subscribe(SurveyObserver(callback, type))
        }
    }

    // Returns the parsed interactive, or 0 when the download or parsing failed
    private fun fetchGenericInteractive(urn: String,
                                        destinationFilePath: String,
                                        type: ContentType2?): Any {
        // Starts as the destination path so the POP_UP branch below can return the path unchanged.
        var data: Any = destinationFilePath
        var response: Response<*>? = null
        try {
            // The endpoint depends on both type and urn. A HOTSPOT whose urn lacks "interactive"
            // falls through to the generic endpoint, like any other type.
            val call = when {
                type == ContentType2.HOTSPOT && urn.contains("interactive") -> {
                    api.fetchHotspotInteractive(SyncConfig.buildProductKey(DataManager.productId), urn)
                }
                type == ContentType2.POP_UP -> {
                    pageApi.fetchPOPUP(SyncConfig.buildProductKey(DataManager.productId), urn)
                }
                else -> {
                    api.fetchGenericInteractive(SyncConfig.buildProductKey(DataManager.productId), urn)
                }
            }
            // Blocking call, acceptable only because the Observable is subscribed on the IO
            // scheduler. If it throws, response stays null and the method returns 0.
            response = call.execute()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            if (response != null) {
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        // The body's toString() is what gets saved and parsed, so the file holds
                        // exactly the text the parsers see.
                        val dataString = body.toString()
                        AppUtil.writeStringToFile(destinationFilePath, dataString)
                        // Each branch yields the parsed model, or 0 when the parser returns null.
                        // The raw file has already been written in either case.
                        data = when (type) {
                            ContentType2.FLASHCARD -> {
                                val content = AppUtil.parseJson<CustomTermDefSet?>(dataString, CustomTermDefSet::class.java)
                                // Flashcards are returned in their transformed form, not as the
                                // parsed CustomTermDefSet.
                                content?.transform() ?: 0
                            }
                            ContentType2.IMAGE_SLIDESHOW -> {
                                val content =
                                        AppUtil.parseJsonWithImageItems<Gallery<ImageItem>>(dataString, object : TypeToken<Gallery<ImageItem>>() {}.type)
                                content ?: 0
                            }
                            ContentType2.VIDEO_SLIDESHOW -> {
                                val content: Gallery<VideoItem>? =
                                        AppUtil.parseJsonWithVideoItems(dataString,
                                                object : TypeToken<Gallery<VideoItem>>() {}.type)
                                // Empty titles are filled in place on the parsed gallery before it
                                // is returned.
                                content?.also { AppUtil.fillEmptyTitles(it) } ?: 0
                            }
                            ContentType2.HOTSPOT -> {
                                val content = AppUtil.parseJsonWithImageItems<Hotspot>(dataString, object : TypeToken<Hotspot>() {}.type)
                                content ?: 0
                            }
                            ContentType2.TIMELINE -> {
                                val content = AppUtil.parseJsonWithImageItems<Timeline>(dataString, Timeline::class.java)
                                content ?: 0
                            }
                            ContentType2.UCA -> {
                                val content = AppUtil.parseJson<UserControlAnimationData>(dataString, object : TypeToken<UserControlAnimationData>() {}.type)
                                content ?: 0
                            }
                            // Pop-ups are only stored; the caller gets the file path back
                            ContentType2.POP_UP -> data
                            else -> 0
                        }
                        // Returns even when the branch produced 0, for example a null type or one
                        // not listed above.
                        return data
                    }
                } else {
                    // Non-success codes are reported and then fall through to return 0. A
                    // successful response with a null body also ends at 0.
                    SyncConfig.reportHttpError(response.code(), response.message())
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Saves the converted survey, then fetches each question one at a time and saves the collected
     * list to a second file. Catches every Exception, so any failure here becomes 0 rather than
     * onError.
     */
    private fun fetchSurveyData(surveyUrn: String,
                                destinationFilePath: String,
                                questionFilePath: String,
                                type: ContentType2?): Any {
        try {
            val repositoryCall =
                    api.fetchSurvey(SyncConfig.buildProductKey(DataManager.productId), surveyUrn)
            val response = repositoryCall?.execute()
            if (response?.isSuccessful == true) {
                val repositoryData = response.body()
                if (repositoryData != null) {
                    AppUtil.writeJsonToFile(destinationFilePath, repositoryData.convertSurvey())
                    val questions =
                            repositoryData.questions() ?: return 0
                    val questionsList = ArrayList<QuestionDetails>()
                    for (question in questions) {
                        // Questions with a null urn, a null call or a null response are skipped.
                        // Unsuccessful or empty answers are left out silently, so the saved list
                        // can be shorter than the survey's questions.
                        val urn = question.urn ?: continue
                        val call = api.fetchSurveyQuestion(SyncConfig.buildProductKey(DataManager.productId), urn)
                                ?: continue
                        val qResponse = call.execute() ?: continue
                        if (qResponse.isSuccessful && qResponse.body() != null) {
                            questionsList.add(QuestionDetails(question.urn, qResponse.body()))
                        }
                    }
                    // Written even when every question fetch failed, leaving an empty list in the
                    // file.
                    AppUtil.writeJsonToFile(questionFilePath, questionsList)
                    // A null type yields 0 even though both files were written successfully.
                    type?.let {
                        return repositoryData.convertSurvey()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Adapts the untyped Observable result to the caller's Observer, attaching the content type to
     * each value it forwards.
     */
    class InteractiveObserver(private val callback: Observer<InteractiveDataType>,
                              private val type: ContentType2?) : DisposableObserver<Any>() {

        override fun onComplete() {
            callback.onComplete()
        }

        override fun onError(e: Throwable) {
            callback.onError(e)
        }

        override fun onNext(data: Any) {
            callback.onNext(InteractiveDataType(type, data = data))
        }
    }
    /**
     * Behaves the same as InteractiveObserver, forwarding each survey result with its type.
     */
    class SurveyObserver(private val callback: Observer<CiteInteractiveDownloader.InteractiveDataType>,
                              private val type: ContentType2?) : DisposableObserver<Any>() {

        override fun onComplete() {
            callback.onComplete()
        }

        override fun onError(e: Throwable) {
            callback.onError(e)
        }

        override fun onNext(data: Any) {
            callback.onNext(CiteInteractiveDownloader.InteractiveDataType(type, data = data))
        }
    }

    /**
     * data is a parsed model, the file path String for pop-ups, or the Int 0 when the fetch or
     * parse failed.
     */
    data class InteractiveDataType(val type: ContentType2?, val data: Any)
}
