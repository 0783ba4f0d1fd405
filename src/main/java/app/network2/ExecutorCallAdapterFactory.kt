/*
 * Builds the call adapter for service methods returning Call<Result2<X>>: it checks that the outer
 * type is Call and its argument is Result2, throwing IllegalArgumentException otherwise, then
 * passes X, its raw class and Retrofit's callback executor to ExecutorCallAdapter.
 */
package app.network2

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal class ExecutorCallAdapterFactory : CallAdapter.Factory() {

    override fun get(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *> {
        // Ensure the args type is Call
        require(getRawType(type) == Call::class.java) { throw IllegalArgumentException("Invalid Response Type #1") }
        //  Ensure the Call type is Result
        val callType = getParameterUpperBound(0, type as ParameterizedType)
        require(getRawType(callType) == Result2::class.java) { throw IllegalArgumentException("Invalid Response Type #2") }
        // Extract Result Type
        val resultType = getParameterUpperBound(0, callType as ParameterizedType)
        val rawType = getRawType(resultType)
        val executor = retrofit.callbackExecutor()

        return ExecutorCallAdapter<Any>(
            rawType as Class<Any>,
            resultType,
            executor
        )
    }
}
