package com.melvivik.sdk.channels.base.storage.shared

import kotlin.properties.ReadWriteProperty as d_2

/**
 * Interface for storing shared values storages
 * V type param - value
 */
interface SharedDataHolder {
    /**
     * V is chosen by the caller; key defaults to null.
     */
    fun <V> get(key: String? = null): d_2<Any, V>
}
