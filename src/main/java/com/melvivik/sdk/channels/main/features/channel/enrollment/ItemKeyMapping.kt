/*
 * Index-to-item adapter for keys; the key function's non-null return type guarantees a key for
 * every item.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

public class ItemKeyMapping(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
