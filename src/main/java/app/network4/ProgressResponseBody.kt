/*
 * Wraps a response body so that reading it posts download Progress for bookId to LiveData.
 * source() wraps the real source once and caches the buffered result, so all reads share one byte
 * count.
 */
package app.network4

import androidx.lifecycle.MutableLiveData
import com.dratetia.aqua.bookShelf.model.Progress
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class ProgressResponseBody(
    private val responseBody: ResponseBody?,
    val bookId: String,
    val progress: MutableLiveData<Progress>
) : ResponseBody() {

    private var cachedSource: BufferedSource? = null

    /**
     * A missing body reports length 0, which sends progress into the fixed-value branch below.
     */
    override fun contentLength(): Long {
        return responseBody?.let {
            return it.contentLength();
        } ?: 0;
    }

    override fun contentType(): MediaType? {
        return responseBody?.let {
            it.contentType();
        }
    }

    override fun source(): BufferedSource {

        if (cachedSource == null) {
            // Reading requires a non-null responseBody; the !! throws otherwise. The counting
            // source sits under the buffer, so it sees bytes as they are pulled from the network.
            cachedSource = responseBody!!.source().run { wrapSource(this) }.run { buffer() }

        }

        return cachedSource!!;
    }

    private fun wrapSource(source: Source): Source {
        return ProgressSource(source)
    }

    // Reports download progress while the body is read
    private inner class ProgressSource(source: Source) : ForwardingSource(source) {
        private var bytesRead = 0L;
        override fun read(sink: Buffer, byteCount: Long): Long {
            val r = super.read(sink, byteCount)
            // A return of -1 marks end of stream and adds nothing to the count.
            bytesRead += if (r != -1L) r else 0;
            if (contentLength() > 0) {
                // Scaled to 99, so a full read reports 99 rather than 100. Example: 500 of 1000
                // bytes gives 49. Values of 0 and 1 are not posted.
                val prg = ((bytesRead * 99) / contentLength())
                if (prg > 1) {
                    // postValue hands the value to the main thread, so read may run on any thread.
                    progress.postValue(Progress(bookId, prg));
                }
            } else {
                // With unknown length (0 or -1) the same value of 10 is posted on every read.
                progress.postValue(Progress(bookId, 10L));
            }

            return r;
        }
    }
}
