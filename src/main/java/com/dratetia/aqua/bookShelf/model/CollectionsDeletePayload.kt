/*
 * Holds a single non-null collection name as its only field.
 */
package com.dratetia.aqua.bookShelf.model

data class CollectionsDeletePayload(
    val name: String
)
