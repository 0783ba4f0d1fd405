/*
 * Stateless helpers: one turns a time in seconds into a millisecond string, the other reads a
 * UTF-8 stream into text and closes it.
 */
package youtube.player

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit

object YouTubeUtils {
    /**
     * Converts seconds to milliseconds string
     */
    @JvmStatic
    fun toMillisString(second: Float): String {
        // Rounds to whole seconds first, so 2.5f becomes 3 and then "3000"; fractions never reach
        // milliseconds.
        val milisecond = TimeUnit.SECONDS.toMillis(Math.round(second).toLong())
        return milisecond.toString()
    }

    /**
     * Read text from input stream
     */
    @JvmStatic
    fun readText(inputStream: InputStream): String {

        try {
            val reader = BufferedReader(InputStreamReader(inputStream, "utf-8"))
            var line: String? = reader.readLine()
            val result = StringBuilder()

            while (line != null) {
                result.append(line).append("\n")
                line = reader.readLine()
            }

            return result.toString()
        } catch (ignore: Exception) {
        } finally {
            inputStream.close()
        }
        // Reached only after a read error, whose cause is dropped; an empty stream returns "".
        throw RuntimeException("Can't parse HTML file.")
    }
}
