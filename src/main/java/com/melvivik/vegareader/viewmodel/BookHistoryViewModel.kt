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
        // The preference view keeps these settings under its own field names (AdaReadingPreferencesViewV3):
        // lineSpacing is the font scale, fontSize the theme, italic/bold/underline the highlight,
        // hotspot and fit-to-page switches, verticalScroll the double page, tapToTurn continuous
        // scrolling, marginTop/Bottom/Side the font option, character case and line spacing.
        // Access time in epoch milliseconds.
        history.lastAccessTime = System.currentTimeMillis()
        history.fontScale = DataManager.preferenceConfig.lineSpacing
        history.showHighlight = DataManager.preferenceConfig.italic
        history.isDoublePage = DataManager.preferenceConfig.verticalScroll
        history.showHotspot = DataManager.preferenceConfig.bold
        history.isContinueScroll = DataManager.preferenceConfig.tapToTurn
        history.fitToPage = DataManager.preferenceConfig.underline
        history.fontOptions = DataManager.preferenceConfig.marginTop
        history.fontCharacterCase = DataManager.preferenceConfig.marginBottom
        history.fontLineSpace = DataManager.preferenceConfig.marginSide

        history.currentTheme = DataManager.preferenceConfig.fontSize
        // Once true, the flag stays true, and a null flag is never overwritten because null ==
        // false is false.
        if (history.isThemeUserSelected == false) {
            history.isThemeUserSelected = userThemeSelected
        }

        // Update changes
        vegaReaderDataRepository.updateBookHistory(history)
    }
}
