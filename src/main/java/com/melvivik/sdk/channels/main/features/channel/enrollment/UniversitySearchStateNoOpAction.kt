/*
 * A single shared no-argument callback whose invocation has no effect.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

private object UniversitySearchStateNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
