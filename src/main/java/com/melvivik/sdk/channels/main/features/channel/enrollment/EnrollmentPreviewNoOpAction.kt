/*
 * One shared callback object that returns immediately and changes no state.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

private object EnrollmentPreviewNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
