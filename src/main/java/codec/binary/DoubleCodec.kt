/*
 * Reads and writes a bare double with no type tag; encode delegates to encodeDouble, which callers
 * can also invoke directly.
 */
package codec.binary

/**
 * [Codec] implementation for [Double] type serializable.
 *
 */
object DoubleCodec : Codec<Double> {
    override fun decode(decoder: Decoder): Double {
        return decoder.readDouble()
    }

    fun encodeDouble(encoder: Encoder, value: Double) {
        encoder.writeDouble(value)
    }

    override fun encode(encoder: Encoder, value: Double) {
        encodeDouble(encoder, value)
    }
}
