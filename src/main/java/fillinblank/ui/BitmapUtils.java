/*
 * Converts pixels to dp and turns a bitmap into an icon drawable: createTintedDrawable has
 * scaleBitmap resize the bitmap by factors derived from a dp height and the screen density, then
 * wraps the result in a BitmapDrawable bounded by its intrinsic size, tinted from a colour
 * resource and aligned to the top.
 */
package fillinblank.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class BitmapUtils {
    /**
     * Divides by the display density, so 48 px at density 2 gives 24 dp.
     */
    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    @NonNull
    public static BitmapDrawable createTintedDrawable(Context context, Bitmap bitmap,
                                                      float iconHeightDp, @ColorRes int tintColorResId) {
        Bitmap iconBitmap = scaleBitmap(context, bitmap, iconHeightDp);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), iconBitmap);
        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(),
                bitmapDrawable.getIntrinsicHeight());
        // SRC_IN keeps the bitmap's alpha and replaces its colour with the tint.
        bitmapDrawable.setColorFilter(ContextCompat.getColor(context, tintColorResId),
                PorterDuff.Mode.SRC_IN);
        bitmapDrawable.setGravity(Gravity.TOP);
        return bitmapDrawable;
    }

    @NonNull
    public static Bitmap scaleBitmap(Context context, Bitmap bitmap, float iconHeightDp) {
        Float scale = context.getResources().getDisplayMetrics().density;
        // iconHeightDp * density, rounded. At density 2 with 24dp this gives 48. At
        // density 1.5 it gives 36.
        int iconHeightPx = Math.round(iconHeightDp * scale);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scaleWidth = (float) iconHeightPx / bitmapWidth;
        // Both factors map the bitmap width onto iconHeightPx, the height factor after truncating
        // the scaled height to a whole pixel: for a 100x50 bitmap and 48 px both are 0.48, and the
        // floor of 2 below then makes the result 200x100.
        float scaleHeight = (int) (bitmapHeight / ((float) bitmapWidth / iconHeightPx)) / (float) bitmapHeight;

        if (scaleWidth < 2)
            scaleWidth = 2;

        if (scaleHeight < 2)
            scaleHeight = 2;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The final true turns on filtering, which smooths the scaled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }
}
