/*
 * Carries four display strings for the outline: a header title, a filter title and the labels for
 * the expanded and collapsed states. The fields are internal to the module, and equality and
 * hashing both cover all four.
 */
package app.expandable2

class ExpandableItemLocalization(internal var headerTitle: String? = null, internal var filterTitle: String? = null,
                                 internal var expandState: String? = null, internal var collapseState: String? = null) {


    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is ExpandableItemLocalization -> return false
            headerTitle != other.headerTitle -> return false
            filterTitle != other.filterTitle -> return false
            expandState != other.expandState -> return false
            collapseState != other.collapseState -> return false
            else -> return true
        }
    }

    override fun hashCode(): Int {
        // Null fields add 0 at each step; for example, all-null fields hash to 0, and a lone
        // collapseState of "a" hashes to 97.
        var result = headerTitle?.hashCode() ?: 0
        result = 31 * result + (filterTitle?.hashCode() ?: 0)
        result = 31 * result + (expandState?.hashCode() ?: 0)
        result = 31 * result + (collapseState?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ExpandableItemLocalization(headerTitle=$headerTitle, filterTitle=$filterTitle, expandState=$expandState, collapseState=$collapseState)"
    }

}
