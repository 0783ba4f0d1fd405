/*
 * Receives the results of translation work: a language list that may be null, a translation, an
 * error, or a plain message for the user.
 */
package com.melvivik.vegareader.translations

import app.translate.Translations
import app.translate.TranslationError
import app.translate.TranslationLanguage

interface TranslationCallback {

    fun onLanguagesLoaded(translationLanguageList: ArrayList<TranslationLanguage>?)

    fun onTranslationLoaded(translations: Translations)

    fun onTranslationError(error: TranslationError)

    fun showMessage(message: String)

}
