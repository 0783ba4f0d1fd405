/*
 * Callback through which a chosen search filter item is reported.
 */
package search.ui

import com.dratetia.ada.search2.model.SearchFilterItem

interface FilterSelectionListener {
    fun onFilterSelected(item: SearchFilterItem)
}
