/*
 * Info-block assets report canBeShowed as true through a fixed getter.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

abstract class ChannelInfoBlockAssetParams : ChannelBasicAssetParams() {
    override val canBeShowed: Boolean
        get() = true
}
