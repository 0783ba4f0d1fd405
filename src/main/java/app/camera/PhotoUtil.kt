package app.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Function to load Bitmap from URI asynchronously
suspend fun loadBitmapFromUriSuspend(context: Context, uri: Uri): Bitmap? {
    // Decoding runs on the IO dispatcher, and any decode failure returns null instead of throwing.
    return withContext(Dispatchers.IO) {
        try {
            val source = ImageDecoder.createSource(context.contentResolver, uri)
            ImageDecoder.decodeBitmap(source)
        } catch (e: Throwable) {
            e.printStackTrace()
            null // Convert exceptions to null return value
        }
    }
}
