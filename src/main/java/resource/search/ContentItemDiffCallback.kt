package resource.search

import androidx.recyclerview.widget.DiffUtil
import app.content2.ContentItem2
import app.content2.toViewType

/**
 * Rows of the resources lists are the same row when their view type and content id match; a row
 * is redrawn when its item changed or a header asks for a refresh.
 */
internal class ContentItemDiffCallback : DiffUtil.ItemCallback<ContentItem2>() {

    override fun areItemsTheSame(oldItem: ContentItem2, newItem: ContentItem2): Boolean =
        oldItem.toViewType() == newItem.toViewType() && oldItem.contentId == newItem.contentId

    override fun areContentsTheSame(oldItem: ContentItem2, newItem: ContentItem2): Boolean =
        oldItem.title == newItem.title && oldItem.downloadState == newItem.downloadState &&
            oldItem.extractionState == newItem.extractionState && oldItem.uiState == newItem.uiState &&
            oldItem.downloadProgress == newItem.downloadProgress && oldItem.enableOption == newItem.enableOption &&
            !(newItem is ContentItem2.SectionHeaderItem && newItem.viewRefreshRequired)
}
