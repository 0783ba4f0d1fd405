/*
 * Builds TextValue instances from names; each call creates a new object.
 */
package app.value

object ValueFactory {
    fun of(name: String): TextValue {
        return TextValue(name);
    }
}
