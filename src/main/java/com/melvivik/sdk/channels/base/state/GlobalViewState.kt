package com.melvivik.sdk.channels.base.state

import com.melvivik.sdk.channels.base.errors.SdkChannelsException

/**
 * ViewState needs to be immutable.
 * Make viewState a sealed class.
 */
internal sealed class GlobalViewState  {
    /**
     * Loading and Content carry no data; only Error holds a payload.
     */
    object Loading: GlobalViewState()
    data class Error(val error: SdkChannelsException) : GlobalViewState()
    object Content : GlobalViewState()
}
