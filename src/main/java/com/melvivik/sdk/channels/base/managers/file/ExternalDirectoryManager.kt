/*
 * Suspending saves of local files to external locations, each returning a nullable Android Uri.
 */
package com.melvivik.sdk.channels.base.managers.file

import android.net.Uri
import java.io.File

interface ExternalDirectoryManager {

    suspend fun saveFileToDownloads(srcFile: File): Uri?

    suspend fun saveFile(file: File, locationType: ExternalLocationType): Uri?
}
