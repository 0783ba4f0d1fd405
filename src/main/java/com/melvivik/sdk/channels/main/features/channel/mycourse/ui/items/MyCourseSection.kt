package com.melvivik.sdk.channels.main.features.channel.mycourse.ui.items

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItem
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseSection
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme

/**
 * The MyCourseSection composable is responsible for showing the header, title and assets of the section
 *
 *
 * @param section                   [MyCourseSection] - Section item
 * @param onAssetClicked            Function - Asset click callback
 */

@Suppress("MagicNumber", "LongMethod")
@Composable
internal fun MyCourseSection(
    section: MyCourseSection,
    onAssetClicked: (MyCourseItem) -> Unit
) {
    // Header, assets and spacers are stacked in the section's own column, whatever the
    // caller's layout. The title always gets a trailing colon, so its Text is never skipped.
    Column {
        MyCourseSectionHeader(
            header = section.header,
            title = "${section.title}:",
            modifier = Modifier.padding(bottom = 16.dp)
        )

        section.items.forEachIndexed { index, asset ->
            MyCourseAssetItem(
                asset = asset,
                onClick = { onAssetClicked(asset) }
            )

            // The gap goes only between assets, never after the last one. An empty list draws nothing
            // after the header.
            if (index != section.items.lastIndex)
                Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

@Preview
@Composable
private fun MyCourseSectionPreview() {
    PearsonChannelsTheme {
        MyCourseSection(
            section = MyCourseSection(
                "eaaf201f-94d1-4d14-8bea-d97972de27ec",
                "f0a8070d-96fc-4896-bb74-e19ea8d8296c",
                header = "MY COURSE",
                title = "Biology Topic 1"
            )
        ) {}
    }
}
