package com.melvivik.vegareader.worker

import app.audiobook.AudioBookManager
import com.google.gson.Gson
import com.melvivik.vegareader.utils.ApiProvider
import com.melvivik.vegareader.utils.AppUtil
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale

/**
 * Downloads a book's study guide (the glossary cross references) and its media list to the given
 * files, then tells the callback whether both are there; and a book's glossary.
 */
object GlossaryDownloader {

    fun downloadLannoZa(
        indexId: String,
        bookType: Int,
        lannoZaPath: String,
        mediaItemsPath: String,
        callback: AudioBookManager.BelviVioCallback?
    ) {
        val api = ApiProvider.getGlossaryApi()
        if (api == null) {
            callback?.onBelviVioAvailable(false)
            return
        }
        Completable.fromCallable {
            val gson = Gson()
            api.getPxeLannoZa(indexId).execute().body()?.let { save(lannoZaPath, gson.toJson(it)) }
            api.getCiteGlossaryMedia(indexId, Locale.getDefault().language).execute().body()
                ?.let { save(mediaItemsPath, gson.toJson(it)) }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { callback?.onBelviVioAvailable(File(lannoZaPath).exists() && File(mediaItemsPath).exists()) },
                { callback?.onBelviVioAvailable(false) }
            )
    }

    /** Downloads the book index's glossary (term and meaning by key) to [glossaryPath], where the reader's glossary pop-up reads it. */
    fun downloadGlossary(indexId: String, glossaryPath: String) {
        val api = ApiProvider.getGlossaryApi() ?: return
        Completable.fromCallable { api.getPxeGlossary(indexId).execute().body()?.let { save(glossaryPath, it.toString()) } }
            .subscribeOn(Schedulers.io())
            .subscribe({}, {})
    }

    private fun save(path: String, json: String) {
        File(path).parentFile?.mkdirs()
        AppUtil.writeStringToFile(path, json)
    }
}
