/*
 * Lists Braze event names, which are separate from the EventName enum in the parameters package.
 */
package com.melvivik.sdk.channels.base.analytics.braze

enum class EventName(val value: String) {
    PAGE_UPDATE("pageUpdate"),
    PAYWALL_DISPLAYED("Paywall Displayed")
}
