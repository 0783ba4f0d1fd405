/*
 * Pairs an id with a multimedia button label; both are non-null.
 */
package com.dratetia.aqua.bookShelf.model

data class ExtraContentStatus(
    val id: String,
    val multimediaButtonLabel: String
)
