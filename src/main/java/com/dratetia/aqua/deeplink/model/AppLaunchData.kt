/*
 * Mutable record pairing a launch type with a deep-link flag and a string value.
 */
package com.dratetia.aqua.deeplink.model

data class AppLaunchData(
    var appLaunchType: AppLaunchType,
    var isLaunchedByDeepLink: Boolean,
    var value: String
)
