package com.dratetia.libraryview.model

import model.CardListItem

/** The library list's rows besides the book cards: a section title (active or inactive books). */
sealed class DataItem : CardListItem {
    data class SectionTitle(val body: String, val isEnabled: Boolean, val isVisible: Boolean) : DataItem()
}
