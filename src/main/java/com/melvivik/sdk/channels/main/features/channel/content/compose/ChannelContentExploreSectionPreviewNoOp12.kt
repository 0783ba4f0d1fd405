/*
 * Another argumentless singleton callback that does nothing when invoked.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

internal object ChannelContentExploreSectionPreviewNoOp12 : () -> Unit {
    override fun invoke() {
    }
}
