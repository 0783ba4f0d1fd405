/*
 * Holds one review's author, optional institution and comment; its toString labels the output
 * RevCardInfo.
 */
package content.card

data class ReviewCardInfo(
    val author : String,
    val institutionName : String?,
    val comment : String
) {
    override fun toString() : String {
        return "RevCardInfo(author=$author, institutionName=$institutionName, comment=$comment)"
    }
}
