package app.chat.format

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicBoolean

/** Live data whose value is delivered only once to a single observer. */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    companion object {
        private const val TAG = "SingleLiveEvent"
    }

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        if (hasObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        super.observe(owner, object : Observer<T> {
            override fun onChanged(t: T) {
                // The first wrapper to run clears the flag, so each value reaches only one
                // observer.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t)
                }
            }
        })
    }

    override fun setValue(t: T?) {
        // Set before super.setValue so the flag is already true when any wrapper runs.
        pending.set(true)
        super.setValue(t)
    }
}
