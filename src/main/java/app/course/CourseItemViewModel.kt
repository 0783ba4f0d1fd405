/*
 * Holds one CourseItem in observable LiveData, which starts out null until a caller sets it.
 */
package app.course

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dratetia.aqua.mojo.channels.CourseItem

class CourseItemViewModel : ViewModel() {
    val courseItem = MutableLiveData<CourseItem>(null)
}
