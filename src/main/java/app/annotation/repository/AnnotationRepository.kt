/*
 * Reads and writes reader annotations through a nullable AnnotationsDao, filling most queries with
 * book, product and course ids read from DataManager at the moment of each call. Every DAO call
 * except the one in loadByIds goes through a safe call, so with no DAO each of those queries
 * yields null and each write does nothing. Inserts and updates first lowercase the annotation's
 * color in place before handing the object to the DAO. Results depend on whatever ids DataManager
 * holds when a method runs.
 */
package app.annotation.repository

import android.annotation.SuppressLint
import app.bookhistory.dao.AnnotationsDao
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import io.reactivex.Flowable
import java.util.Locale
import androidx.sqlite.db.SupportSQLiteQuery

/**
 * A null DAO is accepted, and every method except loadByIds then degrades to returning null or
 * doing nothing.
 */
class AnnotationRepository(private val annotationDao: AnnotationsDao?) {

    /**
     * A non-null printPageNumber narrows the lookup to that printed page, and null falls back to
     * every annotation on pageId. Only pageId and printPageNumber come from the caller, while
     * every id is DataManager's.
     */
    fun getPageAnnotations(productId: String, pageId: String, printPageNumber: String?): List<Annotations>? = if (printPageNumber != null) {
        annotationDao?.getByPrintPage(
            DataManager.actualBookId,
            DataManager.courseId,
            DataManager.legacyBookId,
            DataManager.legacyProductId,
            DataManager.actualProductId,
            pageId,
            printPageNumber
        )
    } else {
        annotationDao?.getAllForPage(
            DataManager.actualBookId,
            DataManager.courseId,
            DataManager.legacyBookId,
            DataManager.legacyProductId,
            DataManager.actualProductId,
            pageId
        )
    }

    /**
     * The caller's productId is used here, and the course and legacy ids come from DataManager.
     */
    fun findAnnotation(productId: String, pageId: String): Annotations? = annotationDao?.getByPage(productId, DataManager.courseId, DataManager.legacyBookId, DataManager.legacyProductId, pageId)

    /**
     * Returns the string the DAO's getHighlightIdForRow yields for rowId, or null when there is no
     * DAO.
     */
    fun getSerializedAnnotation(rowId: Int): String? = annotationDao?.getHighlightIdForRow(rowId)

    /**
     * The color is normalized before insert, so the caller's object is changed as well, and the
     * result is the DAO's insert value.
     */
    fun insertAnnotation(annotations: Annotations): Long? = annotationDao?.insert(normalizeColor(annotations))

    fun updateAnnotation(annotations: Annotations) {
        // The update goes through the same color normalization as insert, so stored colors compare
        // equal regardless of the case the caller used.
        annotationDao?.update(normalizeColor(annotations))
    }

    /**
     * This method uses the same print-page or whole-page choice as getPageAnnotations, but returns
     * one annotation and keys on the caller's productId.
     */
    fun getAnnotation(productId: String, pageId: String, printPageNumber: String?): Annotations? = if (printPageNumber != null) {
        annotationDao?.getByPrintPageNumber(
            productId,
            DataManager.courseId,
            DataManager.legacyBookId,
            DataManager.legacyProductId,
            pageId, printPageNumber
        )
    } else {
        annotationDao?.findByPage(
            productId,
            DataManager.courseId,
            DataManager.legacyBookId,
            DataManager.legacyProductId,
            pageId
        )
    }

    fun deleteAnnotation(rowId: Int) {
        annotationDao?.deleteByRowId(rowId)
    }

    /**
     * Removes every annotation whose highlight id is in the list, and an empty list is passed
     * through to the DAO unchanged.
     */
    fun deleteAnnotations(highlightIdList: List<String>) {
        annotationDao?.deleteByIds(highlightIdList)
    }

    /**
     * The caller builds the whole SQL query, and this method adds no DataManager filtering.
     */
    fun getAnnotationsByQuery(query: SupportSQLiteQuery): List<Annotations>? = annotationDao?.getByQuery(query)

    fun getAnnotationsByProduct(productId: String): List<Annotations>? = annotationDao?.getAllForBook(productId, DataManager.actualBookId, DataManager.courseId, DataManager.legacyBookId, DataManager.legacyProductId)

    fun getBookAnnotations(productId: String): List<Annotations>? =
        annotationDao?.getAllForCourse(
            productId,
            DataManager.actualBookId,
            DataManager.courseId,
            DataManager.legacyBookId
        )

    fun getAnnotationsByActualBook(productId: String): List<Annotations>? = annotationDao?.getAllByCourse(productId, DataManager.actualBookId, DataManager.courseId, DataManager.legacyBookId)

    fun getLegacyAnnotations(legacyBookId: String, legacyProductId: String): List<Annotations>? = annotationDao?.getByBook(legacyBookId, legacyProductId)

    /**
     * Offset and limit pass straight through, so with limit 20 the second page uses offset 20.
     */
    fun getAnnotationsPage(productId: String, actualBookId: String, status: String, offset: Int, limit: Int): List<Annotations>? = annotationDao?.getPagedForBook(
        productId,
        actualBookId,
        DataManager.courseId,
        DataManager.legacyBookId,
        status,
        offset, limit
    )

    fun getLegacyAnnotationsPage(legacyBookId: String, legacyProductId: String, status: String, offset: Int, limit: Int): List<Annotations>? =
        annotationDao?.getPagedByStatus(
            legacyBookId, legacyProductId, status, offset, limit
        )

    /**
     * Filters only by status and DataManager's current ids, and the productId argument does not
     * reach the query.
     */
    fun getAnnotationsByStatus(productId: String, status: String): List<Annotations>? = annotationDao?.getByActualBookAndStatus(
        DataManager.actualBookId,
        DataManager.courseId,
        DataManager.legacyBookId,
        DataManager.legacyProductId,
        DataManager.actualProductId,
        status
    )

    fun getLegacyAnnotationsByStatus(legacyBookId: String, legacyProductId: String, status: String): List<Annotations>? =
        annotationDao?.getByStatus(
            legacyBookId, legacyProductId, status
        )

    fun getAnnotationsWithStatus(productId: String, status: String): List<Annotations>? = annotationDao?.getAllByProductAndStatus(
        productId,
        DataManager.courseId,
        DataManager.legacyBookId,
        DataManager.legacyProductId,
        status
    )

    fun getLegacyBookAnnotations(legacyBookId: String, legacyProductId: String, status: String): List<Annotations>? =
        annotationDao?.getByBookAndStatus(
            legacyBookId, legacyProductId, status
        )

    fun getAnnotationsByBookStatus(productId: String, actualBookId: String, status: String): List<Annotations>? = annotationDao?.getByCourseStatus(
        productId,
        DataManager.courseId,
        DataManager.legacyBookId,
        actualBookId,
        status
    )

    fun getLegacyProductAnnotations(legacyBookId: String, legacyProductId: String, status: String): List<Annotations>? =
        annotationDao?.getByStatusForBook(
            legacyBookId, legacyProductId, status
        )

    fun getAnnotationsForBook(productId: String, bookId: String, status: String): List<Annotations>? = annotationDao?.getAllByStatus(
        productId,
        bookId,
        DataManager.courseId,
        DataManager.legacyBookId,
        status
    )

    fun getBookAnnotationsByStatus(legacyBookId: String, status: String): List<Annotations>? = annotationDao?.getByLegacyBookAndStatus(
        legacyBookId, status
    )

    /**
     * The query is keyed by DataManager's actualProductId and not by the productId argument, so
     * two calls with different productIds return the same rows.
     */
    fun getPageAnnotationsForProduct(productId: String, pageId: String): List<Annotations>? = annotationDao?.getByPageInCourse(
        DataManager.actualProductId,
        DataManager.actualBookId,
        DataManager.courseId,
        DataManager.legacyBookId,
        DataManager.legacyProductId,
        pageId
    )

    fun getAnnotationsForPageByProduct(productId: String, pageId: String): List<Annotations>? = annotationDao?.findForPage(
        productId,
        DataManager.courseId,
        DataManager.legacyBookId,
        pageId
    )

    /**
     * Lint's DefaultLocale check is silenced because lowercasing uses the device's default locale.
     */
    @SuppressLint("DefaultLocale")
    private fun normalizeColor(annotations: Annotations): Annotations =
        annotations.apply {
            color = color?.lowercase(Locale.getDefault())
        }

    fun getAllAnnotations(): List<Annotations>? = annotationDao?.getAll()

    fun getAnnotationById(rowId: Int?): Annotations? = annotationDao?.getByRowId(rowId)

    /**
     * Finds the annotation on one page whose serialized highlight text matches exactly, scoped by
     * the caller's productId and DataManager's course and legacy ids.
     */
    fun getAnnotationByPageHighlight(
        productId: String,
        pageId: String,
        serializedHighlight: String
    ): Annotations?  = annotationDao?.getBySerializedHighlightOnPage(
        productId,
        DataManager.courseId,
        DataManager.legacyBookId,
        DataManager.legacyProductId,
        pageId, serializedHighlight
    )

    fun getAnnotationByHighlightId(highlightId: String?): Annotations? = annotationDao?.getByHighlightId(highlightId)

    fun getAnnotationBySerializedHighlight(serializedHighlight: String?): Annotations? = annotationDao?.getBySerializedHighlight(serializedHighlight)

    /**
     * Emits the annotations for these ids within DataManager's current course as a Flowable, and
     * !! throws NullPointerException when the repository was built without a DAO.
     */
    fun loadByIds(ids: List<String>): Flowable<List<Annotations>> = annotationDao?.observeByIds(ids, DataManager.courseId)!!
}
