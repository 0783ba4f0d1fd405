/*
 * Holds one navigation row: numeric id, label and accessibility text.
 */
package app.globalnavigation

data class GlobalNavigationDialogItem(val id: Int, val name: String, val accessibilityText: String)
