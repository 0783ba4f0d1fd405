/*
 * Lets Moshi read a JSON field that holds either a single value or an array into a List, for
 * properties annotated with SingleToArray. The factory, registered through getFactory(), claims
 * only List types that carry that annotation. It builds the adapter from two Moshi adapters, one
 * for the whole list and one for a single element. fromJson peeks at the next token to choose
 * between them, and writing is not supported.
 */
package app.auth.util

import android.util.Log

import com.dratetia.auth.utils.SingleToArray
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.io.IOException
import java.lang.reflect.Type
import java.util.Collections

// Reads a list field marked @SingleToArray, wrapping a lone value into a one-element list
class SingleToArrayAdapter(
    private val delegateAdapter: JsonAdapter<List<@JvmSuppressWildcards Any>>,
    private val elementAdapter: JsonAdapter<Any>
) : JsonAdapter<@JvmSuppressWildcards Any>() {

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Any? {
        // peek does not consume the token, so the chosen adapter still reads the value from its
        // start.
        val list = if (reader.peek() !== JsonReader.Token.BEGIN_ARRAY) {
            Log.e("Json", reader.toString())
            Collections.singletonList(elementAdapter.fromJson(reader))
        } else {

            delegateAdapter.fromJson(reader)
        }
        return list
    }

    override fun toJson(writer: JsonWriter, value: Any?): Nothing {
        throw UnsupportedOperationException("SingleToArrayAdapter is only used to deserialize objects")
    }

    companion object {
        private val FACTORY = SingleToArrayFactory()

        fun getFactory(): SingleToArrayFactory = FACTORY
    }

    class SingleToArrayFactory : JsonAdapter.Factory {
        override fun create(
            type: Type, annotations: Set<Annotation>, moshi: Moshi
        ): JsonAdapter<*>? {
            // Removes SingleToArray from the set, so the delegate list adapter is built without it
            // and does not loop back into this factory.
            val delegateAnnotations = Types.nextAnnotations(annotations, SingleToArray::class.java) ?: return null
            if (Types.getRawType(type) != List::class.java) return null
            val elementType = Types.collectionElementType(type, List::class.java)
            val delegateAdapter = moshi.adapter<List<Any>>(type, delegateAnnotations)
            val elementAdapter = moshi.adapter<Any>(elementType)
            return SingleToArrayAdapter(delegateAdapter, elementAdapter)
        }
    }
}
