/*
 * Stacks an optional header line above an optional title line in a Column that takes the caller's
 * modifier, each cut to one line with an ellipsis. Both styles come from theme typography with a
 * theme color and a fixed 14sp size.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse.ui.items

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors as PearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.common.ui.compose.theme.subHeaderThree
import com.melvivik.sdk.channels.main.common.ui.compose.theme.contentTextLight

/**
 * The MyCourseSectionHeader composable is responsible for defining the text for header and title of the section
 *
 *
 * @param modifier  Modifier
 * @param header    String - Section header
 * @param title     String - Section title
 */

@Suppress("MagicNumber", "LongMethod")
@Composable
internal fun MyCourseSectionHeader(
    modifier: Modifier = Modifier,
    header: String? = null,
    title: String? = null
) = Column(modifier = modifier) {
    // The header style is the theme's subHeaderThree with its color and size replaced; run only
    // scopes the copy call.
    val style1 = pearsonchannelsTypography.subHeaderThree.run {
        copy(
            color = PearsonChannelsColors.courseTitleOnBackgroundSecondary,
            fontSize = 14.sp
        )
    }

    // The title style is built the same way from contentTextLight, keeping that style's other
    // properties.
    val style2 = pearsonchannelsTypography.contentTextLight.run {
        copy(
            color = PearsonChannelsColors.contentTextColor,
            fontSize = 14.sp
        )
    }

    // A null header or title emits no Text, so the column holds only what remains.
    header?.let {
        Text(
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = style1,
            text = header
        )
    }
    title?.let {
        Text(
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = style2, text = title
        )
    }
}


/**
 * The yellow background shows the column's bounds, and the title already carries the colon that
 * MyCourseSection would add.
 */
@Preview
@Composable
private fun MyCourseSectionHeaderPreview() {
    PearsonChannelsTheme {
        MyCourseSectionHeader(
            modifier = Modifier.background(Color.Yellow),
            header = "MY COURSE",
            title = "Biology Topic 1:"
        )
    }
}
