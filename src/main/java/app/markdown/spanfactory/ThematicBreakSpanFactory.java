package app.markdown.spanfactory;

import androidx.annotation.NonNull;

import dz.g_2;
import dz.q_2;
import dz.t_2;

/**
 * Reads neither context nor props. Every call returns a new instance.
 */
public class ThematicBreakSpanFactory implements t_2 {

    @Override
    public Object a(
            @NonNull g_2 context,
            @NonNull q_2 props) {
        return new gz.e_2();
    }
}
