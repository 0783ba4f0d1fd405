/*
 * Single callback that asks the host to close; VegaTranslationActivity implements it by finishing
 * itself.
 */
package com.melvivik.vegareader.translations

interface TranslationCloseListener {

    fun close()

}
