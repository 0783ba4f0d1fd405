package com.melvivik.vegareader.translations

import app.translate.Translation
import app.translate.TranslationError
import app.translate.TranslationLanguage

interface TranslationCallback {

    /**
     * The list can be null, since the cached path passes Gson's parse result straight through.
     */
    fun onLanguagesLoaded(translationLanguageList: ArrayList<TranslationLanguage>?)

    fun onTranslationLoaded(translations: Translation)

    fun onTranslationError(error: TranslationError)

    fun showMessage(message: String)

}
