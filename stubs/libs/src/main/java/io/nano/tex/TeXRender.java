// Stand-in for NanoTeX's TeXRender (io.nano.tex), which no registry serves: it shows the formula's
// source text in one line instead of typesetting it. Members the app calls: draw(), getWidth(),
// getHeight().
package io.nano.tex;

import android.graphics.Paint;

public final class TeXRender {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    TeXRender(String formula, int maxWidth, float textSize, int color) {
        paint.setTextSize(textSize);
        paint.setColor(color);
        String t = formula == null ? "" : formula;
        // Cut the text where it would run past maxWidth.
        if (maxWidth > 0) {
            int n = paint.breakText(t, true, maxWidth, null);
            t = t.substring(0, Math.max(0, Math.min(n, t.length())));
        }
        text = t;
    }

    public int getWidth() {
        return (int) Math.ceil(paint.measureText(text));
    }

    public int getHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public void draw(Graphics2D g2, int x, int y) {
        if (g2.getCanvas() == null) return;
        g2.getCanvas().drawText(text, x, y - paint.getFontMetrics().ascent, paint);
    }
}
