/*
 * Converts values one way: implementers supply only the single-value map, and the default methods
 * reuse it for collections and maps. The nullable-map variant treats a null map as empty and drops
 * any entry that ends with no key or no mapped value.
 */
package com.melvivik.sdk.channels.base.utils.mapping

interface Mapper<From, To> {
    fun map(from: From): To

    fun map(from: Collection<From>): List<To> = from.map { value -> map(from = value) }

    fun <Key> mapNullableToNonNull(
        from: Map<Key, From?>?,
        alternativeKey: (value: From) -> Key? = { _: From -> null }
    ): Map<Key, To & Any> {
        val keyValueList: List<Pair<Key, To & Any>> = (from ?: emptyMap())
            .asSequence()
            .mapNotNull { entry: Map.Entry<Key, From?> ->
                val key: Key? = entry.key ?: entry.value?.let { value: From ->
                    alternativeKey(value)
                }
                val value: To? = if (key != null) {
                    entry.value?.let { value: From ->
                        map(value)
                    }
                } else {
                    null
                }
                if (key != null && value != null) {
                    key to value
                } else {
                    null
                }
            }
            .toList()
        // If two entries end with the same key, for example through alternativeKey, toMap keeps
        // the later one.
        return keyValueList.toMap()
    }

    fun <Key> map(from: Map<Key, From>): Map<Key, To> = from.mapValues { value ->
        val value: From = value.value
        map(value)
    }
}
