package com.melvivik.sdk.channels.base.analytics.parameters.fields

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams

/**
 * A custom field of an analytics event: AnalyticsManager adds each field's params() (key to value)
 * to the event's data; a field without a value gives null and is left out.
 */
abstract class EventCustomFields {
    abstract fun params(): Pair<String, String>?

    /** A field that sends one string value under [key]; a null value leaves the field out. */
    abstract class TextField(private val key: String, private val text: String?) : EventCustomFields() {
        override fun params(): Pair<String, String>? = text?.let { key to it }
    }

    class ChannelTypeField(channelName: String?) : TextField("channel_type", channelName)
    class ChannelIdField(channelId: String?) : TextField("channel_id", channelId)
    /** An AI-generated channel reports its own name as the section. */
    class ChannelSectionField(sectionType: ChannelContentSource?, sectionName: String? = null) :
        TextField("channel_section", sectionName ?: sectionType?.name?.lowercase())
    class ChannelFlowField(currentFlow: ChannelFlowAnalyticLabel?) : TextField("channel_flow", currentFlow?.eventValue)
    class ChannelLocationInAppField(locationInApp: EventLocationInApp?) : TextField("location_in_app", locationInApp?.eventValue)
    class ChannelChapterTitleField(chapterTitle: String?) : TextField("chapter_title", chapterTitle)
    class ChannelTopicTitleField(topicTitle: String?) : TextField("topic_title", topicTitle)
    class ChannelTopicIdTitleField(topicId: String?) : TextField("topic_id", topicId)
    class ChannelConceptTitleField(conceptTitle: String?) : TextField("concept_title", conceptTitle)
    class ChannelTopicProgressField(progress: TopicProgress?) : TextField("topic_progress", progress?.eventValue)
    class ChannelCommonAssetTypeField(assetType: CommonEventAssetType?) : TextField("asset_type", assetType?.eventValue)
    class ChannelVideoAssetTypeField(assetType: VideoEventAssetType?) : TextField("asset_type", assetType?.eventValue)
    class ChannelVideoPlayingAssetTypeField(assetType: VideoPlayingEventAssetType?) : TextField("asset_type", assetType?.eventValue)
    class ChannelAssetSourceField(assetType: ChannelAssetType?) : TextField("asset_source", assetType?.name?.lowercase())

    /**
     * The asset's id. isSimpleOrNotVideoAnswer tells a plain asset (or one that is not a video
     * answer) from a video answer; both send the asset's own id.
     */
    class ChannelAssetIdField(asset: ChannelAsset, val isSimpleOrNotVideoAnswer: Boolean = true) :
        TextField("asset_id", asset.id)

    /** The title of a media asset (video, audio): its params' title, when it has one. */
    class ChannelMediaAssetTitleField(asset: ChannelAsset) : TextField("asset_title", asset.mediaTitle())
    class AssetTitleFiled(assetTitle: String?) : TextField("asset_title", assetTitle)
    class MyCourseAssetIdField(assetId: String?) : TextField("asset_id", assetId)
    class MyCourseCardType(cardType: Any?) : TextField("card_type", cardType?.toString()?.lowercase())
    class EventValueFiled(eventValue: Any?) : TextField("event_value", eventValue?.toString())
    class BrisaBexSearchTerm(searchTerm: String?) : TextField("search_term", searchTerm)
    class BrisaBexInitiatePointField(initiatePoint: ChannelFlowAnalyticLabel?) : TextField("initiate_point", initiatePoint?.eventValue)
    class ChannelUtmMediumField(value: String?) : TextField("utm_medium", value)
    class ChannelUtmSourceField(value: String?) : TextField("utm_source", value)
    class ChannelUtmCampaignField(value: String?) : TextField("utm_campaign", value)
    class ChannelUtmContentField(value: String?) : TextField("utm_content", value)
    class ChannelStudyEventContainerIdField(containerId: String?) : TextField("container_id", containerId)
    class ChannelStudyEventChannelCategoryField(channelCategory: String?) : TextField("channel_category", channelCategory)
    class ChannelStudyContainerConfigurationField(config: ChannelContainerConfiguration?) : TextField("container_configuration", config?.eventValue)
    class ChannelTextbookNameFiled(textbookName: String?) : TextField("textbook_name", textbookName)
    class ChannelSchoolNameFiled(schoolName: String?) : TextField("school_name", schoolName)
    class ChannelProfessorNameFiled(professorName: String?) : TextField("professor_name", professorName)
    class ChannelChosenTextbookFiled(chosenTextbook: String?) : TextField("chosen_textbook", chosenTextbook)
    class PracticeSubjectNameFiled(value: String?) : TextField("subject_name", value)
    class PracticeTopicNameFiled(value: String?) : TextField("topic_name", value)
}

private fun ChannelAsset.mediaTitle(): String? = (params as? ChannelVideoBasicAssetParams)?.title
