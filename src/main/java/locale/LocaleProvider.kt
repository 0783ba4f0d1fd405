package locale

import java.util.Locale

/**
 * Gives the locale the app sends to its servers, as a BCP 47 tag.
 */
class LocaleProvider {
    fun localeTag(): String = Locale.getDefault().toLanguageTag()

    companion object {
        val instance: LocaleProvider by lazy { LocaleProvider() }
    }
}
