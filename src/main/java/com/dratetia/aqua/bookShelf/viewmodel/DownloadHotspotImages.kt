/*
 * Gathers the image URI of every hotspot child, normalizes each one and turns it into a local file
 * path under dir. It then asks Glide to load the URL, with the given headers, as a bitmap into a
 * HotspotImageTarget for that path. The loads run asynchronously, so this returns once the
 * requests are queued.
 */
package com.dratetia.aqua.bookShelf.viewmodel

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.dratetia.aqua.hotspot.model.Hotspot
import com.dratetia.aqua.utils.TocMultimediaProcessor

fun DownloadHotspotImages(
    hotspots: List<Hotspot>,
    dir: String,
    headers: LazyHeaders,
    model: DataViewModel
) {
    // Collect each distinct child image URI once
    val uris = HashSet<String>()
    hotspots.forEach { h ->
        h.children?.forEach { c ->
            c.imageUri?.let { uri -> uris.add(uri) }
        }
    }
    uris.forEach { raw ->
        val normalized = TocMultimediaProcessor().normalizeUrl(raw)
        // A URI that normalizes to an empty string is skipped and gets no request or file.
        if (normalized.isNotEmpty()) {
            val resolvedImage =
                TocMultimediaProcessor().resolveFileName(normalized, null, null)
            val hotspotImagePath =
                TocMultimediaProcessor().getHotspotFilePath(dir, resolvedImage)
            val imgUrl = GlideUrl(normalized, headers)
            // Using the application context ties the request to the application's lifecycle rather
            // than to a screen.
            Glide.with(model.context.applicationContext)
                .asBitmap()
                .load(imgUrl)
                .into(HotspotImageTarget(hotspotImagePath))
        }
    }
}
