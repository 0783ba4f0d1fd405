/*
 * Callback that receives a translation language once one has been selected.
 */
package com.melvivik.vegareader.translations

import app.translate.TranslationLanguage

interface TranslationLanguageListener {
    fun onTranslationLanguageSelected(translationLanguage: TranslationLanguage)
}
