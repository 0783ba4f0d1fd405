/*
 * Declares listing, inserting and a parameterless delete for stored TranslationLanguageData rows.
 */
package app.bookhistory.dao

import com.melvivik.vegareader.db.entities.TranslationLanguageData

interface TranslationLanguageDao {
    fun getAll(): List<TranslationLanguageData>

    fun insert(translationLanguageData: TranslationLanguageData): Long

    fun delete()
}
