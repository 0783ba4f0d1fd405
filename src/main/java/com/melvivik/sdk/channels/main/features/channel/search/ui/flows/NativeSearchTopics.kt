/*
 * Renders topic search results as a list. NativeSearchTopics passes the topics, the tablet flag
 * and the click callback to the shared NativeSearchList, and supplies TopicCard as the content
 * drawn for each item. TopicCard stacks the topic title and, when one is present, the chapter
 * title, with each line clipped to a single line. A preview builds ten sample topics inside
 * PearsonChannelsTheme.
 */
package com.melvivik.sdk.channels.main.features.channel.search.ui.flows

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchTopicData
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.search.ui.flows.common.NativeSearchList

/**
 * This function only maps each SearchTopicData to a TopicCard; onItemClick and isTablet are
 * forwarded unchanged to NativeSearchList.
 */
@Composable
fun NativeSearchTopics(
    topics: List<SearchTopicData>,
    isTablet: Boolean,
    onItemClick: (SearchTopicData) -> Unit,
) {
    NativeSearchList(
        isTablet = isTablet,
        items = topics,
        onItemClick = onItemClick,
        itemContent = {
            TopicCard(it)
        }
    )
}

@Composable
internal fun TopicCard(
    data: SearchTopicData,
) {
    Column(
        modifier = Modifier.padding(Padding.dp16),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The topic title is always shown, semibold, and limited by maxLines = 1, so a long title
        // cannot push the card beyond one title line.
        Text(
            text = data.topicTitle,
            color = pearsonChannelsColors.brandTopicTitleColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 20.sp,
            maxLines = 1
        )
        // The chapter line appears only when chapterTitle is non-null, so a topic without it
        // yields a one-line card; it uses normal weight and a taller 24sp line height than the
        // title.
        data.chapterTitle?.let { title ->
            Text(
                text = title,
                color = pearsonChannelsColors.brandTopicTitleColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 24.sp,
                maxLines = 1
            )
        }
    }
}

@Composable
@Preview()
private fun NativeSearchTopics_Preview() {
    // Builds ten topics indexed 0 to 9; for example, index 3 gives title "Topic 3", chapter
    // "Chapter 3" and type TOPIC.
    val topics = mutableListOf<SearchTopicData>().apply {
        repeat(10) {
            add(
                SearchTopicData(
                    "$it", "", "Topic $it", "$it",
                    chapter = SearchTopicData.Chapter("$it", "Chapter $it"),
                    type = SearchTopicData.Type.TOPIC
                )
            )
        }
    }
    PearsonChannelsTheme {
        NativeSearchTopics(
            topics = topics,
            isTablet = false,
            onItemClick = {},
        )
    }
}
