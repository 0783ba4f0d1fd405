package app.network2

import android.util.Log
import com.dratetia.study.practice.network.SingleToArray
import java.io.IOException
import java.lang.reflect.Type
import com.squareup.moshi.JsonAdapter as f_2
import com.squareup.moshi.JsonReader as i_2
import com.squareup.moshi.JsonWriter as n_2
import com.squareup.moshi.Moshi as q_2
import com.squareup.moshi.Types as t_2

/**
 * A type adapter that transforms a single item to an array containing just that item.
 */
internal class SingleToArrayAdapter(
    private val delegateAdapter: f_2<List<Any>>,
    private val elementAdapter: f_2<Any>
) : f_2<Any>() {

    /**
     * When the next token is not the start of an array, the single value is wrapped in a
     * one-element list. A List field therefore accepts either a lone JSON value or an array.
     */
    @Throws(IOException::class)
    override fun fromJson(reader: i_2): Any? {
        val list: List<Any?>?
        if (reader.peek() != i_2.Token.BEGIN_ARRAY) {
            Log.e("Json", reader.toString())
            list = listOf(elementAdapter.fromJson(reader))
        } else {
            list = delegateAdapter.fromJson(reader)
        }
        return list
    }

    /**
     * Writing is rejected; this adapter only reads.
     */
    override fun toJson(writer: n_2, value: Any?) {
        throw UnsupportedOperationException("SingleToArrayAdapter is only used to deserialize objects")
    }

    /**
     * Applies only to List-typed targets carrying SingleToArray. Otherwise it returns null so
     * another factory handles the type.
     */
    internal class SingleToArrayFactory : f_2.Factory {
        override fun create(
            type: Type,
            annotations: MutableSet<out Annotation>,
            moshi: q_2
        ): f_2<Any>? {
            var annotations: Set<out Annotation>? = annotations
            annotations = t_2.nextAnnotations(annotations, SingleToArray::class.java)
            if (annotations == null) {
                // Annotation is not present.
                return null
            }
            val rawType = t_2.getRawType(type)
            if (rawType != List::class.java) {
                return null
            }
            val listType = t_2.collectionElementType(type, List::class.java)
            val delegate = moshi.adapter<List<Any>>(type, annotations)
            val elementAdapter = moshi.adapter<Any>(listType)
            return SingleToArrayAdapter(
                delegate, elementAdapter
            ) as f_2<Any>
        }
    }

    companion object {
        val factory = SingleToArrayFactory()
    }
}
