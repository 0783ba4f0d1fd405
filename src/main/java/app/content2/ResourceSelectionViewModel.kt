/*
 * A ViewModel holding two lists that survive configuration changes.
 */
package app.content2

import androidx.lifecycle.ViewModel
import com.dratetia.resource.ui.ResourceCardView

import java.util.ArrayList

class ResourceSelectionViewModel : ViewModel() {
    var items = ArrayList<ResourceCardView.UserScope>()
        /**
         * Callers can change the list's contents but cannot reassign it.
         */
        private set
    var ids = ArrayList<String>()
        private set
}
