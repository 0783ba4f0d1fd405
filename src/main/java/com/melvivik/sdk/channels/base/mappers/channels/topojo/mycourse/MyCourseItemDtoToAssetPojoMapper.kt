/*
 * Turns one my-course asset DTO into a MyCourseItemAsset card, choosing its card type string,
 * header label and color from the asset type, content type and course type. map first calls
 * getTypeHeaderAndColor, which sends video asset types to the video table, the two question types
 * to the practice table keyed on course type, audio types to the audio table, and anything else to
 * a fixed blue video concept look. The chosen triple then fills cardType, header and color, and
 * the other fields are copied or converted.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo.mycourse

import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelAssetTypeDtoToPojoMapper
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetContentTypeDto
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetTypeDto
import com.melvivik.sdk.channels.base.models.channels.dto.isAudioType
import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.MyCourseAssetDto
import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.MyCourseAssetTypeDto
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItemAsset
import com.melvivik.sdk.channels.base.utils.convertToMinutes
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

import androidx.compose.ui.graphics.Color


/**
 * Derives an item's type string, header and color from its asset type, content type and course
 * type; Triple carries them as first, second and third.
 */
object MyCourseItemDtoToAssetPojoMapper : Mapper<MyCourseAssetDto, MyCourseItemAsset> {

    // Types
    private const val TYPE_VIDEO = "video"
    private const val TYPE_AUDIO = "audio"
    private const val TYPE_PRACTICE = "practice"

    // Headers
    private const val HEADER_CONCEPT = "CONCEPT"
    private const val HEADER_EXAMPLE = "EXAMPLE"
    private const val HEADER_INTRO = "INTRO"
    private const val HEADER_PRACTICE = "PRACTICE"
    private const val HEADER_PRACTICE_PROBLEM = "PRACTICE PROBLEM"

    // Colors
    private const val COLOR_BLUE = 0xFF479AE7
    private const val COLOR_PURPLE = 0xFFA33685
    private const val COLOR_GREEN = 0xFF12B2A6

    /**
     * Every branch falls back to this when a type is null or unmatched, so an item always gets a
     * look even for values this object does not list.
     */
    private val DEFAULT_APPEARANCE =
        Triple(TYPE_VIDEO, HEADER_CONCEPT, Color(COLOR_BLUE))

    private fun getTypeHeaderAndColor(
        type: MyCourseAssetTypeDto?,
        assetType: ChannelAssetTypeDto?,
        assetContentType: ChannelAssetContentTypeDto?
    ): Triple<String, String, Color> = when (assetType) {
        // assetType is checked first, and content type or course type only matter after this
        // choice; for example, a YOUTUBE asset with content type EXAMPLE gets video, EXAMPLE and
        // purple.
        ChannelAssetTypeDto.VIDEO_STREAM,
        ChannelAssetTypeDto.PEARSON_VIDEOS,
        ChannelAssetTypeDto.YOUTUBE,
        ChannelAssetTypeDto.BOCLIPS ->
            getTypeHeaderAndColorForVideo(assetContentType)
        // Question assets ignore assetContentType and are styled by the course type instead.
        ChannelAssetTypeDto.SIMPLE_QUESTIONS,
        ChannelAssetTypeDto.MULTIPLE_CHOICE ->
            getTypeHeaderAndColorForPractice(type)
        else -> if (assetType?.isAudioType() == true) {
            // isAudioType is only consulted after the listed video and question types fail to
            // match, so a type in those lists never reaches the audio table.
            getTypeHeaderAndColorForAudio(assetContentType)
        } else {
            // Reached for null or unlisted asset types; a null assetType skips isAudioType, and
            // null compared to true is false.
            DEFAULT_APPEARANCE
        }
    }

    /**
     * Here the content type only changes the header and color: INTRO and CONCEPT are blue, EXAMPLE
     * is purple.
     */
    private fun getTypeHeaderAndColorForVideo(
        assetContentType: ChannelAssetContentTypeDto?
    ): Triple<String, String, Color> =
        when (assetContentType) {
            ChannelAssetContentTypeDto.INTRO ->
                Triple(TYPE_VIDEO, HEADER_INTRO, Color(COLOR_BLUE))
            ChannelAssetContentTypeDto.CONCEPT ->
                Triple(TYPE_VIDEO, HEADER_CONCEPT, Color(COLOR_BLUE))
            ChannelAssetContentTypeDto.EXAMPLE ->
                Triple(TYPE_VIDEO, HEADER_EXAMPLE, Color(COLOR_PURPLE))
            else -> DEFAULT_APPEARANCE
        }

    /**
     * Same table as video but with the audio type string; an unmatched content type falls back to
     * the default, which reports type video, not audio.
     */
    private fun getTypeHeaderAndColorForAudio(
        assetContentType: ChannelAssetContentTypeDto?
    ): Triple<String, String, Color> =
        when (assetContentType) {
            ChannelAssetContentTypeDto.INTRO ->
                Triple(TYPE_AUDIO, HEADER_INTRO, Color(COLOR_BLUE))
            ChannelAssetContentTypeDto.CONCEPT ->
                Triple(TYPE_AUDIO, HEADER_CONCEPT, Color(COLOR_BLUE))
            ChannelAssetContentTypeDto.EXAMPLE ->
                Triple(TYPE_AUDIO, HEADER_EXAMPLE, Color(COLOR_PURPLE))
            else -> DEFAULT_APPEARANCE
        }

    /**
     * GUIDED and EXPLORE give the same plain PRACTICE label, only EXAM_PREP gets the PRACTICE
     * PROBLEM header, and all three are green.
     */
    private fun getTypeHeaderAndColorForPractice(
        type: MyCourseAssetTypeDto?
    ): Triple<String, String, Color> =
        when (type) {
            MyCourseAssetTypeDto.GUIDED ->
                Triple(TYPE_PRACTICE, HEADER_PRACTICE, Color(COLOR_GREEN))
            MyCourseAssetTypeDto.EXPLORE ->
                Triple(TYPE_PRACTICE, HEADER_PRACTICE, Color(COLOR_GREEN))
            MyCourseAssetTypeDto.EXAM_PREP ->
                Triple(TYPE_PRACTICE, HEADER_PRACTICE_PROBLEM, Color(COLOR_GREEN))
            else -> DEFAULT_APPEARANCE
        }

    /**
     * assetType is used twice: the raw DTO value picks the look, and a null-safe mapped copy is
     * stored on the item.
     */
    override fun map(from: MyCourseAssetDto): MyCourseItemAsset =
        from.run {
            // Inside this nested run, first, second and third come from the triple, while other
            // bare names such as assetId resolve through the outer run to the DTO.
            getTypeHeaderAndColor(type, assetType, assetContentType).run {
                // title falls back to topicTitle when the asset has no title, and duration stays
                // null rather than zero when assetDuration is null.
                MyCourseItemAsset(
                    assetId = assetId,
                    topicId = topicId,
                    type = MyCourseTypeDtoToPojoMapper.map(type),
                    assetType = assetType?.let(ChannelAssetTypeDtoToPojoMapper::map),
                    color = third,
                    header = second,
                    title = assetTitle ?: topicTitle,
                    topicTitle = topicTitle,
                    chapterTitle = chapterTitle,
                    thumbUrl = thumbUrl,
                    isCompleted = assetCompleted,
                    duration = assetDuration?.convertToMinutes(),
                    cardType = first
                )
            }
        }
}
