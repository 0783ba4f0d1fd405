/*
 * Combines subscription number, source context and product list; each field may be null.
 */
package com.dratetia.aqua.bookShelf.model

data class RemoveEntitlementBody(
    val subscriptionNumber: String? = null,
    val sourceContext: String? = null,
    val products: List<ProductsItem>? = null

)
