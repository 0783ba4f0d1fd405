/*
 * Static helpers that report free external-storage bytes, map content-type strings to
 * search-result sections and check user roles.
 */
package app.resource.launcher

import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import com.dratetia.resource.db.entities.Resources
import resource.search.SearchResultSection

class ResourceStorage {

    companion object {

        /**
         * Both factors are widened to Long before multiplying, so for example 4096 × 1,000,000 =
         * 4,096,000,000 does not overflow Int.
         */
        @JvmStatic
        fun getAvailableBytes(): Long {
            val stat = StatFs(Environment.getExternalStorageDirectory().path)
            return stat.blockSize.toLong() * stat.availableBlocks.toLong()
        }

        @JvmStatic
        fun checkResource(resourceInfo: Resources) {
            // Intentionally does nothing.
        }

        /**
         * Matching is exact and case-sensitive, so "Audio" or any unlisted value maps to Unknown.
         */
        fun parseContentType(contentType: String): SearchResultSection {
            return when (contentType) {
                "document" -> SearchResultSection.Document
                "weblink" -> SearchResultSection.WebLink
                "interactive" -> SearchResultSection.Interactive
                "internal-link" -> SearchResultSection.Page
                "audio" -> SearchResultSection.Audio
                "video" -> SearchResultSection.Video
                "quiz" -> SearchResultSection.Quiz
                "sparklab" -> SearchResultSection.SPARKLAB
                "picture" -> SearchResultSection.Image
                else -> SearchResultSection.Unknown
            }
        }

        /**
         * True only for exactly "unknown" or "teacher". Empty and all other strings give false.
         */
        fun isPrivilegedRole(userRole: String): Boolean {
            return !TextUtils.isEmpty(userRole)
                    && (userRole.equals("unknown") || userRole.equals("teacher"))
        }
    }
}
