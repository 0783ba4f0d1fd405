/*
 * Groups a package URL, two content hashes, a secured key, a CDN token and an alternate URL, each
 * possibly null.
 */
package com.dratetia.aqua.bookShelf.model

data class ProductResponse(
    val packageUrl: String? = null,
    val encryptedContentHash: String? = null,
    val unencryptedContentHash: String? = null,
    val securedKey: String? = null,
    val cdnToken: String? = null,
    val alternateUrl: String? = null

)
