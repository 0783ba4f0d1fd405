/*
 * Extends TextStyleListener, and through it FontSizeListener, with callbacks for scrolling, page
 * layout, highlight, hotspot and fit-to-page settings.
 */
package app.reader.settings

interface ReaderSettingsListener : TextStyleListener {
    fun setContinueScrollable(isContinueScrollable: Boolean)
    fun setDoublePageMode(isDouble: Boolean)
    fun setShowHighlight(showHighlight: Boolean)
    fun setShowHotspot(showHotspot: Boolean)
    fun setFitToPage(fitToPage: Boolean)
}
