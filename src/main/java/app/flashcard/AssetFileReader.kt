package app.flashcard

import android.content.Context

/**
 * Reads a text file shipped in the app's assets, e.g. the flashcard theme styles that
 * FlashcardWebViewHelper.getThemeCss hands to the card's web view.
 */
object AssetFileReader {

    fun readAsset(context: Context, path: String): String =
        context.assets.open(path).bufferedReader().use { it.readText() }
}
