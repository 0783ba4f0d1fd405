/*
 * Declares reads, insert, update and a Flowable stream of the last-read id for BookHistory records
 * keyed by product id.
 */
package app.bookhistory.dao

import com.melvivik.vegareader.db.entities.BookHistory
import io.reactivex.Flowable

interface BookHistoryDao {
    fun observeLastReadIdByProduct(productId: String): Flowable<String>

    fun findByProductId(productId: String?): BookHistory?

    fun getByProductId(productId: String): BookHistory?

    fun insert(historyData: BookHistory): Long

    fun update(historyData: BookHistory)
}
