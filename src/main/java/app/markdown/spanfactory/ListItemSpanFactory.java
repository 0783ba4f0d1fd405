package app.markdown.spanfactory;

import androidx.annotation.NonNull;

import dz.g_2;
import dz.q_2;
import dz.t_2;

public class ListItemSpanFactory implements t_2 {

    @Override
    public Object a(@NonNull g_2 context, @NonNull q_2 props) {
        final Object span;
        // Any value other than BULLET, including null, takes the numbered branch. For example,
        // item number 3 gives the prefix "3." followed by a non-breaking space.
        if (ez.b_2.a_2.BULLET == ez.b_2.a.d(props)) {
            span = new gz.b_2(context.g(), ez.b_2.b.d(props));
        } else {
            // item number followed by a dot and a non-breaking space
            final String syntax = String.valueOf(ez.b_2.c.d(props)) + ".\u00A0";
            span = new gz.h_2(context.g(), syntax);
        }
        return span;
    }
}
