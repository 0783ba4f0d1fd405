/*
 * Groups three compile-time string keys named for launch data, custom launch data and launch type.
 */
package com.dratetia.aqua.deeplink.model

object AppLaunchConstants {
    const val APP_LAUNCH_DATA = "appLaunchData"
    const val CUSTOM_APP_LAUNCH_DATA = "customAppLaunchData"
    const val APP_LAUNCH_TYPE = "appLaunchType"
}
