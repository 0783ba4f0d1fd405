/*
 * Data class with one mutable nullable token that has no default, so callers must pass it.
 */
package com.dratetia.aqua.auth.model

data class QrCodeResponse(
    var refreshToken: String?
)
