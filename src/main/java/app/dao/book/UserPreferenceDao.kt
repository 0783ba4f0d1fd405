/*
 * Room access to per-book rows in user_preferences: a bulk REPLACE insert, a lookup and
 * single-column updates by bookId, and a full clear.
 */
package app.dao.book

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.dratetia.aqua.bookShelf.model.UserPreferenceEntity

@Dao
interface UserPreferenceDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPreferences(userPreferenceList: List<UserPreferenceEntity>): List<Long>

    @Query("SELECT * FROM user_preferences WHERE bookId = :bookId")
    fun getPreference(bookId: String): UserPreferenceEntity

    /**
     * Like updateAudioBook, this changes only existing rows for this bookId and leaves their other
     * columns untouched.
     */
    @Query("UPDATE user_preferences SET aquaContentSelection = :contentSelectorData WHERE bookId = :bookId")
    fun updateContentSelector(contentSelectorData: String, bookId: String)

    @Query("UPDATE user_preferences SET audioBook = :audioBook WHERE bookId = :bookId")
    fun updateAudioBook(audioBook: String, bookId: String)

    @Query("DELETE FROM user_preferences")
    fun clear()
}
