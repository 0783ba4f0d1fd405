/*
 * Builds per-chapter term/definition sets for the current product off the main thread. It reads
 * two local JSON files: study-guide data, parsed by Gson into `LannoZaResponse`, and a glossary
 * file, read with `org.json`. For each chapter in `glossaryRef`, the chapter's keys are looked up
 * in the glossary and turned into `TermDef` items. `loadTermDefSetsAsync` is the only public entry
 * point. It runs the build on the IO scheduler and hands the list to `ResultSubscriber`, which
 * calls the listener on the main thread. Missing files or a missing `glossaryRef` give an empty
 * list rather than an error.
 */
package com.melvivik.vegareader.belvivio.view

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.belvivio.model.LannoZaResponse
import com.melvivik.vegareader.utils.AppUtil
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import io.reactivex.Observable
import java.util.Locale
import mainthread.MainThreadScheduler
import org.json.JSONException
import org.json.JSONObject
import schedulers.IoScheduler

/**
 * Reads the local study guide and glossary JSON and builds TermDefSet items.
 */
object LannoZaWorker {

    /**
     * Receives the finished list on the main thread, through `ResultSubscriber`.
     */
    interface TermDefSetListener {
        fun onTermDefSetsLoaded(termDefList: List<TermDefSet>)
    }

    /**
     * Chapters whose keys are null or empty still get an empty set. Chapters whose keys all fail
     * to resolve are dropped. A JSON error stops the loop, and the sets built up to that point are
     * still returned.
     */
    private fun buildTermDefSets(context: Context): List<TermDefSet> {
        val termDefSets = mutableListOf<TermDefSet>()

        // The Gson parse runs outside the try below, so malformed study-guide JSON reaches the
        // observer's `onError` instead, and the listener is never called.
        val lannoZaResponse = getLocalLannoZaData(context)
        val glossaryRawJson = getLocalGlossaryJson(context)

        if (lannoZaResponse == null || glossaryRawJson.isNullOrEmpty()) {
            return termDefSets
        }

        val glossaryRef = lannoZaResponse.glossaryRef
        if (glossaryRef.isNullOrEmpty()) {
            return termDefSets
        }

        try {
            val glossaryContent = JSONObject(glossaryRawJson)

            for (chapterGlossary in glossaryRef) {
                // The section id combines `DataManager.indexId` with the chapter index, so sets
                // from different index ids do not collide.
                val sectionId = StudyFragment.buildChapterKey(
                    DataManager.indexId, chapterGlossary.chapterIndex.toString()
                )
                val keys = chapterGlossary.keys

                if (keys.isNullOrEmpty()) {
                    // Chapters without keys get an empty TermDefSet
                    termDefSets.add(
                        TermDefSet(
                            sectionId,
                            chapterGlossary.chapterTitle ?: "",
                            "",
                            null,
                            arrayListOf()
                        )
                    )
                    continue
                }

                val items = arrayListOf<TermDef>()

                for (term in keys) {
                    // Blank keys are skipped instead of being looked up as an empty glossary key.
                    if (TextUtils.isEmpty(term)) continue

                    // Lookup uses the lowercased key with the root locale, so "Osmosis" matches
                    // the glossary entry "osmosis". The TermDef keeps the original spelling.
                    val wordKey = term.lowercase(Locale.ROOT)
                    // A key with no glossary entry is skipped, and the chapter continues with its
                    // next key.
                    val glossaryDef = findGlossaryTerm(glossaryContent, wordKey) ?: continue

                    val glossaryTerm = if (glossaryDef.has("term")) glossaryDef.getString("term") else null
                    val meaning = if (glossaryDef.has("meaning")) glossaryDef.getString("meaning") else null

                    // An entry missing either `term` or `meaning`, or with an empty value for
                    // either, is left out of the set.
                    if (glossaryTerm.isNullOrEmpty() || meaning.isNullOrEmpty()) continue

                    val termContent = Content.from(glossaryTerm)!!
                    val definitionContent = buildMeaningContent(meaning)

                    // The first argument is the key as written in the chapter, not the lowercased
                    // lookup key.
                    items.add(TermDef(term, termContent, definitionContent, false, null, null, null))
                }

                val termDefSet = TermDefSet(
                    sectionId,
                    chapterGlossary.chapterTitle ?: "",
                    "",
                    null,
                    items
                )
                // A set is added only if at least one key resolved; this differs from the keyless
                // case above, which adds empty sets.
                if (termDefSet.items.isNotEmpty()) {
                    termDefSets.add(termDefSet)
                }
            }
        } catch (e: JSONException) {
            // Any `JSONException` from parsing the root or reading a field ends all remaining
            // chapters.
            e.printStackTrace()
        }

        return termDefSets
    }

    /**
     * Find a term in the glossary JSON object.
     * Expected format: {"glossary": {"colligative-property": {"term": "...", "meaning": "..."}, ...}}
     */
    private fun findGlossaryTerm(glossaryContent: JSONObject?, termKey: String): JSONObject? {
        // Returns null when the root is null, has no `glossary` object, or lacks the key. If the
        // value under the key is not an object, the `JSONException` is caught here and null is
        // returned.
        if (glossaryContent != null && glossaryContent.has("glossary")) {
            try {
                val glossary = glossaryContent.getJSONObject("glossary")
                if (glossary.has(termKey)) {
                    return glossary.getJSONObject(termKey)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Wrap the meaning in a paragraph:
     * Content(content=[Content(type="paragraph", content=[Content.from(meaning)])])
     */
    private fun buildMeaningContent(meaning: String): Content {
        // Builds a three-level tree: the root holds one paragraph node, and the paragraph holds
        // the text node.
        val rootContent = Content()
        val rootChildren = ArrayList<Content>()

        val paragraph = Content()
        paragraph.type = "paragraph"
        val paragraphChildren = ArrayList<Content>()

        val textContent = Content.from(meaning)!!
        paragraphChildren.add(textContent)

        // The list is attached before the paragraph is added; this works because the root keeps
        // the same list reference.
        rootContent.content = rootChildren
        paragraph.content = paragraphChildren
        rootChildren.add(paragraph)

        return rootContent
    }

    // ---- Local study guide helpers ----

    private fun getLocalGlossaryJson(context: Context): String? {
        // The glossary file location depends on `DataManager.productId`, so the product must be
        // set before loading.
        val glossaryPath = AppUtil.getGlossaryPath(DataManager.productId, context)
        return AppUtil.readFileText(glossaryPath)
    }

    private fun getLocalLannoZaData(context: Context): LannoZaResponse? {
        val jsonStr = AppUtil.readFileText(AppUtil.getLannoZaPath(DataManager.productId, context))
        // Returns null when no file text could be read.
        return if (jsonStr != null) {
            // The anonymous TypeToken subclass keeps the generic type that Gson needs to build
            // `LannoZaResponse`.
            Gson().fromJson<LannoZaResponse>(jsonStr, object : TypeToken<LannoZaResponse>() {}.type)
        } else {
            null
        }
    }

    // ---- Async loading ----

    fun loadTermDefSetsAsync(
        context: Context,
        callback: TermDefSetListener
    ) {
        // `fromCallable` defers the build until subscription, so the file reads happen on the IO
        // thread.
        val observable = Observable.fromCallable {
            buildTermDefSets(context)
        }
        // Work runs on the IO scheduler, and the result and any error are delivered on the main
        // thread.
        observable.subscribeOn(IoScheduler.io())
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe(ResultSubscriber(callback))
    }
}
