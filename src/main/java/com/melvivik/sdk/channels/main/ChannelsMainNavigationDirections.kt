/*
 * Exposes one navigation direction, an action-only NavDirections targeting the toChannels action
 * id.
 */
package com.melvivik.sdk.channels.main

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class ChannelsMainNavigationDirections private constructor() {
    companion object {
        fun toChannels(): NavDirections = ActionOnlyNavDirections(R.id.toChannels)
    }
}
