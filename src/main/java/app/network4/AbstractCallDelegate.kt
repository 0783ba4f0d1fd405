/*
 * Lets a Retrofit Call<TIn> act as a Call<TOut>. Cancel, state queries and request() go to the
 * wrapped call. Subclasses supply enqueueCallback to convert results and newCall for clone().
 * execute() always throws, so only enqueue is usable.
 */
package app.network4

import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class AbstractCallDelegate<TIn, TOut>(proxy: Call<TIn>) : Call<TOut> {

    protected val delegate: Call<TIn> = proxy
    override fun cancel() = delegate.cancel()
    final override fun enqueue(callback: Callback<TOut>) = enqueueCallback(callback)
    override fun execute(): Response<TOut> {
        throw NotImplementedError()
    }

    override fun isCanceled() = delegate.isCanceled
    override fun isExecuted() = delegate.isExecuted
    override fun request(): Request = delegate.request()
    final override fun clone() = newCall()
    abstract fun newCall(): Call<TOut>
    abstract fun enqueueCallback(callback: Callback<TOut>)


}
