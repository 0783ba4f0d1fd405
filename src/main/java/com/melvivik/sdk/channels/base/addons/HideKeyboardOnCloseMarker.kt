/*
 * Declares an empty marker interface, so implementing it adds no members or behavior.
 */
package com.melvivik.sdk.channels.base.addons

interface HideKeyboardOnCloseMarker {
}
