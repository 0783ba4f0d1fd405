/*
 * Shows one conversation entry with author, timestamp and comment, and can clamp long comments to
 * five lines behind show-more and show-less toggles. Items arrive through accept, and the
 * enableSizeToggle XML attribute decides whether clamping applies. Toggle visibility is settled in
 * onGlobalLayout, which needs measured line counts. For that reason accept, clicks and setExpanded
 * post relayoutRunnable to re-dispatch the layout callback after the text changes. The collapsed
 * flag is state shared by the click handler, setExpanded and the layout listener.
 */
package com.dratetia.assessment.writing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.writing.ConversationItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import callback.Callback2;
import assessment.ui2.AddLogger;
import assessment.ui2.ViewUtils2;

public class ConversationItemView extends LinearLayout
        implements Callback2<ConversationItem>, ViewTreeObserver.OnGlobalLayoutListener,
        View.OnClickListener {

    private static final String TAG = ConversationItemView.class.getSimpleName();

    protected TextView titleView;
    protected TextView timestampView;
    protected TextView commentView;
    protected TextView showMoreView;
    protected TextView showLessView;
    /**
     * Set only from XML attributes; without attributes it stays false and onGlobalLayout returns
     * at once.
     */
    protected boolean sizeToggleEnabled;
    /**
     * Starts true, so the first layout of a long comment clamps it.
     */
    protected boolean collapsed = true;
    /**
     * The full comment, kept so that expanding can restore it in full.
     */
    protected String contentText;
    protected ConversationItem conversationItem;
    /**
     * A single Runnable instance, so every post reuses the same object.
     */
    Runnable relayoutRunnable;

    /**
     * Pattern gives abbreviated month, day, year and 12-hour time with an AM/PM marker, in the
     * device's default locale.
     */
    private final SimpleDateFormat dateFormat =
            new SimpleDateFormat("MMM d, yyyy hh:mm a", Locale.getDefault());


    public ConversationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        relayoutRunnable = this::relayout;
        init(context, attrs);
    }

    private void relayout() {
        // Forces the global-layout listeners to run even when no real layout pass follows the
        // change.
        getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps reattachment from registering a second listener on top of
        // the one added in init.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered on detach so the window's observer stops calling back into a detached view.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    private void collapse() {
        collapsed = true;
        commentView.setEllipsize(TextUtils.TruncateAt.END);
        commentView.setMaxLines(5);
        showLessView.setVisibility(GONE);
        showMoreView.setVisibility(VISIBLE);
    }

    private void expand() {
        collapsed = false;
        commentView.setText(contentText);
        commentView.setMaxLines(Integer.MAX_VALUE);
        commentView.setEllipsize(null);
        showLessView.setVisibility(VISIBLE);
        showMoreView.setVisibility(GONE);
    }

    protected void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_conversation_item, this, true);
        titleView = view.findViewById(R.id.title);
        timestampView = view.findViewById(R.id.timestamp);
        commentView = view.findViewById(R.id.comment);
        showMoreView = view.findViewById(R.id.show_more);
        showLessView = view.findViewById(R.id.show_less);
        showMoreView.setOnClickListener(this);
        showLessView.setOnClickListener(this);

        // Without attributes the defaults stay: no toggle and no line limit set here.
        if (attrs != null) {
            TypedArray a = null;
            try {
                a = context.obtainStyledAttributes(
                        attrs, R.styleable.ConversationItemView, 0, 0);
                sizeToggleEnabled = a.getBoolean(R.styleable.ConversationItemView_enableSizeToggle,
                        false);
                commentView.setMaxLines(sizeToggleEnabled ? 5 : Integer.MAX_VALUE);
            } catch (Exception e) {
                AddLogger.logError(TAG, e.toString());
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void accept(ConversationItem conversationItem) {
        // A null item blanks the three texts and hides both toggles. contentText and
        // conversationItem keep their previous values.
        if (conversationItem == null) {
            titleView.setText("");
            timestampView.setText("");
            commentView.setText("");
            ViewUtils2.showAll(titleView, timestampView, commentView);
            ViewUtils2.hideAll(showMoreView, showLessView);
            return;
        }
        contentText = conversationItem.getContent();
        commentView.setText(conversationItem.getContent());
        titleView.setText(conversationItem.getAuthorName());
        // Clearing the ellipsis lets onGlobalLayout's second branch apply. For example, a
        // three-line comment has null ellipsize and 3 ≤ 5 lines, so both toggles are hidden.
        commentView.setEllipsize(null);
        timestampView.setText(dateFormat.format(new Date(conversationItem.getTimestamp())));
        ViewUtils2.showAll(titleView, timestampView, commentView);
        // Posted rather than run at once, so the listener runs after the new text has been laid
        // out and line counts are valid.
        post(relayoutRunnable);
        this.conversationItem = conversationItem;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Show more repeats the steps of expand(), and show less those of collapse(); both then
        // post a relayout.
        if (id == R.id.show_more) {
            collapsed = false;
            commentView.setText(contentText);
            commentView.setMaxLines(Integer.MAX_VALUE);
            commentView.setEllipsize(null);
            showLessView.setVisibility(VISIBLE);
            showMoreView.setVisibility(GONE);
        } else if (id == R.id.show_less) {
            commentView.setEllipsize(TextUtils.TruncateAt.END);
            commentView.setMaxLines(5);
            showLessView.setVisibility(GONE);
            showMoreView.setVisibility(VISIBLE);
            collapsed = true;
        }

        post(relayoutRunnable);
    }

    @Override
    public void onGlobalLayout() {
        // With a comment expanded to eight lines, ellipsize is null but 8 > 5, so neither branch
        // runs and show less stays visible.
        if (!sizeToggleEnabled) {
            return;
        }
        // A comment of 5 lines or fewer needs no toggle, so both are hidden.
        if (collapsed && commentView.getLineCount() > 5) {
            commentView.setEllipsize(TextUtils.TruncateAt.END);
            commentView.setMaxLines(5);
            showLessView.setVisibility(GONE);
            showMoreView.setVisibility(VISIBLE);
        } else if (commentView.getEllipsize() == null && commentView.getLineCount() <= 5) {
            ViewUtils2.hideAll(showMoreView, showLessView);
        }
    }

    /**
     * Expanding always applies. Collapsing applies only when the toggle is enabled and the comment
     * has more than five lines; otherwise the state is left unchanged. Either way a relayout is
     * posted.
     */
    public void setExpanded(boolean expand) {
        if (expand) {
            expand();
        } else if (sizeToggleEnabled && commentView.getLineCount() > 5) {
            collapse();
        }
        post(relayoutRunnable);
    }

    public interface OnContentExpandListener {
    }

    public void setOnContentExpandListener(OnContentExpandListener onContentExpandListener) {
    }
}
