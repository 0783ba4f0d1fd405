/*
 * Wraps a free-form user type string, and unlike the enums it accepts any value.
 */
package com.melvivik.sdk.channels.base.analytics.parameters

class EventUserType(val value: String) {
    companion object {
        const val trackableKey = "user_type"
    }
}
