/*
 * Carries a source, a path and a string-to-string extras map, all reassignable.
 */
package com.dratetia.aqua.deeplink.model

data class ChannelsLaunchData(
    var source: String,
    var path: String,
    var extras: Map<String, String>
)
