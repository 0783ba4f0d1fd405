package com.melvivik.vegareader.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.melvivik.vegareader.auth.DataManager
import app.annotation.sync.AnnotationManager

class BookHistoryViewModel(
    application: Application, private val vegaReaderDataRepository: AnnotationManager
) : AndroidViewModel(application) {

    /**
     * Merged into the stored history on save and never used to clear it.
     */
    private var userThemeSelected = false

    private val appContext = getApplication<Application>().applicationContext

    fun setUserThemeSelected(d: Boolean) {
        userThemeSelected = d
    }

    /**
     * Copies the current reading preferences onto the stored history for this product and course.
     * Nothing happens when no history exists.
     */
    fun saveReadingPreferences() {
        val history =
            vegaReaderDataRepository.getBookHistory(DataManager.productId, DataManager.courseId) ?: return
        // Access time in epoch milliseconds.
        history.lastAccessTime = System.currentTimeMillis()
        history.fontScale = DataManager.preferenceConfig.fontScale
        history.showHighlight = DataManager.preferenceConfig.showHighlight
        history.doublePage = DataManager.preferenceConfig.doublePage
        history.showHotspot = DataManager.preferenceConfig.showHotspot
        history.continueScroll = DataManager.preferenceConfig.continueScroll
        history.fitToPage = DataManager.preferenceConfig.fitToPage
        history.fontOptions = DataManager.preferenceConfig.fontOptions
        history.fontCharacterCase = DataManager.preferenceConfig.fontCharacterCase
        history.fontLineSpace = DataManager.preferenceConfig.fontLineSpace

        history.currentTheme = DataManager.preferenceConfig.currentTheme
        // Once true, the flag stays true, and a null flag is never overwritten because null ==
        // false is false.
        if (history.isThemeUserSelected == false) {
            history.isThemeUserSelected = userThemeSelected
        }

        // Update changes
        vegaReaderDataRepository.updateBookHistory(history)
    }
}
