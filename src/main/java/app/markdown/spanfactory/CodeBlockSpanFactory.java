package app.markdown.spanfactory;

import androidx.annotation.NonNull;

import dz.g_2;
import dz.q_2;
import dz.t_2;

import gz.l_2;

/**
 * Builds a new l_2 from context.g() on each call.
 */
public class CodeBlockSpanFactory implements t_2 {

    @Override
    public Object a(
            @NonNull g_2 context,
            @NonNull q_2 props) {
        return new l_2(context.g());
    }
}
