/*
 * Holds one reassignable string-to-string extras map and nothing else.
 */
package com.dratetia.aqua.deeplink.model

data class AuthHomeLaunchData(var extras: Map<String, String>)
