/*
 * Turns a my-course DTO into a topic card, where only the course type chooses the header and color
 * and the card type string is always topic. Unlike the asset mapper, the title is always the topic
 * title and the duration comes from topicDuration.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo.mycourse

import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.MyCourseAssetDto
import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.MyCourseAssetTypeDto
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItemTopic
import com.melvivik.sdk.channels.base.utils.convertToMinutes
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

import androidx.compose.ui.graphics.Color


object MyCourseItemDtoToTopicPojoMapper : Mapper<MyCourseAssetDto, MyCourseItemTopic> {

    // Types
    private const val TYPE_TOPIC = "topic"

    // Headers
    private const val HEADER_TOPIC = "TOPIC"
    private const val HEADER_PRACTICE_SET = "PRACTICE SET"

    // Colors
    private const val COLOR_BLUE = 0xFF479AE7
    private const val COLOR_GREEN = 0xFF12B2A6

    private val DEFAULT_APPEARANCE =
        Triple(TYPE_TOPIC, HEADER_TOPIC, Color(COLOR_BLUE))

    /**
     * Calling this with the null default, or with an unlisted type, gives DEFAULT_APPEARANCE.
     */
    private fun getTypeHeaderAndColor(
        type: MyCourseAssetTypeDto? = null
    ): Triple<String, String, Color> = when (type) {
        // GUIDED returns the same values as the default, while EXPLORE and EXAM_PREP switch to a
        // green PRACTICE SET header.
        MyCourseAssetTypeDto.GUIDED ->
            Triple(TYPE_TOPIC, HEADER_TOPIC, Color(COLOR_BLUE))
        MyCourseAssetTypeDto.EXPLORE,
        MyCourseAssetTypeDto.EXAM_PREP ->
            Triple(TYPE_TOPIC, HEADER_PRACTICE_SET, Color(COLOR_GREEN))
        else -> DEFAULT_APPEARANCE
    }

    override fun map(from: MyCourseAssetDto): MyCourseItemTopic =
        from.run {
            getTypeHeaderAndColor(from.type).run {
                // A missing progress becomes 0, but a missing topicDuration leaves duration null,
                // and iconRes is always left null here.
                MyCourseItemTopic(
                    assetId = assetId,
                    topicId = topicId,
                    type = MyCourseTypeDtoToPojoMapper.map(type),
                    color = third,
                    header = second,
                    title = topicTitle,
                    topicTitle = topicTitle,
                    chapterTitle = chapterTitle,
                    thumbUrl = thumbUrl,
                    isCompleted = assetCompleted,
                    duration = topicDuration?.convertToMinutes(),
                    cardType = first,
                    numOfAssets = numOfAssets,
                    iconRes = null,
                    progress = progress ?: 0
                )
            }
        }
}
