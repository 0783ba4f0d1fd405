/*
 * Builds a row of color swatches plus a note button that forward highlight and note requests to an
 * ActionModeDelegate. The constructor stores the multi-color flag, then init inflates the layout
 * into this view and fills the swatch container with the default list. Touch listeners read the
 * delegate field only at touch time, so a delegate passed in later through setDelegate still gets
 * events; until then touches do nothing.
 */
package com.melvivik.android.gutenberg.view.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class HighlightMultiColorView extends LinearLayout {

    LinearLayout contentLayout;
    ActionModeDelegate delegate;

    public static final String defaultHighlightColor = "#f8e81c";

    /**
     * Must be set before init runs, because getDefaultColorList reads it while the constructor
     * builds the swatches.
     */
    boolean isMultiColorHighlightEnabled;

    public HighlightMultiColorView(Context context, boolean isMultiColorHighlightEnabled) {
        super(context, null, 0);

        this.isMultiColorHighlightEnabled = isMultiColorHighlightEnabled;

        init(context);
    }

    /**
     * Returns a one-entry list holding the default color when the flag is false; otherwise a
     * mutable copy of the highlight_color_code string array resource, in resource order.
     */
    private ArrayList<String> getDefaultColorList() {
        String[] array = getResources().getStringArray(R.array.highlight_color_code);

        if (!isMultiColorHighlightEnabled) {
            return new ArrayList<String>() {{
                add(defaultHighlightColor);
            }};
        }

        return new ArrayList<>(Arrays.asList(array));
    }

    private void init(Context context) {
        View minView = View.inflate(context, R.layout.reader_sdk_color_highlight, this);
        Utils.setRtlDirection(minView);
        this.contentLayout = minView.findViewById(R.id.content_layout);

        ImageView noteButtonView = minView.findViewById(R.id.noteButtonView);
        noteButtonView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Reacts on ACTION_DOWN only, so one press gives one takeNote; returning false
                // leaves the event unconsumed.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (delegate != null) {
                        delegate.takeNote();
                    }
                }

                return false;
            }
        });

        setCustomColorSelection(null);
    }


    /**
     * Clears the container first, so repeated calls replace swatches rather than append; a null
     * list means the default list.
     */
    private void setCustomColorSelection(ArrayList<String> colorList) {
        if (contentLayout != null) {
            contentLayout.removeAllViews();

            if (colorList == null) {
                colorList = getDefaultColorList();
            }

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (final String colorCode : colorList) {
                if (!TextUtils.isEmpty(colorCode)) {
                    try {
                        View vi = inflater.inflate(R.layout.highlight_color_item, null);
                        ImageView colorView = vi.findViewById(R.id.color_view);

                        // mutate gives this swatch its own drawable state, so coloring it does not
                        // recolor other views sharing the same background resource.
                        GradientDrawable gradientDrawable = (GradientDrawable) colorView.getBackground().mutate();
                        // parseColor throws on a malformed code; that, like a background that is
                        // not a GradientDrawable, is caught below and only this swatch is dropped.
                        gradientDrawable.setColor(Color.parseColor(colorCode));

                        colorView.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                    if (delegate != null) {
                                        // The final loop variable is captured, so each swatch
                                        // reports its own code string, for example "#f8e81c".
                                        delegate.takeHighlight(colorCode);
                                    }
                                }

                                return false;
                            }
                        });

                        contentLayout.addView(vi);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    public void setDelegate(ActionModeDelegate delegate) {
        this.delegate = delegate;
    }
}
