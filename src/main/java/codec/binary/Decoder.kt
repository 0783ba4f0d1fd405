/*
 * Primitive read operations that codecs call in turn to pull values from a byte source.
 */
package codec.binary

/**
 * A simple binary data decoder interface.
 *
 */
interface Decoder {
    fun readInt(): Int
    fun readLong(): Long
    fun readShort(): Short
    fun readFloat(): Float
    fun readDouble(): Double

    fun readBoolean(): Boolean
    fun readChar(): Char
    fun readString(): String
    fun readByte(): Byte
}
