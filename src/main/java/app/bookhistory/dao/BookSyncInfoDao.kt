/*
 * Declares storage access for BookSyncInfo records: a Flowable of all rows, non-null lookup by
 * sync id, insert and update.
 */
package app.bookhistory.dao

import com.melvivik.vegareader.db.entities.BookSyncInfo
import io.reactivex.Flowable

interface BookSyncInfoDao {
    fun observeAll(): Flowable<List<BookSyncInfo>>

    fun getBySyncId(syncId: String): BookSyncInfo

    fun insert(bookSyncInfo: BookSyncInfo): Long

    fun update(bookSyncInfo: BookSyncInfo)
}
