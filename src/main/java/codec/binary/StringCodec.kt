package codec.binary

/**
 * [Codec] implementation for [String] type serializable.
 *
 */
object StringCodec : Codec<String> {

    /**
     * Key codec for string maps; values are always non-null Strings.
     */
    override fun decode(decoder: Decoder): String {
        return decoder.readString()
    }

    override fun encode(encoder: Encoder, value: String) {
        encoder.writeString(value)
    }
}
