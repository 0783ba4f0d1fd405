/*
 * Sends the two choices of the prompt shown to a user who is not signed in, sign in or sign up, to
 * the shared AnalyticsManager. Both public methods hand their arguments to one private track
 * method and differ only in the label. track sets the event name, category and action, builds the
 * custom field list and sends everything in a single call. No state is kept between calls, so the
 * methods can be called in any order.
 */
package com.melvivik.sdk.channels.main.analytics.nonauth

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.NonAuthEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelNonAuthPopup
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.isMediaType

internal class NonAuthPopupAnalyticsManager(private val analyticsManager: AnalyticsManager) {


  /**
   * Event name, category and action are the same for every event this class sends; lazy reads each
   * once, on first use, and then reuses it.
   */
  private val event by lazy { EventName.STUDY_CHANNELS_EVENT }
  private val category by lazy { EventCategory.STUDY_CHANNELS }
  private val action by lazy { EventAction.NON_AUTH_SIGN_IN }


  /**
   * The channel section is sent twice: as the first argument of the shared track call and again as
   * a ChannelSectionField.
   */
  private fun track(eventLabel: EventLabelNonAuthPopup,
                    channelId: String,
                    chapterTitle: String,
                    topic: ChannelTopic,
                    conceptTitle: String?,
                    locationInApp: NonAuthEventLocationInApp,
                    asset: ChannelAsset,
                    channelFlow: ChannelType,
                    channelSection: ChannelContentSource) {

    // Assets without a known analytics type are not tracked
    val standardAssetType = CommonEventAssetType.getAssetTypeByAsset(asset) ?: return

    // Named and positional arguments are mixed here, so the unnamed first argument and the null
    // must stay in the positions the track signature expects.
    analyticsManager.track(
      channelSection,
      event = event,
      category = category,
      action = action,
      label = eventLabel,
      null,
      customFields = mutableListOf<EventCustomFields>().apply {
        // Nine fields are always added in this fixed order, and up to two more go at the end
        // depending on the asset and the concept title.
        add(EventCustomFields.ChannelTypeField(channelId))
        add(EventCustomFields.ChannelChapterTitleField(chapterTitle))
        add(EventCustomFields.ChannelTopicTitleField(topic.title))
        add(EventCustomFields.ChannelTopicIdTitleField(topic.id))
        add(EventCustomFields.ChannelLocationInAppField(locationInApp))
        add(EventCustomFields.ChannelAssetIdField(asset, false))
        // Uses the type found by the early return above, so it is never null here.
        add(EventCustomFields.ChannelCommonAssetTypeField(standardAssetType))
        add(EventCustomFields.ChannelFlowField(channelFlow.analyticValue()))
        add(EventCustomFields.ChannelSectionField(channelSection))
        // Only media assets add a title field: a non-media asset without a concept title gives
        // nine fields, and a media asset with one gives eleven.
        if (asset.type.isMediaType()) {
          add(EventCustomFields.ChannelMediaAssetTitleField(asset))
        }
        // A null concept title adds no field at all.
        conceptTitle?.let { add(EventCustomFields.ChannelConceptTitleField(it)) }
      }
    )
  }

  /**
   * Sends the SIGN_IN label; channelActiveFlow is passed on as channelFlow.
   */
  fun trackUserSignInRequested(channelId: String,
                               chapterTitle: String,
                               topic: ChannelTopic,
                               conceptTitle: String?,
                               locationInApp: NonAuthEventLocationInApp,
                               asset: ChannelAsset,
                               channelActiveFlow: ChannelType,
                               channelSection: ChannelContentSource) {
    track(
      eventLabel = EventLabelNonAuthPopup.SIGN_IN,
      channelId = channelId,
      chapterTitle = chapterTitle,
      topic = topic,
      conceptTitle = conceptTitle,
      locationInApp = locationInApp,
      asset = asset,
      channelFlow = channelActiveFlow,
      channelSection = channelSection
    )
  }

  /**
   * Takes the same arguments as the sign-in method and differs only in the SIGN_UP label, so a
   * change to one should be made to the other as well.
   */
  fun trackUserSignUpRequested(channelId: String,
                               chapterTitle: String,
                               topic: ChannelTopic,
                               conceptTitle: String?,
                               locationInApp: NonAuthEventLocationInApp,
                               asset: ChannelAsset,
                               channelActiveFlow: ChannelType,
                               channelSection: ChannelContentSource) {
    track(
      eventLabel = EventLabelNonAuthPopup.SIGN_UP,
      channelId = channelId,
      chapterTitle = chapterTitle,
      topic = topic,
      conceptTitle = conceptTitle,
      locationInApp = locationInApp,
      asset = asset,
      channelFlow = channelActiveFlow,
      channelSection = channelSection
    )
  }

}
