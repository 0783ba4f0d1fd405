// Stand-in for the tooltip library that VideoChapterMarkerGroup uses (an outside UI library no registry
// here serves): a rounded text bubble in a PopupWindow shown above its anchor, with the members the
// callers use (Builder setters, show, dismissWithDelay). The arrow settings are kept but not drawn.
package tooltip;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class Tooltip {
    private final PopupWindow popup;
    private final TextView textView;

    private Tooltip(Builder b) {
        textView = new TextView(b.context);
        textView.setText(b.text);
        if (b.textSize > 0) textView.setTextSize(b.textSize);
        textView.setTextColor(b.textColor);
        int pad = (int) (8 * b.context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(b.backgroundColor);
        bg.setCornerRadius(b.cornerRadius);
        textView.setBackground(bg);
        popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (b.animation == TooltipAnimation.NONE) popup.setAnimationStyle(0);
    }

    /** Shows the bubble centred above the anchor. */
    public void show(View anchor) {
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = (anchor.getWidth() - textView.getMeasuredWidth()) / 2;
        int y = -(anchor.getHeight() + textView.getMeasuredHeight());
        popup.showAsDropDown(anchor, x, y);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public void dismissWithDelay(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, delayMillis);
    }

    public static class Builder {
        private final Context context;
        private CharSequence text = "";
        private float textSize;
        private float cornerRadius;
        private int textColor = 0xFF000000;
        private int backgroundColor = 0xFFFFFFFF;
        private int arrowWidth;
        private int arrowHeight;
        private float arrowPosition = 0.5f;
        private TooltipAnimation animation = TooltipAnimation.FADE;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setText(CharSequence text) { this.text = text; return this; }
        public Builder setTextSize(float sp) { this.textSize = sp; return this; }
        public Builder setCornerRadius(float px) { this.cornerRadius = px; return this; }
        public Builder setTextColorResource(int colorRes) { this.textColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setBackgroundColorResource(int colorRes) { this.backgroundColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setArrowWidth(int px) { this.arrowWidth = px; return this; }
        public Builder setArrowHeight(int px) { this.arrowHeight = px; return this; }
        public Builder setArrowPosition(float ratio) { this.arrowPosition = ratio; return this; }
        public Builder setAnimation(TooltipAnimation animation) { this.animation = animation; return this; }

        public Tooltip build() {
            return new Tooltip(this);
        }
    }
}
