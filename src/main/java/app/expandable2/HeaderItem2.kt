/*
 * Describes the header above an outline: titles, a thumbnail URL, a status string, the last active
 * item and whether a continue section shows. Being an ExpandableItem2, it can be passed wherever
 * that type is expected, and it compares and hashes by every field.
 */
package app.expandable2

class HeaderItem2(var title:String? = null, var subTitle:String? = null, var thumbnailUrl:String? = null,
                  var lastActiveItem:ExpandableItem3? = null, var headerStatus:String? = null,
                  var isContinueSectionVisible:Boolean? = true, var semantics:List<Semantics2>? = null):ExpandableItem2{
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is HeaderItem2 -> return false
            title != other.title -> return false
            subTitle != other.subTitle -> return false
            thumbnailUrl != other.thumbnailUrl -> return false
            // lastActiveItem compares through ExpandableItem3.equals, so only its id matters here;
            // hashCode stays consistent because that item hashes by id too.
            lastActiveItem != other.lastActiveItem -> return false
            headerStatus != other.headerStatus -> return false
            // The flag is a nullable Boolean defaulting to true, so null, true and false are three
            // distinct values here.
            isContinueSectionVisible != other.isContinueSectionVisible -> return false
            semantics != other.semantics -> return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (thumbnailUrl?.hashCode() ?: 0)
        result = 31 * result + (lastActiveItem?.hashCode() ?: 0)
        result = 31 * result + (headerStatus?.hashCode() ?: 0)
        result = 31 * result + (isContinueSectionVisible?.hashCode() ?: 0)
        result = 31 * result + (semantics?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "HeaderItem(title=$title, subTitle=$subTitle, thumbnailUrl=$thumbnailUrl, lastActiveItem=$lastActiveItem, headerStatus=$headerStatus, isContinueSectionVisible=$isContinueSectionVisible, semantics=$semantics)"
    }
}
