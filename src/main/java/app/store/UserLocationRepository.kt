package app.store

import android.content.Context
import androidx.lifecycle.LiveData
import app.dao.book.UserLocationDao
import com.dratetia.aqua.bookShelf.model.UserLocationEntity
import com.dratetia.aqua.database.ETextDatabase

/**
 * Store/Repository pattern
 * A class that abstracts access to multiple data sources
 */
class UserLocationRepository constructor(application: Context) {
    private var userLocationDao: UserLocationDao
    init {
        // The DAO is fetched once at construction and reused for every call.
        userLocationDao = ETextDatabase.getInstance(application).getSubscriptionDao()
    }
    /**
     * Clear All User Location
     */
    fun clearUserLocations() {
        userLocationDao.clear()
    }
    /**
     * Observe Change to User Location
     *
     * @return LiveData<List<UserLocationEntity>> LiveData observers can be
     * notified when the data has changed
     */
    fun observeUserLocations(): LiveData<List<UserLocationEntity>> {
        return userLocationDao.observeLocations()
    }
    /**
     * Retrieve all User Locations
     */
    fun getUserLocations(): List<UserLocationEntity> {
        return userLocationDao.getAllLocations()
    }
    /**
     * Last User Location
     *
     * @return UserLocationEntity
     */
    fun getLastLocation(): UserLocationEntity? {
        // Nullable: callers must handle the case where no location is stored.
        return userLocationDao.getLastLocation()
    }
    /**
     * Get User Location by bookId
     *
     * @param bookId String book id
     * @return UserLocationEntity
     */
    fun getLocationForBook(bookId: String): UserLocationEntity? {
        return userLocationDao.getLocation(bookId)
    }
    /**
     * Insert Book Locations
     *
     * @param userLocationList List<UserLocationEntity> User Location Entity
     */
    fun insertUserLocations(
        userLocationList: List<UserLocationEntity>
    ): List<Long> {
        return userLocationDao.insertLocations(userLocationList)
    }
    /**
     * Update User last activity
     *
     * @param bookId String book id
     * @param lastActivityData String
     */
    fun updateLastActivity(lastActivityData: String, bookId: String) {
        // Data comes first and bookId last; both are Strings, so swapped arguments still compile
        // but update the wrong row.
        userLocationDao.updateLastActivity(lastActivityData, bookId)
    }
    /**
     * Update User last activity and locations
     *
     * @param bookId String book id
     * @param lastActivityData String user last activity data
     * @param locationsData String locations data
     */
    fun updateLocations(
        lastActivityData: String,
        locationsData: String,
        bookId: String
    ) {
        // All three parameters are Strings, so a swapped order compiles silently; bookId must stay
        // last.
        userLocationDao.updateLocation(lastActivityData, locationsData, bookId)
    }
}
