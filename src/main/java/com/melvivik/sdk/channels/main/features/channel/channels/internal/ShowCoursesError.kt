/*
 * Publishes the error as the screen state and always returns true.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.internal

internal fun ChannelsWidgetViewModel.showCoursesError(error: Throwable): Boolean {
    _state.value = ChannelsScreenState.ChannelsScreenErrorState(error)
    return true
}
