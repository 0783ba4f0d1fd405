package app.ui.selection

interface SelectionListener {
    /**
     * Reports whether the item is now selected.
     */
    fun onSelectionChanged(isSelected: Boolean)
}
