/*
 * Room access to two tables, multimedia and multimedia_urls, both scoped by a bookId and courseId
 * pair. Items are inserted or replaced in bulk and their download state is updated by id, while
 * the pair drives the counts, lookups and deletes.
 */
package app.dao.book

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity

@Dao
interface MultimediaDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMultimedia(multimediaList: List<MultimediaEntity>): List<Long>

    @Query("UPDATE multimedia SET downloadStatus = :downloadStatus WHERE id = :id")
    fun updateStatus(id: Int, downloadStatus: Int)

    @Query("SELECT * FROM multimedia WHERE bookId = :bookId AND courseId = :courseId")
    fun getMultimedia(bookId: String, courseId: String): List<MultimediaEntity>

    /**
     * Removes only multimedia rows; the matching multimedia_urls rows need a separate
     * deleteMultimediaUrls call.
     */
    @Query("DELETE FROM multimedia WHERE bookId = :bookId AND courseId = :courseId")
    fun deleteMultimedia(bookId: String, courseId: String)

    @Query("DELETE FROM multimedia_urls WHERE bookId = :bookId AND courseId = :courseId")
    fun deleteMultimediaUrls(bookId: String, courseId: String)

    @Query("SELECT COUNT(*) FROM multimedia WHERE bookId = :bookId AND courseId = :courseId")
    fun countMultimedia(bookId: String, courseId: String): Int

    /**
     * Together with countMultimedia this gives, for one book and course, how many items are in a
     * given status, for example 3 of 10.
     */
    @Query("SELECT COUNT(*) FROM multimedia WHERE bookId = :bookId AND courseId = :courseId AND downloadStatus = :downloadStatus")
    fun countByStatus(bookId: String, courseId: String, downloadStatus: Int): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMultimediaUrls(multimediaUrlList: List<MultimediaUrlsEntity>): List<Long>

    @Query("SELECT * FROM multimedia_urls WHERE bookId = :bookId AND courseId = :courseId AND chapterId = :chapterId AND page = :page")
    fun getMultimediaUrls(bookId: String, courseId: String, chapterId: String, page: String): List<MultimediaUrlsEntity>

    /**
     * Maps a URL back to its multimediaId; if several rows share the URL, LIMIT 1 keeps one.
     */
    @Query("SELECT multimediaId FROM multimedia_urls WHERE url = :url LIMIT 1")
    fun getMultimediaIdByUrl(url: String): Int

    /**
     * Sets the boolean isDownloaded column, which is separate from the integer downloadStatus
     * column that updateStatus writes.
     */
    @Query("UPDATE multimedia SET isDownloaded = :downloadStatus WHERE id = :id")
    fun updateDownloaded(id: Int, downloadStatus: Boolean)
}
