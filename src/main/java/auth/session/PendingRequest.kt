/*
 * Holds one process-wide instance, created lazily inside a synchronized getInstance, with an
 * optional Retrofit call that cancelPendingCall cancels. When no call is stored, cancelling does
 * nothing.
 */
package auth.session

import network.ResponsePayload
import retrofit2.Call

class PendingRequest private constructor() {

    companion object{

        private var instance : PendingRequest? = null

        @Synchronized
        fun getInstance (): PendingRequest{
            if(instance == null){
                instance = PendingRequest()
            }
            return instance?:getInstance()
        }
    }

    private var pendingCall: Call<ResponsePayload>? = null

    fun cancelPendingCall() {
        pendingCall?.cancel()
    }
}
