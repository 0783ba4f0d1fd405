/*
 * Callback that binds a grouped product item onto a given view.
 */
package search.ui

import android.view.View
import com.dratetia.ada.search2.model.SearchGroupProduct

interface GroupProductListener {
    fun bindProduct(view: View, item: SearchGroupProduct)
}
