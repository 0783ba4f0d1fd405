/*
 * Retrofit call adapter that turns each Call<T> into a Call<Result2<T>> by wrapping it in
 * ExecutorCall with Retrofit's callback executor; responseType tells the converter which body type
 * to parse.
 */
package app.network4

import java.lang.reflect.Type
import java.util.concurrent.Executor
import retrofit2.Call
import retrofit2.CallAdapter

class ResultCallAdapter<T : Any>(
    private val clazz: Class<T>,
    private val responseType: Type,
    private val callbackExecutor: Executor?
) : CallAdapter<T, Call<Result2<T>>> {

    override fun responseType() = responseType

    override fun adapt(call: Call<T>): Call<Result2<T>> =
        ExecutorCall(call, callbackExecutor)
}
