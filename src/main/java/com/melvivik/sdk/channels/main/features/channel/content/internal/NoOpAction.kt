/*
 * Supplies a parameterless callback that does nothing when invoked.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

private object NoOpAction : () -> Unit {

    override fun invoke() {
        // No operation
    }

}
