/*
 * A single shared no-argument callback that does nothing when called.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

private object TextBookSearchStateNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
