/*
 * Holds one interactive book page as five nullable strings with value semantics: equality and
 * hashing both cover the same five fields, so pages built from equal values match as map keys or
 * set members.
 */
package app.model2

class InteractiveBookPage(
    private val bookId:String? = null,
    private val bookTitle:String?= null,
    private val pageId:String? = null,
    val pageTitle:String?= null,
    val interactiveUrl:String?= null
    ){


    /**
     * Folds the fields in declaration order with multiplier 31, a null field adding 0; a page
     * whose fields are all null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (bookId?.hashCode() ?: 0)
        result = 31 * result + (bookTitle?.hashCode() ?: 0)
        result = 31 * result + (pageId?.hashCode() ?: 0)
        result = 31 * result + (pageTitle?.hashCode() ?: 0)
        result = 31 * result + (interactiveUrl?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
    if(this === other) return true
    if(other !is InteractiveBookPage) return  false;

        if (bookId != other.bookId) return false
        if (bookTitle != other.bookTitle) return false
        if (pageId != other.pageId) return false
        if (pageTitle != other.pageTitle) return false
        if (interactiveUrl != other.interactiveUrl) return false
        return true
    }

    override fun toString(): String {
        return "CITDetail(bookId=$bookId, bookTitle=$bookTitle, pageId=$pageId, pageTitle=$pageTitle, interactiveUrl=$interactiveUrl)"
    }
}
