/*
 * Holds one node of an expandable outline: its text, section type, nested sub-items, child ids and
 * display state such as expansion, activity, depth and offset. Identity rests on id alone, so two
 * copies of a node with different display state still match in sets, maps and list searches.
 */
package app.expandable2

/**
 * Every property is mutable and defaults to null, false or 1, so an empty item can be built first
 * and filled in later.
 */
class ExpandableItem3(var id:String? = null, var title:String? = null, var urn:String? = null, var type:SectionType? = null,
                      var expandableSubItemList:List<ExpandableItem3>? = null, var isExcludedContent:Boolean = false,
                      var semantics:List<Semantics2>? = null, var tag:Any? = null, var isExpanded:Boolean = false,
                      var isLastItem:Boolean = false, var childIdList:ArrayList<String>? = null, var isActive:Boolean = false,
                      var level:Int = 1, var offset:Int = 1, var printPageNumber:String? = null):ExpandableItem2 {


    // Items are considered equal when their ids match
    override fun equals(other: Any?): Boolean {
        // The safe cast gives null for anything that is not an ExpandableItem2; null then fails
        // the is check and goes to the inherited equals.
        val item = other as? ExpandableItem2
        return if(item is ExpandableItem3){
            // The String? equals extension compares case-sensitively and treats two null ids as
            // equal, so any two items without an id match each other.
            return id.equals(item.id)
        } else{
            super.equals(other)
        }
    }

    /**
     * Only id feeds the returned hash, matching equals; don't change id while the item is a key
     * in a hashed collection.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (urn?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (expandableSubItemList?.hashCode() ?: 0)
        result = 31 * result + (if (isExcludedContent) 1 else 0)
        result = 31 * result + (semantics?.hashCode() ?: 0)
        result = 31 * result + (tag?.hashCode() ?: 0)
        result = 31 * result + (if (isExpanded) 1 else 0)
        result = 31 * result + (if (isLastItem) 1 else 0)
        result = 31 * result + (childIdList?.hashCode() ?: 0)
        result = 31 * result + (if (isActive) 1 else 0)
        result = 31 * result + level
        result = 31 * result + offset
        result = 31 * result + (printPageNumber?.hashCode() ?: 0)
        return id?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ExpandableItem(id=$id, title=$title, urn=$urn, type=$type, expandableSubItemList=$expandableSubItemList, isExcludedContent=$isExcludedContent, semantics=$semantics, tag=$tag, isExpanded=$isExpanded, isLastItem=$isLastItem, childIdList=$childIdList, isActive=$isActive, level=$level, offset=$offset, printPageNumber=$printPageNumber)"
    }

}
