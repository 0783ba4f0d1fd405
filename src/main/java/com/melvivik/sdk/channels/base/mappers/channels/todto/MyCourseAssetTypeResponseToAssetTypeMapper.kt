/*
 * Translates the network asset-type enum into the MyCourseAssetType model enum constant by
 * constant, passing null through.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseAssetType
import com.melvivik.sdk.channels.base.network.models.channels.mycourse.MyCourseAssetTypeResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object MyCourseAssetTypeResponseToAssetTypeMapper : Mapper<MyCourseAssetTypeResponse?, MyCourseAssetType?> {

    override fun map(from: MyCourseAssetTypeResponse?): MyCourseAssetType? {
        // The when is exhaustive over the response enum, so adding a constant there stops
        // compilation until a branch is added here.
        return when (from) {
            null -> null
            MyCourseAssetTypeResponse.GUIDED -> MyCourseAssetType.GUIDED
            MyCourseAssetTypeResponse.EXPLORE -> MyCourseAssetType.EXPLORE
            MyCourseAssetTypeResponse.EXAM_PREP -> MyCourseAssetType.EXAM_PREP
        }
    }
}
