/*
 * Works out which page id the reader should open from a book's saved last-read position, and
 * writes that position back. buildExpandableItem reads the stored value with getLastReadId and
 * picks a path by book type: type 11 uses the value unchanged, type 10 maps it through the
 * table-of-contents tree, and any other type goes through resolvePageId, which reads the loaded
 * table of contents from DataManager. saveExpandableItem stores the item id, inserting a record
 * the first time and updating it after that.
 */
package com.melvivik.vegareader.viewmodel

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import app.annotation.sync.BookHistoryManager
import app.expandable2.ExpandableItem3
import app.expandable2.ExpandableItemListCollection

import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.AppUtil

class BookHistoryViewModel2(
    private val bookHistoryDataRepository: BookHistoryManager
) : ViewModel() {

    fun getLastReadPageLiveData(productId: String): LiveData<String> =
        bookHistoryDataRepository.observeLastReadId(productId)

    /**
     * Branches on DataManager.bookType, not on a passed-in type. When no case matches, the result
     * is "0".
     */
    fun resolvePageId(pageId: String?, productId: String): String {
        if (DataManager.bookType == 13 || DataManager.bookType == 14) {
            val pages = DataManager.bookToc?.pages
            // For types 13 and 14, pageId is a zero-based index into pages, and an empty or
            // non-numeric value falls back to index 0. If pages is empty or the index is out of
            // range, the code moves on to the lookup by page number.
            val pageNumber = if (!pageId.isNullOrEmpty() && TextUtils.isDigitsOnly(pageId)) {
                pageId.toInt()
            } else {
                0
            }

            if (!pages.isNullOrEmpty() && pageNumber in pages.indices) {
                return pages[pageNumber].id
            }
        }

        if (DataManager.bookType == 15 && !pageId.isNullOrEmpty()) {
            // For type 15, pageId is an index into brontePages, so "2" gives brontePages[2].id as
            // a string. A value that is not a number or is out of range gives "0".
            return pageId.toIntOrNull()?.let { DataManager.bookToc?.brontePages?.getOrNull(it) }?.id?.toString() ?: "0"
        }

        return DataManager.bookToc?.let { bookToc ->
            AppUtil.getBookPages(productId, bookToc)
                .firstOrNull {
                    // Compares page numbers as numbers, so a stored "07" matches a page whose
                    // pageNumber is "7". The first match wins.
                    !pageId.isNullOrEmpty() && TextUtils.isDigitsOnly(pageId) && it.pageNumber?.toIntOrNull() == pageId.toInt()
                }?.id
        } ?: "0"
    }

    fun buildExpandableItem(
        productId: String,
        userId: String,
        bookType: Int,
        expCollections: ExpandableItemListCollection
    ): ExpandableItem3 {
        val expandableItem = ExpandableItem3()
        expandableItem.id = when (bookType) {
            11 ->
                bookHistoryDataRepository.getLastReadId(productId, userId)

            10 ->
                resolveLastLeftPage(
                    bookHistoryDataRepository.getLastReadId(productId, userId),
                    expCollections
                )

            else ->
                resolvePageId(
                    bookHistoryDataRepository.getLastReadId(productId, userId), productId
                )
        }
        return expandableItem
    }

    // Flattens the nested expandable items into tocPages
    private fun collectTocPages(
        tocPages: MutableList<ExpandableItem3>,
        expCollections: List<ExpandableItem3>?
    ) {
        expCollections?.forEach { col ->
            tocPages.add(col)
            if (!col.expandableSubItemList.isNullOrEmpty()) {
                collectTocPages(tocPages, col.expandableSubItemList)
            }
        }
    }

    /**
     * The stored value is treated as a urn. It is mapped to the id of the matching item anywhere
     * in the nested tree, and if no item matches, the stored value is returned unchanged.
     */
    private fun resolveLastLeftPage(
        lastLeftItemID: String?,
        expCollections: ExpandableItemListCollection
    ): String? {
        val tocPages = arrayListOf<ExpandableItem3>()
        val expandableList = expCollections.expandableList
        if (expandableList != null) {
            collectTocPages(tocPages, expandableList)
        }

        val lastLeftItem = tocPages.find {
            it.urn == lastLeftItemID
        }
        return if (lastLeftItem != null) lastLeftItem.id else lastLeftItemID
    }

    fun saveExpandableItem(
        expandableItem: ExpandableItem3,
        productId: String,
        userId: String
    ) {
        // A null id writes nothing. Whether to insert or update depends on whether a last-read
        // record already exists for this product and user.
        expandableItem.id?.let { pageId ->
            if (bookHistoryDataRepository.getLastReadId(productId, userId) == null)
                bookHistoryDataRepository.insertHistory(productId, userId, pageId)
            else
                bookHistoryDataRepository.updateHistory(productId, userId, pageId)
        }
    }
}
