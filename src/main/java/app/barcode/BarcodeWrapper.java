/*
 * Wraps a barcode result object behind the TextLayout interface. Four getters pass its fields
 * straight through, and getBoundingBox is derived from the same corner-point array that
 * getCornerPoints returns.
 */
package app.barcode;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.internal.mlkit_vision_barcode.zzu;

import ui.text.TextLayout;

public final class BarcodeWrapper implements TextLayout {

    private final zzu barcode;

    public BarcodeWrapper(zzu barcode) {
        this.barcode = barcode;
    }

    @Override
    public String getRawValue(){        return this.barcode.d;    }

    // Smallest rectangle that holds all corner points
    @Override
    public Rect getBoundingBox() {
        // Takes each coordinate's extremes, so corners (10,20), (50,15), (45,60) and (5,55) give
        // Rect(5, 15, 50, 60). An empty array leaves the sentinels in place, giving left
        // Integer.MAX_VALUE and right Integer.MIN_VALUE, and a null array yields null.
        if (barcode.f != null) {
            int minX = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxY = Integer.MIN_VALUE;
            for (Point p : this.barcode.f) {
                minX = Math.min(minX, p.x);
                maxX = Math.max(maxX, p.x);
                minY = Math.min(minY, p.y);
                maxY = Math.max(maxY, p.y);
            }
            return new Rect(minX, minY, maxX, maxY);
        } else {
            return null;
        }
    }

    @Override
    public int getFormat() {        return this.barcode.e;    }

    @Override
    public Point[] getCornerPoints() {        return this.barcode.f;    }

    @Override
    public int getValueType() {        return this.barcode.b;    }

}
