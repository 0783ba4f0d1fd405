/*
 * Lets a Moshi List property annotated @SingleToArray accept either a JSON array or a single
 * value, and wraps a single value in a one-element list. Factory matches only List types that
 * carry that annotation. It builds a list adapter from the remaining annotations and an element
 * adapter from the element type. For anything else it returns null, so Moshi tries other
 * factories. The adapter only reads JSON; writing throws.
 */
package app.network

import android.util.Log
import com.dratetia.study.network.SingleToArray
import java.io.IOException
import java.lang.reflect.Type
import java.util.Collections
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class SingleToArrayAdapter(
    private val delegateAdapter: JsonAdapter<List<Any>>, private val elementAdapter: JsonAdapter<Any>
) : JsonAdapter<Any>() {

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Any? {
        // {"id":1} becomes a one-element list built by elementAdapter, while [{"id":1}] goes to
        // delegateAdapter unchanged.
        return if (reader.peek() != JsonReader.Token.BEGIN_ARRAY) {
            Log.e("Json", reader.toString())

            Collections.singletonList(elementAdapter.fromJson(reader))
        } else {
            delegateAdapter.fromJson(reader)
        }
    }

    override fun toJson(writer: JsonWriter, value: Any?): Nothing {
        throw UnsupportedOperationException("SingleToArrayAdapter is only used to deserialize objects")
    }

    internal class Factory : JsonAdapter.Factory {
        override fun create(
            type: Type, annotations: Set<Annotation>, moshi: Moshi
        ): JsonAdapter<*>? {
            // Returns the annotations without SingleToArray, or null when it is absent. Passing
            // only the rest to moshi.adapter keeps the list adapter from matching this factory
            // again.
            val delegateAnnotations =
                Types.nextAnnotations(annotations, SingleToArray::class.java) ?: return null

            if (Types.getRawType(type) != List::class.java) {
                // Not a list.
                return null
            }

            val elementType = Types.collectionElementType(type, List::class.java)
            val listAdapter: JsonAdapter<List<Any>> = moshi.adapter(type, delegateAnnotations)
            val itemAdapter: JsonAdapter<Any> = moshi.adapter(elementType)

            return SingleToArrayAdapter(listAdapter, itemAdapter)
        }
    }

    companion object {
        val factory = Factory()
    }
}
