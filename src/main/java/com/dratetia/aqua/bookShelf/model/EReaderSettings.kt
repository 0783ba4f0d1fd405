/*
 * Holds optional reader settings: a text-copy flag and a translation language.
 */
package com.dratetia.aqua.bookShelf.model

data class EReaderSettings (
    val isTextCopyEnabled: Boolean? = null,
    val translationLanguage: String? = null
)
