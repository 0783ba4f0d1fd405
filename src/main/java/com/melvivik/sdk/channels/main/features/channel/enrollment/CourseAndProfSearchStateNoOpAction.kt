/*
 * A single shared no-argument callback whose invocation does nothing.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

private object CourseAndProfSearchStateNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
