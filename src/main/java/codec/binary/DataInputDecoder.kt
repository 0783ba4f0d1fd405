/*
 * Reads each primitive through a java.io DataInput in the big-endian layout that DataOutputEncoder
 * writes, so the two must be paired over the same byte stream.
 */
package codec.binary

import java.io.DataInput

/**
 * [Decoder] implementation based on [DataInput].
 *
 * @param input
 */
class DataInputDecoder(private val input: DataInput) : Decoder {
    override fun readInt(): Int {
        return input.readInt()
    }

    override fun readLong(): Long {
        return input.readLong()
    }

    override fun readShort(): Short {
        return input.readShort()
    }

    override fun readFloat(): Float {
        return input.readFloat()
    }

    override fun readDouble(): Double {
        return input.readDouble()
    }

    override fun readBoolean(): Boolean {
        // Any nonzero byte counts as true, matching the 1 or 0 byte that DataOutputEncoder writes.
        return input.readByte() != 0.toByte()
    }

    override fun readChar(): Char {
        return input.readChar()
    }

    override fun readString(): String {
        return input.readUTF()
    }

    override fun readByte(): Byte {
        return input.readByte()
    }
}
