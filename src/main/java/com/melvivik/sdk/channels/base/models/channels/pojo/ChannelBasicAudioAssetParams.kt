/*
 * Audio asset params report themselves as showable unconditionally, unless a subclass overrides
 * this.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

abstract class ChannelBasicAudioAssetParams : ChannelBasicAssetParams() {

    override val canBeShowed get() = true
}
