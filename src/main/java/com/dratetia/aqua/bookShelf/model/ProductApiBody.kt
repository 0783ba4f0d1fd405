/*
 * Plain holder of four strings, with no Room annotations or behaviour.
 */
package com.dratetia.aqua.bookShelf.model

data class ProductApiBody(
    val bookId: String,
    val productId: String,
    val deviceId: String,
    val entitlementSource: String
)
