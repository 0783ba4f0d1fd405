package app.network2

import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type
import java.util.concurrent.Executor

/**
 * Tells Retrofit to convert bodies to responseType, then wraps each call so results arrive as
 * Result2 values instead of raw responses or errors.
 */
internal class ExecutorCallAdapter<T>(
    private val rawType: Class<T>,
    private val responseType: Type,
    private val callbackExecutor: Executor?
) :
    CallAdapter<T, Call<Result2<T>>> {

    /**
     * Returns the value type that this adapter uses when converting the HTTP response body to a Java
     * object. For example, the response type for `Call<Repo>` is `Repo`. This type
     * is used to prepare the `call` passed to `adapt`.
     *
     *
     * Note: This is typically used in conjunction with a [converter][Converter] to provide
     * type-specific data. For example, [Gson][retrofit2.converter.gson.GsonConverterFactory]
     * will return a `TypeAdapter` for this `type` which can then be used to create a
     * converter specifically for it.
     */
    override fun responseType() = responseType

    /**
     * Each adapted call keeps the same executor, clones included.
     */
    override fun adapt(call: Call<T>) = ExecutorCall(call, callbackExecutor)
}
