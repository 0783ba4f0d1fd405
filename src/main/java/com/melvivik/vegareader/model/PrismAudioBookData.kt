/*
 * Builds an audio playlist from a book's table of contents, nesting chapters, modules and items
 * that each carry audio URLs. prismToAudioPlayList picks the top-level entries by book type, walks
 * their children and grandchildren, and keeps only branches where some audio is found, so entries
 * without audio drop out. addItemDetails fills the innermost item list, reading the shared
 * DataManager.bookType rather than the bookType argument to decide whether a matching slate may
 * supply audio. The CDN token header from SyncConfig, keyed by indexId, is attached to the
 * playlist once and is rebuilt on each call through the media session listener.
 */
package com.melvivik.vegareader.model

import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Children
import com.melvivik.audiobook.data.audio.DLEAudioItem
import com.melvivik.audiobook.data.audio.DLEAudioModule
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.audiobook.data.audio.DLEChapterData
import com.melvivik.audiobook.media.exo.DLEMediaSessionListener
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.sync.SyncConfig

object PrismAudioBookData {
    /**
     * Always yields a single "etext-cdn-token" entry: a null indexId is looked up as an empty
     * string, and a missing token becomes an empty value.
     */
    internal fun getRequestHeader(indexId: String?): Map<String, String> =
        mapOf("etext-cdn-token" to SyncConfig.getCdnToken(indexId.orEmpty()).orEmpty())

    fun prismToAudioPlayList(
        bookToc: BookToc?,
        bookType: Int,
        indexId: String
    ): DLEAudioPlaylistData {
        val moduleList = ArrayList<DLEChapterData>()
        // Types 10 and 11 take their chapters from slates and all other types from children; a
        // null bookToc leaves contentList null, which produces a playlist with no chapters.
        val contentList = when (bookType) {
            10, 11 -> {
                bookToc?.slates
            }
            else -> {
                bookToc?.children
            }
        }

        contentList?.forEach { item ->
            val itemList = ArrayList<DLEAudioModule>()

            item.children?.forEach { child ->
                val childrenList = ArrayList<DLEAudioItem>()

                // Grandchildren are collected first, because whether the child becomes a container
                // module or a plain audio module depends on whether any of them had audio.
                val subChildrenList = child.children
                if (!subChildrenList.isNullOrEmpty()) {
                    addItemDetails(bookToc?.slates, subChildrenList, childrenList)
                }

                if (childrenList.isNotEmpty()) {
                    // The child's own audio goes in at index 0 so it plays before the audio of its
                    // sub-entries.
                    if (child.audio.isNullOrEmpty().not()) {
                        childrenList.add(
                            0,
                            DLEAudioItem(
                                child.id ?: "",
                                child.title ?: "",
                                child.audio
                            )
                        )
                    }

                    val readChildrenList = DLEAudioModule(
                        child.id ?: "",
                        child.title ?: "",
                        items = childrenList,
                    )
                    itemList.add(readChildrenList)
                } else {
                    // check if module have audio then add it to module
                    child.audio.isNullOrEmpty().let {
                        if (it.not() && bookType.let { bookType -> bookType != 14 || bookType != 15 }) {
                            val module = DLEAudioModule(
                                child.id ?: "",
                                child.title ?: "",
                                urls = child.audio
                            )
                            itemList.add(module)
                        } else if (it && (bookType == 14 || bookType == 15)) {
                            bookToc?.slates?.let { slates ->
                                if (slates.isNotEmpty()) {
                                    // This match is case-sensitive, unlike the case-insensitive
                                    // uri match in addItemDetails.
                                    val slate = bookToc?.slates?.find { slate ->
                                        slate.uri == child.uri
                                    }

                                    if (!slate?.audio.isNullOrEmpty()) {
                                        val module = DLEAudioModule(
                                            child.id ?: "",
                                            child.title ?: "",
                                            urls = slate?.audio
                                        )
                                        itemList.add(module)
                                    }
                                }
                            }
                        }
                    }
                }

            }

            if (itemList.isNotEmpty()) {
                // Keeps the file part of the uri before any fragment; for example,
                // "ch1.xhtml#sec2" becomes "ch1.xhtml".
                val moduleFilePath = item.uri?.split("#")?.getOrNull(0)

                if (!item.audio.isNullOrEmpty()) {
                    val chapFilePath = item.children?.getOrNull(0)?.uri?.split("#")?.getOrNull(0)
                    // Chapter-level audio is prepended only when the first child points to a
                    // different file. If the chapter is "ch1.xhtml" and its first child is
                    // "ch1.xhtml#s1", that audio is skipped; if the first child is "ch2.xhtml#s1",
                    // it is added as the first module.
                    if (chapFilePath != moduleFilePath) {
                        itemList.add(
                            0,
                            DLEAudioModule(
                                item.id ?: "",
                                item.title ?: "",
                                item.audio
                            )
                        )
                    }
                }

                val module =
                    DLEChapterData(item.id ?: "", item.title ?: "", modules = itemList)
                moduleList.add(module)
            } else {
                // check if module have audio then add it to module
                if (item.audio.isNullOrEmpty().not()) {
                    val module = DLEChapterData(item.id ?: "", item.title ?: "", urls = item.audio)
                    moduleList.add(module)
                }
            }
        }

        // The playlist title is the first chapter's title, or empty when no chapter had audio.
        val audioPlaylistData = DLEAudioPlaylistData(
            indexId,
            if (moduleList.isNotEmpty()) moduleList[0].title else "",
            moduleList,
            getRequestHeader(indexId),
            object : DLEMediaSessionListener(indexId) {
                // The header is rebuilt on every call, so the token is read from SyncConfig again
                // each time rather than captured when the playlist is built.
                override fun getMediaSessionToken(): Map<String, String> {
                    return getRequestHeader(this.indexId)
                }
            }
        )
        return audioPlaylistData
    }

    // collects the audio items of the given children
    private fun addItemDetails(
        slideItem: List<Children>?,
        childrens: List<Children>,
        childrenList: MutableList<DLEAudioItem>
    ): List<DLEAudioItem> {
        // Appends to the caller's list and returns that same list, so the caller can ignore the
        // return value.
        childrens.forEach { child ->
            // these book types also take audio from the matching slate
            when (DataManager.bookType) {
                10, 11, 14, 15 -> {
                    // For these types, a child with no slate matching its uri (ignoring case) adds
                    // nothing, even when it has audio of its own.
                    val slide = slideItem?.find { slide ->
                        slide.uri.equals(child.uri, true)
                    }

                    slide?.let {
                        when {
                            // The child's own audio takes precedence, and the slate's audio is
                            // used only as a fallback.
                            child.audio.isNullOrEmpty().not() -> {
                                childrenList.add(
                                    DLEAudioItem(
                                        child.id ?: "",
                                        child.title ?: "",
                                        child.audio
                                    )
                                )
                            }

                            slide.audio.isNullOrEmpty().not() -> {
                                childrenList.add(
                                    DLEAudioItem(
                                        child.id ?: "",
                                        child.title ?: "",
                                        slide.audio
                                    )
                                )
                            }
                        }
                    }
                }
                else -> {
                    if (child.audio.isNullOrEmpty().not()) {
                        childrenList.add(
                            DLEAudioItem(
                                child.id ?: "",
                                child.title ?: "",
                                child.audio
                            )
                        )
                    }
                }
            }
        }
        return childrenList
    }
}
