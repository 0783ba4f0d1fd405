/*
 * Declares storage access for RecentHistory entries per product: a Flowable or one-off list,
 * lookup by page or row id, insert, and deletion either by an id list or through deleteOldest with
 * a count limit.
 */
package app.bookhistory.dao

import com.melvivik.vegareader.db.entities.RecentHistory
import io.reactivex.Flowable

interface RecentHistoryDao {
    fun observeByProduct(productId: String?): Flowable<List<RecentHistory>>

    fun getByProduct(productId: String?): List<RecentHistory>

    fun getByPage(productId: String, courseId: String, pageId: String): RecentHistory

    fun insert(recentHistory: RecentHistory): Long

    fun getByRowId(rowId: String?): RecentHistory

    fun deleteOldest(productId: String?, courseId: String, limitCount: Int)

    fun deleteByIds(ids: List<String>)
}
