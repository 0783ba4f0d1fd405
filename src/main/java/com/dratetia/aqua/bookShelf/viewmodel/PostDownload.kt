/*
 * For a downloaded PDF book, fetches the glossary and the multimedia hotspot list at the same time
 * and merges them using the book's role. It writes the result as JSON into the book's directory
 * and then starts downloading the hotspot images. It returns early on a null item, a blank bookId,
 * a non-PDF content type (compared ignoring case), an empty indexId, or a glossary that is already
 * saved.
 */
package com.dratetia.aqua.bookShelf.viewmodel

import com.google.gson.Gson
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.utils.BookShelfUtility
import com.dratetia.aqua.utils.FileUtility
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun PostDownload(
    item: BookShelfEntity?,
    model: DataViewModel
) = coroutineScope {
    // Only PDF books with an index id and no saved hotspot glossary are processed
    val book = item ?: return@coroutineScope
    if (book.bookId.isNullOrBlank() || !book.contentType.equals("pdf", true)) return@coroutineScope
    val indexId = book.indexId
    if (indexId.isNullOrEmpty()) return@coroutineScope
    if (BookShelfUtility().hasHotspotGlossary(model.context, book.bookId)) return@coroutineScope

    // Both fetches run concurrently in this scope; if either one throws, coroutineScope cancels
    // the other and rethrows.
    val glossaryDeferred = async { DataViewModel.getGlossaryData(model, indexId) }
    val hotspotsDeferred = async { model.getMultimediaList(book.resBookId) }
    val hotspots = hotspotsDeferred.await()
    val glossary = glossaryDeferred.await()
    val hGModel =
        DataViewModel.mergeHotspotData(model, hotspots, glossary, book.role) ?: return@coroutineScope
    // A null or empty merge result writes no file and starts no image download.
    if (hGModel.isNotEmpty()) {
        val dir = BookShelfUtility().getBookDirectory(model.application, book.bookId)
        FileUtility().writeToFile2("$dir/PrismHotspotGlossary.json", Gson().toJson(hGModel))
        DataViewModel.downloadHotspotImages(model, dir, hGModel)
    }
}
