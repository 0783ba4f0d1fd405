/*
 * Presents a wrapped Retrofit call as a call of another type: status, cancel and request go
 * straight to the wrapped call, while subclasses supply enqueue and clone.
 */
package app.network2

import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal abstract class DelegatingCall<TIn, TOut>(protected val delegate: Call<TIn>) : Call<TOut> {
    override fun isExecuted() = delegate.isExecuted
    override fun cancel() = delegate.cancel()
    override fun isCanceled() = delegate.isCanceled()
    override fun request(): Request = delegate.request()

    final override fun enqueue(callback: Callback<TOut>) = enqueueCall(callback)
    final override fun clone(): Call<TOut> = cloneCall()

    /**
     * Synchronous use always throws; only enqueue works.
     */
    override fun execute(): Response<TOut> = throw NotImplementedError()

    abstract fun cloneCall(): Call<TOut>
    abstract fun enqueueCall(callback: Callback<TOut>)
}
