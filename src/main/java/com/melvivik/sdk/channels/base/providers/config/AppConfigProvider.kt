/*
 * Exposes read-only app settings: a debug flag, the target Environment, and the version code and
 * name.
 */
package com.melvivik.sdk.channels.base.providers.config

import com.melvivik.sdk.channels.base.network.config.Environment

interface AppConfigProvider {
    val isDebug: Boolean
    val environment: Environment
    val versionCode: Int
    val versionName: String
}
