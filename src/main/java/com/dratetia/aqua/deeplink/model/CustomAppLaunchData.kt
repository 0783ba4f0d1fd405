/*
 * Bundles a launch type with optional identifiers, a path, a location and a map of arbitrary
 * values; every field but the type defaults to null.
 */
package com.dratetia.aqua.deeplink.model

/**
 * appLaunchType is a val, so it stays fixed after construction while the other fields can be
 * reassigned.
 */
data class CustomAppLaunchData(
    val appLaunchType: AppLaunchType,
    var courseType: String? = null,
    var channelId: String? = null,
    var bookId: String? = null,
    var courseId: String? = null,
    var productId: String? = null,
    var bmc: String? = null,
    var pageId: String? = null,
    var channelPath: String? = null,
    var customDeepLinkDataMap: Map<String,Any>? = null,
    var locationInApp: String? = null
)
