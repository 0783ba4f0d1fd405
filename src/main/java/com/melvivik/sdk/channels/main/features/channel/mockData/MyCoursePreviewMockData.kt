/*
 * Builds My Course fixtures: a video asset, a practice asset and a topic. They are grouped into
 * one section in that fixed order. The shared color, title and image values make the three items
 * look alike in previews except where their arguments differ.
 */
package com.melvivik.sdk.channels.main.features.channel.mockData

import androidx.compose.ui.graphics.Color
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItem
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItemAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItemTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseSection

object MyCoursePreviewMockData {
    /**
     * Used as the image for the video asset and the topic. The practice asset passes null here, so
     * previews cover items both with and without an image.
     */
    private const val LOREM_PICSUM_URL = "https://picsum.photos/200/400"
    /**
     * Shares the id "asset123" and the second argument "topicId" with practiceAssetMock. Anything
     * that keys items by id sees them as duplicates.
     */
    val videoAssetMock =
        MyCourseItemAsset(
            "asset123",
            "topicId",
            MyCourseAssetType.GUIDED,
            ChannelAssetType.VIDEO_STREAM,
            Color(0xFFA33685),
            "Concept",
            "Math Practice",
            "Classifications Matter",
            "Chapter 1",
            LOREM_PICSUM_URL,
            true,
            null,
            "video"
        )
    /**
     * Unlike the video asset, it passes no image, false for the flag and "10 min" instead of null
     * for the time-like string.
     */
    val practiceAssetMock =
        MyCourseItemAsset(
            "asset123",
            "topicId",
            MyCourseAssetType.EXAM_PREP,
            ChannelAssetType.MULTIPLE_CHOICE,
            Color(0xFF318C80),
            "Practice Problem",
            "Math Practice",
            "Classifications Matter",
            "Chapter 1",
            null,
            false,
            "10 min",
            "practice"
        )

    val topicMock =
        MyCourseItemTopic(
            "topic456",
            "topicId",
            MyCourseAssetType.GUIDED,
            Color(0xFF2682D8),
            "Topic",
            "Introduction to Algebra",
            "Introduction to Algebra",
            "Algebra Basics",
            LOREM_PICSUM_URL,
            false,
            "15 min",
            "practice",
            99,
            "icon_res",
            100
        )

    /**
     * Typed as List<MyCourseItem> so that both asset items and the topic item fit in one list.
     */
    private val assetsList: List<MyCourseItem> =
        listOf(
            videoAssetMock,practiceAssetMock,topicMock
        )

    val myCourseSectionMock =
        MyCourseSection(
            header = "Header",
            title = " Title",
            items = assetsList
        )
}
