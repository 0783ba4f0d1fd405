/*
 * A shared snackbar dismissal callback that does nothing when invoked.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

private object LaunchSnackBarNoOpDismiss : () -> Unit {

    override fun invoke() {
        // no-op.
    }
}
