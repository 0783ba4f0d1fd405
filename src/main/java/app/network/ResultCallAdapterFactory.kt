/*
 * Accepts only service methods declared as Call<ApiResult<X>> and returns a ResultCallAdapter for
 * X. Any other return type fails a require check with IllegalArgumentException. Because get never
 * returns null, Retrofit never falls through to another adapter factory.
 */
package app.network

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class ResultCallAdapterFactory : CallAdapter.Factory() {
    override fun get(
        returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): CallAdapter<*, *> {
        require(getRawType(returnType) == Call::class.java) { "Invalid Response Type #1" }

        // For Call<ApiResult<List<User>>>, resultType is ApiResult<List<User>>, responseType is
        // List<User>, and responseClass is List.
        val resultType = getParameterUpperBound(0, returnType as ParameterizedType)
        require(getRawType(resultType) == ApiResult::class.java) { "Invalid Response Type #2" }

        val responseType = getParameterUpperBound(0, resultType as ParameterizedType)
        val responseClass = getRawType(responseType) as Class<Any>
        return ResultCallAdapter<Any>(
            clazz=responseClass, type=responseType, callbackExecutor=retrofit.callbackExecutor()
        )
    }
}
