package app.store

import android.content.Context
import app.dao.book.UserPreferenceDao
import com.dratetia.aqua.bookShelf.model.UserPreferenceEntity
import com.dratetia.aqua.database.ETextDatabase

/**
 *  Store/Repository pattern
 *  A class that abstracts access to multiple data sources
 */
class UserPreferenceRepository constructor(application: Context) {
    private var userPreferenceDao: UserPreferenceDao
    init {
        // Preferences are read and written through the DAO returned by getUserDao.
        userPreferenceDao = ETextDatabase.getInstance(application).getUserDao()
    }
    /**
     * Clear User Preferences
     */
    fun clearPreferences() {
        userPreferenceDao.clear()
    }
    /**
     * Retrieve book user preference
     *
     * @param bookId String bookId
     */
    fun getPreference(bookId: String): UserPreferenceEntity? {
        // Null when no preference row exists for the book.
        return userPreferenceDao.getPreference(bookId)
    }
    /**
     * Insert list of user preferences
     *
     * @param userPreferenceList List<UserPreferenceEntity>
     */
    fun insertPreferences(userPreferenceList: List<UserPreferenceEntity>): List<Long> {
        return userPreferenceDao.insertPreferences(userPreferenceList)
    }
    /**
     * Update user preference audio book
     *
     * @param audioBook String audio book
     * @param bookId book id
     */
    fun updateAudioBook(audioBook: String, bookId: String) {
        // The value comes first and bookId last, as in updateContentSelector; both are Strings, so
        // a swap compiles but writes the wrong book.
        userPreferenceDao.updateAudioBook(audioBook, bookId)
    }
    /**
     * Update user preference content selector
     *
     * @param contentSelector String content selector
     * @param bookId book id
     */
    fun updateContentSelector(contentSelector: String, bookId: String) {
        userPreferenceDao.updateContentSelector(contentSelector, bookId)
    }
}
