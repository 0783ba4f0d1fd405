/*
 * Holds a single callback that receives the selected font option as an integer.
 */
package ui.util2

interface FontOptionListener {
    fun onAdaFontOptionSelected(adaFontOption: Int)
}
