package app.markdown.spanfactory;

import androidx.annotation.NonNull;

import dz.g_2;
import dz.q_2;
import dz.t_2;

/**
 * Returns a new span from context.g() on every call. props is not read.
 */
public class StrikethroughSpanFactory implements t_2 {

    @Override
    public Object a(
            @NonNull g_2 context,
            @NonNull q_2 props) {
        return new gz.d_2(context.g());
    }
}
