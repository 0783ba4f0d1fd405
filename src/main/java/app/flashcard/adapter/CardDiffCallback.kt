/*
 * Tells a RecyclerView diff which list entries are the same card and whether a card's shown fields
 * changed. Only pairs of CardItem can ever match: any pair involving another CardListItem subtype
 * compares false in both checks, so such entries are removed and reinserted rather than updated.
 * areItemsTheSame matches entries by id, and areContentsTheSame then compares a fixed set of
 * fields through isCardContentSame.
 */
package app.flashcard.adapter

import androidx.recyclerview.widget.DiffUtil
import model.CardItem
import model.CardListItem

class CardDiffCallback : DiffUtil.ItemCallback<CardListItem>() {

    override fun areContentsTheSame(oldItem: CardListItem, newItem: CardListItem): Boolean {
        // The && short-circuits, so isCardContentSame only ever receives smart-cast CardItem
        // values.
        return (oldItem is CardItem && newItem is CardItem) && isCardContentSame(oldItem, newItem)
    }

    /**
     * Every field is compared with ==, so nested values such as cardItemInfo use their own equals,
     * and a field missing from this chain never causes a rebind on its own. For example, two cards
     * with the same id that differ only in labelText return false here, so DiffUtil rebinds that
     * row.
     */
    fun isCardContentSame(oldItem: CardItem, newItem: CardItem): Boolean {
        return oldItem.title == newItem.title && oldItem.subTitle == newItem.subTitle
                && oldItem.thumbnailImage == newItem.thumbnailImage
                && oldItem.state == newItem.state && oldItem.isDownloading == newItem.isDownloading
                && oldItem.showActionIcon == newItem.showActionIcon
                && oldItem.showRemoveTitleAction == newItem.showRemoveTitleAction
                && oldItem.showStudyButton == newItem.showStudyButton
                && oldItem.actionIconText == newItem.actionIconText
                && oldItem.labelText == newItem.labelText
                && oldItem.lastLocationLabel == newItem.lastLocationLabel
                && oldItem.lastActivity == newItem.lastActivity
                && oldItem.cardItemInfo == newItem.cardItemInfo
                && oldItem.isSocialEnabled == newItem.isSocialEnabled
                && oldItem.coverImage == newItem.coverImage
                && oldItem.isUpdate == newItem.isUpdate
                && oldItem.isShowThreeDotIcon == newItem.isShowThreeDotIcon
                && oldItem.isChannelSupported == newItem.isChannelSupported
                && oldItem.channelCourseId == newItem.channelCourseId
                && oldItem.isChannelLinked == newItem.isChannelLinked
                && oldItem.subscriptionStatus == newItem.subscriptionStatus
                && oldItem.subscriptionId == newItem.subscriptionId
                && oldItem.legacyBookId == newItem.legacyBookId
                && oldItem.isArchiveEnabled == newItem.isArchiveEnabled
                && oldItem.endDate == newItem.endDate
                && oldItem.subscriptionEndDate == newItem.subscriptionEndDate
                && oldItem.isBrisaBexEnabled == newItem.isBrisaBexEnabled
                && oldItem.showContentCard == newItem.showContentCard
                && oldItem.tutorImageUrl == newItem.tutorImageUrl
                && oldItem.channelCoverImageUrl == newItem.channelCoverImageUrl
    }

    override fun areItemsTheSame(oldItem: CardListItem, newItem: CardListItem): Boolean {
        // Equal ids make DiffUtil treat the pair as one entry that stayed or moved, and only then
        // does it ask areContentsTheSame.
        return (oldItem is CardItem && newItem is CardItem) && oldItem.id == newItem.id
    }
}
