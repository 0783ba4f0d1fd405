/*
 * Shows a product's recent-history rows and turns a chosen row into the page id the reader should
 * open. All reads and deletes go through AnnotationManager. resolvePageId looks the row up by id
 * and adjusts its stored value by book type and by DataManager flags.
 */
package com.melvivik.vegareader.viewmodel

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import app.annotation.sync.AnnotationManager

import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.RecentHistory

class RecentHistoryViewModel(
    private val vegaReaderDataRepository: AnnotationManager
) : ViewModel() {

    fun getRecentHistory(productId: String): LiveData<List<RecentHistory>> =
        vegaReaderDataRepository.getRecentHistoryLiveData(productId)

    fun deleteRecentHistory(deletedIds: List<String>) {
        vegaReaderDataRepository.deleteRecentHistory(deletedIds)
    }

    fun getPageIdByRowId(rowId: String?): String? {
        val recentHistory = vegaReaderDataRepository.getRecentHistoryById(rowId.orEmpty())
        return recentHistory?.pageId
    }

    fun resolvePageId(rowId: String?, bookType: Int): String? {
        return when (bookType) {
            // Legacy annotations hold a zero-based page id, which is shifted up by one, so "4"
            // becomes "5". A missing row gives "0".
            11 -> {
                val recentHistory = vegaReaderDataRepository.getRecentHistoryById(rowId.orEmpty())
                // Legacy annotations store a zero-based numeric page id
                if (DataManager.isLegacyAnnotation && recentHistory?.pageId?.let { TextUtils.isDigitsOnly(it) } == true) {
                    // A digit string too long for Int still fails to parse here, and the result
                    // falls back to "0".
                    try {
                        ((recentHistory?.pageId ?: "0").toInt() + 1).toString()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        "0"
                    }
                } else {
                    recentHistory?.pageId ?: "0"
                }
            }

            // Without print page info, a numeric pageNumber is shifted up by one, so "9" becomes
            // "10". Otherwise the row's pageId is used.
            10 -> {
                val pageInfo = DataManager.printPageInfo
                if (pageInfo == null) {
                    val recentHistory = vegaReaderDataRepository.getRecentHistoryById(rowId.orEmpty())
                    // toIntOrNull rejects the empty string, which isDigitsOnly accepts, and any
                    // number too large for Int.
                    if (recentHistory?.pageNumber?.let { TextUtils.isDigitsOnly(it) && it.toIntOrNull() != null } == true) {
                        ((recentHistory?.pageNumber?.toInt() ?: 0) + 1).toString()
                    } else {
                        recentHistory?.pageId
                    }
                } else {
                    val recentHistory = vegaReaderDataRepository.getRecentHistoryById(rowId.orEmpty())
                    recentHistory?.pageId
                }
            }

            else -> {
                val recentHistory = vegaReaderDataRepository.getRecentHistoryById(rowId.orEmpty())
                recentHistory?.pageId
            }
        }
    }

    /**
     * A null result from the repository becomes an empty list.
     */
    fun getRecentHistoryList(productId: String): List<RecentHistory> =
        vegaReaderDataRepository.getRecentHistoryByProduct(productId) ?: emptyList()
}
