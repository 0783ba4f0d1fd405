package app.tutor

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleManager {

    /**
     * The default locale is rebuilt from its language and country only, which drops any script or
     * variant before the tag is formed.
     */
    fun getLanguageTag(): String {
        val language = Locale.getDefault().language
        val country = Locale.getDefault().country
        val locale = Locale(language , country)
        return locale.toLanguageTag() ?: "en-US"
    }

    /**
     * Creates and returns a localized Context based on the given parameters.
     *
     * @param context The base context.
     * @param languageCode The language code, such as "en", "fr", etc.
     * @param languageCountry The country code, such as "US", "FR", etc.
     *
     * @return The localized Context.
     */
    fun createLocalizedContext(context: Context, languageCode: String, languageCountry: String): Context{
        val newLocale = Locale(languageCode, languageCountry)
        // This changes the process-wide default locale as well as the returned context.
        Locale.setDefault(newLocale)
        val config: Configuration = context.resources.configuration
        config.setLocale(newLocale)
        return context.createConfigurationContext(config)
    }
}
