// Stand-in for the NanoTeX LaTeX engine (io.nano.tex), which no registry serves: a whole formula
// renderer is not rebuilt. Only the members the app calls: instance(), isInitialized(), init(),
// parse(). parse() lays the formula's source text out on one line (see TeXRender).
package io.nano.tex;

import android.content.Context;

public final class LaTeX {
    private static final LaTeX INSTANCE = new LaTeX();
    private boolean initialized;

    private LaTeX() {
    }

    public static LaTeX instance() {
        return INSTANCE;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized void init(Context context) {
        initialized = true;
    }

    /** Lays out {@code formula} at {@code textSize} px, at most {@code maxWidth} px wide. */
    public TeXRender parse(String formula, int maxWidth, float textSize, float lineSpace, int color) {
        return new TeXRender(formula, maxWidth, textSize, color);
    }
}
