/*
 * Converts a nullable asset-type DTO to its domain enum, copying EXPLORE and EXAM_PREP across
 * unchanged.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo.mycourse

import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.MyCourseAssetTypeDto
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseAssetType
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object MyCourseTypeDtoToPojoMapper : Mapper<MyCourseAssetTypeDto?, MyCourseAssetType> {

    /**
     * Null or any other DTO value falls back to GUIDED, so this mapping never throws on a missing
     * or unmatched type.
     */
    override fun map(from: MyCourseAssetTypeDto?): MyCourseAssetType = when (from) {
        MyCourseAssetTypeDto.EXPLORE -> MyCourseAssetType.EXPLORE
        MyCourseAssetTypeDto.EXAM_PREP -> MyCourseAssetType.EXAM_PREP
        else -> MyCourseAssetType.GUIDED
    }
}
