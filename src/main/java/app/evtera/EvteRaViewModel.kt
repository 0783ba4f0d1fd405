/*
 * Shares three LiveData streams across the activity for EvteRaFragment to observe; each starts
 * holding null, which any new observer receives once active.
 */
package app.evtera

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dratetia.aqua.mojo.channels.CourseItem
import com.dratetia.aqua.toc.model.ExpandableItem

class EvteRaViewModel : ViewModel() {
    val courseItemData: MutableLiveData<CourseItem?> = MutableLiveData(null)
    val expandableItemData: MutableLiveData<ExpandableItem?> = MutableLiveData(null)
    val hideRootData: MutableLiveData<Boolean?> = MutableLiveData(null)
}
