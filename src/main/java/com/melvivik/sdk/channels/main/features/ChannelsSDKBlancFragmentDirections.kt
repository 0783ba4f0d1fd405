/*
 * Gives ChannelsSDKBlancFragment a navigation action to channels by reusing
 * ChannelsMainNavigationDirections.toChannels(); the private constructor blocks instances.
 */
package com.melvivik.sdk.channels.main.features

import com.melvivik.sdk.channels.main.ChannelsMainNavigationDirections
import androidx.navigation.NavDirections

class ChannelsSDKBlancFragmentDirections private constructor() {
    companion object {
        fun toChannels(): NavDirections = ChannelsMainNavigationDirections.toChannels()
    }
}
