/*
 * Holds a search term in memory only, and clear() resets it to an empty string.
 */
package com.melvivik.sdk.channels.storage.brisabex

import com.melvivik.sdk.channels.base.storage.brisabex.BrisaBexStorage

internal class BrisaBexStorageImpl : BrisaBexStorage {

    override var searchTerm: String = ""
        set(value) {
            field = value
        }

    override fun clear() {
        searchTerm = ""
    }
}
