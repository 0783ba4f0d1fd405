/*
 * One shared handler that accepts any enrollment action and drops it, with no side effects.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

private object EnrollmentPreviewNoOpHandler : (EnrollmentAction) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") action: EnrollmentAction) {
        // Stand-alone preview only.
    }
}
