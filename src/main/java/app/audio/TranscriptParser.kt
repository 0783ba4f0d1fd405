/*
 * Downloads a transcript over HTTPS on a worker thread and turns each `start --> end` timing line
 * and the text after it into a TranscriptItem. fetchTranscript returns its list at once while the
 * thread is still filling it. When the read finishes, the same list goes to the callback; an
 * IOException goes to the callback instead. The callback runs on the worker thread. parseTimestamp
 * turns each timing field into milliseconds.
 */
package app.audio

import com.dratetia.aquila.media.audio.data.TranscriptItem
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlin.concurrent.thread

class TranscriptParser {
    companion object Helper {

        /** Converts an `HH:MM:SS.mmm` timestamp to milliseconds, or returns -1 when it is malformed. */
        fun parseTimestamp(s: String): Long {
            // Each field needs exactly two digits and the fraction exactly three, so "1:02:03.456"
            // returns -1.
            val timestampPattern = "^\\d{2}:\\d{2}:\\d{2}\\.\\d{3}$".toRegex()

            if (!timestampPattern.matches(s)) {
                return -1L
            }

            val split = s.split(":").toTypedArray()
            // Worked case: "01:02:03.456" gives 3600000 + 120000 + 3000 + 456 = 3723456.
            return (split[0].toInt() * 60 * 60 * 1000).toLong() +
                    (split[1].toInt() * 60 * 1000).toLong() +
                    (split[2].split(".").toTypedArray()[0].replace(",", "")
                        .toInt() * 1000).toLong() +
                    split[2].split(".").toTypedArray()[1].replace("[^0-9.]".toRegex(), "")
                        .toInt()
        }

        /**
         * Downloads and parses the transcript on a background thread. The returned list is filled
         * asynchronously; [callback] is notified once parsing finishes or fails.
         */
        fun fetchTranscript(transcriptUrl: String, callback: TranscriptCallback?): ArrayList<TranscriptItem> {
            val list = ArrayList<TranscriptItem>()
            thread(start = true) {
                var connection: HttpsURLConnection? = null
                try {
                    var start: Long? = null
                    var end: Long? = null
                    var text: String?
                    val url = URL(transcriptUrl)
                    // A URL whose scheme is not https does not give an HttpsURLConnection, so it
                    // ends in onError. A malformed URL also throws an IOException and reaches
                    // onError.
                    connection = url.openConnection() as? HttpsURLConnection
                        ?: throw IOException("Transcript URL must use https")
                    val input = connection.inputStream
                    val inputStreamReader = InputStreamReader(input)
                    val reader = BufferedReader(inputStreamReader)
                    while (true) {
                        val line = reader.readLine() ?: break
                        val timestampPattern =
                            "(\\d+):(\\d+):(\\d+).(\\d+)\\s[-][-][>]\\s(\\d+):(\\d+):(\\d+).(\\d+)".toRegex()
                        // A cue starts only at a line that matches this pattern in full. Every
                        // other line is skipped, including any text lines after the first two of a
                        // cue.
                        if (timestampPattern.matches(line)) {
                            val split = line.split("-->").toTypedArray()
                            if (split.size == 2) {
                                start = parseTimestamp(split[0].trim { it <= ' ' })
                                end = parseTimestamp(split[1].trim { it <= ' ' })
                            }
                            // The next two lines become the cue text. A non-empty second line is
                            // joined with a space, so "Hello" and "world" give "Hello world". A
                            // null line at end of stream leaves the text empty.
                            var text1 = reader.readLine()
                            val text2 = reader.readLine()
                            if (!text2.isNullOrEmpty()) {
                                if (!text1.isNullOrEmpty()) {
                                    text1 = "$text1 $text2"
                                }
                            }
                            text = text1
                        } else {
                            continue
                        }
                        // start and end were set from the matched timing line just above.
                        list.add(TranscriptItem(start!!, end!!, text ?: ""))
                    }
                    connection.inputStream.close()

                    callback?.onSuccess(list)
                } catch (e: IOException) {
                    callback?.onError(e)
                    e.printStackTrace()
                } finally {
                    // Runs after success and after failure, so the connection is always released.
                    connection?.disconnect()
                }
            }
            return list
        }
    }

    /**
     * Both methods are called on the worker thread, not the caller's thread.
     */
    interface TranscriptCallback {
        fun onSuccess(list: ArrayList<TranscriptItem>)
        fun onError(e: IOException)
    }
}
