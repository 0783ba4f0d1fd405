/*
 * One shared handler that takes any enrollment action and ignores it, changing no state.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

private object EnrollmentSearchPreviewNoOpHandler : (EnrollmentAction) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") action: EnrollmentAction) {
        // Stand-alone preview only.
    }
}
