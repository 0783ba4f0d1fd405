/*
 * Builds an audio playlist from AudioBookData, using the book's table of contents to resolve page
 * titles. toAudioPlayList walks each media reference into a chapter of modules and items.
 * findPageTitle maps a page URL to a title through the toc's audio pages, falling back to its
 * slate pages. Book type 11 makes one module per page, sorted by numeric page id, with item and
 * module titles resolved separately. Every other type labels each page's module with the chapter
 * id and name.
 */
@file:JvmName("AudioBookDataKt")

package com.melvivik.vegareader.model

import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.audiobook.data.audio.DLEAudioItem
import com.melvivik.audiobook.data.audio.DLEAudioModule
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.audiobook.data.audio.DLEChapterData

/**
 * Matches the title against page uris, ignoring case. When no audio page matches, the result is
 * the matching slate page's title prefixed with "Page". Without a toc, the raw title gets that
 * prefix instead.
 */
fun findPageTitle(title: String, toc: BookToc?, isItemLevel: Boolean): String {
    return if (toc != null) {
        val audioPages = toc.audioBookPages.filter { it.uri.equals(title, ignoreCase = true) }
        if (audioPages.isNullOrEmpty()) {
            val slatePage = toc.slatesPages.find { it.uri.equals(title, ignoreCase = true) }
            "Page ${slatePage?.title}"
        } else {
            // With several audio matches, item level takes the first title and module level the
            // last.
            if (isItemLevel) audioPages.first().title
            else audioPages.last().title
        }
    } else {
        "Page $title"
    }
}

fun AudioBookData.toAudioPlayList(bookToc: BookToc?, bookType: Int): DLEAudioPlaylistData {
    val dleChapters = arrayListOf<DLEChapterData>()
    // Book type 11 gets one module per page, ordered by numeric page id
    if (bookType == 11) {
        // Counts chapters from 1 so each chapter id gets a suffix; for example, chapter id "c" in
        // second position becomes "c_2".
        var loop = 0
        mediaRef.forEach { chapter ->
            loop++
            val dleAudioModules = arrayListOf<DLEAudioModule>()
            chapter.pageData.forEach {
                val dleAudioItems = arrayListOf<DLEAudioItem>()
                val dleAudioItem = DLEAudioItem(it.pageId, it.title ?: it.pageUrl, it.mediaUrls)
                dleAudioItems.add(dleAudioItem)
                // The module title holds the page URL, which findPageTitle later matches against
                // toc uris.
                val dleAudioModule = DLEAudioModule(it.pageId, it.pageUrl, items = dleAudioItems)
                dleAudioModules.add(dleAudioModule)
            }
            try {
                if (dleAudioModules.size > 1) {
                    // Numeric comparison puts page "10" after "9", not after "1" as string order
                    // would. A non-numeric id throws NumberFormatException, which is caught below.
                    dleAudioModules.sortWith(Comparator { o1, o2 ->
                        compareValues(
                            o1.id.toInt(), o2.id.toInt()
                        )
                    })
                }
            } catch (e: Exception) {
                // Page ids that are not numeric keep their original order
            }
            val refinedAudioModules = arrayListOf<DLEAudioModule>()

            dleAudioModules.forEach { module ->
                val audioItems = arrayListOf<DLEAudioItem>()

                // Only the first item of each module is kept, with its title resolved at item
                // level.
                val item = module.items?.get(0)
                item?.let {
                    audioItems.add(
                        DLEAudioItem(
                            id = item.id,
                            title = findPageTitle(module.title, bookToc, true),
                            urls = item.urls
                        )
                    )
                }
                // The rebuilt module gets its title resolved at module level, which takes the last
                // matching audio page.
                refinedAudioModules.add(
                    DLEAudioModule(
                        id = module.id,
                        title = findPageTitle(module.title, bookToc, false), items = audioItems
                    )
                )
            }
            val dleAudioChapter = DLEChapterData(
                chapter.chapterId + "_" + loop,
                chapter.chapter,
                modules = refinedAudioModules
            )
            dleChapters.add(dleAudioChapter)
        }
    } else {
        mediaRef.forEach { chapter ->
            val dleAudioModules = arrayListOf<DLEAudioModule>()
            chapter.pageData.forEach {
                val dleAudioItems = arrayListOf<DLEAudioItem>()
                // Adds one item per entry in mediaUrls, each holding the whole URL list. A page
                // with no URLs gives a module with no items.
                it.mediaUrls.forEach { url ->
                    val dleAudioItem = DLEAudioItem(it.pageId, it.title ?: "", it.mediaUrls)
                    dleAudioItems.add(dleAudioItem)
                }
                // Modules here take the chapter id and name rather than the page's values.
                val dleAudioModule =
                    DLEAudioModule(chapter.chapterId, chapter.chapter, items = dleAudioItems)
                dleAudioModules.add(dleAudioModule)
            }
            val dleAudioChapter = DLEChapterData(
                chapter.chapterId, chapter.chapter, modules = dleAudioModules
            )
            dleChapters.add(dleAudioChapter)
        }
    }
    // The playlist title comes from the first chapter, so an empty mediaRef throws
    // IndexOutOfBoundsException.
    return DLEAudioPlaylistData(indexId, dleChapters[0].title, dleChapters)
}
