/*
 * Holds what a card in a list shows and tracks: identity, titles, images, state, download,
 * subscription, channel and archive details. Most fields are var, so a card can be updated in
 * place after it is built. Identity rests on id alone, because equals and hashCode both look only
 * at id. Two cards with the same id but a different state or download flag count as equal, which
 * matters for sets, maps and list comparisons.
 */
package model

/**
 * state, actionIconText, subscriptionId and legacyBookId have no default, so every caller must
 * pass them, even as null for the nullable ones.
 */
class CardItem(
    val id: String = "",
    val title: String = "",
    val subTitle: String = "",
    val coverImage: String? = null,
    val thumbnailImage: String? = null,
    var state: CardState,
    var showRemoveTitleAction: Boolean = false,
    var showActionIcon : Boolean = false,
    var showCancelIcon : Boolean = false,
    var actionIconText: String?,
    var labelText : String? = null,
    var lastLocationLabel: String? = null,
    var lastActivity: String? = "read",
    val lastAccessTime:Long?=0L,
    val startTime: Long? = 0L,
    val lastDownloadTime:Long?=0L,
    var isMojoCard:Boolean=false,
    var showAudioButton: Boolean = true,
    var showStudyButton: Boolean = false,
    var semantics: List<Any>? = null,
    var cardItemInfo: CardItemInfo? = null,
    var anyData:Any?=null,
    val businessModelCode: String? = null,
    var isUpdate: Boolean = false,
    var isSocialEnabled: Boolean = false,
    var isSocialLabelExpand: Boolean = false,

    var isDownloading: Boolean = false,
    var isBookDownloaded: Boolean = false,

    var isDownloadExtraContent: Boolean = false,
    var isContentUpdateAvailable: Boolean = false,
    var contentUpdateTitle: String = "",
    var isManageMultimediaAccess: Boolean = false,
    var copyRightYear: String = "",
    var isShowThreeDotIcon: Boolean = false,

    var isChannelSupported: Boolean = false,
    var channelCourseId: String? = null,
    var isChannelLinked: Boolean = false,
    var channelName: String? = null,
    var isBookActive: Boolean = false,
    var subscriptionStatus:String = "",
    var subscriptionId:String?,
    var legacyBookId: String?,
    var isArchived : Boolean = false,
    var isSelected : Boolean = false,
    var isArchiveEnabled: Boolean = false,
    val resBookId: String = "",
    val startDate: String? = null,
    val endDate: String? = null,
    val subscriptionEndDate: String? = null,
    val isBrisaBexEnabled: Boolean = false,
    val showContentCard:Boolean= false,
    val tutorImageUrl: String? = null,
    val channelCoverImageUrl:String? = null,
    val channelMappingType:String? = null
) : CardListItem {
    // The download's progress in percent as shown on the card, null when none is running.
    var downloadPercent: String? = null

    // Archiving must be enabled and the card archived. For example, isArchived true with
    // isArchiveEnabled false gives false.
    val isArchivedAndEnabled: Boolean
        get() = isArchiveEnabled && isArchived

    // Any CardItem is compared by id only. Null or any other type falls through to Any.equals,
    // which compares references and returns false here.
    override fun equals(other: Any?): Boolean {
        if (other != null && other is CardItem)
            return other.id == id

        return super.equals(other)
    }

    // This matches equals by hashing only id. Because id is a val, changing other fields never
    // moves a card within a HashSet or HashMap.
    override fun hashCode(): Int {
        return id.hashCode()
    }

    // The field list is written by hand. downloadPercent, declared in the body, is left out, and a
    // new constructor property shows up only if added here.
    override fun toString(): String {
        return "CardItem(id=$id, title=$title, subTitle=$subTitle, coverImage=$coverImage, thumbnailImage=$thumbnailImage, state=$state, showRemoveTitleAction=$showRemoveTitleAction, showActionIcon=$showActionIcon, showCancelIcon=$showCancelIcon, actionIconText=$actionIconText, labelText=$labelText, lastLocationLabel=$lastLocationLabel, lastActivity=$lastActivity, lastAccessTime=$lastAccessTime, startTime=$startTime, lastDownloadTime=$lastDownloadTime, isMojoCard=$isMojoCard, showAudioButton=$showAudioButton, showStudyButton=$showStudyButton, semantics=$semantics, cardItemInfo=$cardItemInfo, anyData=$anyData, businessModelCode=$businessModelCode, isUpdate=$isUpdate, isSocialEnabled=$isSocialEnabled, isSocialLabelExpand=$isSocialLabelExpand, isDownloading=$isDownloading, isBookDownloaded=$isBookDownloaded, isDownloadExtraContent=$isDownloadExtraContent, isContentUpdateAvailable=$isContentUpdateAvailable, contentUpdateTitle=$contentUpdateTitle, isManageMultimediaAccess=$isManageMultimediaAccess, copyRightYear=$copyRightYear, isShowThreeDotIcon=$isShowThreeDotIcon, isChannelSupported=$isChannelSupported, channelCourseId=$channelCourseId, channelName=$channelName, isBookActive=$isBookActive, subscriptionStatus=$subscriptionStatus, subscriptionId=$subscriptionId, legacyBookId=$legacyBookId, isArchived=$isArchived, isSelected=$isSelected, isArchiveEnabled=$isArchiveEnabled, resBookId=$resBookId, startDate=$startDate, endDate=$endDate, subscriptionEndDate=$subscriptionEndDate, isBrisaBexEnabled=$isBrisaBexEnabled, showContentCard=$showContentCard, tutorImageUrl=$tutorImageUrl, channelCoverImageUrl=$channelCoverImageUrl, channelMappingType=$channelMappingType)"
    }


}
