package app.store

import android.content.Context
import androidx.lifecycle.LiveData
import app.dao.book.BookShelfDao
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadStatus
import com.dratetia.aqua.database.ETextDatabase
import com.dratetia.aqua.utils.DirectToConsumerCourses
import com.dratetia.aqua.utils.isNotNullOrBlank
import app.featureflags.RemoteConfigHelper

/**
 * Store/Repository pattern
 * The [BookShelfRepository] exposes methods to the rest of the
 * app allowing it to retrieve and store data, while delegating the implementation to the
 * data layer. In this app, The [BookShelfDao] that we have defined in the [ETextDatabase]
 * will handle interaction with the database
 *
 */
class BookShelfRepository constructor(application: Context) {
    private var bookShelfDao: BookShelfDao
    init {
        // The DAO is fetched once at construction and reused for every call on this repository.
        bookShelfDao = ETextDatabase.getInstance(application).annotationDao()
    }

    fun clearAll() {
        bookShelfDao.deleteAll()
    }
    /**
     * Remove User Book
     *
     * @param userId User ID
     * @param bookId Book ID
     */
    fun removeBook(userId: String, bookId: String) {
        bookShelfDao.removeBookForUser(userId, bookId)
    }
    /**
     * Get books by channel
     */
    fun getBooksByChannel(channelId: String): List<BookShelfEntity> {
        return bookShelfDao.getBooksByChannel(channelId)
    }

    /**
     * Get Active books for user
     *
     * @param userId User ID to active books
     */
    fun getBooksOfUser(userId: String): List<BookShelfEntity> {
        return bookShelfDao.getActiveBooksByUser(userId)
    }
    /**
     * Get Book that have been downloaded
     *
     * @return List<String> list of book ids
     */
    fun getStoredBookIds(): List<String> {
        return bookShelfDao.getDownloadedBookIds()
    }
    /**
     * Observe Change to BookShelf
     */
    fun observeBookShelf(): LiveData<List<BookShelfEntity>> {
        return bookShelfDao.observeBookShelf()
    }

    /**
     * Get books available for User
     *
     * @param userId User ID to have their books listed
     * @return List<BookShelfEntity> list of BookShelfEntity
     */
    fun getUserBooks(userId: String): List<BookShelfEntity> {
        return bookShelfDao.getBooksByUser(userId)
    }

    /**
     * Before calling, the caller should verify that bookID is not null or empty
     */
    fun getBook(bookID: String): BookShelfEntity? {
        return bookShelfDao.getBookByBookId(bookID)
    }

    fun getBookForCourse(bookId: String, courseId: String?): BookShelfEntity? {
        // isNotNullOrBlank guards the !! below: a null, empty or whitespace-only courseId falls
        // back to the lookup by book id alone, so the course-scoped query only ever gets a
        // non-blank course id.
        val book = if (courseId.isNotNullOrBlank()) {
            // do book specific lookup
            findBookInCourse(bookId, courseId!!)
        } else {
            getBook(bookId)
        }
        return book
    }

    /**
     * Find book by bookId and course ID
     */
    private fun findBookInCourse(bookId: String, courseId: String): BookShelfEntity? {
        return bookShelfDao.getBook(bookId, courseId)
    }
    /**
     * Find book by resource book id and course id
     */
    private fun findResBookInCourse(bookId: String, courseId: String): BookShelfEntity? {
        return bookShelfDao.getBookByResIdAndCourse(bookId, courseId)
    }
    /**
     * find book by unique id
     */
    fun getBookById(id: String): BookShelfEntity? {
        return bookShelfDao.getBookById(id)
    }

    /**
     * Get BookShelfEntity by resource book id
     */
    fun getBookByResId(resBookId: String): BookShelfEntity? {
        return bookShelfDao.getBookByResId(resBookId)
    }

    fun getBookByResIdForCourse(resBookId: String, courseId: String?): BookShelfEntity? {
        // Same rule as getBookForCourse: a null or blank courseId uses the resource-id lookup with
        // no course scope, so the !! below never sees null.
        val book = if (courseId.isNotNullOrBlank()) {
            // do book specific lookup
            findResBookInCourse(resBookId, courseId!!)
        } else {
            getBookByResId(resBookId)
        }
        return book
    }

    /**
     * Get All BookShelf Ids
     */
    fun getAllBookIds(): List<String> {
        return bookShelfDao.getBookIds()
    }

    /**
     * The DAO query does the filtering and returns the book ids it links to the given subscription
     * ids.
     */
    fun filterSubscribedIds(deemedSubscriptionIds: List<String>): List<String> {
        return bookShelfDao.getBookIdsForSubscriptions(deemedSubscriptionIds)
    }

    /**
     * Get all books on the book shelf
     */
    fun getAllBooks(): List<BookShelfEntity> {
        return bookShelfDao.getAllBooks()
    }
    /**
     * Get first book on the bookshelf
     */
    fun getFirstBook(): BookShelfEntity? {
        return bookShelfDao.getFirstBook()
    }

    /**
     * Get Book Count
     *
     * @param id String book Id
     * @return Int Book count
     */
    fun getBookCount(id: String): Int {
        return bookShelfDao.countBookById(id)
    }
    /**
     * Bulk Insert Books
     *
     * @param bookLists List<bookShelfEntity> entries to be inserted in the database
     */
    fun saveBooks(bookLists: List<BookShelfEntity>) {
        bookShelfDao.insertBooks(bookLists)
    }
    /**
     * check if the user has a subscribed book
     */
    fun hasSubscribedBook(userId: String): Boolean {
        // A user counts as subscribed when a book of theirs matches the direct-to-consumer course
        // ids or, failing that, the remote-config BMC list.
        val courseIds = DirectToConsumerCourses.getCourseIds()
        val bmcList = RemoteConfigHelper.getDeviceMgmtBmcList()

        val c1 = bookShelfDao.countBooksForUser(userId, courseIds)
        if (c1 > 0) return true

        // Runs only when the first count is zero; either count above zero returns true at once.
        val c2 = bookShelfDao.countBooksForUser(userId, bmcList)
        if (c2 > 0) return true

        return false
    }
    /**
     * Save downloaded book
     */
    fun saveDownloadedBook(
        bookID: String,
        id: String,
        isDownloaded: Boolean,
        filePath: String,
        tocData: String
    ) {
        // All three updates run on every save, so a newly saved book always ends with its
        // multimedia status set to not-downloaded.
        updateDownloadState(bookID, id, isDownloaded, filePath)
        updateTocPath(id, tocData)
        updateDownloadStatus(id, MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value)
    }

    /**
     * Update download state of the eBook
     *
     * @param id String book id
     * @param isDownloaded Boolean is downloaded flag
     */
    fun updateDownloadState(bookID: String, id: String, isDownloaded: Boolean, filePath: String) {
        // The update is keyed by bookID. The flag is stored as the string "1" or "0"; the
        // timestamp is the current epoch millis when downloaded and 0 otherwise, so clearing a
        // download also resets it to 0.
        bookShelfDao.updateDownloadInfo(
            bookID,
            if (isDownloaded) "1" else "0",
            filePath,
            if (isDownloaded) System.currentTimeMillis() else 0
        )
    }
    /**
     * Set Downloading status for a Book
     *
     * @param id String book id
     * @param isDownloading Boolean
     */
    fun setDownloading(id: String, isDownloading: Boolean) {
        // Uses the same "1"/"0" string encoding as the downloaded flag.
        bookShelfDao.updateDownloadingStatus(id, if (isDownloading) "1" else "0")
    }
    /**
     * Update the download status of a book
     *
     * @param id book id
     * @param status Int download status
     */
    fun updateDownloadStatus(id: String, status: Int) {
        bookShelfDao.updateStatus(id, status)
    }
    /**
     * Update book toc path
     *
     * @param id String book id
     * @param tocDataFilePath String unique toc file path
     */
    fun updateTocPath(id: String, tocDataFilePath: String) {
        bookShelfDao.updateToc(id, tocDataFilePath)
    }
}
