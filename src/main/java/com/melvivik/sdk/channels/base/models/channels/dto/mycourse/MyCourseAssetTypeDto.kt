/*
 * Kinds of my-course asset, used by the nullable type field of MyCourseAssetDto.
 */
package com.melvivik.sdk.channels.base.models.channels.dto.mycourse

enum class MyCourseAssetTypeDto {
    GUIDED,
    EXPLORE,
    EXAM_PREP
}
