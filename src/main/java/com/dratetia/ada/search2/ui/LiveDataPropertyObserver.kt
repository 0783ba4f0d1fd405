/*
 * Property delegate that keeps the search view's network-state mediator fed from whichever
 * LiveData is assigned: each reassignment detaches the old source and attaches the new one, whose
 * states are copied into the mediator.
 */
package com.dratetia.ada.search2.ui

import androidx.lifecycle.LiveData
import com.dratetia.ada.search2.model.NetworkState
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class LiveDataPropertyObserver (
    value: LiveData<NetworkState>?,
    private val searchView: SearchView
) : ObservableProperty<LiveData<NetworkState>?>(value) {

    override fun afterChange(
        property: KProperty<*>,
        oldValue: LiveData<NetworkState>?,
        newValue: LiveData<NetworkState>?
    ) {
        // Reassigning the same instance does nothing, so the current source stays attached once.
        if (oldValue != newValue) {
            oldValue?.let {
                searchView.getNetworkStateMediatorFor().removeSource(it)
            }
            newValue?.let {
                searchView.getNetworkStateMediatorFor().addSource(it) { state ->
                    searchView.getNetworkStateMediatorFor().value = state
                }
            }
        }
    }
}
