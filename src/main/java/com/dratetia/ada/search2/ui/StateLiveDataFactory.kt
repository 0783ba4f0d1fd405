/*
 * Singleton function object that returns a new, empty network-state MediatorLiveData on each
 * invocation.
 */
package com.dratetia.ada.search2.ui

import androidx.lifecycle.MediatorLiveData
import com.dratetia.ada.search2.model.NetworkState

internal object StateLiveDataFactory : () -> MediatorLiveData<NetworkState> {
    override fun invoke(): MediatorLiveData<NetworkState> = MediatorLiveData()
}
