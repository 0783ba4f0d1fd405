/*
 * Declares a view state with two values, Initial and Next.
 */
package com.melvivik.sdk.channels.main.common.ui.extensions

enum class ViewState {
    Initial, Next
}
