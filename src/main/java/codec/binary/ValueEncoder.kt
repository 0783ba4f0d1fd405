/*
 * Writes one value of type T to an Encoder; contravariant in T.
 */
package codec.binary

interface ValueEncoder<in T> {
    fun encode(encoder: Encoder, value: T)
}
