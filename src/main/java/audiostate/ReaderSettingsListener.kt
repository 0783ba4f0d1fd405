/*
 * Callback contract for pushing reader display settings one value at a time: theme, hotspot and
 * highlight visibility, fit-to-page, font options, size, line spacing and case, scrolling and
 * double-page layout, and opening preferences through an intent.
 */
package audiostate

import android.content.Intent

interface ReaderSettingsListener : BaseListener {
    fun setTheme(theme: Int?)
    fun setHotspotVisible(showHotspot: Boolean)
    fun setHighlightVisible(showHighlight: Boolean)
    fun setFitToPage(showFitToPage: Boolean)
    fun openPreferences(preferenceConfig: Intent)
    fun setFontOptions(fontOptions: Int)
    fun setFontSize(fontSize: Int)
    fun setFontLineSpace(fontLineSpace: Int)
    fun setFontCharacterCase(fontCharacterCase: Int)
    fun setContinueScrollable(isContinueScrollable: Boolean)
    fun setDoublePage(isDoublePage: Boolean)
}
