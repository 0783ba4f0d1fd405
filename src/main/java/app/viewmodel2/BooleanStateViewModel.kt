package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

/**
 * enabledState is a val and is never reassigned, so observers keep the same instance.
 */
class BooleanStateViewModel : ViewModel() {
    // Holds no value until one is set
    val enabledState = MutableLiveData<Boolean>()
}
