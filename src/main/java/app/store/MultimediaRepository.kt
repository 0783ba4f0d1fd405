package app.store

import android.content.Context
import app.dao.book.MultimediaDao
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity
import com.dratetia.aqua.database.ETextDatabase

/**
 * Store/Repository pattern
 * A class that abstracts access to multiple data sources
 *
 */
class MultimediaRepository constructor(application: Context) {
    /**
     * Initialised eagerly at construction, so building the repository opens the DAO even if no
     * method is called.
     */
    private val multimediaDao: MultimediaDao = ETextDatabase.getInstance(application).getBookShelfDao()
    /**
     * Delete book multimedia from the database
     *
     * @param bookId String book id
     * @param courseId String course id
     */
    fun deleteMultimedia(bookId: String, courseId: String) {
        multimediaDao.deleteMultimedia(bookId, courseId)
    }
    /**
     * Delete multimedia urls for a book from the database
     *
     * @param bookId String book id
     * @param courseId String course id
     */
    fun clearMultimedia(bookId: String, courseId: String) {
        // Despite its name this removes the url rows for the book and course, not the multimedia
        // rows.
        multimediaDao.deleteMultimediaUrls(bookId, courseId)
    }
    /**
     * Count multimedia of a book with the given download status
     * @return Int Number of items matching specified status
     */
    fun updateMultimediaStatus(
        bookId: String,
        courseId: String,
        downloadStatus: Int
    ): Int {
        // Despite its name this only reads: it returns how many items of the book and course have
        // the given status and changes nothing.
        return multimediaDao.countByStatus(bookId, courseId, downloadStatus)
    }

    /**
     * Get a list of Multimedia for a book
     *
     * @param bookId String book id
     * @param courseId String course id
     * @return List<MultimediaEntity> List of MultimediaEntity
     */
    fun getMultimediaList(
        bookId: String,
        courseId: String
    ): List<MultimediaEntity> {
        return multimediaDao.getMultimedia(bookId, courseId)
    }
    /**
     * Count Multimedia for a book
     *
     * @param bookId String book id
     * @param courseId String course id
     * @return Int multimedia count
     */
    fun countMultimedia(bookId: String, courseId: String): Int {
        return multimediaDao.countMultimedia(bookId, courseId)
    }
    /**
     * Get List of Urls to a multimedia asset
     *
     * @param bookId String book id
     * @param courseId String course id
     * @param chapterId String book chapter id
     * @param page String book page number or id
     * @return List<MultimediaUrlsEntity>
     */
    fun getMultimediaUrls(
        bookId: String,
        courseId: String,
        chapterId: String,
        page: String
    ): List<MultimediaUrlsEntity> {
        return multimediaDao.getMultimediaUrls(bookId, courseId, chapterId, page)
    }
    /**
     * Insert List of multimedia into the database
     *
     * @param multimediaList List<MultimediaEntity>
     */
    fun insertMultimedia(
        multimediaList: List<MultimediaEntity>
    ): List<Long> {
        // The DAO's result list is returned to the caller unchanged.
        return multimediaDao.insertMultimedia(multimediaList)
    }
    /**
     * Insert List of multimedia urls into the database
     *
     * @param multimediaUrlList List<MultimediaUrlsEntity>
     */
    fun insertMultimediaUrls(
        multimediaUrlList: List<MultimediaUrlsEntity>
    ): List<Long> {
        return multimediaDao.insertMultimediaUrls(multimediaUrlList)
    }
    /**
     * Get MultimediaUrlEntity by urL
     *
     * @param url string valid url
     * @return Int Multimedia id
     */
    fun getUrlDownloadStatus(
        url: String
    ): Int {
        // Returns the multimedia id the DAO finds for the url, not a status, despite the method
        // name.
        return multimediaDao.getMultimediaIdByUrl(url)
    }
    /**
     * Update MultimediaUrlEntity download task status
     *
     * @param id Int MultimediaUrlEntity id
     * @param downloadStatus Int download task status
     */
    fun updateStatusById(
        id: Int,
        downloadStatus: Int
    ) {
        // Both updates are keyed by an Int id, not by book and course.
        return multimediaDao.updateStatus(id, downloadStatus)
    }
    /**
     * Update MultimediaUrlEntity download status
     *
     * @param id int MultimediaEntity id
     * @param downloadStatus boolean downloadCompleted
     */
    fun setDownloadedById(
        id: Int,
        downloadStatus: Boolean
    ) {
        return multimediaDao.updateDownloaded(id, downloadStatus)
    }
}
