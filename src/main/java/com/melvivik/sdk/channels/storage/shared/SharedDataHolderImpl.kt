/*
 * Keeps values in an in-memory map and hands out property delegates that read and write it, so
 * properties on different objects share a value when they resolve to the same key.
 */
package com.melvivik.sdk.channels.storage.shared

import com.melvivik.sdk.channels.base.storage.shared.SharedDataHolder
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SharedDataHolderImpl : SharedDataHolder {
    private val storage: MutableMap<String, Any?> = mutableMapOf()

    // Without an explicit key, the delegated property's own name is used as the key.
    private fun <V> createDelegate(
        key: String?,
        getter: (String) -> V,
        setter: (String, V) -> Unit
    ) = object : ReadWriteProperty<Any, V> {

        // The key is resolved again on every access rather than cached.
        private fun key(property: KProperty<*>): String = key ?: property.name

        override fun getValue(thisRef: Any, property: KProperty<*>): V = getter(key(property))

        override fun setValue(thisRef: Any, property: KProperty<*>, value: V) {
            setter(key(property), value)
        }
    }

    /**
     * A key that was never set reads as null, and the cast to V is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <V> get(key: String?): ReadWriteProperty<Any, V> =
        createDelegate(key, { storage[it] as V }, storage::set)
}
