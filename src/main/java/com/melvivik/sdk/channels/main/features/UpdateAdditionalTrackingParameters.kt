/*
 * Callback contract for pushing fresh tracking parameters into a screen.
 */
package com.melvivik.sdk.channels.main.features

interface UpdateAdditionalTrackingParameters {
    fun updateParams(additionalTrackingParameters: Map<String, String>)
}
