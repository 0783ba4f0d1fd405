/*
 * Search result sections, each pairing a string id with a label string resource and mapping to a
 * ResourceViewType.
 */
package resource.search

import androidx.annotation.StringRes
import com.dratetia.resource.R

enum class SearchResultSection(val id: String, @StringRes val labelRes: Int) {
    /**
     * Each id is a separate string from the constant name; for example, Page's id is
     * internal-link.
     */
    All("all", R.string.res_search_result_section_all_results),
    Page("internal-link", R.string.res_search_result_section_internal_link),
    Quiz("quiz", R.string.res_search_result_section_quiz),
    Image("picture", R.string.res_search_result_section_pictures),
    Video("video", R.string.res_search_result_section_videos),
    Audio("audio", R.string.res_search_result_section_audio),
    WebLink("weblink", R.string.res_search_result_section_weblink),
    Interactive("interactive", R.string.res_search_result_section_activities),
    Document("document", R.string.res_search_result_section_document),
    SPARKLAB("sparklab", R.string.res_search_result_section_sparklab),
    Unknown("unknown", R.string.res_search_result_section_unknown);

    /**
     * Recomputed by toViewType on every read.
     */
    val viewType: ResourceViewType get() = toViewType()

    fun toViewType(): ResourceViewType {
        // Each content section maps to the view type of the same name, and SPARKLAB maps to Spark.
        // All and Unknown fall through to the else branch and both become
        // ResourceViewType.Unknown.
        return when (this) {
            Page -> ResourceViewType.Page
            Document -> ResourceViewType.Document
            Quiz -> ResourceViewType.Quiz
            Image -> ResourceViewType.Image
            Video -> ResourceViewType.Video
            WebLink -> ResourceViewType.WebLink
            Interactive -> ResourceViewType.Interactive
            Audio -> ResourceViewType.Audio
            SPARKLAB -> ResourceViewType.Spark
            else -> ResourceViewType.Unknown
        }
    }
}
