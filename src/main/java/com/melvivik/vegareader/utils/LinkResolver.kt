/*
 * Turns relative media links from book content into file URLs under the current book's OPS
 * directory and leaves absolute URIs unchanged. resolveMediaUrl builds the base path from
 * DataManager. resolveRelativePath then asks the audio book page-load interface to map the
 * combined path.
 */
package com.melvivik.vegareader.utils

import android.app.Application
import android.content.Context
import android.net.Uri
import app.audiobook.AudioBookManager
import com.melvivik.vegareader.auth.DataManager
import common.PathUtils
import java.io.File

class LinkResolver(app: Application) {
    private var appContext: Context? = app;
    private var opsDirName: String = "OPS/"
    private var fileUrlPrefix: String = "file://"

    fun resolveMediaUrl(mediaUrl: String): String {
        var path = mediaUrl
        try {
            val uri = Uri.parse(mediaUrl)
            // Absolute URIs such as https links skip resolution; a null appContext yields an empty
            // string.
            if (!uri.isAbsolute) {
                if (appContext != null) {
                    val basePath =
                        fileUrlPrefix + DataManager.bookDirPath + File.separator + opsDirName
                    path = resolveRelativePath(basePath, uri.toString())
                } else {
                    path = ""
                }
            }

        } catch (ex: Throwable) {
            // On failure the URL is returned as given
        }
        return path
    }

    fun resolveRelativePath(basePath: String, endPath: String): String {
        var basePath = basePath
        val trimmedPath = endPath.replace("../", "")
        if (PathUtils.countOccurrences(endPath, "../") == 1 && basePath.startsWith("xhtml/")) {
            basePath = basePath.replace("xhtml/", "")
        }
        val pageLoadInterface = AudioBookManager.getInstance().getPageLoadInterface()
        return if (pageLoadInterface != null) pageLoadInterface!!.getPagePath(
            DataManager.productId,
            basePath + trimmedPath
        )
            ?: "" else ""
    }


}
