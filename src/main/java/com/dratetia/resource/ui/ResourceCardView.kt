/*
 * Shows a book's resources as a grid of cards grouped by content type, backed by a RecyclerView
 * and ResourceListAdapter. setResourceFilter turns a scope value into role ids, an empty-state
 * message and possibly page mode, then calls refreshList. buildResourceList queries
 * ResourceRepository once per content type and converts rows into ContentItem2 subclasses, and
 * refreshList flattens that result into the adapter list. search reruns the same path with a
 * query, and section choices emitted by the adapter reach onFilterSelected through viewModelItems
 * while the view is attached. setupRecyclerView must run before any refresh because binding is
 * assigned there, and setResourceViewModel must run first too, since getContentTypeFilters casts
 * the view model's filter list.
 */
package com.dratetia.resource.ui

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import coachmark3.CoachMark
import coachmark3.ResourceToolTip
import coachmark3.ResourceToolTipInfo
import coachmark3.TooltipShape
import com.dratetia.resource.R
import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.download.ResourceManager
import com.dratetia.resource.model.ResourceFilterModel
import app.content2.ContentItem2
import app.content2.ContentItem2.AudioItem
import app.content2.ContentItem2.CarouselItem
import app.content2.ContentItem2.DocumentItem
import app.content2.ContentItem2.InteractiveItem
import app.content2.ContentItem2.MiscItem
import app.content2.ContentItem2.PageItem
import app.content2.ContentItem2.PictureItem
import app.content2.ContentItem2.QuizItem
import app.content2.ContentItem2.SectionHeaderItem
import app.content2.ContentItem2.VideoItem2
import app.content2.ContentItem2.WebLinkItem
import app.content2.ContentTypeSearchData
import app.content2.ResourceListViewModel
import app.content2.toViewType
import databinding.ResourceCardBinding
import kotlin.math.abs
import app.resource.launcher.ReaderTheme
import app.resource.launcher.ResourceStorage
import events.ResourceNotifier
import app.resource.ResourceRepository
import resource.search.ResourceItemListener
import resource.search.ResourceListAdapter
import resource.search.ResourceViewType
import resource.search.SearchResultSection
import resource.search.SpacingItemDecoration

class ResourceCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Latest output of buildResourceList, so it holds section headers, carousels or plain resource
     * items depending on page mode.
     */
    private var items: List<ContentItem2> = emptyList()
    /**
     * Assigned only in setupRecyclerView, and refreshList and showEmptyState both read it, so
     * either one throws if called before setup.
     */
    private lateinit var binding: ResourceCardBinding
    /**
     * Keys mix two kinds of string: a resource item's contentId and a raw content-type string for
     * its section header. Entries are only added or overwritten, never removed.
     */
    private val itemsById: MutableMap<String, ContentItem2> = HashMap()
    /**
     * Maps a content-type string to the contentIds of its downloadable items. getDownloadCount and
     * getDownloadLevel read it, and each rebuild overwrites the entry for every non-empty section.
     */
    private val contentTypeGroups: MutableMap<String, List<String>> = HashMap()
    /**
     * Role ids passed to every repository query, for example [3, 1] for the instructor scope;
     * setResourceFilter replaces the list.
     */
    private var resourceRoles: ArrayList<Int> = arrayListOf()
    /**
     * Used both for repository queries and for ResourceManager group lookups, so it must be set
     * through setBookId before a refresh.
     */
    private var bookId = ""
    /**
     * Labels that moveToFront pulls to the head of the group order, keeping their own order, when
     * page mode is on.
     */
    private var pageLabelList = arrayListOf<String>()
    /**
     * False gives book mode, with headers each followed by their expanded carousel items. True
     * gives page mode, with headers dropped and all items sorted together.
     */
    private var isPageTab: Boolean = false
    private var resourceViewModel: ResourceListViewModel? = null
    /**
     * Passed into every repository query and into highlighting. When it is non-empty, refreshList
     * also gathers per-section counts and showEmptyState switches to search wording.
     */
    private var searchQuery: String = ""
    private lateinit var filterLabel: String
    /**
     * The adapter reads this through lambdas, so a message set later by setResourceFilter still
     * reaches it.
     */
    private var emptyMessage = ""

    private var resourceItemListener: ResourceItemListener? = null

    /**
     * Relays adapter.sectionLiveData to filterObserver, which is attached only between
     * onAttachedToWindow and onDetachedFromWindow.
     */
    private val viewModelItems: MediatorLiveData<SearchResultSection> = MediatorLiveData()

    private val adapter: ResourceListAdapter

    init {
        val appContext = context.applicationContext
        // The adapter keeps the application context rather than the view's context. The two
        // trailing lambdas read emptyMessage each time they run instead of copying it once.
        adapter = ResourceListAdapter(appContext, this, this
            , { view, parentView, item ->
                handleAction(view, parentView, item)
            }, { emptyMessage }
            , { emptyMessage }
        )

        // RecyclerView only allows stable ids to be turned on before the adapter has observers,
        // which is why this happens here, before setupRecyclerView attaches it.
        adapter.setHasStableIds(true)

        // Forwards each emitted section unchanged, so filter choices in the adapter reach
        // onFilterSelected.
        viewModelItems.addSource(adapter.sectionLiveData) { sectionLiveData ->
            viewModelItems.value = sectionLiveData
        }
    }

    /**
     * Rebuilds the whole list from the repository, reports section titles and counts to the
     * optional callback, then submits either the book-mode or the page-mode list. It also switches
     * between the list and the empty state depending on whether the rebuild found anything.
     */
    private fun refreshList(actionOnContentLength: ((List<ContentTypeSearchData>) -> Unit)? = null) {
        items = buildResourceList(resourceRoles)

        // filterResult is the same object as filterItems, not a copy, so the clear on the next
        // line empties both.
        val filterResult = filterItems
        filterItems.clear()
        // Section counts are gathered here only while a query is active, one entry per header with
        // its title and resource count.
        if (searchQuery.isNotEmpty()) {
            for (item in items) {
                if (item is SectionHeaderItem) {
                    filterResult.add(
                        ContentTypeSearchData(
                            item.title, item.count
                        )
                    )
                }
            }
        }
        actionOnContentLength?.invoke(filterResult)

        // Replaced with a fresh list on each refresh, so a caller holding the previous instance
        // keeps a stale list.
        finalListResource = ArrayList<ContentItem2>()
        if (!isPageTab) {


            if (items.isNotEmpty()) {
                for (item in items) {
                    if (item is SectionHeaderItem) {
                        // Headers are built only after buildResourceList has skipped null section
                        // types, which keeps this non-null assertion from failing.
                        val sectionType = item.sectionType!!
                        val viewType = sectionType.viewType
                        filterResult.add(
                            ContentTypeSearchData(
                                item.title, item.count
                            )
                        )
                        finalListResource.add(item)
                        // Expands the carousel whose carouselType is the same object as the
                        // header's viewType right after that header. For example, [Header(Video),
                        // Carousel(Video,[v1,v2]), Header(Quiz), Carousel(Quiz,[q1])] becomes
                        // [Header(Video), v1, v2, Header(Quiz), q1]. single throws unless exactly
                        // one carousel matches.
                        val element2 = items.single { sectionItem ->
                            (sectionItem is CarouselItem && sectionItem.carouselType === viewType)
                        }
                        if (element2 is CarouselItem) {
                            finalListResource.addAll(element2.items)
                        }

                    }
                }
            }
            // An empty build shows the empty-state layout and hides the list, otherwise the
            // reverse. The adapter still gets the (possibly empty) list afterwards.
            if (items.isEmpty()) {
                showEmptyState()
            } else {
                binding.recyclerView.visibility = VISIBLE
                binding.emptyLayout.getRoot().visibility = GONE
            }
            adapter.submitItems(finalListResource)
        } else {
            // To manage sorting whole items page section
            for (item in items) {
                if (item !is SectionHeaderItem) finalListResource.add(item)
            }
            if (items.isEmpty()) {
                showEmptyState()
            } else {
                binding.recyclerView.visibility = VISIBLE
                binding.emptyLayout.getRoot().visibility = GONE
            }
            // Orders by label, then page number, then resource id, and compareValuesBy puts nulls
            // first at each level. For example, two items with equal labels are ordered by page
            // number, and a tie there falls back to the id.
            val sortedList = finalListResource.sortedWith { first, second ->
                compareValuesBy(
                    first,
                    second,
                    { it.resourceLabel },
                    { it.resourcePageNumber },
                    { it.resourceId }
                )
            }
            // The sorted copy is empty only when finalListResource is empty, so both branches
            // submit the same content.
            if (sortedList.isNotEmpty()) {
                adapter.submitItems(sortedList, true)
            } else {
                adapter.submitItems(finalListResource, true)
            }
        }


    }


    var finalListResource: ArrayList<ContentItem2> = ArrayList<ContentItem2>()

    /**
     * Action callback given to the adapter, which dispatches on the id of the tapped child view.
     * The checkbox forwards its checked state to the listener, the info icon opens a one-step
     * tooltip showing the resource's parent path, and download_options and any other id do
     * nothing.
     */
    private fun handleAction(view: View, parent: View, item: ContentItem2) {
        val id = view.id
        when (id) {

            R.id.resourceSelectionCheckBox ->
                if (view is CheckBox) {
                    if (resourceItemListener != null) {
                        resourceItemListener!!.onItemCheckedChanged(item, view.isChecked())
                    }
                }


            R.id.download_options -> {}
            R.id.resourceInfo -> {
                val toolTipInfoList: MutableList<ResourceToolTipInfo> =
                    ArrayList<ResourceToolTipInfo>()
                // getResourcePath resolves this id only when it is all digits. Any other id leaves
                // the tooltip title empty.
                val contextId = item.contentId
                val resourceToolTipInfo = ResourceToolTipInfo(
                    getResourcePath(contextId),
                    context.getString(R.string.scrubber_des),
                    view,
                    TooltipShape.CIRCLE,
                )

                toolTipInfoList.add(resourceToolTipInfo)

                val resourceToolTip = ResourceToolTip(
                    tooltipInfoList = toolTipInfoList,
                    theme = ReaderTheme.getThemeMode(),
                )
                // Index 0 starts the coach mark at the only tooltip in the sequence.
                showToolTip(resourceToolTip, 0)
            }

            else -> {}
        }
    }

    private fun showToolTip(value: ResourceToolTip, index: Int) {
        CoachMark.show(context) { sequence = value; startIndex = index }
    }

    /**
     * Cards carry their ContentItem2 as the view tag. Untagged views are ignored, and a tag of any
     * other type makes the cast throw.
     */
    override fun onClick(view: View?) {
        val viewTag = view?.getTag()
        if (viewTag != null) {
            val resourceItem = viewTag as ContentItem2
            Log.i("ResourceView", "OnOverflowAction-->" + resourceItem.contentId)
            if (resourceItemListener != null) resourceItemListener!!.onItemClick(resourceItem)
        }
    }

    /**
     * The query stays stored after this call, so later refreshes and filter selections keep
     * applying it until it is replaced.
     */
    fun search(query: String, actionOnContentLength: ((List<ContentTypeSearchData>) -> Unit)?) {
        searchQuery = query
        this.refreshList(actionOnContentLength)
    }

    /**
     * Only stores the flag; the layout switches on the next refresh. setResourceFilter with the
     * page scope forces it on anyway.
     */
    fun setPageTab(isListViewPage: Boolean) {
        this.isPageTab = isListViewPage
    }


    /**
     * Registration and observing happen here and are undone in onDetachedFromWindow.
     * observeForever has no lifecycle owner, so without that pairing the detached view would keep
     * receiving sections.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ResourceNotifier.register(this)
        viewModelItems.observeForever(filterObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ResourceNotifier.unregister(this)
        viewModelItems.removeObserver(filterObserver)
    }

    /**
     * Property initializers run in declaration order after the init block, which is harmless here
     * because this observer is first used on attach.
     */
    private val filterObserver = Observer<SearchResultSection> { selectedFilters ->
        onFilterSelected(selectedFilters)
    }

    /**
     * Shared buffer of section counts; refreshList clears it and hands the same instance to its
     * callback.
     */
    private val filterItems = ArrayList<ContentTypeSearchData>()

    /**
     * Hides the keyboard, rebuilds the full list from the repository, and unless the selection is
     * All, narrows it to one header followed by its carousel's items. For example, selecting Video
     * yields [Header(Video), v1, v2]. The header is matched by equal viewType, the carousel by the
     * same viewType instance, and each single call throws unless exactly one element matches.
     */
    private fun onFilterSelected(selectedFilters: SearchResultSection) {
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)

        var resultList = buildResourceList(resourceRoles)
        if (SearchResultSection.All != selectedFilters) {
            val filteredList: ArrayList<ContentItem2> = ArrayList<ContentItem2>()
            val carousel = resultList.single{
            it is SectionHeaderItem && selectedFilters
                    .viewType == it.sectionType!!.viewType
            }

            if(carousel is SectionHeaderItem){
                // The narrowed header is marked to hide its options and to be redrawn, since it is
                // the same section shown in a different mode.
                carousel.enableOption = false
                carousel.viewRefreshRequired = true
                filteredList.add(carousel)
            }

            val item = resultList.single {
                it is CarouselItem && selectedFilters.viewType ===
                    it.carouselType
            }
            if (item is CarouselItem) {
                filteredList.addAll(item.items)
            }
            resultList = filteredList
        }
        adapter.submitItems(resultList)
    }

    /**
     * Returns ResourceManager's group percent for the downloadable ids stored under this content
     * type, converted with toInt. It returns -1 when the type has no entry or no downloadable
     * items.
     */
    fun getDownloadCount(contentType: String): Int {
        val list = contentTypeGroups[contentType]
        if (list != null) {
            if (list.isNotEmpty()) return ResourceManager.getInstance(context)
                .getGroupPercent(context, bookId, list).toInt()
        }
        return -1
    }

    /**
     * Same lookup as getDownloadCount but asks for the group status, with -1 for a missing or
     * empty group.
     */
    fun getDownloadLevel(contentType: String): Int {
        val list = contentTypeGroups[contentType]
        return if (list != null) {
            if (list.isNotEmpty()) ResourceManager.getInstance(context)
                .getGroupStatus(context, bookId, list).toInt()
            else -1
        } else {
            -1
        }
    }

    fun setBookId(bookId: String) {
        this.bookId = bookId
    }

    fun setOnItemClick(resourceItemListener: ResourceItemListener) {
        this.resourceItemListener = resourceItemListener
    }

    /**
     * Stored by reference, so later changes to the caller's list affect the next page-mode
     * ordering.
     */
    fun setPageLabelList(pageId: ArrayList<String>) {
        this.pageLabelList = pageId
    }

    /**
     * Builds the unflattened list. It fetches the group keys, orders them (moveToFront in page
     * mode, distinctContentTypes in book mode), then for each key queries resources, converts and
     * records each one, and adds a section header. Book mode appends header then carousel per
     * section. Page mode appends the items and inserts the header in front of them.
     */
    private fun buildResourceList(resourceRoleList: List<Int>): List<ContentItem2> {

        val resultList: MutableList<ContentItem2> = ArrayList<ContentItem2>()

        val contentTypeList = getContentTypeFilters(bookId, resourceRoleList)
        // The strings returned here are treated as content-type keys by the ordering step, not as
        // individual resource ids.
        val ids: List<String>? = if (isPageTab) {
            val resources = ResourceRepository.getInstance(context)
                .getResourcesByRoleAndFilter(
                    bookId,
                    resourceRoleList,
                    contentTypeList
                )
            resources
        } else {
            ResourceRepository.getInstance(context)
                .getResourceIdsByRole(bookId, resourceRoleList, contentTypeList)
        }


        // No groups means no sections at all, so an empty list comes back and refreshList shows
        // the empty state.
        if (ids.isNullOrEmpty()) {
            return resultList
        }

        val finalContentTypeList = if (isPageTab) {
            moveToFront(ids, pageLabelList)
        } else {
            distinctContentTypes(ids)
        }


        for (contentType in finalContentTypeList) {
            // Empty keys are skipped rather than queried.
            if (TextUtils.isEmpty(contentType)) {
                continue
            }

            val resources: List<Resources>? = if (isPageTab) {
                ResourceRepository.getInstance(context).getFilteredPagedResources(
                    bookId,
                    resourceRoleList,
                    contentType,
                    searchQuery,
                    contentTypeList
                )
            } else {
                ResourceRepository.getInstance(context).getResourcesByType(
                    bookId,
                    contentType,
                    resourceRoleList,
                    searchQuery
                )
            }

            if (resources.isNullOrEmpty()) {
                continue
            }

            // parseContentType maps any unrecognised string to Unknown, so the null check further
            // down does not drop sections in practice.
            val sectionType = parseContentType(contentType)

            val items: MutableList<ContentItem2> = mutableListOf()
            val groupIds: MutableList<String> = mutableListOf()

            // Captured before this section's items are appended so the page-mode header can be
            // inserted ahead of them. For example, with size 4, items land at 4 to 6, and the
            // header inserted at 4 shifts them to 5 to 7.
            val index: Int = resultList.size
            var downloadable = false
            for (res in resources) {
                val item = res.toResourceItem(sectionType)
                if (item != null) {
                    highlight(item, searchQuery)
                    items.add(item)

                    itemsById[item.contentId] = item

                    // Only downloadable items join the group ids, and one such item is enough to
                    // mark the whole section downloadable.
                    if (item.isDownloadable) {

                        groupIds.add(item.contentId)
                        downloadable = true
                    }

                    if (isPageTab) {
                        resultList.add(item)
                    }
                }
            }

            // Sections with no converted items get no header, no carousel and no group entry,
            // although page mode has already added any items converted above.
            if (items.isEmpty() || sectionType == null) continue

            // Stored before the two download queries below because they read this map, so the
            // header reflects this rebuild's ids.
            contentTypeGroups[contentType] = groupIds
            val idInt = sectionType.id
            val sectionLabel = context.getString(sectionType.labelRes)
            // The count is the number of rows fetched, which is what the section header and search
            // counts display.
            val resourceCount = resources.size
            val downloadCount = getDownloadCount(contentType)
            val downloadLevel = getDownloadLevel(contentType)
            // Section options appear only in book mode.
            val showOptions = !isPageTab

            val arraySection = SectionHeaderItem(
                idInt,
                downloadable,
                downloadLevel,
                0,
                0,
                true,
                downloadCount,
                sectionType,
                sectionLabel,
                resourceCount,
                true,
                true,
                showOptions
            )

            if (isPageTab) {
                resultList.add(index, arraySection)
            } else {
                resultList.add(arraySection)
            }

            // Header stored under the content-type string in the same map that holds items under
            // their contentIds.
            itemsById[contentType] = arraySection

            if (!isPageTab) {
                // One carousel per section, with an id such as "5-carousel-none" for section id 5.
                // refreshList and onFilterSelected find it by carouselType.
                val quiz = CarouselItem(
                    id = "$idInt-carousel-none",
                    carouselType = sectionType.viewType,
                    items = items
                )
                resultList.add(quiz)
            }

        }
        return resultList
    }

    /**
     * Collects the non-empty type ids of the filter models marked selected, then lets the
     * repository resolve the final list for this book and these roles. The bookId parameter
     * shadows the field of the same name.
     */
    private fun getContentTypeFilters(
        bookId: String, resourceRoleList: List<Int>
    ): List<String> {
        val list = ArrayList<String>()
        // If resourceViewModel is unset, the safe call yields null and the cast to ArrayList
        // throws, so the view model must be set first.
        val sectionTypes = resourceViewModel?.filterModels?.filter { filterModel: ResourceFilterModel ->
            filterModel.isSelected
        } as ArrayList<ResourceFilterModel>
        for (filterModel in sectionTypes) {
            if (filterModel.type?.id != null && filterModel.type?.id?.isNotEmpty() == true) {
                val idInt = filterModel.type?.id ?: ""
                list.add(idInt)
            }
        }
        val contentType = ResourceRepository.getInstance(context)
            .resolveUnknownFilter(bookId, resourceRoleList, list)
        return contentType
    }

    /**
     * Returns the receiver, or an empty string when it is null.
     */
    private fun String?.orEmpty(): String {
        return this ?: ""
    }

    /**
     * Chooses the ContentItem2 subclass from the section and passes every class the same
     * positional values. Audio and Unknown both give AudioItem, Page and SPARKLAB give PageItem,
     * and any other section, including null, gives MiscItem. Every branch constructs an item, so
     * null is never returned.
     */
    private fun Resources.toResourceItem(resultType: SearchResultSection?): ContentItem2? {
        val id = this.id.toString()
        val downloadable = this.isUserDownloadable
        val resourceId = this.resourceId.orEmpty()
        val resourceLabel = this.label.orEmpty()
        val resourcePage = this.pageNo.orEmpty()
        val resourceDownloadStatus = this.resourceDownloadStatus
        val resourceUIStatus = this.resourceUIStatus
        val resourceExtractionStatus = this.resourceExtractionStatus
        val progress = this.downloadProgress
        val remotePath = this.remoteUrl.orEmpty()
        val localPath = this.localUrl.orEmpty()
        val megaType = this.contentType.orEmpty()

        return when (resultType) {
            SearchResultSection.Video ->
                VideoItem2(
                    id,
                    0.0f,
                    downloadable,
                    resourceDownloadStatus,
                    resourceUIStatus,
                    resourceExtractionStatus,
                    progress,
                    remotePath,
                    localPath,
                    megaType,
                    true,
                    resourceId,
                    resourcePage,
                    "",
                    resourceLabel,
                    "",
                    ""
                )

            SearchResultSection.Image ->
                PictureItem(
                    id,
                    0.0f,
                    downloadable,
                    resourceDownloadStatus,
                    resourceUIStatus,
                    resourceExtractionStatus,
                    progress,
                    remotePath,
                    localPath,
                    megaType,
                    true,
                    resourceId,
                    resourcePage,
                    "",
                    resourceLabel,
                    "",
                    ""
                )

            SearchResultSection.Interactive ->
                InteractiveItem(
                    id,
                    0.0f,
                    downloadable,
                    resourceDownloadStatus,
                    resourceUIStatus,
                    resourceExtractionStatus,
                    progress,
                    remotePath,
                    localPath,
                    megaType,
                    true,
                    resourceId,
                    resourcePage,
                    "",
                    resourceLabel,
                    "",
                    ""
                )

            SearchResultSection.Audio, SearchResultSection.Unknown ->
                AudioItem(
                    id,
                    0.0f,
                    downloadable,
                    resourceDownloadStatus,
                    resourceUIStatus,
                    resourceExtractionStatus,
                    progress,
                    remotePath,
                    localPath,
                    megaType,
                    true,
                    resourceId,
                    resourcePage,
                    "",
                    resourceLabel,
                    "",
                    ""
                )

            SearchResultSection.WebLink ->
                WebLinkItem(
                    id,
                    0.0f,
                    downloadable,
                    resourceDownloadStatus,
                    resourceUIStatus,
                    resourceExtractionStatus,
                    progress,
                    remotePath,
                    localPath,
                    megaType,
                    true,
                    resourceId,
                    resourcePage,
                    "",
                    resourceLabel,
                    "",
                    ""
                )

            SearchResultSection.Document ->
                DocumentItem(
                    id,
                    0.0f,
                    downloadable,
                    resourceDownloadStatus,
                    resourceUIStatus,
                    resourceExtractionStatus,
                    progress,
                    remotePath,
                    localPath,
                    megaType,
                    true,
                    resourceId,
                    resourcePage,
                    "",
                    resourceLabel,
                    "",
                    ""
                )

            SearchResultSection.Quiz ->
                QuizItem(
                    id,
                    0.0f,
                    downloadable,
                    resourceDownloadStatus,
                    resourceUIStatus,
                    resourceExtractionStatus,
                    progress,
                    remotePath,
                    localPath,
                    megaType,
                    true,
                    resourceId,
                    resourcePage,
                    "",
                    resourceLabel,
                    "",
                    ""
                )

            SearchResultSection.Page, SearchResultSection.SPARKLAB ->
                PageItem(
                    id,
                    0.0f,
                    downloadable,
                    resourceDownloadStatus,
                    resourceUIStatus,
                    resourceExtractionStatus,
                    progress,
                    remotePath,
                    localPath,
                    megaType,
                    true,
                    resourceId,
                    resourcePage,
                    "",
                    resourceLabel,
                    "",
                    ""
                )

            else -> {
                MiscItem(
                    id,
                    0.0f,
                    downloadable,
                    resourceDownloadStatus,
                    resourceUIStatus,
                    resourceExtractionStatus,
                    progress,
                    remotePath,
                    localPath,
                    megaType,
                    true,
                    resourceId,
                    resourcePage,
                    "",
                    resourceLabel,
                    "",
                    ""
                )
            }
        }
    }

    /**
     * Scope codes accepted by setResourceFilter. fromValue maps only 0, 1 and 2, so NONE and any
     * other number lead to no scope change.
     */
    enum class UserScope(val value: Int) {
        INSTRUCTOR(0x0),

        STUDENT(0x1),

        PAGE(0x2),

        NONE(0x3);
    }

    /**
     * Returns null for 3 and for any other value outside the first three constants.
     */
    private fun Int.fromValue(): ResourceCardView.UserScope? {
        return when (this) {
            UserScope.INSTRUCTOR.value -> UserScope.INSTRUCTOR
            UserScope.STUDENT.value -> UserScope.STUDENT
            UserScope.PAGE.value -> UserScope.PAGE
            else -> null
        }
    }

    /**
     * The pageNumber argument carries the scope code, and the bookId argument is used as the user
     * role for ResourceStorage and the repository. It does not change the bookId field. A refresh
     * always follows, even for unmatched scopes, which reuse the previous roles.
     */
    fun setResourceFilter(
        pageNumber: Int, bookId: String, filterModels: List<ResourceFilterModel>
    ) {
        val userRole = bookId
        val scope = pageNumber.fromValue()
        when (scope) {

            UserScope.INSTRUCTOR -> {
                filterLabel = context.getString(R.string.resource_filter_all)
                resourceRoles = arrayListOf(3, 1)
                emptyMessage = context.resources.getString(
                    R.string.instructor_resource_not_available
                )
            }

            UserScope.STUDENT -> {
                // A privileged role changes only the empty-state wording; both branches end with
                // roles [3, 2].
                if (!ResourceStorage.isPrivilegedRole(
                        userRole
                    )
                ) {
                    filterLabel = context.getString(R.string.resource_filter_all)
                    emptyMessage = context.resources.getString(
                        R.string.student_resource_not_available
                    )
                } else {
                    filterLabel = context.getString(R.string.resource_filter_all)
                    emptyMessage = context.resources.getString(
                        R.string.book_resource_not_available, context.resources.getString(
                            R.string.res_tab_book
                        )
                    )
                }
                resourceRoles = arrayListOf(3, 2)
            }

            UserScope.PAGE -> {
                filterLabel = context.getString(R.string.resource_filter_all)
                // The page scope turns on page mode itself, so a setPageTab(false) call made
                // earlier is overridden here.
                isPageTab = true
                resourceRoles = ResourceRepository.getInstance(context)
                    .getResourceRolesForUser(userRole) as ArrayList<Int>

                // Guarantees role 2 is queried. For example, [1, 3] becomes [1, 3, 2] and [2]
                // stays as it is. The add changes the list object returned by the repository.
                if (!resourceRoles.contains(2)) {
                    resourceRoles.add(2)
                }

                emptyMessage = context.resources.getString(
                    R.string.page_resource_not_available
                )
            }


           else -> {}
        }

        refreshList()
    }

    /**
     * Hides the list, shows the empty layout and picks the text. An active query takes precedence,
     * then page mode versus book mode decides the wording.
     */
    private fun showEmptyState() {
        val themeMode = ReaderTheme.getThemeMode()
        // Dark reading theme
        if (themeMode == 3) {
            val textColor = ContextCompat.getColor(context, R.color.resource_title_color_dark)
            binding.emptyLayout.title.setTextColor(textColor)
            binding.emptyLayout.description.setTextColor(textColor)
        }
        var heading = ""
        var description = ""
        binding.recyclerView.visibility = GONE
        binding.emptyLayout.getRoot().visibility = VISIBLE

        if (searchQuery.isNotEmpty()) {
            heading = context.resources.getString(R.string.no_illustration_search_title)
            description = context.resources.getString(R.string.no_illustration_search_description)
        } else {
            if (isPageTab) {
                heading = context.resources.getString(R.string.no_illustration_page_title)
                description = context.resources.getString(R.string.no_illustration_page_description)
            } else {
                heading = context.resources.getString(R.string.no_illustration_book_title)
                description = context.resources.getString(R.string.no_illustration_book_description)
            }
        }

        binding.emptyLayout.title.text = heading
        binding.emptyLayout.description.text = description
    }

    /**
     * Casts the input to ArrayList and reorders it in place, so the returned list is the same
     * object as pageGroupList. Walking the labels backwards and inserting each at index 0 leaves
     * them at the front in label order. For example, groups [a,b,c,d] with labels [c,a] end as
     * [c,a,b,d]. Labels not present are ignored, and only the first occurrence of a duplicate
     * moves.
     */
    private fun moveToFront(
        pageGroupList: List<String>,
        pageLabelList: List<String>
    ): List<String> {
        val sorted = pageGroupList as ArrayList<String>
        for (i in pageLabelList.indices.reversed()) {
            val item = pageLabelList[i]
            val index = pageGroupList.indexOf(item)
            if (index != -1) {
                sorted.removeAt(index)
                sorted.add(0, item)
            }
        }
        return sorted
    }

    /**
     * Matches exact, case-sensitive strings. Null and any unlisted value become Unknown.
     */
    private fun parseContentType(contentType: String?): SearchResultSection? {
        return when (contentType) {
            "picture" -> SearchResultSection.Image
            "quiz" -> SearchResultSection.Quiz
            "audio" -> SearchResultSection.Audio
            "video" -> SearchResultSection.Video
            "document" -> SearchResultSection.Document
            "weblink" -> SearchResultSection.WebLink
            "internal-link" -> SearchResultSection.Page
            "interactive" -> SearchResultSection.Interactive
            "sparklab" -> SearchResultSection.SPARKLAB
            else -> SearchResultSection.Unknown
        }
    }

    /**
     * Keeps one raw type string per parsed section, keyed by the section's string form, with the
     * last raw string seen winning. mutableMapOf preserves insertion order, so sections keep the
     * order they first appeared in.
     */
    private fun distinctContentTypes(contentTypeList: List<String>): List<String> {
        val uniqueTypesMap = mutableMapOf<String, String>()
        for (type in contentTypeList) {
            if (type.isNotEmpty()) {
                val contentType = parseContentType(type)
                val key = contentType?.toString() ?: ""
                if (key.isNotEmpty()) {
                    if (key.contains(
                            SearchResultSection.Unknown.name,
                            ignoreCase = true
                        )
                    ) {
                        // An Unknown section is stored under the Unknown name instead of the raw
                        // string. parseContentType later maps that name back to Unknown.
                        uniqueTypesMap[key] = SearchResultSection.Unknown.name
                    } else {
                        uniqueTypesMap[key] = type
                    }
                }
            }
        }
        // Any size mismatch adds an Unknown entry, whether it comes from duplicates, merged
        // sections or skipped empty strings. For example, ["video","video","quiz"] gives a map of
        // size 2 against 3 inputs, so the result is ["video","quiz","Unknown"].
        if (contentTypeList.size != uniqueTypesMap.size) {
            uniqueTypesMap[SearchResultSection.Unknown.name] = SearchResultSection.Unknown.name

        }
        val distinctTypes =
            uniqueTypesMap.entries.mapNotNull { it.value }.toList()

        return distinctTypes
    }

    /**
     * Walks up the parent chain through the view model, appending each parent's label after " > ".
     * The starting resource's own label is not included. For example, a resource under "Unit 1"
     * under "Book" yields "Unit 1 > Book". The walk stops at a missing parentId, and a failed
     * lookup or an unset view model returns the path built so far.
     */
    private fun buildResourcePath(res: Resources?, resLabel: String): String {
        var resourceLabel = resLabel
        if (res == null) return resourceLabel

        val parentId = res.parentId
        if (!parentId.isNullOrEmpty()) {
            val parentRes = resourceViewModel?.getResourceById(context, parentId)
            parentRes?.let {
                resourceLabel = if (resourceLabel.isEmpty()) {
                    "$resourceLabel${it.label}"
                } else {
                    "$resourceLabel > ${it.label}"
                }
            }

            return buildResourcePath(parentRes, resourceLabel)
        }
        return resourceLabel
    }

    /**
     * Only non-blank all-digit ids are looked up as row ids; anything else gives an empty path. A
     * digit string beyond Int range makes toInt throw.
     */
    private fun getResourcePath(rowId: String): String {
        var resPath = ""
        if (!rowId.isBlank() && TextUtils.isDigitsOnly(rowId)) {
            val resource = resourceViewModel?.getResourceByRowId(context, rowId.toInt())
            resPath = buildResourcePath(resource, "")
        }
        return resPath
    }

    /**
     * The adapter gets the same view model, and getContentTypeFilters relies on it being set
     * before any refresh.
     */
    fun setResourceViewModel(resourceViewModel: ResourceListViewModel) {
        this.resourceViewModel = resourceViewModel
        adapter.setViewModel(resourceViewModel)
    }

    /**
     * Stores the query without rebuilding; it is applied on the next refresh or filter selection.
     */
    fun setSearchQuery(query: String) {
        searchQuery = query
    }


    /**
     * Inflates the layout into this view and wires the grid, spacing, animator and keyboard-hiding
     * touch listener. It must run before anything that touches binding.
     */
    fun setupRecyclerView() {
        binding = ResourceCardBinding.inflate(LayoutInflater.from(getContext()), this, true)
        binding.apply {
            recyclerView.setHasFixedSize(false)
            // Every side of every item gets the same margin dimension.
            recyclerView.addItemDecoration(
                SpacingItemDecoration(
                    leftSpace = recyclerView.resources.getDimensionPixelSize(R.dimen.res_card_view_margin),
                    topSpace = recyclerView.resources.getDimensionPixelSize(R.dimen.res_card_view_margin),
                    rightSpace = recyclerView.resources.getDimensionPixelSize(R.dimen.res_card_view_margin),
                    bottomSpace = recyclerView.resources.getDimensionPixelSize(R.dimen.res_card_view_margin)
                )
            )
            recyclerView.adapter = adapter
            // The span count is computed once, here. Headers take a full row and every other item
            // takes one cell.
            recyclerView.layoutManager =
                GridLayoutManager(recyclerView.context, getSpanCount()).apply {
                    spanSizeLookup =
                        object : GridLayoutManager.SpanSizeLookup() {
                            // Reads the adapter's current list at the requested position, so
                            // header spans follow the most recently submitted list.
                            override fun getSpanSize(position: Int): Int =
                                if (adapter
                                        .currentList[position]
                                        .toViewType().ordinal == ResourceViewType.SectionHeader.ordinal
                                )
                                    this@ResourceCardView.getSpanCount()
                                else 1
                        }
                }
            (recyclerView.itemAnimator as SimpleItemAnimator).run {
                moveDuration = 200L
                changeDuration = 0L
                addDuration = 0L
                removeDuration = 0L
            }
            val scaledTouchSlop = ViewConfiguration.get(recyclerView.context).getScaledTouchSlop()
            // Shared by the listener's callbacks across events and reset on each ACTION_DOWN.
            var touchStartY = 0
            recyclerView.addOnItemTouchListener(
                object : RecyclerView.OnItemTouchListener {
                    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                        when (e.action) {
                            MotionEvent.ACTION_DOWN -> touchStartY = e.y.toInt()
                            MotionEvent.ACTION_MOVE ->
                                // Hide the keyboard once the list is dragged past the touch slop
                                if (abs(e.y.toInt() - touchStartY) > scaledTouchSlop) {
                                    val imm = rv.context
                                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                    imm.hideSoftInputFromWindow(
                                        rv.windowToken,
                                        InputMethodManager.HIDE_NOT_ALWAYS
                                    )
                                }
                        }
                        // Returning false means touches are never intercepted, so the list scrolls
                        // normally while the keyboard is hidden.
                        return false
                    }

                    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

                    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
                }
            )
        }
    }

    /**
     * Divides a width in dp by 150, using integer division. Phones, and tablets whose view model
     * is not loading, use 375, giving 2 columns. A loading tablet 1280 dp wide gives 1130 / 150 =
     * 7 columns in landscape, and one 800 dp wide gives 700 / 150 = 4 columns in portrait.
     */
    private fun getSpanCount(): Int {
        val metrics = context.resources.displayMetrics
        val screenWidthDp = (metrics.widthPixels / metrics.density).toInt()
        val width =
            when {
                isTablet && resourceViewModel?.isLoading == true ->
                    screenWidthDp - if (isLandscape) 150 else 100
                else -> 375
            }
        return width / 150
    }

    /**
     * Read from the current configuration on each access, so it follows rotation.
     */
    private val isLandscape
        get(): Boolean =
            getResources().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Comes from a boolean resource, so the tablet check follows resource qualifiers.
     */
    private val isTablet
        get(): Boolean = getResources().getBoolean(R.bool.is_tablet)

    companion object

}
