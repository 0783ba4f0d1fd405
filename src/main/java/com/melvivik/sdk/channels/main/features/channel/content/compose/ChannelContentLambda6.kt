package com.melvivik.sdk.channels.main.features.channel.content.compose

/**
 * Any string, empty included, is ignored; no parsing or checks happen.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
internal fun `lambda$6`(item: String) {
    // Intentionally empty default callback.
}
