/*
 * Holds the current channel and course selection as three LiveData values. All three are null
 * until set, and they are shared for as long as the ViewModel lives.
 */
package app.startstudy

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dratetia.aqua.mojo.channels.CourseItem
import com.dratetia.aqua.toc.model.ExpandableItem

class SelectionViewModel: ViewModel() {

    val channelOnly = MutableLiveData<Boolean?>(null)
    val selectedCourseItem = MutableLiveData<CourseItem?>(null)
    val selectedExpandableItem = MutableLiveData<ExpandableItem?>(null)
}
