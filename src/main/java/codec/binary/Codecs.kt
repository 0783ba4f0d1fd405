/*
 * Extension helpers lay out maps, sets, nullable strings and enums on an Encoder and read them
 * back from a Decoder, handing each element to a supplied ValueEncoder or ValueDecoder. Each read
 * helper expects the exact byte order its matching write helper produced, so writeMap pairs with
 * readMap and writeSet with readSet.
 */
package codec.binary

fun Decoder.readStringMap(): Map<String, Any?> {
    return readMap(StringCodec, ObjectCodec)
}

/**
 * Deserialize a map written as an entry count followed by key/value pairs.
 *
 * @param keyDecoder
 * @param valueDecoder
 * @return map of instances
 */
fun <Key, Value> Decoder.readMap(
    keyDecoder: ValueDecoder<Key>,
    valueDecoder: ValueDecoder<Value>,
): Map<Key, Value> {
    // A negative count gives an empty loop range below, so the result is an empty map, and a
    // repeated key keeps the last value read.
    val size = readInt()
    return if (size == 0) mutableMapOf()
    else mutableMapOf<Key, Value>().apply {
        for (i in 0 until size) {
            val key = keyDecoder.decode(this@readMap)
            val value = valueDecoder.decode(this@readMap)
            put(key, value)
        }
    }
}

fun Decoder.readNullableString(): String? {
    // A presence flag precedes the text, and a false flag means null with no string read.
    return if (readBoolean()) readString() else null
}

/**
 * Reads the deserialization of a set of objects.
 *
 * @param valueDecoder
 * @return deserialize set
 */
fun <Value> Decoder.readSet(valueDecoder: ValueDecoder<Value>): Set<Value> {
    val size = readInt()
    return if (size == 0) mutableSetOf()
    else mutableSetOf<Value>().apply {
        for (i in 0 until size) add(valueDecoder.decode(this@readSet))
    }
}

fun Encoder.writeEnum(value: Enum<*>) = writeInt(value.ordinal)

fun Encoder.writeStringMap(obj: Map<String, Any?>) {
    writeMap(obj, StringCodec, ObjectCodec)
}

fun <Key, Value> Encoder.writeMap(
    obj: Map<Key, Value>,
    keyEncoder: ValueEncoder<Key>,
    valueEncoder: ValueEncoder<Value>,
) {
    writeInt(obj.size)
    for ((key, value) in obj) {
        keyEncoder.encode(this, key)
        valueEncoder.encode(this, value)
    }
}

fun Encoder.writeNullableString(value: String?) {
    writeBoolean(value != null)
    value?.let { writeString(it) }
}

fun <Value> Encoder.writeSet(
    obj: Set<Value>,
    valueEncoder: ValueEncoder<Value>,
) {
    writeInt(obj.size)
    for (o in obj) valueEncoder.encode(this, o)
}
