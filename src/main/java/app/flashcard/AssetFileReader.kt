package app.flashcard

import android.content.Context

/**
 * Reads text files that ship in the app's assets folder, such as the flashcard theme styles.
 */
object AssetFileReader {

    /** The whole asset at [path] (relative to the assets folder) as UTF-8 text. */
    @JvmStatic
    fun readAsset(context: Context, path: String): String =
        context.assets.open(path).bufferedReader(Charsets.UTF_8).use { it.readText() }
}
