/*
 * An image view that draws three layers over a center-cropped thumbnail: an optional translucent
 * tint, a centered overlay icon, and a duration badge in the bottom-end corner. Attributes supply
 * the overlay drawable and whether the tint shows. onMeasure computes the bounds of all three
 * layers from the measured size, and onDraw paints them after the image. setDuration and
 * setOverlay swap the badge or the icon and request a new layout, so the bounds are recomputed
 * before the next draw. The overlay drawable is registered for callbacks and drawable state, so
 * stateful or animated icons follow the view.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import badge.BadgeDrawable;
import com.dratetia.assessment.R;
import app.config.MediaHelper;

/**
 * A view that displays a thumbnail and an optional duration layer
 */
public class VideoThumbnailView extends ForegroundAspectImageView {

    private static int defaultPlayIconRes = R.drawable.ic_video_play_filled_white_48dp;

    /**
     * ARGB black with an alpha of 0x33 out of 0xFF, painted over the whole thumbnail when the tint
     * is on.
     */
    private static int overlayColor = 0x33000000;

    private Drawable overlayDrawable = null;
    private BadgeDrawable durationDrawable = null;
    /**
     * The last formatted duration; setDuration compares against it to skip unchanged text, and an
     * empty value hides the badge.
     */
    private String durationText = null;
    private Paint alphaPaint;
    /**
     * Gap in pixels between the badge and the bottom and end edges; initForeground sets it to 10
     * dp.
     */
    private int durationPadding = 0;
    /**
     * Starts from the static default, which the showAlphaLayer attribute can override.
     */
    private boolean showAlphaLayer = VideoThumbnailView.defaultShowAlphaLayer;
    private static boolean defaultShowAlphaLayer = true;

    /**
     * Reused across measures so that layout and drawing allocate nothing; both rectangles hold the
     * full measured size.
     */
    private Rect clipRect = new Rect();
    private RectF drawRect = new RectF();

    public VideoThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initForeground(context, attrs, 0);
    }

    @SuppressLint("CustomViewStyleable")
    private void initForeground(@NonNull Context context, AttributeSet attrs, int defStyle) {

        // load attributes
        final TypedArray attributes = context.obtainStyledAttributes(
                attrs, R.styleable.ThumbnailView, defStyle, 0);

        overlayDrawable = attributes.getDrawable(R.styleable.ThumbnailView_overlaySrc);
        // Without an overlaySrc attribute, the transparent system color is used, so no visible
        // icon is drawn.
        if (overlayDrawable == null) {
            overlayDrawable = ContextCompat.getDrawable(context, android.R.color.transparent);
        }
        if (overlayDrawable != null) {
            // The callback lets the drawable ask this view to redraw, and verifyDrawable accepts
            // it for that purpose.
            overlayDrawable.setCallback(this);
        }

        this.showAlphaLayer = attributes.getBoolean(
                R.styleable.ThumbnailView_showAlphaLayer,
                defaultShowAlphaLayer
        );
        alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        alphaPaint.setColor(overlayColor);
        alphaPaint.setStyle(Paint.Style.FILL);

        float density = context.getResources().getDisplayMetrics().density;
        // Converts 10 dp to pixels: at a density of 3.0 that is 30 px, with the int cast dropping
        // any fraction.
        this.durationPadding = (int)(10 * density);

        // Recycled only after the last attribute is read, because TypedArray values must not be
        // used after recycling.
        attributes.recycle();

        // ImageView parent
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Stateful overlays follow the view's drawable state, such as pressed or focused.
        if (this.overlayDrawable != null && this.overlayDrawable.isStateful()) {
            this.overlayDrawable.setState(getDrawableState());
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (this.overlayDrawable != null) {
            this.overlayDrawable.jumpToCurrentState();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw overlays
        if (drawRect.right > 0 && drawRect.bottom > 0) {

            // draw alpha color layer
            if (showAlphaLayer) {
                canvas.drawRect(drawRect, alphaPaint);
            }

            // draw play icon
            if (overlayDrawable != null) {
                overlayDrawable.draw(canvas);
            }

            // draw duration overlay
            if (this.durationDrawable != null && !TextUtils.isEmpty(this.durationText)) {
                this.durationDrawable.draw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        drawRect.left = 0;
        drawRect.top = 0;
        drawRect.bottom = height;
        drawRect.right = width;

        clipRect.left = 0;
        clipRect.top = 0;
        clipRect.bottom = height;
        clipRect.right = width;

        // play icon overlay layout
        if (overlayDrawable != null) {
            int overlayWidth = overlayDrawable.getIntrinsicWidth();
            int overlayHeight = overlayDrawable.getIntrinsicHeight();
            int left = (width - overlayWidth) / 2;
            int top = (height - overlayHeight) / 2;
            overlayDrawable.setBounds(left, top,
                    left + overlayWidth, top + overlayHeight
            );
        }

        // duration layout
        if (!TextUtils.isEmpty(this.durationText) && this.durationDrawable != null) {

            // Reuses the badge's own bounds Rect as the output, then sets it back so the drawable
            // sees the new bounds.
            Rect rect = this.durationDrawable.getBounds();
            int durationWidth = this.durationDrawable.getIntrinsicWidth();
            int durationHeight = this.durationDrawable.getIntrinsicHeight();

            // Places the badge at its intrinsic size in the bottom-end corner of clipRect, inset
            // by durationPadding on both axes: a 100 by 40 badge in a 300 by 200 view with 30 px
            // padding spans x 170 to 270 and y 130 to 170.
            Gravity.apply(
                    Gravity.END | Gravity.BOTTOM, durationWidth, durationHeight,
                    this.clipRect, this.durationPadding, this.durationPadding, rect
            );

            this.durationDrawable.setBounds(rect);
        }
    }

    public void setDuration(long milliSeconds) {

        String text = MediaHelper.formatDuration(this.getContext(), milliSeconds, "");

        // Returning early avoids building a new badge and relayout when the formatted text is
        // unchanged, even if the milliseconds differ.
        if (TextUtils.equals(text, this.durationText)) {
            // only if duration text changed is there a need to refresh the duration layer
            return;
        }
        this.durationText = text;

        if (!TextUtils.isEmpty(this.durationText)) {
            // A new badge is built for each changed non-empty text; an empty text keeps the old
            // badge object but stops it from being laid out or drawn.
            this.durationDrawable = new BadgeDrawable(getContext(), this.durationText);
        }
        // A new layout is needed because the badge bounds are computed only in onMeasure.
        requestLayout();
        invalidate();
    }

    /**
     * Sets the drawable to be used as the overlay for media thumbnail
     *
     * @param overlay {@link Drawable}
     */
    public void setOverlay(Drawable overlay) {
        if (this.overlayDrawable != overlay) {

            // The old drawable is detached and its scheduled callbacks are cancelled, so it no
            // longer drives redraws of this view.
            if (this.overlayDrawable != null) {
                this.overlayDrawable.setCallback(null);
                unscheduleDrawable(this.overlayDrawable);
            }

            this.overlayDrawable = overlay;

            // if the drawable is stateful, set the state of this view as the drawable's state
            if (this.overlayDrawable != null) {
                this.overlayDrawable.setCallback(this);

                if (this.overlayDrawable.isStateful()) {
                    this.overlayDrawable.setState(getDrawableState());
                }
            }

            // The new overlay gets its bounds at the next onMeasure.
            requestLayout();
            invalidate();
        }
    }

    /**
     * Returns <code>true</code> if the given drawable is either {@link #overlayDrawable} or a
     * Drawable that can be drawn by this view via inherited methods.
     */
    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return super.verifyDrawable(who) || who == overlayDrawable;
    }
}
