/*
 * Two singleton BaseState values a view model can report: it has been attached, and navigation
 * succeeded.
 */
package com.melvivik.sdk.channels.main.features

import com.melvivik.sdk.channels.base.state.BaseState

sealed class ChannelsSDKViewModelState: BaseState {
    object ViewModelAttached : ChannelsSDKViewModelState()
    object NavigationSuccess : ChannelsSDKViewModelState()
}
