package com.melvivik.sdk.channels.main.features

import com.melvivik.sdk.channels.main.ChannelsMainNavigationDirections
import androidx.navigation.NavDirections as p_2

/**
 * Only the companion function is used; instances cannot be created.
 */
class ChannelsSDKBlancFragmentDirections private constructor() {
    companion object {
        /**
         * Reuses the shared toChannels action from ChannelsMainNavigationDirections.
         */
        fun toChannels(): p_2 = ChannelsMainNavigationDirections.toChannels()
    }
}
