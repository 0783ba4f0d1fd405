package com.melvivik.sdk.channels.main.features.channel.content.compose

/**
 * Both true and false are ignored; the flag has no effect here.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
internal fun `lambda$24`(value: Boolean) {
    // Intentionally empty default callback.
}
