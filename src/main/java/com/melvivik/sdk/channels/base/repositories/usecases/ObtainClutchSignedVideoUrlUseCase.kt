/*
 * Starts collecting the repository's signed-URL flow in the caller's scope and passes remote
 * successes to a callback. The class is itself a four-argument function type, so it can be passed
 * where such a lambda is expected.
 */
package com.melvivik.sdk.channels.base.repositories.usecases

import com.melvivik.sdk.channels.base.network.Resource
import com.melvivik.sdk.channels.base.repositories.channels.ClutchVideoInfoRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ObtainClutchSignedVideoUrlUseCase(private val repository : ClutchVideoInfoRepository) :
    (String, String, CoroutineScope, (String) -> Unit) -> Unit {

    override fun invoke(channelId : String, assetId: String, requestsCoroutineScope : CoroutineScope, onSuccess : (String) -> Unit) {
        // invoke returns at once and discards the launched Job, so collection stops only when the
        // flow ends or requestsCoroutineScope is cancelled.
        repository.getClutchSignedUrl(channelId, assetId).onEach {
            // Every other Resource case, and a SuccessRemote with null data, is dropped silently.
            when(it){
                is Resource.SuccessRemote ->{
                    it.data?.let {
                        onSuccess(it)
                    }
                }
                else ->{
                }
            }
        }.launchIn(requestsCoroutineScope)
    }

}
