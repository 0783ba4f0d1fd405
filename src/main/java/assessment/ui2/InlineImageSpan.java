/*
 * Draws a bitmap or drawable inside a line of text, centred vertically on the font, with an
 * optional border, underline and play-icon overlay. getSize reports the image width and sets the
 * line's font metrics around the image; draw then paints the image and its decorations at the
 * matching offset. Constructors take either a Bitmap, wrapped in a BitmapDrawable, or a Drawable,
 * and each sizes the image to its intrinsic bounds before first use. The color field is used as a
 * color resource id, and the divider color is the fallback when that id cannot be resolved.
 */
package assessment.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

/**
 * Span to replace regions of text with a {@link Drawable} resource,
 * vertically centred on the text line.
 */
public class InlineImageSpan extends DynamicDrawableSpan
{
    private boolean underlined;
    private boolean bordered;
    private int color;
    private Context context;
    private boolean showPlayIcon;
    private boolean showPlaceholder;

    /**
     * Strong reference that keeps the image alive for the span's lifetime; getDrawable returns it.
     */
    private Drawable drawable;

    /**
     * Cache filled by resolveDrawable. The strong field holds the same object, so when this
     * reference clears it is refilled from getDrawable.
     */
    private WeakReference<Drawable> drawableRef;

    public InlineImageSpan(Context context, Bitmap bitmap,
                           int alignment,
                           boolean underlined, int color,
                           boolean bordered)
    {
        init(context, bitmap, alignment, underlined, color, bordered);
    }

    public InlineImageSpan(Context context, Bitmap bitmap)
    {
        initWithBitmap(context, bitmap);
    }

    /**
     * Renders a drawable resource into an ARGB_8888 bitmap at its intrinsic size. Returns null
     * when the resource cannot be loaded.
     */
    public static Bitmap drawableToBitmap(Context context, int drawable)
    {
        Bitmap bitmap = null;

        Drawable icon = ContextCompat.getDrawable(context, drawable);
        if(icon != null)
        {
            bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(),
                                         Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
        }

        return bitmap;
    }

    private Drawable resolveDrawable()
    {
        Drawable drawable =
            drawableRef != null ? drawableRef.get() : null;

        if(drawable == null)
        {
            drawable = getDrawable();
            drawableRef = new WeakReference<>(drawable);
        }

        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint)
    {
        Drawable drawable = resolveDrawable();

        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Aligns the image centre with the font centre. Example: baseline y 100, ascent -40,
        // descent 10 and a 30 px image give 100 + 10 - 25 - 15 = 70, so the image spans 70 to 100
        // and centres at 85, the middle of the font.
        int transY = y + fm.descent - (fm.descent - fm.ascent) / 2 -
                     (drawable.getBounds().bottom - drawable.getBounds().top) / 2;

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();

        // The border runs from the line's top to its bottom rather than around the image alone,
        // and its width is the image's right bound.
        if(bordered)
        {
            Rect imageBounds = drawable.getBounds();
            paint.setStyle(Paint.Style.STROKE);
            try
            {
                // When underlined is set, the border uses the divider color; otherwise it uses the
                // configured color. An id that cannot be resolved falls back to the divider color.
                paint.setColor(ContextCompat.getColor(this.context,
                                                      underlined ? R.color.table_divider : color));
            }
            catch(Exception ex)
            {
                paint.setColor(ContextCompat.getColor(this.context, R.color.table_divider));
            }
            paint.setStrokeWidth(6.0f);
            canvas.drawRect(x, top, x + imageBounds.right, bottom, paint);
        }

        if(underlined)
        {
            paint.setStyle(Paint.Style.STROKE);

            // ARC devices get half the stroke width, and a bordered underline is twice as thick as
            // a plain one.
            if(DisplayUtils.isArcDevice(context))
            {
                paint.setStrokeWidth(bordered ? 4.0f : 2.0f);
            }
            else
            {
                paint.setStrokeWidth(bordered ? 8.0f : 4.0f);
            }

            try
            {
                paint.setColor(ContextCompat.getColor(this.context, color));
            }
            catch(Exception ex)
            {
                paint.setColor(ContextCompat.getColor(this.context, R.color.table_divider));
            }

            Rect imageBounds = drawable.getBounds();
            // Follows the image's bottom edge, using the same transY offset as the image.
            float underlinePosition = transY + drawable.getBounds().bottom - drawable.getBounds().top;
            canvas.drawLine(x, underlinePosition, x + imageBounds.right, underlinePosition, paint);
        }

        if(showPlayIcon || showPlaceholder)
        {
            Rect imageBounds = drawable.getBounds();
            // Either flag draws the play icon, so placeholder images get it too.
            Bitmap playIcon = drawableToBitmap(this.context, R.drawable.ic_mcq_video_play);

            if(playIcon != null)
            {
                // The icon's left edge sits at the image's horizontal centre, and its vertical
                // centre matches the image's.
                float left = x + imageBounds.centerX();
                float top2 = transY + imageBounds.centerY() -
                             (playIcon.getHeight() / 2.0f);
                canvas.drawBitmap(playIcon, left, top2, new Paint());
            }
        }
    }

    @Override
    public Drawable getDrawable()
    {
        return drawable;
    }

    @Override
    public int getSize(@NotNull Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm)
    {
        // Layout can call this before draw, which is why every constructor sets a drawable with
        // bounds.
        Drawable drawable = resolveDrawable();
        Rect rect = drawable.getBounds();

        if(fm != null)
        {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            // Example: ascent -40 and descent 10 give a font height of 50 and a centre of -15. A
            // 30 px image then sets ascent and top to -30 and descent and bottom to 0, centring
            // the image's height on the font's middle.
            int centerY = fmPaint.ascent + fontHeight / 2;

            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }

        // The span's width is the image's right bound, so following text starts just past the
        // image.
        return rect.right;
    }

    private void setContext(Context context)
    {
        this.context = context;
    }

    private void setState(Context context, boolean underlined, int color,
                          boolean bordered)
    {
        this.context = context;
        this.underlined = underlined;
        this.color = color;
        this.bordered = bordered;
    }

    private void initWithBitmap(Context context, Bitmap bitmap)
    {
        setContext(context);

        // Provide a default drawable so
        // that getSize calls before draw can work without crashing
        drawable =
            new BitmapDrawable(context.getResources(), bitmap);
        updateBounds();
    }

    private void init(Context context, Bitmap bitmap,
                      int verticalAlignment,
                      boolean underlined, int color, boolean bordered)
    {
        setState(context, underlined, color, bordered);

        // Provide a default drawable so
        // that getSize calls before draw can work without crashing
        drawable =
            new BitmapDrawable(context.getResources(), bitmap);
        updateBounds();
    }
    InlineImageSpan(Context context, Drawable drawable,
                    int verticalAlignment,
                    boolean underlined, int color, boolean bordered)
    {
        initWithDrawable(context, drawable, verticalAlignment,
                         underlined, color, bordered);
    }

    private void initWithDrawable(Context context, Drawable drawable,
                                  int verticalAlignment,
                                  boolean underlined, int color,
                                  boolean bordered)
    {
        setState(context, underlined, color, bordered);

        // showPlaceholder must already be set when this runs, as the last constructor ensures.
        // When it is set, the placeholder resource replaces the passed drawable.
        if(showPlaceholder)
        {
            this.drawable = ContextCompat.getDrawable(this.context, R.drawable.placeholder);
        }
        else
        {
            this.drawable = drawable;
        }
        updateBounds();
    }

    private void updateBounds()
    {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size report -1; clamping to zero keeps the bounds from
        // going negative.
        drawable.setBounds(0, 0, Math.max(width, 0), Math.max(height, 0));
    }

    InlineImageSpan(Context context, Drawable drawable,
                    int verticalAlignment, boolean underlined,
                    int color, boolean bordered, boolean showPlayIcon)
    {
        // Set before initWithDrawable, so the flag is in place while the drawable is chosen.
        this.showPlayIcon = showPlayIcon;
        initWithDrawable(context, drawable, verticalAlignment, underlined,
                         color, bordered);
    }

    InlineImageSpan(Context context, int verticalAlignment, boolean underlined, int color,
                    boolean bordered, boolean showPlayIcon, boolean showPlaceholder)
    {
        this.showPlayIcon = showPlayIcon;
        this.showPlaceholder = showPlaceholder;
        initWithDrawable(context, drawable, verticalAlignment, underlined,
                         color, bordered);
    }
}
