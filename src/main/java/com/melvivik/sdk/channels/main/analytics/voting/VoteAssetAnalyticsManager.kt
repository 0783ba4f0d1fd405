package com.melvivik.sdk.channels.main.analytics.voting

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelVoteAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.isMediaType

/**
 * Manager class for tracking analytics events related to asset voting.
 *
 * This class is responsible for configuring and sending analytics events
 * based on user interactions related to voting on assets. It uses the
 * `AnalyticsManager` to track specific actions.
 *
 * @property analyticsManager Instance of [AnalyticsManager] used to track events.
 */
class VoteAssetAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    /**
     * Every vote event shares this name, category and action, so only the label and the custom
     * fields tell votes apart.
     */
    private val event: EventName by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category: EventCategory by lazy { EventCategory.STUDY_CHANNELS_FULLSCREEN_MODE }
    private val action: EventAction by lazy { EventAction.VOTE_ON_STUDY_ASSET }

    /**
     * Tracks a voting event with detailed parameters related to assets, channels, and vote ranks.
     *
     * This method constructs and sends an analytical event to the analytics system with information
     * about the user interaction of voting on an asset. It determines the asset type, constructs
     * the event label from the user's current rank and the new rank, and tracks the interaction with
     * both standard fields and custom parameters.
     *
     * @param channelId Identifier of the channel.
     * @param channelActiveFlow Current flow type of the user's interaction.
     * @param chapterTitle Title of the chapter to which the asset belongs.
     * @param channelTopicTitle Title of the topic related to the asset.
     * @param channelConceptTitle Optional title of the specific concept associated with the asset.
     * @param asset The asset being voted on.
     * @param contentLocation Channel content source section where the vote took place.
     * @param userRank The user's rank of the asset before the vote.
     * @param rank The rank given by the vote.
     */
    private fun track(
        channelId: String,
        channelActiveFlow: ChannelType,
        chapterTitle: String,
        channelTopicTitle: String,
        channelConceptTitle: String?,
        asset: ChannelAsset,
        contentLocation: ChannelContentSource,
        userRank: Int,
        rank: Int
    ) {
        // Can be null, and then the common asset type field is left out of the event rather than
        // sent empty.
        val commonEventAssetType = CommonEventAssetType.getAssetTypeByAsset(asset)
        // Labels come from the sum of the old and new rank. For example, userRank 1 and rank -1
        // sum to 0, fall to the else branch and are sent as VOTE_DOWN, because that branch goes by
        // the sign of rank alone. A rank of 0 is not below zero, so that branch labels it VOTE_UP.
        val eventLabel: EventLabelVoteAsset = when (userRank + rank) {

            /*
            * Voting logic:
            * -2 / 2 = the same vote given again, which removes it.
            * -1 / 1 = a vote given where the user had none.
            * Any other sum takes the direction of the new rank.
            */

            -2 -> EventLabelVoteAsset.UNVOTE_DOWN
            -1 -> EventLabelVoteAsset.VOTE_DOWN
            1 -> EventLabelVoteAsset.VOTE_UP
            2 -> EventLabelVoteAsset.UNVOTE_UP
            else -> if (rank < 0) EventLabelVoteAsset.VOTE_DOWN else EventLabelVoteAsset.VOTE_UP
        }

        // The content location is sent twice: here as the event source, and again below as the
        // section field.
        analyticsManager.track(
            contentLocation,
            event,
            category,
            action,
            eventLabel,
            customFields = mutableListOf<EventCustomFields>().apply {
                add(EventCustomFields.ChannelTypeField(channelId))
                add(EventCustomFields.ChannelAssetIdField(asset))
                add(EventCustomFields.ChannelChapterTitleField(chapterTitle))
                add(EventCustomFields.ChannelTopicTitleField(channelTopicTitle))
                add(EventCustomFields.ChannelFlowField(channelActiveFlow.analyticValue()))
                add(EventCustomFields.ChannelSectionField(contentLocation))
                // A null or blank concept title leaves the field out entirely instead of sending
                // an empty value.
                channelConceptTitle.takeIf { !it.isNullOrBlank() }
                    ?.let { add(EventCustomFields.ChannelConceptTitleField(it)) }
                commonEventAssetType
                    ?.let { add(EventCustomFields.ChannelCommonAssetTypeField(it)) }
                // Only media asset types carry the media title field, so other assets send no
                // title here.
                if (asset.type.isMediaType()) {
                    add(EventCustomFields.ChannelMediaAssetTitleField(asset))
                }
            }
        )
    }

    /**
     * Tracks an event where a user has voted on an asset.
     *
     * This function sends an analytical event representing a user's interaction with an asset, including
     * the context of the interaction such as the channel, user flow, chapter, topic, concept, and the
     * asset itself. It uses both the user's current rank and the new rank to determine the type of vote
     * and relays this information to the analytics system.
     *
     * @param channelId Identifier of the channel where the vote occurred.
     * @param channelActiveFlow The current flow type of the user's interaction.
     * @param chapterTitle Title of the chapter that contains the asset.
     * @param channelTopicTitle Title of the specific topic related to the asset.
     * @param channelConceptTitle Optional title of the learning concept associated with the asset.
     * @param contentSource The section within the channel where the interaction occurred.
     * @param asset The asset that the user interacted with.
     * @param userRank The user's rank of the asset before the vote.
     * @param rank The rank given by the vote.
     */
    fun trackVoteAsset(
        channelId: String,
        channelActiveFlow: ChannelType,
        chapterTitle: String,
        channelTopicTitle: String,
        channelConceptTitle: String?,
        contentSource: ChannelContentSource,
        asset: ChannelAsset,
        userRank: Int,
        rank: Int
    ) {
        // Arguments are passed by position, and track takes the asset before the content source,
        // which is the reverse of this signature. Keep that order if either signature changes.
        track(
            channelId,
            channelActiveFlow,
            chapterTitle,
            channelTopicTitle,
            channelConceptTitle,
            asset,
            contentSource,
            userRank,
            rank
        )
    }
}
