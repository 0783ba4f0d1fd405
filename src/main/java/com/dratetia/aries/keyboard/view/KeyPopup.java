/*
 * Builds and shows a single shared popup row of alternative keys next to a pressed key. Callers
 * set gravity, listener, labels, codes, types, anchor and numeric mode, then call createView,
 * which inflates the popup layout, adds one ImageView or TextView per label, sizes the spacer and
 * shadow views, and wraps the root in a focusable PopupWindow. show then places the window from
 * the anchor's on-screen rectangle and the offsets computed during layout. Tapping a key turns its
 * tag back into a code, passes it to the listener and dismisses the popup. Because the instance is
 * shared, values set for one popup remain for the next.
 */
package com.dratetia.aries.keyboard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import callbacks.SelectionCallback;

import com.dratetia.aries.R;

/**
 * Obtained through getInstance; the nested Holder class creates the instance on first use, and JVM
 * class initialisation runs that creation only once.
 */
class KeyPopup implements PopupWindow.OnDismissListener, View.OnClickListener {
    private PopupWindow popupWindow;

    /**
     * xOffset and popupHeight are written by layoutPopup and read by updatePosition, so createView
     * must run before show.
     */
    private int gravity, x, y, xOffset, popupHeight;
    private SelectionCallback listener;
    private LinearLayout container;
    private Context context;
    /**
     * Parallel arrays: keyLabels.length drives the build loop, so keyCodes and keyTypes must be at
     * least as long.
     */
    private int[] keyLabels, keyCodes, keyTypes;
    private View shadowView;
    private View emptyView;
    private boolean numericMode;
    private View anchorView;

    /**
     * Puts the popup's bottom at the anchor's bottom and shifts it left by xOffset; example:
     * anchor left 300, bottom 900, xOffset 40, popupHeight 250 gives x 260, y 650.
     */
    private void updatePosition(View anchorView) {
        Rect anchorRect = new Rect();
        anchorView.getGlobalVisibleRect(anchorRect);
        x = anchorRect.left - xOffset;
        y = anchorRect.bottom - popupHeight;
    }

    public static KeyPopup getInstance() {
        return Holder.get();
    }

    private PopupWindow createPopupWindow(View view) {
        // Focusable with outside touch enabled; the background drawable set below is what lets a
        // PopupWindow close on an outside tap.
        PopupWindow newPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        newPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        newPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        newPopupWindow.setTouchable(true);
        newPopupWindow.setOutsideTouchable(true);
        newPopupWindow.setFocusable(true);
        newPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        newPopupWindow.setOnDismissListener(this);
        return newPopupWindow;
    }

    /**
     * Gives each key a fixed size, symmetric margins, the shared popup background and this object
     * as click handler.
     */
    private void styleKeyView(View keyView, int keyWidth, int keyHeight, int marginTopBottom, int marginLeftRight) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(keyWidth, keyHeight);
        layoutParams.setMargins(marginLeftRight, marginTopBottom, marginLeftRight, marginTopBottom);
        keyView.setLayoutParams(layoutParams);
        keyView.setBackgroundResource(R.drawable.popup_key_background);
        keyView.setOnClickListener(this);
    }

    private void buildKeys() {
        // Each dimension is divided by screen density, giving the dp figure, which is then used as
        // a pixel count; a 48dp value on a density-3 screen yields 48.
        int offsetYPixel = (int) (context.getResources().getDimension(R.dimen.bottom_view_offset_h) / context.getResources().getDisplayMetrics().density);
        int offsetXPixel = (int) (context.getResources().getDimension(R.dimen.bottom_view_offset_w) / context.getResources().getDisplayMetrics().density);

        // The spacer takes the anchor's size plus an offset, reserving room for the pressed key
        // below the key row.
        emptyView.getLayoutParams().height = anchorView.getHeight() + offsetYPixel;
        emptyView.getLayoutParams().width = anchorView.getWidth() + offsetXPixel;

        int keyWidth, keyHeight;

        // Numeric mode uses its own key size dimensions; everything else uses the regular popup
        // key size.
        if (numericMode) {
            keyWidth = (int) (context.getResources().getDimension(R.dimen.numeric_popup_key_width) / context.getResources().getDisplayMetrics().density);
            keyHeight = (int) (context.getResources().getDimension(R.dimen.numeric_popup_key_height) / context.getResources().getDisplayMetrics().density);
        } else {
            keyWidth = (int) (context.getResources().getDimension(R.dimen.popup_key_width) / context.getResources().getDisplayMetrics().density);
            keyHeight = (int) (context.getResources().getDimension(R.dimen.popup_key_height) / context.getResources().getDisplayMetrics().density);
        }

        /* Space between two key views */

        int keyMarginTopBottom = (int) (context.getResources().getDimension(R.dimen.popup_key_margin_t_b) / context.getResources().getDisplayMetrics().density);
        int keyMarginLeftRight = (int) (context.getResources().getDimension(R.dimen.popup_key_margin_l_r) / context.getResources().getDisplayMetrics().density);

        ColorStateList colorStateList = ContextCompat.getColorStateList(context, R.color.pop_up_key_color);

        for (int i = 0; i < keyLabels.length; i++) {
            // A type other than 0 or 1 adds no view for that entry.
            final int keyType = keyTypes[i];
            /* Type 0 is an icon key, type 1 a text key */
            if (keyType == 0) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(keyLabels[i]);
                imageView.setImageTintList(colorStateList);
                // The tag holds the key's code; onClick parses it back to an int.
                imageView.setTag(keyCodes[i]);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                styleKeyView(imageView, keyWidth, keyHeight, keyMarginTopBottom, keyMarginLeftRight);
                container.addView(imageView);
            } else if (keyType == 1) {
                TextView textView = new TextView(context);
                textView.setText(keyLabels[i]);
                textView.setTag(keyCodes[i]);
                textView.setTextColor(colorStateList);
                textView.setIncludeFontPadding(false);
                int textSize = (int) (context.getResources().getDimension(R.dimen.popup_key_text_size) / context.getResources().getDisplayMetrics().density);
                // setTextSize with one argument treats the value as scaled pixels.
                textView.setTextSize(textSize);
                textView.setGravity(Gravity.CENTER);
                styleKeyView(textView, keyWidth, keyHeight, keyMarginTopBottom, keyMarginLeftRight);
                container.addView(textView);
            }
            layoutPopup(keyWidth, keyHeight, keyMarginTopBottom, keyMarginLeftRight);
        }
    }

    private void layoutPopup(int keyWidth, int keyHeight, int marginTopBottom, int marginRightLeft) {
        // Row width is the keys plus both side margins of each; example: 3 keys 40 wide with
        // margin 4 gives 3*40 + 3*8 = 144.
        int parentWidth = (keyLabels.length * keyWidth) + (keyLabels.length * (2 * marginRightLeft));

        int offsetXPixel = (int) (context.getResources().getDimension(R.dimen.offset_x) / context.getResources().getDisplayMetrics().density);
        int offsetYPixel = (int) (context.getResources().getDimension(R.dimen.offset_y) / context.getResources().getDisplayMetrics().density);

        RelativeLayout.LayoutParams emptyViewLayoutParams = new RelativeLayout.LayoutParams(emptyView.getLayoutParams().width, emptyView.getLayoutParams().height);

        /* Set the shadow width to match its parent width */
        shadowView.getLayoutParams().width = parentWidth;

        int shadowViewHeight = (int) (context.getResources().getDimension(R.dimen.shadow_view_h) / context.getResources().getDisplayMetrics().density);
        int shadowViewMargin = (int) (context.getResources().getDimension(R.dimen.shadow_view_margin) / context.getResources().getDisplayMetrics().density);

        RelativeLayout.LayoutParams shadowViewLayoutParams = new RelativeLayout.LayoutParams(parentWidth, shadowViewHeight);

        // START: the shadow is aligned to the right of the row with a right margin, and xOffset is
        // only the configured x offset.
        if (gravity == Gravity.START) {
            container.setBackground(ContextCompat.getDrawable(context, R.drawable.shadow_top_left));
            emptyViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.rootParent);
            shadowViewLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rootParent);
            shadowViewLayoutParams.setMargins(0, 0, shadowViewMargin, 0);
            xOffset = offsetXPixel;
        } else if (gravity == Gravity.CENTER) {
            /* Center the shadow view so that its tip's align with the center of our emptyView */
            container.setBackground(ContextCompat.getDrawable(context, R.drawable.shadow_top_center));
            // Anchors keyElement and keyTilde move the spacer right by one or two key widths;
            // example with width 40 and margin 4: keyElement shifts by 48, keyTilde by 88, plus
            // the x offset.
            if (anchorView.getId() == R.id.keyElement) {
                emptyViewLayoutParams.setMargins(keyWidth + (2 * marginRightLeft), 0, 0, 0);
                emptyViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.rootParent);
                xOffset = keyWidth + (2 * marginRightLeft) + offsetXPixel;
            } else if (anchorView.getId() == R.id.keyTilde) {
                emptyViewLayoutParams.setMargins(2 * keyWidth + (2 * marginRightLeft), 0, 0, 0);
                emptyViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.rootParent);
                xOffset = 2 * keyWidth + (2 * marginRightLeft) + offsetXPixel;
            } else {
                emptyViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Other CENTER anchors shift left by half the extra row width; example: (144 - 40)
                // / 2 = 52.
                xOffset = (parentWidth - keyWidth) / 2;
            }
            shadowViewLayoutParams.setMargins(0, 0, 0, 0);
            shadowViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.rootParent);
        } else if (gravity == Gravity.END) {
            container.setBackground(ContextCompat.getDrawable(context, R.drawable.shadow_top_right));
            emptyViewLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rootParent);
            // END: example with 3 keys, width 40, margin 4 gives xOffset 40 + 3*8 = 64.
            xOffset = keyWidth + (keyLabels.length * (2 * marginRightLeft));
            shadowViewLayoutParams.setMargins(shadowViewMargin, 0, 0, 0);
            shadowViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.rootParent);
        }

        /* Used to position the emptyView and shadow view below the key container */
        emptyViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.rootParent);
        shadowViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.rootParent);

        emptyView.setLayoutParams(emptyViewLayoutParams);
        shadowView.setLayoutParams(shadowViewLayoutParams);
        // Total height is the anchor, one key with its vertical margins, and the y offset;
        // updatePosition subtracts it from the anchor's bottom.
        popupHeight = anchorView.getHeight() + keyHeight + (2 * marginTopBottom) + offsetYPixel;
    }

    @SuppressLint("InflateParams")
    public View createView(Context context) {
        this.context = context;
        View rootView = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            rootView = inflater.inflate(R.layout.key_popup_view, null);
            container = rootView.findViewById(R.id.rootParent);
            shadowView = rootView.findViewById(R.id.toolbar_shadow);
            emptyView = rootView.findViewById(R.id.emptyView);
        }
        // Keys are built before the window is created, so the window wraps a fully built view.
        buildKeys();
        popupWindow = createPopupWindow(rootView);
        return rootView;
    }

    void dismiss() {
        // Dismissing only when showing makes repeated calls harmless.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setListener(SelectionCallback listener) {
        this.listener = listener;
    }

    void setKeyLabels(int[] keyLabels) {
        this.keyLabels = keyLabels;
    }

    void setKeyCodes(int[] keyCodes) {
        this.keyCodes = keyCodes;
    }

    void setKeyTypes(int[] keyTypes) {
        this.keyTypes = keyTypes;
    }

    @Override
    public void onDismiss() {
    }

    void setAnchor(View anchorView) {
        this.anchorView = anchorView;
    }

    void setNumericMode(boolean numericMode) {
        this.numericMode = numericMode;
    }

    @Override
    public void onClick(View view) {
        // Tags are set as ints in buildKeys; toString and parseInt turn the tag back into the
        // code.
        final int keyCode = Integer.parseInt(view.getTag().toString().trim());
        if (this.listener != null) {
            this.listener.onItemSelected(keyCode);
        }
        // The popup closes after the listener has received the code.
        dismiss();
    }

    void show(View anchorView) {
        // Position comes from the stored anchor field; the parameter only supplies the view whose
        // window the popup attaches to.
        updatePosition(this.anchorView);
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
    }

    private static class Holder {
        /**
         * The suppression covers the static instance, which keeps a Context and views in its
         * fields.
         */
        @SuppressLint("StaticFieldLeak")
        private static final KeyPopup INSTANCE = new KeyPopup();

        static KeyPopup get() {
            return INSTANCE;
        }
    }

}
