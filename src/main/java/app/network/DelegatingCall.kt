/*
 * Adapts a Retrofit Call of one body type into a Call of another. Cancel, the state queries and
 * the request go straight to the wrapped call, while subclasses supply enqueue and clone through
 * the two abstract hooks.
 */
package app.network

import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Represents a [Call] that delegates all of its base calls to [proxy].
 */
abstract class DelegatingCall<TIn, TOut>(private val proxy: Call<TIn>) : Call<TOut> {
  protected fun getDelegate(): Call<TIn> = proxy

  /**
   * Final, so every subclass enqueues only through enqueueDelegate.
   */
  final override fun enqueue(callback: Callback<TOut>) = enqueueDelegate(callback)
  final override fun clone(): Call<TOut> = newCall()

  override fun execute(): Response<TOut> = TODO()
  override fun cancel() = proxy.cancel()
  override fun isExecuted(): Boolean = proxy.isExecuted
  override fun isCanceled(): Boolean = proxy.isCanceled
  override fun request(): Request = proxy.request()

  abstract fun newCall(): Call<TOut>
  abstract fun enqueueDelegate(callback: Callback<TOut>)
}
