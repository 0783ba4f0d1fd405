/*
 * Lists fill-in-the-blank options as rows, each a TextView bound to one TextData. onBindViewHolder
 * chooses the rendering from the item's type. "text" is parsed as HTML, "eqlabel" goes through
 * bindLabel, which turns non-alphanumeric data into an equation bitmap inside an ImageSpan, and
 * any other type shows a not-supported string. A row whose data equals the reference data,
 * ignoring case, is shown bold and in the editable-field color. Clicks go to the listener set by
 * setOnItemClickListener, together with the block id given at construction.
 */
package com.dratetia.assessment.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import assessment.ui2.DisplayUtils;
import assessment.ui2.EquationImages;

import com.dratetia.assessment.R;
import com.dratetia.assessment.tdxassessment.response.TextData;

import java.util.List;

public class FibRowAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Null until setOnItemClickListener is called; clicks are dropped while it is null.
     */
    private OnItemClickListener listener;
    private final List<TextData> items;
    /**
     * The chosen option; its data string decides which row is highlighted, and it stays fixed for
     * the adapter's life.
     */
    private final TextData referenceData;
    /**
     * Passed back unchanged in every click callback, so the listener can tell which blank the row
     * belongs to.
     */
    private final String blockId;

    public FibRowAdapter(Context context, List<TextData> items, TextData referenceData, String blockId) {
        this.context = context;
        this.items = items;
        this.referenceData = referenceData;
        this.blockId = blockId;
    }

    public interface OnItemClickListener {
        void onItemClick(String blockIndex, TextData data, int position);
    }

    /**
     * Writes any equation image straight into the builder and returns the plain text still to
     * append. It returns null when the image alone fills the row, and the caller appends only
     * non-null results.
     */
    private String bindLabel(String selectedValue, TextView textView, String data, SpannableStringBuilder spannableStringBuilder) {
        boolean isBold = selectedValue != null && !TextUtils.isEmpty(selectedValue) && selectedValue.equalsIgnoreCase(data);
        String text;
        textView.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
        if (!TextUtils.isEmpty(data)) {
            // Check if the data is not alphanumeric
            if (!data.matches("[A-Za-z0-9]+")) {
                Bitmap eqImageBitmap = EquationImages.renderEquationStyled(context, data, isBold ? Typeface.BOLD : Typeface.NORMAL, QuestionContentHelper.getPrimaryTextColorRes());
                // Placeholder character for the ImageSpan to cover; it is appended even if
                // rendering returned null.
                spannableStringBuilder.append("I");
                if (eqImageBitmap != null) {
                    float screenWidth = DisplayUtils.getSmallestScreenWidth(context);
                    Bitmap scaledBitmap = EquationImages.scaleToWidth(eqImageBitmap, (int) screenWidth);
                    ImageSpan imageSpan = new ImageSpan(context, scaledBitmap, ImageSpan.ALIGN_BOTTOM);
                    // The span covers only the placeholder, the builder's last character.
                    spannableStringBuilder.setSpan(imageSpan, spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(" ");
                    // Null tells onBindViewHolder that nothing more needs appending or coloring.
                    text = null;
                } else {
                    // Rendering failed, so the bare placeholder "I" stays and the caller appends
                    // "error" after it.
                    text = "error";
                }
            } else {
                text = data;
            }
        } else {
            // Null or empty data shows the no-data string instead.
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
        // A null list yields zero rows rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        if (holder instanceof RowViewHolder) {
            TextData data = items.get(position);
            // A null reference means no row matches, so none is highlighted.
            String selectedString = referenceData != null ? referenceData.getData() : null;
            if (data != null) {
                TextView textView = (TextView) holder.itemView;
                String typeValue = data.getType();
                String textValue = data.getData();
                boolean shouldHighlight = selectedString != null && !TextUtils.isEmpty(selectedString) && selectedString.equalsIgnoreCase(textValue);
                // Set only for text items; keeping the CharSequence preserves the HTML spans a
                // plain String would drop.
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

                // Null only when bindLabel already placed an image in the builder.
                if (textValue != null) {
                    spannableStringBuilder.append(value == null ? textValue : value);
                    ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(shouldHighlight ? ContextCompat.getColor(context, R.color.editable_field) : ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()));
                    // The color span covers just the part appended here, leaving any earlier image
                    // alone; for example, "I" followed by "error" has length 6, so the span runs
                    // from 1 to 6.
                    spannableStringBuilder.setSpan(foregroundSpan, spannableStringBuilder.length() - (value != null ? value.length() : textValue.length()), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(spannableStringBuilder);
                // Base color for the view; the foreground span above overrides it on the appended
                // text.
                textView.setTextColor(ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()));
                textView.setOnClickListener(view -> notifyClick(data, position, view));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowViewHolder(LayoutInflater.from(context).inflate(R.layout.fib_row_item, parent, false));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private static class RowViewHolder extends RecyclerView.ViewHolder {

        private RowViewHolder(View itemView) {
            super(itemView);
        }
    }
}
