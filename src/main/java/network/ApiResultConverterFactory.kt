package network

import app.network.ApiResult
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Converts the study services' JSON bodies with Gson. A successful body read as ApiResult<T> is
 * read as T and handed back as ApiResult.Success; a failed HTTP call reaches the caller as
 * retrofit's HttpException.
 */
object ApiResultConverterFactory : Converter.Factory() {
    private val gson = GsonConverterFactory.create()

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        if (getRawType(type) != ApiResult::class.java) {
            return gson.responseBodyConverter(type, annotations, retrofit)
        }
        val dataType = getParameterUpperBound(0, type as ParameterizedType)
        val data = gson.responseBodyConverter(dataType, annotations, retrofit) ?: return null
        return Converter<ResponseBody, ApiResult<Any?>> { body -> ApiResult.Success(data.convert(body), null, 200) }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? = gson.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
}
