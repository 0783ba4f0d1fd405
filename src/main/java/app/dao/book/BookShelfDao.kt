/*
 * Room access to the book_shelf table: blocking reads, bulk insert, single-column updates and
 * deletes. Every query taking a userId also matches rows whose associatedUserId is 'guest', so
 * guest books appear alongside each user's own. Some queries also read book_subscriptions or
 * course_list, so their results depend on those tables as well.
 */
package app.dao.book

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.dratetia.aqua.bookShelf.model.BookShelfEntity

@Dao
interface BookShelfDao {

    /**
     * REPLACE deletes any stored row that clashes on the primary key or a unique index before
     * inserting, so all columns come from the new entity; the result holds the new row IDs in
     * input order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBooks(bookShelf: List<BookShelfEntity>): List<Long>

    @Query("SELECT * FROM book_shelf ORDER BY lastViewed DESC, title")
    fun getAllBooks(): List<BookShelfEntity>

    @Query("SELECT * FROM book_shelf WHERE isActive = 1 AND (associatedUserId = :userId OR associatedUserId = 'guest') ORDER BY processingEndDate DESC, title")
    fun getActiveBooksByUser(userId: String): List<BookShelfEntity>

    @Query("SELECT * FROM book_shelf WHERE associatedUserId = :userId OR associatedUserId = 'guest' ORDER BY lastViewed DESC, title")
    fun getBooksByUser(userId: String): List<BookShelfEntity>

    /**
     * On an empty table the subquery yields NULL, nothing compares equal, and null is returned;
     * among ties on the latest lastViewed, LIMIT 1 keeps just one row.
     */
    @Query("SELECT * FROM book_shelf WHERE lastViewed = (SELECT MAX(lastViewed) FROM book_shelf) LIMIT 1")
    fun getFirstBook(): BookShelfEntity?

    @Query("SELECT * FROM book_shelf WHERE bookId = :bookId AND (courseId = :courseId OR :courseId = '') LIMIT 1")
    fun getBook(bookId: String, courseId: String): BookShelfEntity

    @Query("SELECT * FROM book_shelf WHERE resBookId= :resBookId LIMIT 1")
    fun getBookByResId(resBookId: String): BookShelfEntity


    /**
     * An empty courseId makes the second condition true for every row, so only resBookId is
     * matched.
     */
    @Query("SELECT * FROM book_shelf WHERE resBookId= :resBookId AND (courseId = :courseId OR :courseId = '') LIMIT 1")
    fun getBookByResIdAndCourse(resBookId: String, courseId: String): BookShelfEntity

    @Query("SELECT * FROM book_shelf WHERE bookId= :bookId LIMIT 1")
    fun getBookByBookId(bookId: String): BookShelfEntity


    @Query("SELECT * FROM book_shelf WHERE id = :id")
    fun getBookById(id: String): BookShelfEntity

    /**
     * When bmcList is non-empty, rows with a NULL bookMetadataId are not counted, because NOT IN
     * then yields NULL rather than true.
     */
    @Query("SELECT COUNT(*) FROM book_shelf WHERE (associatedUserId = :userId OR associatedUserId = 'guest') AND bookMetadataId not in(:bmcList)")
    fun countBooksForUser(userId: String, bmcList: List<String>): Int

    /**
     * Emits only 'guest' rows, and Room re-runs the query whenever book_shelf changes.
     */
    @Query("SELECT * FROM book_shelf WHERE associatedUserId = 'guest'")
    fun observeBookShelf(): LiveData<List<BookShelfEntity>>

    @Query("SELECT bookMetadataId FROM book_shelf WHERE bookId IN (SELECT bookId FROM book_subscriptions WHERE subscriptionId IN (:subscriptionIds)) AND isActive = 1")
    fun getBookIdsForSubscriptions(subscriptionIds: List<String>): List<String>

    @Query("UPDATE book_shelf SET status = :status WHERE id = :id")
    fun updateStatus(id: String, status: Int)

    @Query("UPDATE book_shelf SET tocData = :tocData WHERE id = :id")
    fun updateToc(id: String, tocData: String)

    @Query("UPDATE book_shelf SET downloadingStatus = :downloadingStatus WHERE id = :id")
    fun updateDownloadingStatus(id: String, downloadingStatus: String)

    @Query("UPDATE book_shelf SET downloadStatus = :downloadStatus, downloadedFilePath = :filePath, lastDownloadTime = :lastDownloadTime WHERE id = :bookId")
    fun updateDownloadInfo(bookId: String, downloadStatus: String, filePath: String, lastDownloadTime: Long)

    @Query("SELECT id FROM book_shelf WHERE downloadStatus = 'COMPLETED'")
    fun getDownloadedBookIds(): List<String>

    /**
     * LIMIT 1 applies to the single aggregate row, so the result is the count of rows with this
     * id, and zero when there are none.
     */
    @Query("SELECT COUNT(1) FROM book_shelf WHERE id = :id LIMIT 1")
    fun countBookById(id: String): Int

    @Query("SELECT * FROM book_shelf WHERE associatedUserId = :channelId")
    fun getBooksByChannel(channelId: String): List<BookShelfEntity>

    /**
     * The row is deleted only if its courseId also appears in course_list; otherwise nothing is
     * removed.
     */
    @Query("""
    DELETE FROM book_shelf 
    WHERE (associatedUserId = :userId OR associatedUserId = 'guest') 
    AND id = :bookId
    AND courseId IN (SELECT courseId FROM course_list)
""")
    fun removeBookForUser(userId: String, bookId: String)

    @Query("""
        SELECT DISTINCT bookMetadataId 
        FROM book_shelf 
        WHERE isActive = 1
    """)
    fun getBookIds(): List<String>

    @Query("DELETE FROM book_shelf")
    fun deleteAll()
}
