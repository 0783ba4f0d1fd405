package app.markdown.spanfactory;

import androidx.annotation.NonNull;

import dz.g_2;
import dz.q_2;
import dz.t_2;

/**
 * Builds a new span from context.g() on every call. props is ignored.
 */
public class StrongSpanFactory implements t_2 {

    @Override
    public Object a(
            @NonNull g_2 context,
            @NonNull q_2 props) {
        return new gz.a_2(context.g());
    }
}
