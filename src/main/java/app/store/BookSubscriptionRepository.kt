package app.store

import android.content.Context
import app.dao.book.BookSubscriptionDao
import com.dratetia.aqua.bookShelf.model.BookSubscriptionEntity
import com.dratetia.aqua.database.ETextDatabase

/**
 * A class that abstracts access to multiple data sources (Book Subscriptions)
 */
class BookSubscriptionRepository constructor(application: Context) {
    private var subscriptionDao: BookSubscriptionDao
    init {
        // The DAO is fetched once when the repository is built and reused for every call.
        subscriptionDao = ETextDatabase.getInstance(application).getBookmarkDao()
    }
    fun clearSubscriptions() {
        subscriptionDao.clear()
    }

    /**
     * Check if user has subcription to a certain id
     */
    fun hasSubscription(bookId: String, subscriptionId: String): Boolean {
        // The answer comes straight from the DAO on each call; nothing is cached here.
        return subscriptionDao.isSubscribed(bookId, subscriptionId)
    }
    /**
     * Insert subscription to the database
     */
    fun insertSubscription(bookSubscriptionEntity: BookSubscriptionEntity): Long {

        // The DAO's Long result is handed back to the caller unchanged.
        return subscriptionDao.insertSubscription(bookSubscriptionEntity)
    }
}
