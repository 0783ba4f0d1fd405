/*
 * Reads and writes a bare long with no type tag, with encode delegating to the directly callable
 * encodeLong.
 */
package codec.binary

/**
 * [Codec] implementation for [Long] type serializable.
 *
 */
object LongCodec : Codec<Long> {
    override fun decode(decoder: Decoder): Long {
        return decoder.readLong()
    }

    fun encodeLong(encoder: Encoder, value: Long) {
        encoder.writeLong(value)
    }

    override fun encode(encoder: Encoder, value: Long) {
        encodeLong(encoder, value)
    }
}
