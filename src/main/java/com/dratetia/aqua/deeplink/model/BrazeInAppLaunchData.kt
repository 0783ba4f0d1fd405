/*
 * Holds one reassignable string-to-string extras map and nothing else.
 */
package com.dratetia.aqua.deeplink.model

data class BrazeInAppLaunchData(var extras: Map<String, String>)
