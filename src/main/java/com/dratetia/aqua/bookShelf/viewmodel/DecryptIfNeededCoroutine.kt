/*
 * Prepares a book's files in two steps. If a .bin file sits beside the book directory, its key
 * replaces the index path held in the shared reference. Then every line listed by an HTML index
 * gets its key built in parallel on the IO dispatcher.
 */
package com.dratetia.aqua.bookShelf.viewmodel

import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

internal suspend fun BookshelfViewModel.decryptIfNeeded(
    scope: CoroutineScope,
    bookDir: File,
    htmlIndexFullPath: Ref.ObjectRef<String?>,
    cacheBust: String
) {
    val binIndex = File(bookDir.absolutePath + ".bin")
    if (binIndex.exists()) {
        htmlIndexFullPath.element = buildFileKey(bookDir.absolutePath + ".bin", cacheBust)
    }

    val p = htmlIndexFullPath.element
    // Only a non-empty path containing html is read; otherwise nothing more happens.
    if (p != null && p.isNotEmpty() && p.contains("html")) {
        val fileList = withContext(Dispatchers.IO) {
            readBookFileLines(p)
        }
        val decryptionJobs = mutableListOf<Deferred<String>>()
        for (s in fileList) {
            decryptionJobs.add(scope.async(Dispatchers.IO) {
                buildFileKey(s, cacheBust)
            })
        }
        // Suspends until every key job finishes; a failing job makes awaitAll throw.
        decryptionJobs.awaitAll()
    }
}
