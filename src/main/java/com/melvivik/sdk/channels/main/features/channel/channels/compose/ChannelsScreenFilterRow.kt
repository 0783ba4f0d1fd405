/*
 * Draws a horizontally scrolling row of rounded filter chips, one per string, where the chip whose
 * text equals selectedFilter is highlighted. Tapping a chip only reports its text through
 * onFilterSelected. The row keeps no selection of its own, so the highlight moves only when the
 * caller recomposes it with a new selectedFilter. FilterItem picks the chip's background and text
 * style from the theme colours based on the selected flag.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.utils.nsp

@Composable
internal fun ChannelsScreenFilterRow(
    modifier: Modifier = Modifier,
    filterItems: List<String>,
    selectedFilter: String,
    onFilterSelected: (String) -> Unit
) {
    // Padding comes after horizontalScroll, so the 16.dp insets belong to the scrolled content and
    // move with the first and last chips.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(start = 16.dp, end = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        for (filter in filterItems) {
            // Selection is plain string equality. Duplicate entries are all highlighted together,
            // and a selectedFilter missing from the list highlights nothing.
            val isSelected = selectedFilter == filter
            FilterItem(
                text = filter,
                isSelected = isSelected,
                onClick = {
                    onFilterSelected(filter)
                }
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun ChannelsScreenFilterRowPreview() {
    val filterItems = listOf("All", "Chemistry", "Biology", "Math", "Physics", "Business", "Social Sciences")
    var selectedFilter = "All"

    ChannelsScreenFilterRow(
        filterItems = filterItems,
        selectedFilter = selectedFilter,
        onFilterSelected = { selectedFilter = it }
    )
}

@Composable
fun FilterItem(
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The two styles differ only in colour and weight (SemiBold versus Medium), so switching
    // selection does not change the chip's size.
    val selectedTextStyle = TextStyle(
        color = getPearsonChannelsColors().darkTextColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 24.nsp
    )
    val inactiveTextStyle = TextStyle(
        color = getPearsonChannelsColors().brandTopicTitleColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 24.nsp
    )
    val pearsonChannelsColors = getPearsonChannelsColors()
    // The selected chip takes the chapter title colour as its fill, and the other chips take the
    // deselected text colour.
    val backgroundColor = if (isSelected) {
        pearsonChannelsColors.brandChapterTitleColor
    } else {
        pearsonChannelsColors.darkTextDeselectedColor
    }
    // clickable sits between background and padding, so the whole padded chip, not just the text,
    // is the touch target.
    Box(
        modifier = Modifier
            .background(color = backgroundColor, shape = RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        // The explicit 14.sp matches the size in both styles.
        Text(
            text = text,
            fontSize = 14.sp,
            style = if (isSelected) selectedTextStyle else inactiveTextStyle
        )
    }
}
