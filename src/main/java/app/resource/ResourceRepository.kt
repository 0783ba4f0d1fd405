/*
 * Gives the rest of the app one shared gateway to resource rows stored through ResourceDatabase,
 * with every method handing its work to a single DAO. One-shot lookups return the DAO's value
 * directly, or null while the DAO is unset. Observing methods turn the DAO's Reactive Streams
 * publishers into LiveData through LiveDataReactiveStreams. Several queries pick between two DAO
 * calls, based either on whether a filter list is empty or on whether a content type is in the
 * fixed list from getContentTypes. The private constructor means instances come only from
 * getInstance, which assigns the DAO before sharing the instance.
 */
package app.resource

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MutableLiveData

import androidx.sqlite.db.SimpleSQLiteQuery
import app.data.resource.ResourceDao
import app.resource.launcher.ResourceStorage

import com.dratetia.resource.db.ResourceDatabase
import com.dratetia.resource.db.entities.Resources

class ResourceRepository private constructor() {

    /**
     * Assigned once inside getInstance; every method reaches it through a safe call, so an unset
     * DAO gives null or an empty LiveData instead of an exception.
     */
    private var resourceDao: ResourceDao? = null

    /**
     * Built fresh on each call and used as the "every type" set by resolveUnknownFilter,
     * getPagedResources and getResourcesByType.
     */
    private fun getContentTypes() = listOf("audio", "video", "document", "interactive", "internal-link", "picture", "quiz", "weblink", "sparklab")

    /**
     * An empty filterList means no content-type restriction: [] goes to getResourceIdsByRole,
     * while ["video"] goes to getContentTypesByRole with that list.
     */
    fun getResourceIdsByRole(bookId: String, resourceRole: List<Int>, filterList: List<String>): List<String>? {
        return if (filterList.isEmpty()) {
            resourceDao?.getResourceIdsByRole(bookId, resourceRole)
        } else {
            resourceDao?.getContentTypesByRole(bookId, resourceRole, filterList)
        }
    }

    fun getResourceRolesForUser(userRole: String?): List<Int> {
        // A null userRole is checked as an empty string. A privileged role gets three role codes
        // and any other role gets two, and the result is passed on as resourceRole to the DAO
        // queries.
        return if (ResourceStorage.isPrivilegedRole(userRole ?: "")) listOf(3,1,2) else listOf(3,2)
    }

    fun filterValidResources(bookId: String, resourceRole: List<Int>, validResourceList: List<String>): List<String>? {
        return resourceDao?.getResourceIdsByContentTypes(bookId, resourceRole, validResourceList)
    }

    fun saveResource(resources: Resources): Int? =  resourceDao?.insertResource(resources)

    fun clearAll(){
        resourceDao?.clearResources()
    }

    fun countChildren(bookId : String, childListIds: List<String>): Int? {
        return resourceDao?.countChildResources(bookId, childListIds)
    }

    fun getChildIds(bookId : String, childListIds: List<String>): List<Int>? {
        return resourceDao?.getChildResourceIds(bookId, childListIds)
    }

    /**
     * With no DAO this returns a MutableLiveData that never receives a value, so observers are
     * never called.
     */
    fun observeResourceCount(bookId: String): LiveData<Int> {
        return resourceDao?.countResources(bookId)
            ?.let { LiveDataReactiveStreams.fromPublisher(it) }
            ?: MutableLiveData()
    }

    fun getChildRoles(bookId: String, childListIds: List<String>): List<Int>? {
        return resourceDao?.getChildItemRowIds(bookId, childListIds)
    }



    // The list is modified in place: "unknown" is replaced by every content type present for the book
    fun resolveUnknownFilter(bookId: String, resourceRole: List<Int>, filterList: MutableList<String>): MutableList<String> {
        // Example: ["unknown"], where the DAO reports ["video", "quiz"] among the known types,
        // becomes ["video", "quiz"]. If the DAO returns null or an empty list, the list simply
        // loses "unknown".
        if (filterList.contains("unknown")) {
            filterList.remove("unknown")

            val allTypes = getContentTypes()
            val validTypes = filterValidResources(bookId, resourceRole, allTypes)

            if (validTypes?.isNotEmpty() == true) {
                filterList.addAll(validTypes)
            }
        }
        return filterList
    }

    /**
     * Observe a single resource by its ID.
     * Returns an empty LiveData when no DAO is available.
     */
    fun observeResource(resourceId: String): LiveData<Resources> {
        return resourceDao?.observeResourceById(resourceId)
            ?.let { LiveDataReactiveStreams.fromPublisher(it) }
            ?: MutableLiveData()
    }

    /**
     * Keyed by the integer row id, whereas observeResource takes the string resource id.
     */
    fun observeResourceById(rowId: Int): LiveData<Resources> {
        return resourceDao?.observeResourceByRowId(rowId)
            ?.let { LiveDataReactiveStreams.fromPublisher(it) }
            ?: MutableLiveData()
    }

    /**
     * Observe resources for a list of IDs, within a specific book.
     * Returns LiveData holding an empty list when no DAO is available.
     */
    fun observeResourcesByIds(bookId: String, resourceIdsList: List<String>): LiveData<List<Resources>> {
        // Unlike observeResource, the fallback holds an empty list from the start, so observers
        // get one empty value at once.
        return resourceDao?.observeResourcesByIds(bookId, resourceIdsList)
            ?.let { LiveDataReactiveStreams.fromPublisher(it) }
            ?: MutableLiveData<List<Resources>>(ArrayList())
    }

    /**
     * Observe resources using a raw SQL query.
     */
    fun observeResourcesByQuery(query: String, whereArgs: Array<String>): LiveData<List<Resources>> {
        // whereArgs are bound as arguments of the SimpleSQLiteQuery rather than joined into the
        // SQL text.
        return resourceDao?.observeResourcesByRawQuery(SimpleSQLiteQuery(query, whereArgs))
            ?.let { LiveDataReactiveStreams.fromPublisher(it) }
            ?: MutableLiveData<List<Resources>>(ArrayList())
    }


    /**
     * Uses the same empty-filter branching as getResourceIdsByRole, but calls a different pair of
     * DAO queries.
     */
    fun getResourcesByRoleAndFilter(bookId: String, resourceRole: List<Int>, filterList: List<String>): List<String>? {
        return if (filterList.isEmpty()) {
            resourceDao?.getResourceTypesByRole(bookId, resourceRole)
        } else {
            resourceDao?.getFilteredResourceIds(bookId, resourceRole, filterList)
        }
    }


    fun getPagedResources(bookId: String, contentType: String, pageNo: ArrayList<String>, query: String): List<Resources>? {
        val allTypes = getContentTypes()
        // A contentType outside the fixed list, such as "" or "all", widens the search to every
        // listed type; "quiz" searches only quizzes.
        return if (allTypes.contains(contentType)) {
            resourceDao?.searchResourcesByPage(bookId, contentType, pageNo, query)
        } else {
            resourceDao?.searchResourcesByPages(bookId, allTypes, pageNo, query)
        }
    }


    /**
     * Here pageNo is a single page string, not a list, and an empty filterContentType drops the
     * content-type restriction.
     */
    fun getFilteredPagedResources(bookId: String, resourceRole: List<Int>, pageNo: String, query: String, filterContentType: List<String>): List<Resources>? {
        return if (filterContentType.isEmpty()) {
            resourceDao?.searchResourcesByRolePage(bookId, resourceRole, pageNo, query)
        } else {
            resourceDao?.searchResourcesWithFilters(bookId, resourceRole, pageNo, query, filterContentType)
        }
    }


    fun getPageResourceIds(bookId: String, pageNo: ArrayList<String>): List<String>? {
        return resourceDao?.getPageResourceIds(bookId, pageNo)
    }

    fun getResourceById(rowId: Int): Resources? {
        return resourceDao?.loadResourceByRowId(rowId)
    }

    fun getResourceIdsByBook(bookId: String): List<String>? {
        return resourceDao?.getResourceIdsForBook(bookId)
    }

    /**
     * Obtain or create the singleton repository instance.
     */
    companion object {
        /**
         * Lets Java callers write ResourceRepository.obtain(context) without going through
         * Companion.
         */
        @JvmStatic
        fun obtain(context: Context): ResourceRepository = getInstance(context)

        @Volatile
        private var INSTANCE: ResourceRepository? = null

        fun getInstance(context: Context): ResourceRepository {
            // Double-checked locking: the unlocked read uses the @Volatile field, and the second
            // check under the lock ensures only one instance is built. The DAO is set before
            // INSTANCE is published, so no thread sees an instance without it.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: ResourceRepository().apply {
                    resourceDao =
                        ResourceDatabase.getDatabase(context).getResourceDao()
                    INSTANCE = this
                }
            }
        }
    }

    /**
     * Get a resource by its unique ID.
     */
    fun findResource(resourceId: String): Resources? {
        return resourceDao?.getResourceById(resourceId)
    }

    fun getResourcesByIds(resourceIdList: List<String>): List<Resources>? {
        return resourceDao?.getResourcesByIds(resourceIdList)
    }

    fun findResourceByRow(rowId: Int): Resources? {
        return resourceDao?.getResourceByRowId(rowId)
    }




    fun getResourcesByType(bookId: String, contentType: String, resourceRole: List<Int>, query: String): List<Resources>? {
        val allTypes = getContentTypes()

        // Same fallback as getPagedResources: an unlisted contentType searches across all listed
        // types, here also limited by resourceRole and query.
        return if (allTypes.contains(contentType)) {
            resourceDao?.searchResourcesByContentType(bookId, contentType, resourceRole, query)
        } else {
            resourceDao?.searchResourcesByRole(bookId, allTypes, resourceRole, query)
        }
    }



    fun getResourcesByQuery(query: String, whereArgs: Array<String>): List<Resources>? {
        // Values in whereArgs are passed to SimpleSQLiteQuery alongside the query string rather than joined
        // into it.
        return resourceDao?.queryResourcesByRawQuery(SimpleSQLiteQuery(query, whereArgs))
    }
}
