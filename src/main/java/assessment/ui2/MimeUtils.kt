package assessment.ui2

import android.webkit.MimeTypeMap

/**
 * The extension comes from the URL text alone; nothing is opened.
 */
object MimeUtils {
    /**
     * This method gets file extension for given Url
     * @param mediaUrl Url of the file whose extension is to be determined
     * @return Extension of the file
     */
    @JvmStatic
    fun getFileExtension(mediaUrl: String): String? = MimeTypeMap.getFileExtensionFromUrl(mediaUrl)
}
