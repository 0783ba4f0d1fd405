package com.melvivik.sdk.channels.base.storage.shared

import kotlin.properties.ReadWriteProperty

/**
 * Interface for storing shared values storages
 * V type param - value
 */
interface SharedDataHolder {
    /**
     * V is chosen by the caller; key defaults to null.
     */
    fun <V> get(key: String? = null): ReadWriteProperty<Any, V>
}
