package app.audiobook

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.melvivik.vegareader.analytics.AnalyticsEvents
import java.io.File

/**
 * The reader's audiobook facade, one per process (part R4 holds the rest of its callers; this
 * holds the members that the built callers use so far).
 */
class AudioBookManager private constructor() {

    /**
     * Audiobooks play only on a device with an audio output.
     */
    fun isDeviceSupported(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT)

    /** Told when an audiobook request fails on an expired token, so the token is refetched. */
    var audioBookErrorListener: TokenRefreshListener? = null
        private set

    fun setAudioBookErrorListener(listener: TokenRefreshListener): AudioBookManager {
        audioBookErrorListener = listener
        return this
    }

    /** Hears a book's bookshelf record once it is read (BookshelfViewModel). */
    interface BookDataCallback {
        fun onBookLoaded(book: BookShelfEntity)
    }

    /** The reader's launcher, set by the reader when it is in the app; without one no book opens. */
    var readerLauncher: ((Activity, BookShelfEntity, Int) -> Unit)? = null

    /** Opens a downloaded book in the reader; the result comes back to the activity under requestCode. */
    fun launchReader(activity: Activity, book: BookShelfEntity, requestCode: Int) {
        // The reader's analytics events are reported with the book it opens.
        AnalyticsEvents.book = book
        readerLauncher?.invoke(activity, book, requestCode)
    }

    /** Removes what the reader keeps of a book on the device (its folder under vegareader). */
    fun deleteBook(context: Context, bookId: String) {
        File(File(context.filesDir, "vegareader"), bookId).deleteRecursively()
    }

    /**
     * One analytics event of the reader: its parameters and the action type it is reported with.
     */
    class EventInfo(val parameters: HashMap<String, String>, val actionType: String = "")

    companion object {
        @Volatile
        private var manager: AudioBookManager? = null

        @JvmStatic
        fun getInstance(): AudioBookManager =
            manager ?: synchronized(this) { manager ?: AudioBookManager().also { manager = it } }
    }
}
