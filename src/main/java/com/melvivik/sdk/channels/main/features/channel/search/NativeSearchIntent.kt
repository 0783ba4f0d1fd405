/*
 * Defines the user actions the search screen can send: typing text, switching tab, running the
 * search, and picking a topic or an asset.
 */
package com.melvivik.sdk.channels.main.features.channel.search

import com.melvivik.sdk.channels.base.network.models.channels.search.SearchAssetData
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchTopicData

internal interface NativeSearchIntent {
    class InputSearchIntent(val text: String) : NativeSearchIntent
    class SelectTabIntent(val tab: NativeSearchTab) : NativeSearchIntent
    object PerformSearchIntent : NativeSearchIntent
    class SelectTopicIntent(val topic: SearchTopicData) : NativeSearchIntent
    class SelectAssetIntent(val asset: SearchAssetData) : NativeSearchIntent
}
