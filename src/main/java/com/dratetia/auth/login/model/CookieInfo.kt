/*
 * Holds a refresh token and a routing region, both defaulting to empty strings when omitted.
 */
package com.dratetia.auth.login.model

data class CookieInfo(val refreshToken: String = "", val routingRegion: String = "")
