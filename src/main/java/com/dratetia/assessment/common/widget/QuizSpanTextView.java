/*
 * Text view that displays question text as spannable content. The SpannableStringBuilder path
 * first recolours sticker spans with the primary text colour resource through
 * QuestionContentHelper, then sets the text. setTextData builds that builder from TextData through
 * the shared QuestionTextRenderer and then takes the same path. The apply methods only delegate,
 * and null or empty input is shown as an empty string.
 */
package com.dratetia.assessment.common.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.assessment.display.QuestionContentHelper;
import assessment.ui2.QuestionTextRenderer;

import com.dratetia.assessment.tdxassessment.response.TextData;

import java.util.List;

public class QuizSpanTextView extends AppCompatTextView {

    public QuizSpanTextView(Context context) {
        this(context, null);
    }

    public QuizSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuizSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
    }

    public void setSpannableString(SpannableString spannableString) {
        // BufferType.SPANNABLE keeps the stored text a Spannable, so its spans remain attached
        // after it is set.
        setText(TextUtils.isEmpty(spannableString) ? "" : spannableString, TextView.BufferType.SPANNABLE);
    }

    public void setSpannableStringBuilder(final SpannableStringBuilder spannableStringBuilder) {
        int painRes = QuestionContentHelper.getPrimaryTextColorRes();
        // The colour filter runs before the emptiness check, so it also receives an empty or null
        // builder.
        QuestionContentHelper.applyStickerColorFilter(spannableStringBuilder, getContext(), painRes);
        setText((TextUtils.isEmpty(spannableStringBuilder) ? "" : spannableStringBuilder), TextView.BufferType.SPANNABLE);
    }

    public void applySpannableString(SpannableString spannableString) {
        setSpannableString(spannableString);
    }

    public void applySpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        setSpannableStringBuilder(spannableStringBuilder);
    }

    public void setTextData(List<TextData> data, int textColor) {
        final SpannableStringBuilder spanString = QuestionTextRenderer.getShared().buildSpannableDefault(data, textColor);
        setSpannableStringBuilder(spanString);
    }

}
