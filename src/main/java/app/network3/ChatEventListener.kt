package app.network3

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Gives service methods that return Call<ApiResult<T>> (suspend functions returning ApiResult<T>)
 * an ApiCallAdapter, so their results arrive as ApiResult; other return types are left to the
 * other factories.
 */
class ChatEventListener : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val resultType = getParameterUpperBound(0, returnType)
        if (getRawType(resultType) != ApiResult::class.java || resultType !is ParameterizedType) return null
        val bodyType = getParameterUpperBound(0, resultType)
        @Suppress("UNCHECKED_CAST")
        return ApiCallAdapter(getRawType(bodyType) as Class<Any>, bodyType, retrofit.callbackExecutor())
    }
}
