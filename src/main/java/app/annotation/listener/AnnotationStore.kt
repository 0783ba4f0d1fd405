/*
 * Declares the storage contract for reader annotations and bookmarks, plus book history, recent
 * history, study-tool records and book sync info. Callers get plain values, nullable results, a
 * LiveData list, or an RxJava Flowable stream, depending on the method. The contract fixes only
 * these signatures and defaults. It does not define how data is stored.
 */
package app.annotation.listener

import androidx.lifecycle.LiveData
import com.dratetia.ada.notebook.model.FilterItem
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.db.entities.BookSyncInfo
import com.melvivik.vegareader.db.entities.RecentHistory
import com.melvivik.vegareader.db.entities.StudyToolData
import com.melvivik.vegareader.model.AnnotationFilterResponse
import io.reactivex.Flowable

interface AnnotationStore {
    /**
     * Both write methods default instantSync to false. The Long? result means callers must handle
     * getting no value back.
     */
    fun insertAnnotationOrBookmark(annotation: Annotations, instantSync: Boolean = false): Long?
    fun updateAnnotationOrBookmark(annotation: Annotations, instantSync: Boolean = false, allowSharedAnnotationUpdate: Boolean = false)
    /**
     * The lookup accepts a null rowId, and the result is nullable.
     */
    fun getAnnotationById(rowId: Long?): Annotations?
    fun getAnnotationBySerializedHighlight(serializedHighlight: String?): Annotations?
    fun getBookHistory(productId: String?, courseId: String?): BookHistory?
    fun getAnnotationsForBooks(bookID: List<String>): LiveData<List<Annotations>>
    /**
     * The print page number may be null, and so may the returned list. The list being null is
     * separate from it being empty.
     */
    fun getAnnotationsForPrintPage(productId: String, pageId: String, printPageNumber: String?): List<Annotations>?
    fun getFilteredAnnotations(colorList: List<String>, chapterIds: List<String>): List<Annotations>
    /**
     * This lookup takes an Int row id, while getAnnotationById takes a Long?.
     */
    fun getSerializedHighlight(rowId: Int): String?
    fun getBookSyncInfo(syncId: String): BookSyncInfo?
    fun getBookSyncInfoLiveData(productId: String): Flowable<List<BookSyncInfo>>
    /**
     * Three study-tool finders share the same product, index and chapter parameters and each
     * return a nullable record.
     */
    fun findStudyTool(productId: String, indexId: String, chapterIndex: String): StudyToolData?
    fun findStudyToolByChapter(productId: String, indexId: String, chapterIndex: String): StudyToolData?
    fun findStudyToolByIndex(productId: String, indexId: String, chapterIndex: String): StudyToolData?
    fun getAllBelviVio(): List<StudyToolData>?
    fun saveBookHistory(bookHistory: BookHistory): Long?
    fun saveRecentHistory(recentHistory: RecentHistory): Long?
    fun saveStudyTool(studyToolData: StudyToolData): Long?
    fun saveBookSyncInfo(bookSyncInfo: BookSyncInfo): Long?
    fun findAnnotationByPage(productId: String, pageId: String, printPageNumber: String?): Annotations?
    fun deleteHighlights(highlightIds: List<String>)
    /**
     * Deletion comes in three forms: a single Int id here, a single String id, and a list of Long
     * row ids.
     */
    fun deleteAnnotationById(id: Int)
    /**
     * Paging is driven by offset and limit. A null filter list is allowed.
     */
    fun getAnnotationsPaged(productId: String, status: String, offset: Int, limit: Int, filters: List<FilterItem>?): List<Annotations>
    /**
     * Legacy records are looked up by a separate legacy book and product id pair, with the same
     * status and paging arguments.
     */
    fun getLegacyAnnotations(legacyBookId: String, legacyProductId: String, status: String, offset: Int, limit: Int): List<Annotations>
    /**
     * Both count methods take the same product and status arguments.
     */
    fun countAnnotations(productId: String, status: String): Int
    fun countAnnotationsByStatus(productId: String, status: String): Int
    fun updateStudyTool(study: StudyToolData)
    fun updateBookHistory(item: BookHistory)
    fun updateBookSyncInfo(bookSyncInfo: BookSyncInfo)
    fun deleteAnnotation(id: String)
    fun deleteAnnotations(rowIdList: List<Long>)
    fun getAnnotationFilter(): AnnotationFilterResponse
    fun getProductAnnotations(productId: String): List<Annotations>
    fun getPageAnnotations(productId: String, pageId: String): List<Annotations>
    fun getAnnotationsForPage(productId: String, pageId: String): List<Annotations>
    /**
     * Unlike the other list queries, this one takes no product or page argument.
     */
    fun getAllAnnotations(): List<Annotations>
}
