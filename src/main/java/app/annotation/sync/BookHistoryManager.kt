/*
 * Keeps one lazily created BookHistoryManager per process, which reads and writes a product's
 * last-read id through a BookHistoryDao supplied after construction. setBookHistoryDao must run
 * before the other calls: while the DAO is unset, observeLastReadId throws, getLastReadId returns
 * null, and the insert and update methods do nothing.
 */
package app.annotation.sync

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import app.bookhistory.dao.BookHistoryDao
import com.melvivik.vegareader.db.entities.BookHistory

class BookHistoryManager private constructor() {
    companion object {
        @Volatile
        private var instance: BookHistoryManager? = null
        fun getInstance(): BookHistoryManager {

            // Double-checked locking: the volatile field lets later calls skip the lock once the
            // instance is set, and the second check inside the lock stops two racing threads from
            // each creating an instance.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = BookHistoryManager()
                    }
                }
            }

            return instance!!
        }
    }

    private var bookHistoryDao: BookHistoryDao? = null

    fun observeLastReadId(productId: String): LiveData<String> {
        // With no DAO set, the safe call yields null and the !! turns that into a
        // NullPointerException here, instead of returning a LiveData that never emits.
        val lastReadIdResult = this.bookHistoryDao?.observeLastReadIdByProduct(productId)!!
        return LiveDataReactiveStreams.fromPublisher<String>(lastReadIdResult)
    }

    fun getLastReadId(productId: String, userId: String): String? {
        val historyData = this.bookHistoryDao?.getByProductId(productId)
        if (historyData != null) {
            return historyData.lastReadID
        } else return null
    }

    fun setBookHistoryDao(bookHistoryDao: BookHistoryDao) {
        this.bookHistoryDao = bookHistoryDao
    }

    fun insertHistory(productId: String, userId: String, lastReadId: String) {
        val bookHistory = BookHistory()
        bookHistory.productId = productId
        bookHistory.lastReadID = lastReadId
        bookHistory.userID = userId
        this.bookHistoryDao?.insert(bookHistory)
    }

    fun updateHistory(productId: String, userId: String, lastReadId: String) {
        val bookHistory = BookHistory()
        bookHistory.productId = productId
        bookHistory.lastReadID = lastReadId
        bookHistory.userID = userId
        this.bookHistoryDao?.update(bookHistory)
    }
}
