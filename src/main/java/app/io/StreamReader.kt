/*
 * Reads an entire input stream as UTF-8 text into one string, copying it through a 1024-character
 * buffer into a StringWriter; a null stream gives an empty string.
 */
package app.io

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringWriter
import java.io.Writer

object StreamReader {
    fun readText(inputStream: InputStream?): String {
        if (inputStream == null) {
            return ""
        }

        val writer: Writer = StringWriter()
        val buffer = CharArray(1024)
        // If opening or reading throws, the stack trace is printed and the characters already
        // written are still returned.
        try {
            val reader: Reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
            var n: Int
            while (reader.read(buffer).also { n = it } != -1) {
                writer.write(buffer, 0, n)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        writer.close()
        return writer.toString()
    }
}
