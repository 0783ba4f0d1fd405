/*
 * Inline practice assets carry a content string and report canBeShowed as true.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

abstract class ChannelInlinePracticeAssetParams(open val content: String) : ChannelBasicAssetParams() {
    override val canBeShowed: Boolean
        get() = true
}
