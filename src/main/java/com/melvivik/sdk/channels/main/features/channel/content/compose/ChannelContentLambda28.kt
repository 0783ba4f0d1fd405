package com.melvivik.sdk.channels.main.features.channel.content.compose

/**
 * Empty body: invoking it leaves all state unchanged and returns Unit.
 */
@Suppress("FunctionName")
internal fun `lambda$28`() {
    // Intentionally empty default callback.
}
