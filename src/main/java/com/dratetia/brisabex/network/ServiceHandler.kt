package com.dratetia.brisabex.network

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

// This builds an adapter to handle retrofit service responses
class ServiceHandler : CallAdapter.Factory() {
    /**
     * Throws instead of returning null, so no other adapter factory is tried. Any method not
     * returning Call<Result<T>> fails when Retrofit first loads it.
     */
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): ServiceAdapter<*> {
        // Gets the full generic return type, such as Call<Result<String>> which
        // has a raw type of Call<?> and a rawParameterType of Result<?>.
        // If this is not Call<Result<String>>, reject it.
        if (getRawType(returnType) != Call::class.java) {
            throw IllegalArgumentException("Invalid Response Type #1")
        }

        // Get the type arg in the Call<> generic itself and check if it is the Result
        val parameterType1 = getParameterUpperBound(0, returnType as ParameterizedType)
        // A raw Call with no type argument fails the cast above.
        val rawType1 = getRawType(parameterType1)
        if (rawType1 != Result::class.java) {
            throw IllegalArgumentException("Invalid Response Type #2")
        }

        // Finally, get the type of the payload inside the Result<>. If this is
        // Result<String>, use String as the type passed to the adapter.
        val type: Type = getParameterUpperBound(0, parameterType1 as ParameterizedType)

        // For Result<List<String>>, the raw type is List and type keeps the full List<String>.
        return ServiceAdapter<Any>(getRawType(type) as Class<Any>, type, retrofit.callbackExecutor())
    }
}
