/*
 * Lets Moshi read a List annotated with SingleToArray from either a JSON array or a single value.
 * The factory accepts only List types carrying that annotation and builds two adapters: one for
 * the whole list with the remaining annotations, one for the element type. fromJson peeks the next
 * token: an array goes to the list adapter, anything else is read as one element and wrapped in a
 * one-item list. Writing JSON always throws.
 */
package app.network2

import android.util.Log
import com.dratetia.study.practice.network.SingleToArray
import java.io.IOException
import java.lang.reflect.Type
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * A type adapter that transforms a single item to an array containing just that item.
 */
internal class SingleToArrayAdapter(
    private val delegateAdapter: JsonAdapter<List<Any>>,
    private val elementAdapter: JsonAdapter<Any>
) : JsonAdapter<Any>() {

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Any? {
        val list: List<Any?>?
        if (reader.peek() != JsonReader.Token.BEGIN_ARRAY) {
            Log.e("Json", reader.toString())
            list = listOf(elementAdapter.fromJson(reader))
        } else {
            list = delegateAdapter.fromJson(reader)
        }
        return list
    }

    override fun toJson(writer: JsonWriter, value: Any?) {
        throw UnsupportedOperationException("SingleToArrayAdapter is only used to deserialize objects")
    }

    internal class SingleToArrayFactory : JsonAdapter.Factory {
        override fun create(
            type: Type,
            annotations: MutableSet<out Annotation>,
            moshi: Moshi
        ): JsonAdapter<Any>? {
            var annotations: Set<out Annotation>? = annotations
            // nextAnnotations returns null when the annotation is absent, otherwise the set
            // without it, which keeps the delegate lookup from picking this factory again.
            annotations = Types.nextAnnotations(annotations, SingleToArray::class.java)
            if (annotations == null) {
                // Annotation is not present.
                return null
            }
            val rawType = Types.getRawType(type)
            if (rawType != List::class.java) {
                return null
            }
            val listType = Types.collectionElementType(type, List::class.java)
            val delegate = moshi.adapter<List<Any>>(type, annotations)
            val elementAdapter = moshi.adapter<Any>(listType)
            return SingleToArrayAdapter(
                delegate, elementAdapter
            ) as JsonAdapter<Any>
        }
    }

    companion object {
        val factory = SingleToArrayFactory()
    }
}
