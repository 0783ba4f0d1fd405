/*
 * Contract for any type that supplies a String through getValue.
 */
package app.value

interface ValueSource {
    fun getValue(): String
}
