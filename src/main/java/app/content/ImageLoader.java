/*
 * Static helpers that load images through Glide. loadBitmap turns the loaded drawable into a
 * Bitmap and hands it to a callback, while loadSizedImage and loadImage load straight into an
 * ImageView with a size bound, optional fitCenter, optional disabled animation and a 10000 ms
 * timeout. When StudyFlags is enabled, each request reads only from Glide's cache. loadImage sizes
 * images from maxImageSize, which is computed once from the display and shared by later calls.
 */
package app.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import app.glide.StudyFlags;

@Deprecated
public class ImageLoader {
    /**
     * -1 means not yet computed; a positive value is kept for all later loadImage calls.
     */
    private static int maxImageSize = -1;

    static Bitmap toBitmap(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned as is, with nothing drawn.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth();
        // Non-positive sizes, such as -1 from a drawable with no intrinsic size, become 1 so that
        // createBitmap accepts them.
        width = width > 0 ? width : 1;
        int height = drawable.getMinimumHeight();
        height = height > 0 ? height : 1;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds match the canvas, so the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static void loadBitmap(Context context, String url, int desiredSize, ImageLoader.BitmapCallback callback) {
        Glide.with(context).load(Uri.parse(url))
                .onlyRetrieveFromCache(StudyFlags.INSTANCE.isEnabled())
                .timeout(10000)
                .into(new SimpleTarget<Drawable>(desiredSize,desiredSize) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, Transition <? super Drawable> transition) {
                        if (callback != null) {
                            callback.onBitmapReady(toBitmap(resource));
                        }
                    }
                });
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    public static void loadSizedImage(String src, @NonNull ImageView target, int width, int height, boolean animate, boolean fitCenter, OnCompleteListener listener) {
        final RequestBuilder<Drawable> imageRequest = Glide.with(target.getContext())
                .load(src)
                .onlyRetrieveFromCache(StudyFlags.INSTANCE.isEnabled())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(width,height)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onComplete();
                        }
                        // Returning false lets Glide go on to set the drawable on the ImageView
                        // after onComplete runs.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Failures are left to Glide's normal handling, and the listener is not
                        // told.
                        return false;
                    }
                });


        if (!animate) {
            imageRequest.dontAnimate();
        }
        if (fitCenter) {
            imageRequest.fitCenter();
        }
        imageRequest.timeout(10000).into(target);
    }

    public static void loadImage(String src, @NonNull ImageView target, boolean animate, boolean fitCenter) {
        Context context = target.getContext();

        if (maxImageSize <= 0) {
            // An exception leaves maxImageSize at -1, so this call falls back to 480 and the next
            // call tries again.
            try {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // Example: a 1080 by 2340 display gives 0.8 * 1080 = 864, under the 1500 cap; a
                // 2000 by 3000 display gives 1600, which is capped to 1500.
                maxImageSize =  Math.min(1500, (int)(0.8f * Math.min(metrics.widthPixels, metrics.heightPixels)));
            } catch (Exception e) {
                //Don't care
            }
        }
        int size = maxImageSize > 0 ? maxImageSize : 480;

        final RequestBuilder<Drawable> imageRequest = Glide.with(context)
                .load(src)
                .onlyRetrieveFromCache(StudyFlags.INSTANCE.isEnabled())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(size,size);


        if (!animate) {
            imageRequest.dontAnimate();
        }
        if (fitCenter) {
            imageRequest.fitCenter();
        }
        imageRequest.timeout(10000).into(target);
    }
}
