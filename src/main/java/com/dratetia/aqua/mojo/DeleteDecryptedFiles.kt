/*
 * Deletes the decrypted files under the given path through the file utility.
 */
package com.dratetia.aqua.mojo

import com.dratetia.aqua.utils.FileUtility
import java.io.File

internal suspend fun deleteDecryptedFilesAt(decryptedPath: String) {
    FileUtility().deleteDecryptedFiles(File(decryptedPath))
}
