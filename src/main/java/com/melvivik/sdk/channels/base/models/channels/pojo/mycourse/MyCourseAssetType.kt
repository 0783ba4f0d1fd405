/*
 * Three kinds that every MyCourseItem carries in its type property.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo.mycourse

enum class MyCourseAssetType {
    GUIDED,
    EXAM_PREP,
    EXPLORE
}
