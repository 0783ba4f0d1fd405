/*
 * Links a subscription id to a book id, with an optional dialog flag.
 */
package com.dratetia.aqua.bookShelf.model

data class BookSubscriptionEntity (
    var id: Int = 0,
    val subscriptionId: String,
    val bookId: String,
    val isDialogShown: Boolean? = false
       )
