/*
 * A shared snackbar action that does nothing when invoked.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

private object LaunchSnackBarNoOpAction : () -> Unit {

    override fun invoke() {
        // no-op.
    }
}
