/*
 * Contract exposing a readable and writable searchTerm and a clear operation.
 */
package com.melvivik.sdk.channels.base.storage.brisabex

interface BrisaBexStorage {

    var searchTerm: String

    fun clear()
}
