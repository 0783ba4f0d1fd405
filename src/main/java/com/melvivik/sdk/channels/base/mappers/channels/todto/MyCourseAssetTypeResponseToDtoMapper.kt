/*
 * Translates the network asset-type enum into the DTO enum constant by constant, returning null
 * for null.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.MyCourseAssetTypeDto
import com.melvivik.sdk.channels.base.network.models.channels.mycourse.MyCourseAssetTypeResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object MyCourseAssetTypeResponseToDtoMapper : Mapper<MyCourseAssetTypeResponse?, MyCourseAssetTypeDto?> {

    override fun map(from: MyCourseAssetTypeResponse?): MyCourseAssetTypeDto? {
        // Each response constant maps to the DTO constant of the same name; a new response
        // constant needs its own branch before this compiles.
        return when(from) {
            null -> null
            MyCourseAssetTypeResponse.GUIDED -> MyCourseAssetTypeDto.GUIDED
            MyCourseAssetTypeResponse.EXPLORE -> MyCourseAssetTypeDto.EXPLORE
            MyCourseAssetTypeResponse.EXAM_PREP -> MyCourseAssetTypeDto.EXAM_PREP
        }
    }
}
