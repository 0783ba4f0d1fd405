/*
 * Wraps one nullable product id; RemoveEntitlementBody carries a list of these.
 */
package com.dratetia.aqua.bookShelf.model

data class ProductsItem(

    val productId: String? = null

)
