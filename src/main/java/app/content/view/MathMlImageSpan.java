/*
 * Draws an image span inside a MathMlTextView, centring the drawable vertically on the text line
 * and reporting line metrics so the row grows to fit it. draw picks one of three looks: a
 * highlight rectangle behind the image, a translucent band in the setState colour, or a recolour
 * with fillColor. setState and setHighlighted only store flags and colours for the next draw to
 * read.
 */
package app.content.view;

import androidx.core.content.ContextCompat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.design.DesignVariant;
import cite.reader.GlobalState;

public class MathMlImageSpan extends ImageSpan{

    private int highlightColor;
    private boolean highlighted;

    private boolean underlined;
    private boolean useAltColor;
    private int lineColor;
    private int altLineColor;

    private MathMlTextView mathView;
    private DesignVariant designType;
    private int mode;
    private boolean inverted;
    private boolean locked;
    private int fillColor;

    private int width;

    public MathMlImageSpan(final Drawable drawable, final MathMlTextView mathView, final int fillColor, final int mode,
                           final DesignVariant designType, final boolean isSelected, final boolean locked) {
        super(drawable);
        // Initial highlight colour, resolved from the spotlight colour resource; setHighlightColor
        // may replace it later.
        this.highlightColor = ContextCompat.getColor(mathView.getContext(), SyleVikSpotlight.getSpotlightColor());

        width = drawable.getIntrinsicWidth();
        this.mathView = mathView;
        this.fillColor = fillColor;
        this.mode = mode;
        this.designType = designType;
        this.inverted = isSelected;
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * A colour equal to the design's default selection colour goes to altLineColor and any other
     * to lineColor; the other field keeps its old value, and useAltColor decides which one draw
     * uses.
     */
    public void setState(final int color, final boolean underlined, final boolean isUseAltColor) {
        this.underlined = underlined;
        this.useAltColor = isUseAltColor;
        if (color != ViewUtils.defaultSelectionColor(designType)) {
            lineColor = color;
        } else {
            altLineColor = color;
        }
    }

    public void setHighlighted(boolean highlighted){
        this.highlighted = highlighted;
    }

    public void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {

        Drawable drawable = getDrawable();
        Rect bounds = drawable.getBounds();
        // Paired with restore at the end so the translate stays local to this span.
        canvas.save();
        Paint.FontMetricsInt fm =  paint.getFontMetricsInt();
        // center the drawable vertically on the text line
        int translateY = y + fm.descent - (fm.descent - fm.ascent)/2 -  (drawable.getBounds().bottom - drawable.getBounds().top)/2 ;
        canvas.translate(x, translateY);

        if(highlighted){

            paint.setAlpha(200);
            if (mode == 3 && (designType == DesignVariant.DESIGN_2 || designType == DesignVariant.DESIGN_3)) {
                drawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
            } else {
                drawable.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
            }
                paint.setStyle(Paint.Style.FILL);
            paint.setColor(highlightColor);
            // setColor also replaces the alpha, so 200 is applied again after it.
            paint.setAlpha(200);
            int lhighlight = mathView.getLineHeight() + 4;
            // top - translateY is the row top in the shifted frame; when positive the band runs
            // one line height plus 4 down from it, otherwise from row top to row bottom.
            if (top - translateY > 0) {
                canvas.drawRect(0, top - translateY, bounds.right, lhighlight +top - translateY, paint);
            } else {
                canvas.drawRect(0, top - translateY, bounds.right, bottom - translateY, paint);
            }
        }else if (!locked && underlined && (ViewUtils.isBaseTheme(lineColor) || GlobalState.isEnabled())) {

            paint.setAlpha(128);

            if(inverted) {
                if (mode == 3 && (designType == DesignVariant.DESIGN_2 || designType == DesignVariant.DESIGN_3)) {
                    drawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
                } else {
                    drawable.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
                }
            }

            paint.setStyle(Paint.Style.FILL);
            if (useAltColor) {
                paint.setColor(altLineColor);
            }
            else {
                paint.setColor(lineColor);
            }
            // Reapplied because setColor overwrote the alpha.
            paint.setAlpha(128);
            int lhighlight = mathView.getLineHeight();
            if (top - translateY > 0) {
                canvas.drawRect(0, top - translateY, bounds.right, lhighlight +top - translateY, paint);
            } else {
                canvas.drawRect(0, top - translateY, bounds.right, bottom - translateY, paint);
            }

        } else if (inverted || (locked && fillColor != 0)) {
            drawable.setColorFilter(new PorterDuffColorFilter(fillColor, PorterDuff.Mode.SRC_IN));
        }
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = super.getDrawable();
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {


        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {

            Paint.FontMetricsInt fontMetrics= paint.getFontMetricsInt();
            int baseline = fontMetrics.descent;
            int ascent = fontMetrics.ascent;
            int imgBottom = rect.bottom;
            int imgTop = rect.top;
            int height = imgBottom - imgTop;
            int fontHeight = baseline - ascent;
            // Example: ascent -40, descent 10, height 30 gives fontHeight 50 and centerY -15, so
            // ascent and top become -30 and descent and bottom 0; an odd height loses one pixel to
            // integer division.
            int centerY = ascent + fontHeight / 2;

            fm.ascent = centerY - (height / 2);
            fm.top = fm.ascent;
            fm.bottom = centerY + (height / 2);
            fm.descent = fm.bottom;
        }
        // The reported width is the right edge of the drawable's bounds, so it is 0 until bounds
        // are set.
        return rect.right;
    }

}
