/*
 * Holds the selection, filter and role state of a resource list for one book and turns it into
 * database reads and status updates. Most reads follow one path: a ResourceProvider query builder
 * keyed by bookId, optionally narrowed by searchQuery and the selected filter names, passed
 * through applyFilters, then handed as sql and selectionArgs to ResourceRepository, either once or
 * as LiveData. resourcesLiveData is the working list that the sync, delete and state-update
 * methods read and change. loadBookResources reads userRole, which refreshUserRole sets, and
 * queries "teacher_resources" until that role is STUDENT.
 */
package app.content2

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.resource.ResourceRepository
import app.resource.launcher.ResourceStorage
import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.model.ResourceFilterModel
import com.dratetia.resource.provider.ResourceProvider
import com.dratetia.resource.ui.ResourceCardView

class ResourceListViewModel : ViewModel() {

    companion object {
        /**
         * Initial value of roleName, which refreshUserRole passes to
         * ResourceStorage.isPrivilegedRole.
         */
        const val DEFAULT_ROLE = "STUDENT"
    }

    var roleName: String = DEFAULT_ROLE
    var pageNumber: Int = 0
    var pageSize: Int = 0
    /**
     * Its value starts as null. syncResourceList creates the list on its first add, and every
     * reader skips its work while the value is null.
     */
    val resourcesLiveData = MutableLiveData<MutableList<Resources>>()

    /**
     * Passed to every provider query builder in this class and to observeResourcesByIds.
     */
    var bookId : String = ""
    var selectedResourceIds : ArrayList<String> = arrayListOf()
    /** The reader's current page ids (ResourceFragment's arguments). */
    var excludedIds : ArrayList<String> = arrayListOf()

    /**
     * When non-empty, loadFilteredResources and loadBookResources add filterByName with this text.
     */
    var searchQuery : String = ""
    var sortKey : String = ""

    var courseId : String = ""
    var isLoading : Boolean = false

    /**
     * These four flags are written only by the check methods that refreshUserRole calls. A flag
     * becomes true only when its query returns a non-null, non-empty list.
     */
    var isTeacherResourcesFound : Boolean = false
        private set
    var isTeacherDownloadsFound : Boolean = false
        private set
    var isStudentResourcesFound : Boolean = false
        private set
    var isStudentDownloadsFound : Boolean = false
        private set

    var layoutMode: LayoutMode = LayoutMode.LIST
    var selectedItems : ArrayList<String> = arrayListOf<String>()
    /**
     * PAGE sends true as the first argument of buildQuery and queryByRole in the load and observe
     * methods. BOOK sends false.
     */
    var granularity: BookOrPage = BookOrPage.BOOK
    /**
     * Starts as NONE. refreshUserRole picks INSTRUCTOR only while it is still NONE.
     */
    var userRole: UserRole = UserRole.NONE
    var cardRole : ResourceCardView.UserScope = ResourceCardView.UserScope.NONE

    /**
     * The selected entries become lowercase type filters through getLowercaseFilterNames.
     */
    var filterModels = arrayListOf<ResourceFilterModel>()
    var selectionState : DownloadState = DownloadState.SELECTED
    val studentResourcesFlag = MutableLiveData<Boolean>()
    val teacherResourcesFlag = MutableLiveData<Boolean>()
    var expandState: CollapseExpandState = CollapseExpandState.COLLAPSE
    val selectedResource = MutableLiveData<Resources>()

    /**
     * Keeps list order and returns an empty list when nothing is selected, so callers then skip
     * filterByType. Example: "Video" selected and "PDF" not gives ["video"].
     */
    private fun getLowercaseFilterNames(): List<String> {
        val result = mutableListOf<String>()
        if (filterModels.isNotEmpty()) {
            for (filterModel in filterModels) {
                if (filterModel.isSelected) {
                    result.add(filterModel.itemName.lowercase())
                }
            }
        }
        return result
    }

    /**
     * Runs buildQuery with false and "teacher_resources" for bookId, applies the provider filters
     * and runs the result through the repository. The next three methods differ only in the flag
     * and the string they pass.
     */
    private fun checkTeacherResources(context: Context) {
        val query = ResourceProvider.getInstance(context).buildQuery(false, "teacher_resources", bookId)
        val filtered = ResourceProvider.getInstance(context)
            .applyFilters(query)
        val repository = ResourceRepository.obtain(context)
        val statement = filtered.sql
        val args = filtered.selectionArgs
        val result = repository.getResourcesByQuery(statement, args)
        isTeacherResourcesFound = !result.isNullOrEmpty()
    }

    /**
     * Same query as checkTeacherResources, but with true as the first argument.
     */
    private fun checkTeacherDownloads(context: Context) {
        val query = ResourceProvider.getInstance(context).buildQuery(true,"teacher_resources", bookId)
        val filtered = ResourceProvider.getInstance(context)
            .applyFilters(query)
        val repository = ResourceRepository.obtain(context)
        val statement = filtered.sql
        val args = filtered.selectionArgs
        val result = repository.getResourcesByQuery(statement, args)
        isTeacherDownloadsFound = !result.isNullOrEmpty()
    }

    private fun checkStudentResources(context: Context) {
        val query = ResourceProvider.getInstance(context).buildQuery(false, "student_resources", bookId)
        val filtered = ResourceProvider.getInstance(context)
            .applyFilters(query)
        val repository = ResourceRepository.obtain(context)
        val statement = filtered.sql
        val args = filtered.selectionArgs
        val result = repository.getResourcesByQuery(statement, args)
        isStudentResourcesFound = !result.isNullOrEmpty()
    }

    private fun checkStudentDownloads(context: Context) {
        val query = ResourceProvider.getInstance(context).buildQuery(true, "student_resources", bookId)
        val filtered = ResourceProvider.getInstance(context)
            .applyFilters(query)
        val repository = ResourceRepository.obtain(context)
        val statement = filtered.sql
        val args = filtered.selectionArgs
        val result = repository.getResourcesByQuery(statement, args)
        isStudentDownloadsFound = !result.isNullOrEmpty()
    }

    /**
     * Feeds the getFirstRetryable builder straight to fetchResources. A null or empty result gives
     * false.
     */
    fun hasBookResources(context: Context) : Boolean {
        val temp = ResourceProvider.getInstance(context).getFirstRetryable(bookId)
        val result = ResourceProvider.getInstance(context)
            .fetchResources(temp)
        return !result.isNullOrEmpty()
    }

    /**
     * Same as hasBookResources, but starts from getFirstQueued.
     */
    fun hasCachedResources(context: Context) : Boolean {
        val temp = ResourceProvider.getInstance(context).getFirstQueued(bookId)
        val result = ResourceProvider.getInstance(context)
            .fetchResources(temp)
        return !result.isNullOrEmpty()
    }

    /**
     * Runs the queryPending builder as it is, with no applyFilters step.
     */
    fun hasAnyResources(context: Context) : Boolean {
        val pendingQuery = ResourceProvider.getInstance(context).queryPending(bookId)
        val repository = ResourceRepository.obtain(context)
        val statement = pendingQuery.sql
        val args = pendingQuery.selectionArgs
        val result = repository.getResourcesByQuery(statement, args)
        return !result.isNullOrEmpty()
    }

    /**
     * Compares the working list size with the row count of the current book query. Example: 3
     * items in the list and 3 rows gives true. A null list returns false without running the
     * query.
     */
    fun areAllResourcesSelected(context: Context): Boolean {
        val selectedCount = resourcesLiveData.value?.size
        var allSelected = false
        // The book resources are only loaded when a selection exists
        if (selectedCount != null && loadBookResources(context).size == selectedCount) {
            allSelected = true
        }
        return allSelected
    }

    /**
     * Touches only user-downloadable items whose status is 5 or 7, which are the items
     * updateResourceStates does not restart.
     */
    fun deleteDownloadedResources(context: Context) {
        resourcesLiveData.value?.forEach { res ->
            if (res.isUserDownloadable) {
                if (res.resourceDownloadStatus == 5 ||
                    res.resourceDownloadStatus == 7) {
                    ResourceProvider.getInstance(context).deleteResource(res)
                }
            }
        }
    }

    fun refreshResourceStates(context: Context) {
        updateResourceStates(context)
    }

    /**
     * The update is skipped only when the id lookup returns null. An empty list is still passed
     * on.
     */
    fun updateResourcesById(context: Context, listOfResourcesId : List<String>, uiState: Int){
        ResourceRepository.obtain(context).getResourcesByIds(listOfResourcesId)?.let {
            ResourceProvider.getInstance(context)
                .updateUIStatus(it , uiState)
        }
    }

    fun updateResources(context: Context, resourcesList: List<Resources>, uiState: Int) {
        ResourceProvider.getInstance(context).updateUIStatus(resourcesList, uiState)
    }

    /**
     * A row that is not found (null) leaves everything unchanged. A found row is wrapped in a
     * one-item list.
     */
    fun updateResourceByRowId(context: Context, rowId: Int, uiState: Int) {
        ResourceRepository.obtain(context).findResourceByRow(rowId)?.let {
            ResourceProvider.getInstance(context)
                .updateUIStatus(listOf(it), uiState)
        }
    }

    fun updateResourceById(context: Context, resourceId: String, uiState: Int) {
        ResourceRepository.obtain(context).findResource(resourceId)?.let {
            ResourceProvider.getInstance(context)
                .updateUIStatus(listOf(it), uiState)
        }
    }

    /**
     * Starts from queryNotDownloaded, adds the name filter and then the type filter, and returns
     * an empty list when the repository returns null.
     */
    fun loadFilteredResources(context: Context): List<Resources> {
        val search = getLowercaseFilterNames()
        val queryBuilder = ResourceProvider.getInstance(context)
            .queryNotDownloaded(bookId)

        if (searchQuery.isNotEmpty()) {
            queryBuilder.filterByName(searchQuery)
        }
        if (search.isNotEmpty()) {
            queryBuilder.filterByType(search.toCollection(ArrayList()))
        }

        val filtered = ResourceProvider.getInstance(context)
            .applyFilters(queryBuilder)
        val repository = ResourceRepository.obtain(context)
        val statement = filtered.sql
        val args = filtered.selectionArgs
        return repository.getResourcesByQuery(statement, args) ?: arrayListOf()
    }

    /**
     * STUDENT selects "student_resources". Every other role, NONE included, selects
     * "teacher_resources".
     */
    fun loadBookResources(context: Context): List<Resources> {
        val search = getLowercaseFilterNames()
        val queryBuilder = ResourceProvider.getInstance(context).queryByRole(
            granularity == BookOrPage.PAGE,
            if (userRole == UserRole.STUDENT)
                "student_resources"
            else
                "teacher_resources",
            bookId
        )

        if (searchQuery.isNotEmpty()) {
            queryBuilder.filterByName(searchQuery)
        }
        if (search.isNotEmpty()) {
            queryBuilder.filterByType(search.toCollection(ArrayList()))
        }

        val filtered = ResourceProvider.getInstance(context)
            .applyFilters(queryBuilder)
        val repository = ResourceRepository.obtain(context)
        val statement = filtered.sql
        val args = filtered.selectionArgs
        return repository.getResourcesByQuery(statement, args) ?: arrayListOf()
    }

    /**
     * Unlike loadBookResources, this adds no search or type filter, only applyFilters.
     */
    fun observeStudentResources(context: Context): LiveData<List<Resources>> {
        val queryBuilder = ResourceProvider.getInstance(context).buildQuery(
            granularity == BookOrPage.PAGE,
            "student_resources",
            bookId
        )
        val filtered = ResourceProvider.getInstance(context)
            .applyFilters(queryBuilder)
        val repository = ResourceRepository.obtain(context)
        val statement = filtered.sql
        val args = filtered.selectionArgs
        return repository.observeResourcesByQuery(statement, args)
    }

    fun observeTeacherResources(context: Context): LiveData<List<Resources>> {
        val queryBuilder = ResourceProvider.getInstance(context).buildQuery(
            granularity == BookOrPage.PAGE,
            "teacher_resources",
            bookId
        )
        val filtered = ResourceProvider.getInstance(context)
            .applyFilters(queryBuilder)
        val repository = ResourceRepository.obtain(context)
        val statement = filtered.sql
        val args = filtered.selectionArgs
        return repository.observeResourcesByQuery(statement, args)
    }

    /**
     * For each incoming item with downloadAllowed not equal to 1, the item is added when it is
     * absent and its UI status is 1, and removed when it is present and its UI status is 0. Other
     * combinations leave the list unchanged. Example: list [A] with incoming [B (status 1), A
     * (status 0)] ends as [B].
     */
    fun syncResourceList(resourcesList: List<Resources>) {

        for (res in resourcesList){

            var existsInAdapter = resourcesLiveData.value?.filter { it.id == res.id }

            if(existsInAdapter.isNullOrEmpty() && res.downloadAllowed != 1 && res.resourceUIStatus == 1){
                if(resourcesLiveData.value == null){
                    resourcesLiveData.value = mutableListOf()
                }
                resourcesLiveData.value?.add(res)
                // Skips the removal check for an item that was just added.
                continue
            }

            existsInAdapter = resourcesLiveData.value?.filter { it.id == res.id }

            if(!existsInAdapter.isNullOrEmpty() &&  res.downloadAllowed != 1 && res.resourceUIStatus == 0){
                resourcesLiveData.value?.let {
                    // The index is never -1 here, because the filter above found a match.
                    val index = it.indexOfFirst { item -> item.id == res.id }
                    resourcesLiveData.value?.removeAt(index)
                }
            }
        }
        // The list was changed in place, which does not notify observers. Posting the same
        // instance triggers them, asynchronously on the main thread.
        resourcesLiveData.postValue(resourcesLiveData.value)
    }

    /**
     * Calls cancelOrRefresh on every item in the working list, with no status check.
     */
    fun deleteResources(context: Context){
        resourcesLiveData.value?.forEach{ res ->

            ResourceProvider.getInstance(context)
                .cancelOrRefresh(res)
        }
    }

    fun onPause(context: Context) {

    }

    /**
     * Uses the queryStatusOneFourSix builder directly, with no applyFilters or search step.
     */
    fun observeBookResources(context: Context): LiveData<List<Resources>> {
        val queryBuilder = ResourceProvider.getInstance(context).queryStatusOneFourSix(bookId)
        val repository = ResourceRepository.obtain(context)
        val statement = queryBuilder.sql
        val args = queryBuilder.selectionArgs
        return repository.observeResourcesByQuery(statement, args)
    }

    /**
     * Returns an empty list rather than null when the getSingleStatusSix query finds nothing.
     */
    fun loadUnsyncedResources(context: Context): List<Resources> {
        val queryBuilder = ResourceProvider.getInstance(context).getSingleStatusSix(bookId)
        val repository = ResourceRepository.obtain(context)
        val statement = queryBuilder.sql
        val args = queryBuilder.selectionArgs
        return repository.getResourcesByQuery(statement, args) ?: arrayListOf()
    }

    fun getResourceById(context: Context, resourceId: String) : Resources? {
        val repository = ResourceRepository.obtain(context)
        return repository.findResource(resourceId)
    }

    /**
     * Looks up by the Int row id, while getResourceById above looks up by the String id through
     * findResource.
     */
    fun getResourceByRowId(context: Context, rowId: Int) : Resources? {
        val repository = ResourceRepository.obtain(context)
        return repository.getResourceById(rowId)
    }

    /**
     * For each user-downloadable item whose status is not 5 or 7, the local copy is deleted before
     * its download starts again. All other items are collected and set to UI status 0 in one
     * batch. The batch call is skipped when nothing was collected.
     */
    fun updateResourceStates(context: Context) {
            val selectionResourcesToBeUpdated = mutableListOf<Resources>()

        resourcesLiveData.value?.let {
            it.forEach { res ->
                if(res.isUserDownloadable && res.resourceDownloadStatus != 5 &&
                    res.resourceDownloadStatus != 7){
                    ResourceProvider.getInstance(context)
                        .deleteResource(res)
                    ResourceProvider.getInstance(context)
                        .startDownload(context, res)
                } else {
                    selectionResourcesToBeUpdated.add(res)
                }
            }
        }

        if (selectionResourcesToBeUpdated.isNotEmpty()) {
            ResourceProvider.getInstance(context)
                .updateUIStatus(selectionResourcesToBeUpdated, 0)
        }
    }

    /**
     * Scoped by bookId, so ids from another book are not matched.
     */
    fun observeResourcesByIds(context: Context, resourceIdList: List<String>): LiveData<List<Resources>> {
        return ResourceRepository.obtain(context).observeResourcesByIds(bookId, resourceIdList)
    }

    fun observeResourceByRowId(context: Context, rowId: Int): LiveData<Resources> {
        return ResourceRepository.obtain(context).observeResourceById(rowId)
    }

    fun observeResourceById(context: Context, resourceId: String): LiveData<Resources> {
        return ResourceRepository.obtain(context).observeResource(resourceId)
    }

    /**
     * The student checks always run. The teacher checks run only for a privileged roleName, so
     * otherwise the teacher flags keep their earlier values. Every case other than NONE plus
     * privileged plus a teacher match sets STUDENT, including any call made after userRole is
     * already set.
     */
    fun refreshUserRole(context: Context) {
        checkStudentResources(context)
        checkStudentDownloads(context)

        if (ResourceStorage.isPrivilegedRole(roleName)) {
            checkTeacherResources(context)
            checkTeacherDownloads(context)
        }

        if (userRole == UserRole.NONE &&
            ResourceStorage.isPrivilegedRole(roleName) &&
            (isTeacherResourcesFound || isTeacherDownloadsFound)
        ) {
            cardRole = (ResourceCardView.UserScope.INSTRUCTOR)
            userRole = UserRole.INSTRUCTOR
        } else {
            cardRole = (ResourceCardView.UserScope.STUDENT)
            userRole = UserRole.STUDENT
        }
    }

    /**
     * Returns the rows of the getQueuedOther query for bookId, or an empty list when the
     * repository returns null.
     */
    fun loadPendingResources(context: Context): List<Resources> {
        val queryBuilder = ResourceProvider.getInstance(context).getQueuedOther(bookId)
        val repository = ResourceRepository.obtain(context)
        val statement = queryBuilder.sql
        val args = queryBuilder.selectionArgs
        return repository.getResourcesByQuery(statement, args) ?: arrayListOf()
    }

    /**
     * Observes the queryStatusFiveSeven rows for bookId without applyFilters.
     */
    fun observeNewResources(context: Context): LiveData<List<Resources>> {
        val queryBuilder = ResourceProvider.getInstance(context).queryStatusFiveSeven(bookId)
        val repository = ResourceRepository.obtain(context)
        val statement = queryBuilder.sql
        val args = queryBuilder.selectionArgs
        return repository.observeResourcesByQuery(statement, args)
    }

}
