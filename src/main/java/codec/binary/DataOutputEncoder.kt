/*
 * Writes each primitive through a java.io DataOutput; booleans become one byte and strings use the
 * length-prefixed modified UTF-8 form of writeUTF.
 */
package codec.binary

import java.io.DataOutput

/**
 * [Encoder] implementation based on [DataOutput].
 *
 * @param output
 */
class DataOutputEncoder(private val output: DataOutput) : Encoder {
    override fun writeDouble(value: Double) { output.writeDouble(value) }
    override fun writeByte(value: Byte) { output.writeByte(value.toInt()) }
    override fun writeLong(value: Long) { output.writeLong(value) }
    override fun writeShort(value: Short) { output.writeShort(value.toInt()) }
    override fun writeBoolean(value: Boolean) { output.writeByte(if (value) 1 else 0) }
    override fun writeFloat(value: Float) { output.writeFloat(value) }
    override fun writeChar(value: Char) { output.writeChar(value.code) }
    override fun writeInt(value: Int) { output.writeInt(value) }
    /**
     * writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes.
     */
    override fun writeString(value: String) { output.writeUTF(value) }
}
