/*
 * The response converter is chosen per service method from its annotations. Request bodies always
 * go through the JSON factory, whatever the annotations.
 */
package app.network3

import java.lang.reflect.Type
import network.DocManager
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Converts JSON with the first factory and, for service methods marked @DocManager, markup
 * documents with the second.
 */
class CompositeConverterFactory(
    private val jsonFactory: Converter.Factory,
    private val documentFactory: Converter.Factory
) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // A method that carries @DocManager among its annotations is decoded by documentFactory.
        // All others, including methods with no annotations, are decoded by jsonFactory.
        val factory = if (annotations.any { it is DocManager }) documentFactory else jsonFactory
        return factory.responseBodyConverter(type, annotations, retrofit)
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        return jsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
    }
}
