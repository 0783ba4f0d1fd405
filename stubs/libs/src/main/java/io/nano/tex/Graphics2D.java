// Stand-in for NanoTeX's Graphics2D (io.nano.tex), which no registry serves: it only holds the
// Android Canvas that TeXRender draws on. Members the app calls: the constructor and setCanvas().
package io.nano.tex;

import android.graphics.Canvas;

public final class Graphics2D {
    private Canvas canvas;

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    Canvas getCanvas() {
        return canvas;
    }
}
