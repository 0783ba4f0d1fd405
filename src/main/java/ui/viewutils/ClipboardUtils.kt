package ui.viewutils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {
  // Puts the text on the system clipboard as a plain-text clip.
  fun copyToClipboard(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
  }
}
