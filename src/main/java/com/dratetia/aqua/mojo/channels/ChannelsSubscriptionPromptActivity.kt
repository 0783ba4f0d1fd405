/*
 * Hosts the subscription prompt, reading the channel name and "location_in_app" extras (each
 * defaulting to an empty string) and showing the prompt fragment once on first creation.
 */
package com.dratetia.aqua.mojo.channels

import android.os.Bundle
import com.dratetia.aqua.BaseActivity
import com.dratetia.aqua.R

class ChannelsSubscriptionPromptActivity : BaseActivity() {

    companion object {
        const val CHANNEL_NAME = "channel_name"
        const val ACCOUNT_SETTINGS = "account_settings"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channels_subscription_prompt)

        val channelName = intent?.extras?.getString(CHANNEL_NAME) ?: ""
        // Read by its literal key, the same string ChannelsFragment uses in its tracking maps.
        val selectedLabel = intent?.extras?.getString("location_in_app") ?: ""
        // Skipped on recreation so a restored prompt fragment is not added twice.
        if (savedInstanceState == null) {
            ChannelsSubscriptionPromptFragment.show(supportFragmentManager, channelName, selectedLabel)
        }
    }
}
