/*
 * Shows the current comment sort and filter as two tappable labels in one padded row and reports
 * which of the two was tapped. It keeps no state: the caller owns both values and decides what a
 * tap opens.
 */
package com.melvivik.sdk.channels.main.features.comments.ui.order

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostFilter
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostOrderType
import com.melvivik.sdk.channels.base.network.models.channels.comments.PostSort
import com.melvivik.sdk.channels.main.R

/**
 * The row above the comment feed that shows the chosen sort and filter; tapping either asks for the
 * order sheet of that type.
 */
@Composable
internal fun CommentsOrderSection(
    sort: PostSort,
    filter: PostFilter,
    onOrderClick: (PostOrderType) -> Unit,
) {
    // The row fills the width and puts 24dp between the labels, so the two sit side by side from
    // the start edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        // Each label sends the fixed PostOrderType for its slot, so the callback learns which
        // sheet to open, not the value shown.
        OrderLabel(stringResource(R.string.sort), sort.getShortTitle()) { onOrderClick(PostOrderType.SORT) }
        OrderLabel(stringResource(R.string.filter), filter.getShortTitle()) { onOrderClick(PostOrderType.FILTER) }
    }
}

@Composable
private fun OrderLabel(title: String, value: String, onClick: () -> Unit) {
    // Builds "title: value", so a title of Sort and a value of Top render as "Sort: Top". The
    // whole text is the tap target.
    Text(
        modifier = Modifier.clickable(onClick = onClick),
        text = "$title: $value",
        color = Color.DarkGray,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
    )
}
