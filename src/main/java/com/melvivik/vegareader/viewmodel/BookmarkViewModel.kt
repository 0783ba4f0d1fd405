/*
 * Turns stored bookmark annotations into rows for a bookmark list and answers row lookups through
 * AnnotationManager. buildBookmarkItems reads DataManager's print-page flag and book type at call
 * time, so the same annotations can give different rows after those values change. A row id is the
 * annotation id as a string. getPageIdForRow, getPageLabel and deleteBookmarks hand that id back
 * to the repository, and header rows carry a null id.
 */
package com.melvivik.vegareader.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bookmarksview.model.BookmarkItem
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.utils.AppUtil
import app.annotation.sync.AnnotationManager

class BookmarkViewModel(
    private val vegaReaderDataRepository: AnnotationManager
) : ViewModel() {

    /**
     * The input order is kept and nothing is sorted. With showHeaders, a header row comes before
     * the first annotation whose mainChapterName is not yet any row's title. For example, chapters
     * Ch1, Ch1, Ch2 give header Ch1, two rows, header Ch2, one row, while Ch1, Ch2, Ch1 puts the
     * last Ch1 row after the Ch2 header.
     */
    fun buildBookmarkItems(
        annotations: List<Annotations>,
        showHeaders: Boolean,
    ): List<BookmarkItem> {
        val bookmarkList = mutableListOf<BookmarkItem>()
        annotations.forEach { annotation ->
            if (showHeaders && !containsHeader(
                    bookmarkList,
                    annotation.mainChapterName
                )
            ) {
                // add header to list
                val _productId = annotation.productId ?: ""
                val bookmarkItem = BookmarkItem(
                    bookId = _productId,
                    title = annotation.mainChapterName,
                    subTitle = null,
                    footNote = null,
                    id = null,
                    isHeader = true
                )
                bookmarkList.add(bookmarkItem)
            }

            if (DataManager.enablePrintPageNavigation) {
                // The print page label falls back to pageNumber only for book type 11. Other book
                // types get an empty string.
                val pageNumber: String? = if (annotation.printPageNumber.isNullOrEmpty()) {
                    if (DataManager.bookType == 11) {
                        annotation.pageNumber
                    } else {
                        ""
                    }
                } else
                    annotation.printPageNumber
                val chapterTitle =
                    if (annotation.chapterName.isNullOrEmpty()) {
                        annotation.mainChapterName
                    } else {
                        annotation.chapterName
                    }
                // Removing the word Page leaves the surrounding spaces, so "Page 12" becomes "
                // 12". A null chapterName stays null.
                val chapterPage = annotation.chapterName?.replace("Page", "")

                val bookmarkItem = BookmarkItem(
                    bookId = annotation.productId ?: "",
                    title = if (DataManager.bookType == 11) chapterTitle else annotation.mainChapterName,
                    subTitle = if (DataManager.bookType == 11) chapterPage else annotation.chapterName,
                    footNote = AppUtil.formatDateString(annotation.dateModified),
                    id = annotation.id.toString(),
                    isHeader = false,
                    printPageNo = pageNumber
                )
                bookmarkList.add(bookmarkItem)
            } else {
                val bookmarkItem = BookmarkItem(
                    bookId = annotation.productId ?: "",
                    title = annotation.mainChapterName,
                    subTitle = annotation.chapterName,
                    footNote = AppUtil.formatDateString(annotation.dateModified),
                    id = annotation.id.toString(),
                    isHeader = false
                )
                bookmarkList.add(bookmarkItem)
            }
        }

        return bookmarkList
    }

    companion object {
        fun isTablet(context: Context): Boolean {
            return context.resources.getBoolean(R.bool.is_tablet)
        }

        /**
         * The check matches the title of any row, not only header rows.
         */
        private fun containsHeader(bookmarkItems: List<BookmarkItem>, headerName: String?): Boolean {
            return bookmarkItems.any {
                it.title == headerName
            }
        }
    }

    /**
     * rowId is parsed with toLong, so a non-numeric id throws NumberFormatException.
     */
    fun getPageIdForRow(rowId: String?, bookType: Int): String? {
        return vegaReaderDataRepository.getAnnotationById(rowId?.toLong())?.pageId
    }

    /**
     * For book type 10, a digits-only pageNumber is shown plus one ("4" becomes "5"); otherwise
     * pageId is shown. For book type 11, one is added to a digits-only pageId only for legacy
     * annotations, and a value too large for Int, such as "3000000000", becomes "0" through the
     * catch; otherwise the result is pageId, or "0" when it is missing. Any other book type
     * returns pageId, which may be null.
     */
    fun getPageLabel(rowId: String?, bookType: Int): String? {
        val annotation = vegaReaderDataRepository.getAnnotationById(rowId?.toLong())
        val pageLabel = when (bookType) {
            10 -> {
                if (annotation?.pageNumber != null && TextUtils.isDigitsOnly(
                        annotation.pageNumber
                    )
                ) {
                    annotation.pageNumber?.toInt()?.inc().toString()
                } else {
                    annotation?.pageId
                }
            }

            11 -> {
                if (DataManager.isLegacyAnnotation && annotation?.pageId != null && TextUtils.isDigitsOnly(
                        annotation.pageId
                    )
                ) {
                    try {
                        (annotation.pageId ?: "0").toInt().inc().toString()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        "0"
                    }
                } else {
                    annotation?.pageId ?: "0"
                }
            }

            else -> {
                annotation?.pageId
            }
        }
        return pageLabel
    }

    /**
     * Header rows have a null id and are skipped, and a null list does nothing.
     */
    fun deleteBookmarks(selectedBookmarkItems: List<BookmarkItem>?) {
        selectedBookmarkItems?.forEach { bItem ->
            bItem.id?.let { vegaReaderDataRepository.deleteAnnotation(it) }
        }
    }

    fun getAnnotationsByIds(ids: List<String>): LiveData<List<Annotations>> {
        return vegaReaderDataRepository.getAnnotationsForBooks(ids)
    }
}
