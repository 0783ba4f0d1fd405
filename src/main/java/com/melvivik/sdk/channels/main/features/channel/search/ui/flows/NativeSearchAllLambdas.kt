/*
 * Holds one composable that renders a search result as a single Text showing only the asset's id,
 * with no other fields or modifier.
 */
package com.melvivik.sdk.channels.main.features.channel.search.ui.flows

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchAssetData

internal object NativeSearchAllLambdas {
    val lambda_1: @Composable (SearchAssetData) -> Unit = { data ->
        Text(
            text = data.asset.id,
        )
    }
}
