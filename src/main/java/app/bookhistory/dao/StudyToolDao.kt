/*
 * Declares storage access for StudyToolData, with three lookups that all take product id, index id
 * and chapter index and return a non-null record, plus listing of every row, insert and update.
 */
package app.bookhistory.dao

import com.melvivik.vegareader.db.entities.StudyToolData

interface StudyToolDao {
    fun getToolByIndex(productId: String, indexId: String, chapterIndex: String): StudyToolData

    fun getToolByChapter(productId: String, indexId: String, chapterIndex: String): StudyToolData

    fun insert(studyToolData: StudyToolData): Long

    fun getToolByChapterIndex(productId: String, indexId: String, chapterIndex: String): StudyToolData

    fun getAll(): List<StudyToolData>

    fun update(studyToolData: StudyToolData)
}
