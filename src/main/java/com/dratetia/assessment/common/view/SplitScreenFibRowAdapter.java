/*
 * Lists fill-in-the-blank options for the split-screen layout, binding each TextData to a TextView
 * with the same type rules as FibRowAdapter. The selection can change after construction:
 * setSelectedData swaps the chosen item and rebinds all rows. How a match is highlighted depends
 * on the display. On tablets or in multi-window mode the matching row uses the view's selected
 * state; otherwise its text takes the key_bg_select color. No foreground span is applied, so the
 * TextView's own color decides how each row looks.
 */
package com.dratetia.assessment.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.assessment.display.QuestionContentHelper;
import assessment.ui2.AppHelper;
import assessment.ui2.DeviceDisplayState;
import assessment.ui2.DisplayUtils;
import assessment.ui2.EquationImages;

import com.dratetia.assessment.R;
import com.dratetia.assessment.tdxassessment.response.TextData;

import java.util.List;

public class SplitScreenFibRowAdapter extends RecyclerView.Adapter {

    private final Context context;
    private OnSplitItemClickListener listener;
    private final List<TextData> items;
    private final String blockId;
    /**
     * Not final, because setSelectedData replaces it; its data string picks the highlighted row.
     */
    private TextData selectedData;

    /**
     * referenceData seeds the initial selection.
     */
    public SplitScreenFibRowAdapter(Context context, List<TextData> items, TextData referenceData, String blockId) {
        this.context = context;
        this.items = items;
        this.selectedData = referenceData;
        this.blockId = blockId;
    }

    public interface OnSplitItemClickListener {
        void onItemClick(String blockIndex, TextData data, int position);
    }

    /**
     * Same contract as in FibRowAdapter: it returns text to append, or null once an equation image
     * has been placed in the builder.
     */
    private String bindLabel(String selectedValue, TextView textView, String data, SpannableStringBuilder spannableStringBuilder) {
        boolean isBold = selectedValue != null && !TextUtils.isEmpty(selectedValue) && selectedValue.equalsIgnoreCase(data);
        String text;
        textView.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
        if (!TextUtils.isEmpty(data)) {
            // Check if the data is not alphanumeric
            if (!data.matches("[A-Za-z0-9]+")) {
                Bitmap eqImageBitmap = EquationImages.renderEquationStyled(context, data, isBold ? Typeface.BOLD : Typeface.NORMAL, QuestionContentHelper.getPrimaryTextColorRes());
                spannableStringBuilder.append("I");
                if (eqImageBitmap != null) {
                    float screenWidth = DisplayUtils.getSmallestScreenWidth(context);
                    Bitmap scaledBitmap = EquationImages.scaleToWidth(eqImageBitmap, (int) screenWidth);
                    ImageSpan imageSpan = new ImageSpan(context, scaledBitmap, ImageSpan.ALIGN_BOTTOM);
                    // The ImageSpan replaces the single placeholder "I" just appended.
                    spannableStringBuilder.setSpan(imageSpan, spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(" ");
                    text = null;
                } else {
                    // Rendering failed, so "error" follows the bare placeholder.
                    text = "error";
                }
            } else {
                text = data;
            }
        } else {
            text = context.getString(R.string.no_data_available);
        }
        return text;
    }

    private void notifyClick(TextData data, int position, View view) {
        if (listener != null) {
            listener.onItemClick(blockId, data, position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SplitRowViewHolder) {
            final TextData data = items.get(position);
            String selectedString = selectedData != null ? selectedData.getData() : null;
            boolean isTablet = context.getResources().getBoolean(R.bool.isTabletType);
            // True on tablets or in multi-window mode; it moves highlighting from the text color
            // to the view's selected state.
            boolean isEvenState = isTablet || DeviceDisplayState.INSTANCE.isMultiWindowMode();
            if (data != null) {
                TextView textView = (TextView) holder.itemView;
                String typeValue = data.getType();
                String textValue = data.getData();
                boolean shouldHighlight = selectedString != null && !TextUtils.isEmpty(selectedString) && selectedString.equalsIgnoreCase(textValue);
                CharSequence value = null;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                if ("text".equalsIgnoreCase(typeValue)) {
                    value = AppHelper.fromHtml(textValue);
                    textView.setTypeface(null, shouldHighlight ? Typeface.BOLD : Typeface.NORMAL);
                } else if ("eqlabel".equalsIgnoreCase(typeValue)) {
                    textValue = bindLabel(selectedString, textView, textValue, spannableStringBuilder);
                } else {
                    textValue = context.getString(R.string.not_supported);
                }

                // Null here means bindLabel already put an image in the builder.
                if (textValue != null) {
                    spannableStringBuilder.append(value == null ? textValue : value);
                }
                textView.setText(spannableStringBuilder);
                // The highlight color is used only outside the even state; inside it the primary
                // color stays and setSelected carries the highlight.
                textView.setTextColor(ContextCompat.getColor(context, (shouldHighlight && !isEvenState) ? R.color.key_bg_select : QuestionContentHelper.getPrimaryTextColorRes()));
                textView.setOnClickListener(view -> notifyClick(data, position, view));
                if (isEvenState) {
                    // Also called with false, so a recycled row that no longer matches loses its
                    // selected look.
                    textView.setSelected(shouldHighlight);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SplitRowViewHolder(LayoutInflater.from(context).inflate(R.layout.fib_row_item_split_screen, parent, false));
    }

    public void setOnItemClickListener(OnSplitItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the selected text data item and updates the RecyclerView if the new data is not null.
     *
     * @param textData The TextData object representing the new selected item. If null, no update
     *                 occurs.
     */
    void setSelectedData(TextData textData) {
        // notifyDataSetChanged rebinds every row, since both the previously and the newly selected
        // rows must redraw.
        if (null != textData) {
            this.selectedData = textData;
            notifyDataSetChanged();
        }
    }

    private static class SplitRowViewHolder extends RecyclerView.ViewHolder {

        private SplitRowViewHolder(View itemView) {
            super(itemView);
        }
    }
}
