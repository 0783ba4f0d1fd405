/*
 * Marks a character span, from charStart to charEnd, with a TextScript style; no ordering between
 * the two offsets is checked.
 */
package app.expandable2

data class Semantics2(internal val charStart:Int, internal val charEnd:Int, val type: TextScript){

    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is Semantics2 -> return false
            // All three fields take part, so two spans at the same offsets but with different
            // scripts are unequal.
            charStart != other.charStart -> return false
            charEnd != other.charEnd -> return false
            type != other.type -> return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = charStart.hashCode()
        result = 31 * result + charEnd.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "Semantics(charStart=$charStart, charEnd=$charEnd, type=$type)"
    }
}
