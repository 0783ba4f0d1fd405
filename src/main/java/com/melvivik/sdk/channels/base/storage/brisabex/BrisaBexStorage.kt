package com.melvivik.sdk.channels.base.storage.brisabex

/**
 * Holds one AI tutor search term. The getter never returns null.
 */
interface BrisaBexStorage {

    fun getSearchTerm(): String
    fun setSearchTerm(newValue: String)

    fun clear()
}
