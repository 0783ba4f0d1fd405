/*
 * Renders a generic list of search results: a non-empty list becomes a scrolling column with an
 * uppercase count header followed by one clickable card per item, and an empty list becomes the
 * empty-results view. The caller supplies each card's content and the click handling as lambdas,
 * so the function keeps no state of its own.
 */
package com.melvivik.sdk.channels.main.features.channel.search.ui.flows.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.extensions.safeAreaBottomPadding
import java.util.Locale

/**
 * The opt-in is needed because the clickable Card overload with onClick is experimental in
 * Material.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun <T> NativeSearchList(
    isTablet: Boolean,
    items: List<T>,
    onItemClick: (T) -> Unit,
    itemContent: @Composable (item: T) -> Unit
) {
    // isTablet only reaches the empty-state view, never the populated list.
    if (items.isNotEmpty()) {
        // The 8dp spacing also separates the header from the first card, since both are items of
        // this column.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            contentPadding = PaddingValues(
                start = 24.dp,
                top = 24.dp,
                end = 24.dp,
                bottom = safeAreaBottomPadding(24.dp)
            ),
        ) {
            // Placing the header inside the LazyColumn makes it scroll away with the results.
            item {
                // The size fills the format argument, so 3 items produce the string formatted with
                // 3, and Locale.ROOT keeps the uppercasing independent of the device locale.
                Text(
                    text = stringResource(id = R.string.native_search_results, items.size).uppercase(Locale.ROOT),
                    fontSize = 14.sp,
                    color = pearsonChannelsColors.brandTopicTitleColor,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 24.sp,
                    style = MaterialTheme.typography.h6
                )
            }
            // Each card passes its own item to both onItemClick and itemContent.
            items(items) { item ->
                Card(
                    modifier = Modifier
                        .fillMaxWidth(),
                    backgroundColor = Color(0xFF101D38),
                    shape = RoundedCornerShape(6.dp),
                    border = BorderStroke(1.dp, Color(0x1AE8EEFA)),
                    onClick = { onItemClick(item) },
                    content = { itemContent(item) }
                )
            }
        }
    } else {
        NativeSearchEmptyTabData(isTablet = isTablet)
    }
}
