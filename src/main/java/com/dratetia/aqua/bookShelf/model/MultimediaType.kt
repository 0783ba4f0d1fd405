package com.dratetia.aqua.bookShelf.model

/**
 * Kind of a book's extra-content group (MultimediaEntity.type).
 */
enum class MultimediaType(val value: Int) {
    HOTSPOT(0),
    CUSTOM_BASKET(1)
}
