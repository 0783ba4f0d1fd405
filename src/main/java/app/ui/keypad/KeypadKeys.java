package app.ui.keypad;

import android.view.View;
import android.view.ViewGroup;

import callbacks.ViewReadyListener;

/**
 * The key wiring of the keyboard page bindings: every view under a page's root whose tag is a key
 * code (an integer) hands itself, when tapped, to the page's handler, which types that code.
 */
final class KeypadKeys {

    private KeypadKeys() {
    }

    static void bind(View view, ViewReadyListener handler) {
        Object tag = view.getTag();
        if (tag != null && tag.toString().trim().matches("-?\\d+")) {
            view.setOnClickListener(handler == null ? null : handler::onViewReady);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i), handler);
            }
        }
    }
}
