/*
 * Declares the read, search, count, insert and clear operations on Resources rows, filtered by
 * book id, resource id, row id, role list, content type and page number. It holds no state and no
 * implementation, and needs no set order of calls. Most filters take lists, so a caller can pass
 * several roles, ids, content types or pages in one call.
 */
package app.data.resource

import com.dratetia.resource.db.entities.Resources
import io.reactivex.Flowable
import androidx.sqlite.db.SupportSQLiteQuery

/**
 * Data access for Resources rows. The observe* methods and countResources return their result
 * wrapped in Flowable; the get/query/search methods return it directly.
 */
interface ResourceDao {

    fun getResourceById(resourceId: String): Resources

    fun observeResourceById(resourceId: String): Flowable<Resources>

    fun observeResourcesByRawQuery(rawQuery: SupportSQLiteQuery): Flowable<List<Resources>>

    fun queryResourcesByRawQuery(rawQuery: SupportSQLiteQuery): List<Resources>

    /**
     * Row ids are Int, while resource ids are String. The rowId methods (observeResourceByRowId,
     * loadResourceByRowId, getResourceByRowId) take the Int form.
     */
    fun observeResourceByRowId(rowId: Int): Flowable<Resources>

    fun getResourceIdsForBook(bookId: String?): List<String>

    fun getResourcesByIds(resourceIdsList: List<String>): List<Resources>

    /**
     * Unlike getResourcesByIds, this variant also takes a bookId, which is nullable as in every
     * other book-scoped method here.
     */
    fun observeResourcesByIds(bookId: String?, resourceIdList: List<String>): Flowable<List<Resources>>

    fun getResourceTypesByRole(bookId: String?, resourceRole: List<Int>): List<String>

    fun getContentTypesByRole(
            bookId: String?,
            resourceRole: List<Int>,
            filterList: List<String>
    ): List<String>

    fun getResourceIdsByContentTypes(bookId: String?, resourceRole: List<Int>, contentTypeList: List<String>): List<String>

    fun getFilteredResourceIds(bookId: String?, resourceRole: List<Int>, filterContentType: List<String>): List<String>

    fun searchResourcesByPage(
            bookId: String?,
            contentType: String,
            pageNo: List<String>,
            query: String
    ): List<Resources>

    fun loadResourceByRowId(rowId: Int): Resources

    fun getResourceByRowId(rowId: Int): Resources

    /**
     * getChildResourceIds and getChildItemRowIds take the same parameters and both return Int
     * lists, not the String ids that getResourceIdsForBook returns.
     */
    fun getChildResourceIds(bookId: String?, childItemIds: List<String>): List<Int>

    fun getChildItemRowIds(bookId: String?, childItemIds: List<String>): List<Int>

    fun getPageResourceIds(bookId: String?, pageNo: List<String>): List<String>

    fun searchResourcesByContentType(
            bookId: String?,
            contentType: String,
            resourceRole: List<Int>,
            query: String
    ): List<Resources>

    fun searchResourcesByRole(
            bookId: String?,
            resourceIds: List<String>,
            resourceRole: List<Int>,
            query: String
    ): List<Resources>

    fun searchResourcesByPages(
            bookId: String?,
            resourceIds: List<String>,
            pageNo: List<String>,
            query: String
    ): List<Resources>

    fun getResourceIdsByRole(bookId: String?, resourceRole: List<Int>): List<String>

    /**
     * pageNo is a single String here and in searchResourcesWithFilters, but a List<String> in
     * searchResourcesByPage and searchResourcesByPages.
     */
    fun searchResourcesByRolePage(bookId: String?,
                                  resourceRole: List<Int>,
                                  pageNo: String,
                                  query: String
    ): List<Resources>

    fun searchResourcesWithFilters(
            bookId: String?,
            resourceRole: List<Int>,
            pageNo: String,
            query: String,
            filterContentType: List<String>
    ): List<Resources>

    /**
     * Returns an Int rather than the inserted Resources row.
     */
    fun insertResource(resources: Resources): Int

    fun clearResources()

    fun countResources(bookId: String?): Flowable<Int>

    /**
     * Returns a plain Int, unlike countResources, which returns an Flowable.
     */
    fun countChildResources(bookId: String?, childItemIds: List<String>): Int
}
