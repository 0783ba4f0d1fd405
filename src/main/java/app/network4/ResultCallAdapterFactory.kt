/*
 * Accepts only service methods declared as Call<Result2<X>> and builds a ResultCallAdapter for X.
 * Any other return type throws IllegalArgumentException instead of returning null, so no other
 * factory gets a chance at it.
 */
package app.network4

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class ResultCallAdapterFactory : CallAdapter.Factory() {

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): ResultCallAdapter<out Any> {

        val type = if (getRawType(returnType) == Call::class.java) {
            // For Call<Result2<Book>> this yields Result2<Book>; a raw Call with no type argument
            // fails the ParameterizedType cast.
            getParameterUpperBound(0, returnType as ParameterizedType)
        } else throw IllegalArgumentException("Invalid Response Type #1")

        return if (getRawType(type) == Result2::class.java) {

            // Unwraps the Result2 layer, so in the example above responseType is Book, which is
            // what the converter parses.
            val responseType = getParameterUpperBound(0, type as ParameterizedType)

            ResultCallAdapter<Any>(
                getRawType(responseType) as Class<Any>,
                responseType,
                retrofit.callbackExecutor()
            )
        } else throw IllegalArgumentException("Invalid Response Type #2")
    }
}
