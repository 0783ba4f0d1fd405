package com.melvivik.sdk.channels.main.features.channel.content.compose

/**
 * Any playerName, empty included, is ignored; nothing is validated here.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
internal fun `lambda$21`(playerName: String) {
    // Intentionally empty default callback.
}
