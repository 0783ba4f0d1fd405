package app.brisabex

import android.content.Context
import androidx.annotation.StringRes

/**
 * Gives the tutor's view model and error helpers the app's strings in the current locale.
 */
class LocalizedStrings(private val context: Context) {
    fun getString(@StringRes id: Int): String = context.getString(id)
    fun getString(@StringRes id: Int, vararg formatArgs: Any): String = context.getString(id, *formatArgs)
}
