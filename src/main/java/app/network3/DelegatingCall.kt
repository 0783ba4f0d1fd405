/*
 * Base Call that forwards execution state, cancellation and the request to a wrapped call.
 * Subclasses supply enqueueImpl and cloneImpl to turn TIn results into TOut. Synchronous execute
 * throws UnsupportedValueException, so only enqueue delivers results. enqueue and clone are final
 * so that subclasses customise only the Impl hooks.
 */
package app.network3

import errors.UnsupportedValueException
import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class DelegatingCall<TIn, TOut>(protected val proxy: Call<TIn>) : Call<TOut> {
    override fun execute(): Response<TOut> {
        throw UnsupportedValueException()
    }

    final override fun enqueue(callback: Callback<TOut>) = enqueueImpl(callback)

    abstract fun enqueueImpl(callback: Callback<TOut>)

    override fun isExecuted(): Boolean {
        return proxy.isExecuted
    }

    override fun isCanceled(): Boolean {
        return proxy.isCanceled
    }

    override fun cancel() {
        proxy.cancel()
    }

    final override fun clone(): Call<TOut> = cloneImpl()

    abstract fun cloneImpl(): Call<TOut>

    override fun request(): Request {
        return proxy.request()
    }
}
