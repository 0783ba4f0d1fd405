/*
 * Room access to user_locations, which is keyed by bookId for updates and lookups and ordered by
 * lastActivityTimeStamp for recency.
 */
package app.dao.book

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.dratetia.aqua.bookShelf.model.UserLocationEntity

@Dao
interface UserLocationDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertLocations(userLocationList: List<UserLocationEntity>): List<Long>

    /**
     * Changes only rows that already exist for this bookId; an UPDATE creates nothing, so a
     * location has to be inserted first.
     */
    @Query("UPDATE user_locations SET lastActivityData = :lastActivityData WHERE bookId = :bookId")
    fun updateLastActivity(lastActivityData: String, bookId: String)

    @Query("UPDATE user_locations SET lastActivityData = :lastActivityData, locationData = :locationsData WHERE bookId = :bookId")
    fun updateLocation(lastActivityData: String, locationsData: String, bookId: String)

    /**
     * Returns null when the book has no stored location.
     */
    @Query("SELECT * FROM user_locations WHERE bookId = :bookId")
    fun getLocation(bookId: String): UserLocationEntity?

    @Query("SELECT * FROM user_locations WHERE lastActivityTimeStamp IS NOT NULL ORDER BY lastActivityTimeStamp DESC LIMIT 1")
    fun getLastLocation(): UserLocationEntity?

    @Query("SELECT * FROM user_locations WHERE lastActivityTimeStamp IS NOT NULL  ORDER BY lastActivityTimeStamp DESC")
    fun getAllLocations(): List<UserLocationEntity>

    @Query("DELETE FROM user_locations")
    fun clear()

    /**
     * Unlike the other recency reads, this includes rows whose timestamp is NULL; SQLite sorts
     * them last in descending order, and the LiveData re-emits after each change to the table.
     */
    @Query("SELECT * FROM user_locations ORDER BY lastActivityTimeStamp DESC")
    fun observeLocations(): LiveData<List<UserLocationEntity>>
}
