package com.dratetia.aquila.media.gallery.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewKt;
import androidx.recyclerview.widget.RecyclerView;

import app.content.ImageLoader;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.common.util.ParseUtil;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.gallery.data.GalleryItem;
import com.evlaren.aspect.AspectRatioImageView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.List;

/**
 * Gallery View Holder. Common view class displaying a thumbnail with a title and caption below
 */
class GalleryViewHolder extends RecyclerView.ViewHolder
{
    /** Thumbnail imageview */
    protected AspectRatioImageView heroImage;
    /** Gallery Item Title */
    protected MathMlTextView calloutView;
    /** Gallery Item Caption */
    protected MathMlTextView captionView;
    /** Caption top padding as inflated from the layout */
    private final int captionTopPadding;

    GalleryViewHolder(View view)
    {
        super(view);

        heroImage = view.findViewById(R.id.gallery_item_hero);
        calloutView = view.findViewById(R.id.gallery_item_title);
        captionView = view.findViewById(R.id.gallery_item_caption);
        captionTopPadding = ((captionView != null) ? captionView.getPaddingTop() : 0);
    }

    /**
     * The layout must contain the gallery item ids. Any missing view stays null and is skipped in
     * bind.
     */
    static GalleryViewHolder create(@NonNull ViewGroup parent,
                                    @LayoutRes int layoutResId)
    {
        // Returns the view holder for this layout
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new GalleryViewHolder(view);
    }

    private String buildDescription(Context context, String item)
    {
        // For a title "Cells", the result is the play string, a space, then "Cells".
        return context.getResources().getString(R.string.play) + " " + item;
    }

    /** Checks if a view is visible */
    private boolean isVisible(View v)
    {
        return (v != null && v.getVisibility() == View.VISIBLE);
    }

    /** Bind an item to this view holder */
    <T extends GalleryItem> void bind(int position, T item)
    {
        Content content = null;
        String description = null;

        if (item != null)
        {
            // displayTitle takes precedence over title.
            if (item.displayTitle() != null)
            {
                content = Content.from(item.displayTitle());
            }
            else
            {
                content = Content.from(item.title());
            }
            // An empty string is used when the content is null.
            description = ((content != null) ? content.toString() : "");

            // The description and delegate are set only for a non-null item. Binding null leaves
            // the earlier ones on a reused view.
            itemView.setContentDescription(buildDescription(itemView.getContext(), description));
            // Needs to override ANY previously-set delegate.
            ViewCompat.setAccessibilityDelegate(itemView,
                    new AccessibilityDelegateCompat()
            {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host,
                                                              AccessibilityNodeInfoCompat info)
                {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setRoleDescription(itemView.getContext().getResources().getString(R.string.button));
                }
            });
        }

        if (heroImage != null)
        {
            // A null item uses a 1:1 ratio.
            float ratio = ((item != null) ? item.thumbnailAspectRatio() : 1f);
            heroImage.setLockMode(0)
                    .setRatio(ratio);

            String url = (item == null ? null : item.thumbnailUrl());
            // A null or empty URL loads nothing and clears any image a reused view still shows.
            if (! TextUtils.isEmpty(url))
            {
                ImageLoader.loadImage(url, heroImage, false, true);
            }
            else
            {
                heroImage.setImageDrawable(null);
            }
        }

        if (calloutView != null)
        {
            // Text is set only when the builder is non-null. Otherwise the earlier text stays.
            SpannableStringBuilder builder = calloutView.renderContent(content);
            if (builder != null)
            {
                Spannable text = ParseUtil.removeUnderlines(builder);
                calloutView.setText(text);
            }

            // Update the title view. Hide if there's no content
            ViewKt.setVisible(calloutView, (content != null));
        }
        if (captionView != null)
        {
            List<Content> captions = ((item != null) ? item.caption() : null);
            SpannableStringBuilder builder = captionView.renderContents(captions);
            if (builder != null)
            {
                Spannable text = ParseUtil.removeUnderlines(builder);
                captionView.setText(text);

            }
            // Hide if there's no content
            boolean show = (captions != null && ! captions.isEmpty());
            ViewKt.setVisible(captionView, show);
        }

        // Pull the caption up under the title when both are shown
        if (isVisible(calloutView) && isVisible(captionView))
        {
            // Drop the caption's top padding and shift it up by half of that padding.
            int top = captionTopPadding;
            // The padding inflated from the layout is used, so every bind of the same view gets
            // the same margin. A padding of 16 gives -8.
            captionView.setPaddingRelative(
                    captionView.getPaddingStart(),
                    0,
                    captionView.getPaddingEnd(),
                    captionView.getPaddingBottom());

            ViewGroup.LayoutParams p = captionView.getLayoutParams();
            // The margin applies only when the parent uses MarginLayoutParams. Otherwise only the
            // padding is dropped.
            ViewGroup.MarginLayoutParams marginParams = ((p != null && p instanceof ViewGroup.MarginLayoutParams) ?
                                               (ViewGroup.MarginLayoutParams)p : null);
            if (marginParams != null)
            {
                // Integer division rounds toward zero: a padding of 15 gives a margin of -7.
                marginParams.topMargin = -(top / 2);
                captionView.setLayoutParams(marginParams);
            }
        }
    }
}
