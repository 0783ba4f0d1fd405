/*
 * String-backed ValueSource: getValue and toString both return the wrapped name, and equality and
 * hashing depend on that name alone.
 */
package app.value

class TextValue(private val name: String): ValueSource {

    override fun getValue() = name

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextValue) return false

        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        return name
    }
}
