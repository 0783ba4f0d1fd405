/*
 * Builds the launch Intent for ChannelContentActivity: the channel id and opening location are
 * always set, and each optional parameter becomes an extra only when a value is given.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import android.content.Context
import android.content.Intent

import androidx.core.os.bundleOf

import com.melvivik.sdk.channels.main.features.channel.content.external.BackToSchoolChannelContentLauncherParams
import com.melvivik.sdk.channels.main.features.channel.content.external.BookConfig
import com.melvivik.sdk.channels.main.features.channel.content.external.ChannelContentLauncherStudyScreenOptionalParams
import com.melvivik.sdk.channels.main.features.channel.content.external.OpeningLocationInternal

object ActivityBuilder {
    internal fun createActivity(
        context: Context,
        channelId: String,
        openingLocation: OpeningLocationInternal,
        studyParams: ChannelContentLauncherStudyScreenOptionalParams? = null,
        backToSchoolParams: BackToSchoolChannelContentLauncherParams? = null,
        deeplinkParams: Map<String, String>? = null,
        bookConfig: BookConfig? = null
    ): Intent {
        val intent = Intent(context, ChannelContentActivity::class.java).apply {
            // Whitespace is trimmed first, so " abc " is stored as "abc".
            putExtra("EXTRA_CHANNEL_ID", channelId.trim())
            putExtra("OPENING_LOCATION_INTERNAL", openingLocation)
            // Null optional parameters add no key, so the receiver sees each missing one as an
            // absent extra.
            studyParams?.let { putExtra("EXTRA_CHANNEL_OPTIONAL_PARAMS", it) }
            backToSchoolParams?.let { putExtra("STUDY_ASSET_EXTRAS", it) }
            // The map is wrapped in a Bundle under one key and merged into the existing extras by
            // putExtras.
            deeplinkParams?.let { putExtras(bundleOf("EXTRA_DEEPLINK_EXTRA_PARAMS" to it)) }
            bookConfig?.let { putExtra("BOOK_CONFIG_EXTRAS", it) }
        }

        return intent
    }
}
