/*
 * Encodes loosely typed values by writing an int type tag, the TypeTag ordinal, followed by the
 * value in its own primitive form, and decodes by reading the tag first to choose which primitive
 * read follows. Both directions depend on TypeTag keeping its order, since the tag is a bare
 * ordinal.
 */
package codec.binary

import errors.UnsupportedValueException

/**
 * [Codec] implementation for object type serializable.
 *
 */
object ObjectCodec : Codec<Any?> {

    override fun decode(decoder: Decoder): Any? {
        // An int outside the TypeTag range makes the array lookup throw
        // ArrayIndexOutOfBoundsException before any value is read.
        return when (TypeTag.values()[decoder.readInt()]) {
            TypeTag.TYPE_BOOLEAN -> decoder.readBoolean()
            TypeTag.TYPE_BYTE -> decoder.readByte()
            TypeTag.TYPE_SHORT -> decoder.readShort()
            TypeTag.TYPE_INT -> decoder.readInt()
            TypeTag.TYPE_LONG -> decoder.readLong()
            TypeTag.TYPE_FLOAT -> decoder.readFloat()
            TypeTag.TYPE_DOUBLE -> decoder.readDouble()
            TypeTag.TYPE_CHAR -> decoder.readChar()
            TypeTag.TYPE_STRING -> decoder.readString()
            TypeTag.TYPE_NULL -> null
        }
    }

    override fun encode(encoder: Encoder, value: Any?) {
        when (value) {
            is Boolean -> {
                encoder.writeEnum(TypeTag.TYPE_BOOLEAN)
                encoder.writeBoolean(value)
            }
            is Byte -> {
                encoder.writeEnum(TypeTag.TYPE_BYTE)
                encoder.writeByte(value)
            }
            is Short -> {
                encoder.writeEnum(TypeTag.TYPE_SHORT)
                encoder.writeShort(value)
            }
            is Int -> {
                // For example, 42 writes int 3, the TYPE_INT ordinal, then int 42.
                encoder.writeEnum(TypeTag.TYPE_INT)
                encoder.writeInt(value)
            }
            is Long -> {
                encoder.writeEnum(TypeTag.TYPE_LONG)
                encoder.writeLong(value)
            }
            is Float -> {
                encoder.writeEnum(TypeTag.TYPE_FLOAT)
                encoder.writeFloat(value)
            }
            is Double -> {
                encoder.writeEnum(TypeTag.TYPE_DOUBLE)
                encoder.writeDouble(value)
            }
            is Char -> {
                encoder.writeEnum(TypeTag.TYPE_CHAR)
                encoder.writeChar(value)
            }
            is String -> {
                encoder.writeEnum(TypeTag.TYPE_STRING)
                encoder.writeString(value)
            }
            // Null writes only its tag, so decode returns null without reading further.
            null -> {
                encoder.writeEnum(TypeTag.TYPE_NULL)
            }
            else -> {
                // Types outside the listed ones, such as lists, are rejected; no tag has been
                // written when this throws.
                throw UnsupportedValueException("Unsupported value type: ${value::class.java}")
            }
        }
    }
}
