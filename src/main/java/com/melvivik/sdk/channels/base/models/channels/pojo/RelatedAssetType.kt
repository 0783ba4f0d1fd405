/*
 * Distinguishes the two kinds of related asset: video and practice.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

enum class RelatedAssetType {
    VIDEO, PRACTICE
}
