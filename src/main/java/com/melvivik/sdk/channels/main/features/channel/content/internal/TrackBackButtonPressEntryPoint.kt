/*
 * Logs a back-button press with an entry-point label chosen by whether the user is anonymous, plus
 * the channel type active in the view state.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelChannelEntryPoint

internal suspend fun ChannelContentViewModel.trackBackButtonPressEntryPoint(
    viewState: ChannelContentScreenState.ChannelContentBaseWithDataState,
) = commonAnalyticsMediator.trackPressBack481(
    if (isUserAnonymous()) EventLabelChannelEntryPoint.UNAUTH_HOME
    else EventLabelChannelEntryPoint.AUTH_HOME,
    viewState.currentActiveChannelType,
)
