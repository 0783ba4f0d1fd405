/*
 * Models the rows of a list as a sealed hierarchy, so a when over ContentItem2 can cover every
 * kind. All kinds share the base's seventeen constructor fields, and most of those default to
 * zero, an empty string, null or true, so header, carousel and history rows set only what they
 * use. The nine resource kinds each pass all seventeen fields unchanged through ResourceItem and
 * add nothing, so the class alone distinguishes them. The download, UI and extraction states,
 * progress, enableOption and title can be changed in place on an existing row; every other field
 * is fixed at construction.
 */
package app.content2

import resource.search.ResourceViewType
import resource.search.SearchResultSection

/**
 * One row of the course resources list (ResourceCardView builds them from the Resources table):
 * a resource of one content type, a section header, the carousel that holds a section's items, or
 * a search history entry. contentId is the resource's row number as text (a header's is its
 * section id). The download, extraction and UI states are the Resources columns and are copied in
 * again while the row watches its resource.
 */
sealed class ContentItem2(
    open val contentId: String,
    val score: Float = 0f,
    val isDownloadable: Boolean = false,
    var downloadState: Int = 0,
    var uiState: Int = 0,
    var extractionState: Int = 0,
    var downloadProgress: Int = 0,
    val remoteUrl: String = "",
    val localUrl: String = "",
    val resourceContentType: String? = null,
    var enableOption: Boolean = true,
    val resourceId: String = "",
    val resourcePageNumber: String = "",
    val subTitle: String = "",
    val resourceLabel: String = "",
    val imageUrl: String = "",
    val description: String = ""
) {

    /** Shown as the row's title; a search marks the query in it with <em>. */
    open var title: String = resourceLabel

    /**
     * Reads resourcePageNumber on each call and adds nothing to it; it is empty for rows that
     * don't pass one, such as headers, carousels and history entries.
     */
    val pageLabel: String get() = resourcePageNumber

    /**
     * Returns contentId with a nullable type, although the base declares contentId non-null.
     */
    fun gotContentId(): String? = contentId

    /** A resource row: every content type takes the same columns. */
    abstract class ResourceItem(
        contentId: String, score: Float, isDownloadable: Boolean, downloadState: Int, uiState: Int,
        extractionState: Int, downloadProgress: Int, remoteUrl: String, localUrl: String,
        resourceContentType: String, enableOption: Boolean, resourceId: String, resourcePageNumber: String,
        subTitle: String, resourceLabel: String, imageUrl: String, description: String
    ) : ContentItem2(
        contentId, score, isDownloadable, downloadState, uiState, extractionState, downloadProgress,
        remoteUrl, localUrl, resourceContentType, enableOption, resourceId, resourcePageNumber, subTitle,
        resourceLabel, imageUrl, description
    )

    /**
     * Like the eight classes after it, this takes the same seventeen arguments in the base's order
     * and passes them straight on. Unlike the base, resourceContentType must be non-null here.
     */
    class DocumentItem(
        contentId: String, score: Float, isDownloadable: Boolean, downloadState: Int, uiState: Int,
        extractionState: Int, downloadProgress: Int, remoteUrl: String, localUrl: String,
        resourceContentType: String, enableOption: Boolean, resourceId: String, resourcePageNumber: String,
        subTitle: String, resourceLabel: String, imageUrl: String, description: String
    ) : ResourceItem(
        contentId, score, isDownloadable, downloadState, uiState, extractionState, downloadProgress,
        remoteUrl, localUrl, resourceContentType, enableOption, resourceId, resourcePageNumber, subTitle,
        resourceLabel, imageUrl, description
    )

    /**
     * The arguments are positional and neighbours share a type: downloadState, uiState,
     * extractionState and downloadProgress are all Int, so swapping two of them still compiles.
     */
    class AudioItem(
        contentId: String, score: Float, isDownloadable: Boolean, downloadState: Int, uiState: Int,
        extractionState: Int, downloadProgress: Int, remoteUrl: String, localUrl: String,
        resourceContentType: String, enableOption: Boolean, resourceId: String, resourcePageNumber: String,
        subTitle: String, resourceLabel: String, imageUrl: String, description: String
    ) : ResourceItem(
        contentId, score, isDownloadable, downloadState, uiState, extractionState, downloadProgress,
        remoteUrl, localUrl, resourceContentType, enableOption, resourceId, resourcePageNumber, subTitle,
        resourceLabel, imageUrl, description
    )

    /**
     * Likewise, the six Strings after enableOption (resourceId, resourcePageNumber, subTitle,
     * resourceLabel, imageUrl, description) can be passed in the wrong order without a compile
     * error.
     */
    class QuizItem(
        contentId: String, score: Float, isDownloadable: Boolean, downloadState: Int, uiState: Int,
        extractionState: Int, downloadProgress: Int, remoteUrl: String, localUrl: String,
        resourceContentType: String, enableOption: Boolean, resourceId: String, resourcePageNumber: String,
        subTitle: String, resourceLabel: String, imageUrl: String, description: String
    ) : ResourceItem(
        contentId, score, isDownloadable, downloadState, uiState, extractionState, downloadProgress,
        remoteUrl, localUrl, resourceContentType, enableOption, resourceId, resourcePageNumber, subTitle,
        resourceLabel, imageUrl, description
    )

    /**
     * title starts as the resourceLabel passed here. For example, a label of "Figure 2" gives the
     * title "Figure 2" until a caller assigns title; after that, resourceLabel keeps its
     * constructed value.
     */
    class PictureItem(
        contentId: String, score: Float, isDownloadable: Boolean, downloadState: Int, uiState: Int,
        extractionState: Int, downloadProgress: Int, remoteUrl: String, localUrl: String,
        resourceContentType: String, enableOption: Boolean, resourceId: String, resourcePageNumber: String,
        subTitle: String, resourceLabel: String, imageUrl: String, description: String
    ) : ResourceItem(
        contentId, score, isDownloadable, downloadState, uiState, extractionState, downloadProgress,
        remoteUrl, localUrl, resourceContentType, enableOption, resourceId, resourcePageNumber, subTitle,
        resourceLabel, imageUrl, description
    )

    /**
     * The download, UI and extraction states and downloadProgress are vars in the base, so updates
     * overwrite them on this same object; the constructor values are only the starting ones.
     */
    class VideoItem2(
        contentId: String, score: Float, isDownloadable: Boolean, downloadState: Int, uiState: Int,
        extractionState: Int, downloadProgress: Int, remoteUrl: String, localUrl: String,
        resourceContentType: String, enableOption: Boolean, resourceId: String, resourcePageNumber: String,
        subTitle: String, resourceLabel: String, imageUrl: String, description: String
    ) : ResourceItem(
        contentId, score, isDownloadable, downloadState, uiState, extractionState, downloadProgress,
        remoteUrl, localUrl, resourceContentType, enableOption, resourceId, resourcePageNumber, subTitle,
        resourceLabel, imageUrl, description
    )

    /**
     * score is passed on as given; the base default of 0f applies only to header, carousel and
     * history rows, which take no score.
     */
    class WebLinkItem(
        contentId: String, score: Float, isDownloadable: Boolean, downloadState: Int, uiState: Int,
        extractionState: Int, downloadProgress: Int, remoteUrl: String, localUrl: String,
        resourceContentType: String, enableOption: Boolean, resourceId: String, resourcePageNumber: String,
        subTitle: String, resourceLabel: String, imageUrl: String, description: String
    ) : ResourceItem(
        contentId, score, isDownloadable, downloadState, uiState, extractionState, downloadProgress,
        remoteUrl, localUrl, resourceContentType, enableOption, resourceId, resourcePageNumber, subTitle,
        resourceLabel, imageUrl, description
    )

    /**
     * pageLabel returns the resourcePageNumber given here unchanged, so a row built with "12"
     * shows "12".
     */
    class PageItem(
        contentId: String, score: Float, isDownloadable: Boolean, downloadState: Int, uiState: Int,
        extractionState: Int, downloadProgress: Int, remoteUrl: String, localUrl: String,
        resourceContentType: String, enableOption: Boolean, resourceId: String, resourcePageNumber: String,
        subTitle: String, resourceLabel: String, imageUrl: String, description: String
    ) : ResourceItem(
        contentId, score, isDownloadable, downloadState, uiState, extractionState, downloadProgress,
        remoteUrl, localUrl, resourceContentType, enableOption, resourceId, resourcePageNumber, subTitle,
        resourceLabel, imageUrl, description
    )

    /**
     * enableOption is passed as given and stays changeable; header rows pass theirs too, while
     * carousel and history rows keep the base default of true.
     */
    class InteractiveItem(
        contentId: String, score: Float, isDownloadable: Boolean, downloadState: Int, uiState: Int,
        extractionState: Int, downloadProgress: Int, remoteUrl: String, localUrl: String,
        resourceContentType: String, enableOption: Boolean, resourceId: String, resourcePageNumber: String,
        subTitle: String, resourceLabel: String, imageUrl: String, description: String
    ) : ResourceItem(
        contentId, score, isDownloadable, downloadState, uiState, extractionState, downloadProgress,
        remoteUrl, localUrl, resourceContentType, enableOption, resourceId, resourcePageNumber, subTitle,
        resourceLabel, imageUrl, description
    )

    /**
     * Like the other resource kinds it adds no members, so anything every resource row needs
     * belongs in ResourceItem or the base.
     */
    class MiscItem(
        contentId: String, score: Float, isDownloadable: Boolean, downloadState: Int, uiState: Int,
        extractionState: Int, downloadProgress: Int, remoteUrl: String, localUrl: String,
        resourceContentType: String, enableOption: Boolean, resourceId: String, resourcePageNumber: String,
        subTitle: String, resourceLabel: String, imageUrl: String, description: String
    ) : ResourceItem(
        contentId, score, isDownloadable, downloadState, uiState, extractionState, downloadProgress,
        remoteUrl, localUrl, resourceContentType, enableOption, resourceId, resourcePageNumber, subTitle,
        resourceLabel, imageUrl, description
    )

    /**
     * A content type's header: its label (title), how many resources it has (count), and the
     * download state of its group (downloadCount = the group's percentage, -1 without a group).
     */
    class SectionHeaderItem(
        contentId: String,
        isDownloadable: Boolean,
        val downloadLevel: Int,
        downloadState: Int,
        extractionState: Int,
        var isExpanded: Boolean,
        val downloadCount: Int,
        val sectionType: SearchResultSection?,
        sectionLabel: String,
        val count: Int,
        var isSelectable: Boolean,
        var viewRefreshRequired: Boolean,
        enableOption: Boolean
    ) : ContentItem2(
        contentId, isDownloadable = isDownloadable, downloadState = downloadState,
        extractionState = extractionState, enableOption = enableOption, resourceLabel = sectionLabel
    )

    /** Holds one section's items; carouselType is the section's view type. */
    class CarouselItem(
        id: String,
        val carouselType: ResourceViewType?,
        val items: List<ContentItem2>
    ) : ContentItem2(id)

    /** A past search of the resources. */
    class HistoryItem(
        contentId: String,
        val keyword: String?
    ) : ContentItem2(contentId, resourceLabel = keyword ?: "") {
        // Returns the keyword as constructed, which may be null, whereas resourceLabel and title
        // hold "" for a null keyword. For example, HistoryItem("7", null) has the title "" but
        // gotKeyword() returns null.
        fun gotKeyword(): String? = keyword
    }
}
