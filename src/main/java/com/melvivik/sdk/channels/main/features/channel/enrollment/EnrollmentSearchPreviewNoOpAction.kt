/*
 * One shared no-argument callback that returns immediately and changes nothing.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

private object EnrollmentSearchPreviewNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
