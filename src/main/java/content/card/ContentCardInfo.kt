/*
 * Holds the optional text and image fields shown on one content card; every field may be null.
 */
package content.card

data class ContentCardInfo(
    val title: String?,
    val thumbnail: String?,
    val tutorName: String?,
    val tutorImage: String?,
    val videoInfo: String?,
    val questionInfo: String?,
    val conceptsInfo: String?,
    val problemsInfo: String?,
    val channelMappingType: String?
)
