package com.melvivik.sdk.channels.main.features.channel.mockData

import androidx.compose.ui.graphics.Color
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItem
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItemAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItemTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseSection

/**
 * Sample My Course items for Compose previews.
 */
object MyCoursePreviewMockData {
    /**
     * Picsum returns an image 200 pixels wide by 400 tall for this path, so previews get a
     * portrait thumbnail.
     */
    private const val LOREM_PICSUM_URL = "https://picsum.photos/200/400"
    /**
     * Colors are ARGB longs. The leading FF gives full opacity; for example, 0xFFA33685 is the RGB
     * color A3 36 85.
     */
    val videoAssetMock =
        MyCourseItemAsset(
            assetId = "asset123",
            topicId = "topicId",
            assetType = MyCourseAssetType.GUIDED,
            itemType = ChannelAssetType.VIDEO_STREAM,
            color = Color(0xFFA33685),
            title = "Concept",
            description = "Math Practice",
            topicTitle = "Classifications Matter",
            assetSubtitle = "Chapter 1",
            thumbnailUrl = LOREM_PICSUM_URL,
            isCompleted = true,
            estimatedTime = null,
            duration = "video",
            progressPercent = null
        )
    /**
     * Unlike videoAssetMock, this has no thumbnail, is not completed and has an estimated time.
     * The two previews cover both sides of each of these fields.
     */
    val practiceAssetMock =
        MyCourseItemAsset(
            assetId = "asset123",
            topicId = "topicId",
            assetType = MyCourseAssetType.EXAM_PREP,
            itemType = ChannelAssetType.MULTIPLE_CHOICE,
            color = Color(0xFF318C80),
            title = "Practice Problem",
            description = "Math Practice",
            topicTitle = "Classifications Matter",
            assetSubtitle = "Chapter 1",
            thumbnailUrl = null,
            isCompleted = false,
            estimatedTime = "10 min",
            duration = "practice",
            progressPercent = null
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
            100,
            null
        )

    /**
     * Mixes two assets and a topic, so a section preview renders both kinds of MyCourseItem.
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
