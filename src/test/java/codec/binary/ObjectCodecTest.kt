/*
 * Round-trips values through an encoder that writes to an in-memory DataOutputStream and a decoder
 * that reads the same bytes back. The write helper runs an encoder block and returns the bytes it
 * produced, and reader wraps those bytes for decoding, so each test writes first and then reads in
 * the same order. The tests check equality for maps, sets and nullable strings, and the
 * tag-then-payload layout of an int, and they check that an unsupported value or an unknown tag
 * fails.
 */
package codec.binary

import errors.UnsupportedValueException
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ObjectCodecTest {

    /**
     * Each call gets its own buffer, so bytes from one block never mix with another's, and the
     * block runs with the encoder as its receiver.
     */
    private fun write(block: Encoder.() -> Unit): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputEncoder(DataOutputStream(bytes)).block()
        return bytes.toByteArray()
    }

    private fun reader(bytes: ByteArray) = DataInputDecoder(DataInputStream(ByteArrayInputStream(bytes)))

    @Test
    fun stringMapRoundTripKeepsEveryValueType() {
        // There is one entry per value kind, including a non-ASCII string and a null. The long 1L
        // shl 40 does not fit in an Int, so a long narrowed on the way would make the maps differ.
        val map = mapOf<String, Any?>(
            "b" to true, "y" to 7.toByte(), "s" to 300.toShort(), "i" to 5, "l" to (1L shl 40),
            "f" to 1.5f, "d" to 2.25, "c" to 'x', "str" to "héllo", "n" to null,
        )
        assertEquals(map, reader(write { writeStringMap(map) }).readStringMap())
    }

    @Test
    fun intIsTagThenPayload() {
        val bytes = write { ObjectCodec.encode(this, 5) }
        // DataOutputStream writes an Int as four bytes, so eight bytes means a four-byte tag plus
        // the four-byte value 5.
        assertEquals(8, bytes.size)
        // The tag read back must equal TYPE_INT's ordinal, which ties the byte format to the
        // enum's declaration order.
        assertEquals(TypeTag.TYPE_INT.ordinal, reader(bytes).readInt())
    }

    @Test
    fun setsAndNullableStringsRoundTrip() {
        val bytes = write {
            writeSet(setOf("a", "b"), StringCodec)
            writeNullableString(null)
            writeNullableString("z")
        }
        // One decoder reads all three values, so the reads must follow the order of the writes.
        val decoder = reader(bytes)
        assertEquals(setOf("a", "b"), decoder.readSet(StringCodec))
        assertNull(decoder.readNullableString())
        assertEquals("z", decoder.readNullableString())
    }

    @Test(expected = UnsupportedValueException::class)
    fun unsupportedValueIsRejected() {
        write { ObjectCodec.encode(this, listOf(1)) }
    }

    @Test(expected = ArrayIndexOutOfBoundsException::class)
    fun unknownTagFailsToDecode() {
        // The expected exception means the tag is looked up by position, so 99 fails on that
        // lookup rather than with a codec error.
        ObjectCodec.decode(reader(write { writeInt(99) }))
    }
}
