package com.dratetia.aquila.quiz.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dratetia.aquila.quiz.fillinblank.data.SpanContent;

import fillinblank.ui.SpanActionListener;

public class SpanImageTarget extends CustomTarget<Drawable> {
    private SpanActionListener callback;
    private Context context;
    private SpanContent span;
    private String url;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean inline;
    private boolean retried;

    /**
     * With this constructor callback stays null, so onResourceReady does nothing.
     */
    public SpanImageTarget(Context context) {
        this.context = context;
    }

    public SpanImageTarget(SpanActionListener callback, Context context, SpanContent span, String url, boolean inline) {
        this.callback = callback;
        this.context = context;
        this.span = span;
        this.url = url;
        this.inline = inline;
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is. Other drawables are rendered at their
     * intrinsic size.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        // Drawables without an intrinsic size, such as solid colours, report zero or -1, so a 1x1
        // bitmap is used instead.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the canvas, otherwise the drawable would not fill the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * This is called only after a failure, to load the same url again with a 10000 ms timeout,
     * using the application context.
     */
    private void loadImage() {
        if (context instanceof Activity
                && (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing())) {
            Glide.with(context.getApplicationContext())
                    .load(url)
                    .error(url)
                    .timeout(10000)
                    .into(this);
        }
    }

    @Override
    public void onResourceReady(@NonNull Drawable drawable,
                                Transition<? super Drawable> transition) {
        if (callback != null) callback.onImageSpanChanged(toBitmap(drawable), span, inline);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // The retry is posted to the main looper.
        if (!retried) {
            retried = true;
            mainHandler.post(this::loadImage);
        }
    }
}
