/*
 * Declares the storage contract for Annotations records, filtered by combinations of product,
 * course, book, legacy book and legacy product ids, page, print page number, status, highlight id
 * and row id. Single lookups return a nullable Annotations, two page-level list lookups return a
 * nullable list, and observeByIds returns an RxJava Flowable for continuous updates instead of a
 * one-off result. Ids and statuses are Strings, while row ids and paging offsets and limits are
 * Ints.
 */
package app.bookhistory.dao

import com.melvivik.vegareader.db.entities.Annotations
import io.reactivex.Flowable
import androidx.sqlite.db.SupportSQLiteQuery

interface AnnotationsDao {
    fun getAll(): List<Annotations>

    fun getAllByCourse(productId: String, bookId: String, courseId: String, legacyBookId: String): List<Annotations>

    fun getByBook(legacyBookId: String, legacyProductId: String): List<Annotations>

    /**
     * Returns at most one record, with null meaning no row matched all five keys; findByPage
     * declares the same parameters and result.
     */
    fun getByPage(
        productId: String, courseId: String, legacyBookId: String, legacyProductId: String, pageId: String
    ): Annotations?

    fun getByHighlightId(highlightId: String?): Annotations?

    fun getAllForPage(
        productId: String, courseId: String, legacyBookId: String, legacyProductId: String, actualBookId: String,
        pageId: String
    ): List<Annotations>?

    fun insert(annotations: Annotations): Long

    /**
     * Status is matched as a plain String, so callers must pass exactly the stored value; the same
     * holds for every status-filtered query in this interface.
     */
    fun getByCourseStatus(
        productId: String, courseId: String, legacyBookId: String, actualBookId: String, status: String
    ): List<Annotations>

    fun getByBookAndStatus(legacyBookId: String, legacyProductId: String, status: String): List<Annotations>

    fun getByActualBookAndStatus(
        productId: String, courseId: String, legacyBookId: String, legacyProductId: String, actualBookId: String,
        status: String
    ): List<Annotations>

    fun getBySerializedHighlight(serializedHighlight: String?): Annotations?

    fun getAllByStatus(
        productId: String, bookId: String, courseId: String, legacyBookId: String, status: String
    ): List<Annotations>

    fun getAllForBook(
        productId: String, bookId: String, courseId: String, legacyBookId: String, legacyProductId: String
    ): List<Annotations>

    fun deleteByRowId(rowId: Int)

    /**
     * Unlike getByPage, this takes no legacyProductId and returns a non-null list rather than a
     * single nullable record.
     */
    fun findForPage(
        productId: String,
        courseId: String,
        legacyBookId: String,
        pageId: String
    ): List<Annotations>

    fun update(annotation: Annotations)

    fun getByPageInCourse(
        productId: String, bookId: String, courseId: String, legacyBookId: String, legacyProductId: String,
        pageId: String
    ): List<Annotations>

    /**
     * offset and limit page through the matching rows: offset 20 with limit 10 asks for the third
     * page of ten, and getPagedByStatus pages the same way.
     */
    fun getPagedForBook(
        productId: String, actualBookId: String, courseId: String, legacyBookId: String, status: String, offset: Int,
        limit: Int
    ): List<Annotations>

    fun getByLegacyBookAndStatus(legacyBookId: String, status: String): List<Annotations>

    fun getByStatusForBook(legacyBookId: String, legacyProductId: String, status: String): List<Annotations>

    fun getByStatus(legacyBookId: String, legacyProductId: String, status: String): List<Annotations>

    fun getByPrintPage(
        productId: String, courseId: String, legacyBookId: String, legacyProductId: String, actualBookId: String,
        pageId: String, printPageNumber: String
    ): List<Annotations>?

    fun getHighlightIdForRow(rowId: Int): String?

    fun getByRowId(rowId: Int?): Annotations?

    fun observeByIds(ids: List<String>, courseId: String): Flowable<List<Annotations>>

    /**
     * Takes highlight ids rather than the Int row ids used by deleteByRowId.
     */
    fun deleteByIds(highlightIdList: List<String>)

    /**
     * Runs a caller-built SupportSQLiteQuery, so the SQL text and its bind arguments come wholly
     * from the caller, and the selected columns must map onto Annotations.
     */
    fun getByQuery(query: SupportSQLiteQuery): List<Annotations>

    fun getAllForCourse(productId: String, bookId: String, courseId: String, legacyBookId: String): List<Annotations>

    fun getBySerializedHighlightOnPage(
        productId: String, courseId: String, legacyBookId: String, legacyProductId: String, pageId: String,
        serializedHighlight: String
    ): Annotations?

    fun getByPrintPageNumber(
        productId: String, courseId: String, legacyBookId: String, legacyProductId: String, pageId: String,
        printPageNumber: String
    ): Annotations?

    fun findByPage(
        productId: String, courseId: String, legacyBookId: String, legacyProductId: String, pageId: String
    ): Annotations?

    fun getPagedByStatus(
        legacyBookId: String, legacyProductId: String, status: String, offset: Int, limit: Int
    ): List<Annotations>

    fun getAllByProductAndStatus(
        productId: String, courseId: String, legacyBookId: String, legacyProductId: String, status: String
    ): List<Annotations>
}
