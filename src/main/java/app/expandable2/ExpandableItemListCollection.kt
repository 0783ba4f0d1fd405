/*
 * Groups a header with the list of outline items beneath it, plus a levels count that defaults to
 * -1.
 */
package app.expandable2

class ExpandableItemListCollection(var headerItem: HeaderItem2? = null, var expandableList:List<ExpandableItem3>? = null,
                                   var levels:Int = -1) {

    override fun equals(other: Any?): Boolean{

        return when{
            this === other -> true
            other !is ExpandableItemListCollection -> false
            headerItem != other.headerItem -> false
            // List equality goes element by element through ExpandableItem3.equals, so lists
            // holding the same ids in the same order match even if titles or state differ.
            expandableList != other.expandableList -> false
            else -> levels == other.levels
        }
    }

    override fun hashCode(): Int {
        var result = headerItem?.hashCode() ?: 0
        result = 31 * result + (expandableList?.hashCode() ?: 0)
        result = 31 * result + levels
        return result
    }

    override fun toString(): String {
        return "ExpandableItemListCollection(headerItem=$headerItem, expandableList=$expandableList, levels=$levels)"
    }
}
