/*
 * Wraps a Parcelable payload as a one-shot effect: consume runs its action only the first time,
 * because the shared AtomicBoolean flag is flipped to true atomically. Both the payload and the
 * flag go into the Parcel, so an effect already consumed stays consumed after being parceled and
 * read back.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.atomic.AtomicBoolean

data class ViewEffects<T: Parcelable>(val payload: T? = null, val isConsumed: AtomicBoolean = AtomicBoolean(false)): Parcelable {

    fun consume(action: (T?) -> Unit) {
        // getAndSet(true) returns the previous value, so only the first caller sees false and runs
        // the action; every later call, even from another thread, does nothing.
        if (!isConsumed(true)) {
            action(payload)
        }
    }

    private fun isConsumed(setAsConsumed: Boolean = false): Boolean {
        return isConsumed.getAndSet(setAsConsumed)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(payload, flags)
        parcel.writeSerializable(isConsumed)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ViewEffects<*>> {
        override fun createFromParcel(parcel: Parcel): ViewEffects<*> {
            // Reads payload then flag in the order they were written, loading the payload with
            // ViewEffects's class loader; the type argument is not stored, so the result is typed
            // as ViewEffects<Parcelable>.
            return ViewEffects<Parcelable>(
                parcel.readParcelable(ViewEffects::class.java.classLoader),
                parcel.readSerializable() as AtomicBoolean
            )
        }

        override fun newArray(size: Int): Array<ViewEffects<*>?> {
            return arrayOfNulls(size)
        }
    }
}
