package app.markdown.spanfactory;

import androidx.annotation.NonNull;

import dz.g_2;
import dz.q_2;
import dz.t_2;

/**
 * Builds the span from context.g() and the value that ez.b_2.d reads from props.
 */
public class HeadingSpanFactory implements t_2 {

    @Override
    public Object a(
            @NonNull g_2 context,
            @NonNull q_2 props) {
        return new gz.f_2(context.g(), ez.b_2.d.d(props));
    }
}
