/*
 * Reads one value of type T from a Decoder; covariant in T.
 */
package codec.binary

interface ValueDecoder<out T> {
    fun decode(decoder: Decoder): T
}
