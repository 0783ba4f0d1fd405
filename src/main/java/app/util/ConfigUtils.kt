package app.util

import android.content.res.Configuration

/** Keys for the parts of a [Configuration] that pick which resource a resource URI resolves to. */
object ConfigUtils {

    /** Night mode, density and locales: two configurations with the same key resolve resources alike. */
    fun configurationKey(configuration: Configuration): String =
        "${configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK}-${configuration.densityDpi}-${configuration.locales.toLanguageTags()}"
}
