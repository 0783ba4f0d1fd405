package com.melvivik.sdk.channels.main

import androidx.navigation.ActionOnlyNavDirections as a_2
import androidx.navigation.NavDirections as p_2

/**
 * The constructor is private, so callers use only the companion's toChannels factory.
 */
class ChannelsMainNavigationDirections private constructor() {
    companion object {
        fun toChannels(): p_2 = a_2(R.id.toChannels)
    }
}
