package com.melvivik.sdk.channels.main.common.ui.compose.components

/**
 * A callback that takes no arguments and does nothing.
 */
internal object ChannelsAlertDialogEmptyLambda : () -> Unit {
    /**
     * A shared no-op for parameters that need a callback. Invoking it changes nothing.
     */
    override fun invoke() {
        // DO NOTHING
    }
}
