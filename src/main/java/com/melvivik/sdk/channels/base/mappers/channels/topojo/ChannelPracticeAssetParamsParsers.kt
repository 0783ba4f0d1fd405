/*
 * Helpers that fetch a nested list of maps or a nested map from a string-keyed map, giving null
 * when the value has another type.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

fun <V> Map<String, V>.getSubMapArrayByKey(key: String): List<Map<String, Any>>? {
    val untypedObject = this[key]
    return if (untypedObject is List<*>) {
        // Generic types are erased at runtime, so only the outer List check really happens here;
        // the element types are not verified.
        untypedObject as? List<Map<String, Any>>
    } else {
        null
    }
}

fun <V> Map<String, V>.getSubMapByKey(key: String): Map<String, Any>? {
    val untypedObject = this[key]
    // A non-map value or a missing key gives null, and the key and value types are not checked.
    return if (untypedObject is Map<*,*>) {
        untypedObject as? Map<String, Any>
    } else {
        null
    }
}
