/*
 * Turns Retrofit calls for the body type into calls that yield ApiResult by wrapping them in
 * ExecutorCall with Retrofit's callback executor.
 */
package app.network

import java.lang.reflect.Type
import java.util.concurrent.Executor
import retrofit2.Call
import retrofit2.CallAdapter

internal class ResultCallAdapter<T : Any>(
    private val clazz: Class<T>,
    private val type: Type,
    private val callbackExecutor: Executor?
) : CallAdapter<T, Call<ApiResult<T>>> {
    override fun adapt(call: Call<T>): Call<ApiResult<T>> {
        return ExecutorCall(call, callbackExecutor)
    }

    /**
     * Reports the inner body type, so the converter parses X rather than ApiResult<X>.
     */
    override fun responseType(): Type {
        return type
    }


}
