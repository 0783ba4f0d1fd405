package app.network

import android.util.Log
import com.dratetia.study.network.SingleToArray
import java.io.IOException
import java.lang.reflect.Type
import java.util.Collections
import sy.f_2
import sy.i_2
import sy.n_2
import sy.q_2
import sy.t_2

/**
 * Reads a List field that may arrive either as a JSON array or as a single element.
 */
internal class SingleToArrayAdapter(
    private val delegateAdapter: f_2<List<Any>>, private val elementAdapter: f_2<Any>
) : f_2<Any>() {

    @Throws(IOException::class)
    override fun b(reader: i_2): Any? {
        return if (reader.N() != i_2.b_2.BEGIN_ARRAY) {
            Log.e("Json", reader.toString())

            // A lone value becomes an immutable one-element list.
            Collections.singletonList(elementAdapter.b(reader))
        } else {
            delegateAdapter.b(reader)
        }
    }

    /**
     * Writing always throws; this adapter only reads.
     */
    override fun f(writer: n_2, value: Any?): Nothing {
        throw UnsupportedOperationException("SingleToArrayAdapter is only used to deserialize objects")
    }

    internal class Factory : f_2.d_2 {
        override fun a(
            type: Type, annotations: Set<Annotation>, moshi: q_2
        ): f_2<*>? {
            // Returns null unless the SingleToArray lookup succeeds and the declared type is a
            // List.
            val delegateAnnotations =
                t_2.k(annotations, SingleToArray::class.java) ?: return null

            if (t_2.g(type) != List::class.java) {
                // Not a list.
                return null
            }

            val elementType = t_2.c(type, List::class.java)
            val listAdapter: f_2<List<Any>> = moshi.e(type, delegateAnnotations)
            val itemAdapter: f_2<Any> = moshi.d(elementType)

            return SingleToArrayAdapter(listAdapter, itemAdapter)
        }
    }

    companion object {
        val factory = Factory()
    }
}
