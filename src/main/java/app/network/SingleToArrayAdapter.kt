package app.network

import android.util.Log
import com.dratetia.study.network.SingleToArray
import java.io.IOException
import java.lang.reflect.Type
import java.util.Collections
import com.squareup.moshi.JsonAdapter as f_2
import com.squareup.moshi.JsonReader as i_2
import com.squareup.moshi.JsonWriter as n_2
import com.squareup.moshi.Moshi as q_2
import com.squareup.moshi.Types as t_2

/**
 * Reads a List field that may arrive either as a JSON array or as a single element.
 */
internal class SingleToArrayAdapter(
    private val delegateAdapter: f_2<List<Any>>, private val elementAdapter: f_2<Any>
) : f_2<Any>() {

    @Throws(IOException::class)
    override fun fromJson(reader: i_2): Any? {
        return if (reader.peek() != i_2.Token.BEGIN_ARRAY) {
            Log.e("Json", reader.toString())

            // A lone value becomes an immutable one-element list.
            Collections.singletonList(elementAdapter.fromJson(reader))
        } else {
            delegateAdapter.fromJson(reader)
        }
    }

    /**
     * Writing always throws; this adapter only reads.
     */
    override fun toJson(writer: n_2, value: Any?): Nothing {
        throw UnsupportedOperationException("SingleToArrayAdapter is only used to deserialize objects")
    }

    internal class Factory : f_2.Factory {
        override fun create(
            type: Type, annotations: Set<Annotation>, moshi: q_2
        ): f_2<*>? {
            // Returns null unless the SingleToArray lookup succeeds and the declared type is a
            // List.
            val delegateAnnotations =
                t_2.nextAnnotations(annotations, SingleToArray::class.java) ?: return null

            if (t_2.getRawType(type) != List::class.java) {
                // Not a list.
                return null
            }

            val elementType = t_2.collectionElementType(type, List::class.java)
            val listAdapter: f_2<List<Any>> = moshi.adapter(type, delegateAnnotations)
            val itemAdapter: f_2<Any> = moshi.adapter(elementType)

            return SingleToArrayAdapter(listAdapter, itemAdapter)
        }
    }

    companion object {
        val factory = Factory()
    }
}
