package app.viewmodel2

import androidx.lifecycle.ViewModel as e1_2
import androidx.lifecycle.MutableLiveData as g0_2

/**
 * enabledState is a val and is never reassigned, so observers keep the same instance.
 */
class BooleanStateViewModel : e1_2() {
    // Holds no value until one is set
    val enabledState = g0_2<Boolean>()
}
