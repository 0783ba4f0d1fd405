/*
 * Wraps a single title as an ExpandableItem2; equality and hash depend on the title only, so two
 * null titles are equal and hash to 0.
 */
package app.expandable2

class TitleItem2(var title:String? = null):ExpandableItem2 {

    override fun equals(other: Any?): Boolean {
        return when{
            this === other -> true
            other !is TitleItem2 -> false
            title != other.title -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        return title?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "TitleItem(title=$title)"
    }
}
