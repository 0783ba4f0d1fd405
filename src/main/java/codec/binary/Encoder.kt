/*
 * Primitive write operations that codecs call in sequence; a Decoder must read the same kinds back
 * in the same order.
 */
package codec.binary

/**
 * A simple binary data encoder interface.
 *
 */
interface Encoder {
    fun writeDouble(value: Double)
    fun writeByte(value: Byte)
    fun writeLong(value: Long)
    fun writeShort(value: Short)
    fun writeBoolean(value: Boolean)
    fun writeFloat(value: Float)
    fun writeChar(value: Char)
    fun writeInt(value: Int)
    fun writeString(value: String)
}
