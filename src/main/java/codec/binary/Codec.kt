/*
 * Combines encoding and decoding of one value type into a single codec contract.
 */
package codec.binary

interface Codec<T> : ValueEncoder<T>, ValueDecoder<T>
