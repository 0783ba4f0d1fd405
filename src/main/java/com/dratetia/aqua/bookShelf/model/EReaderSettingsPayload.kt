/*
 * Wraps EReaderSettings in one nullable field that defaults to null.
 */
package com.dratetia.aqua.bookShelf.model

data class EReaderSettingsPayload(
    val eReaderSettings: EReaderSettings? = null

)
