/*
 * Room access to book_subscriptions: a REPLACE insert, an existence check and a full clear.
 */
package app.dao.book

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.dratetia.aqua.bookShelf.model.BookSubscriptionEntity

@Dao
interface BookSubscriptionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSubscription(bookSubscriptionEntity: BookSubscriptionEntity): Long

    /**
     * True when the book has any subscription row other than subscriptionId; if that one is its
     * only row, the result is false.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM book_subscriptions WHERE bookId = :bookId AND subscriptionId <> :subscriptionId)")
    fun isSubscribed(bookId: String, subscriptionId: String): Boolean

    @Query("DELETE FROM book_subscriptions")
    fun clear()
}
