/*
 * Wraps each Retrofit call in an ExecutorCallbackCall, so callers receive ApiResult values,
 * delivered on the given executor when one is set. responseType reports the stored type.
 */
package app.network3

import java.lang.reflect.Type
import java.util.concurrent.Executor
import retrofit2.Call
import retrofit2.CallAdapter

/**
 * Custom CallAdapter that wraps responses into the [ApiResult] wrapper
 */
class ApiCallAdapter<T>(private val clazz: Class<T>, private val type: Type, private val executor: Executor?) :
    CallAdapter<T, Call<ApiResult<out T>>> {

    override fun responseType() = type

    override fun adapt(call: Call<T>): Call<ApiResult<out T>> {
        return ExecutorCallbackCall<T>(call, executor)
    }

}
