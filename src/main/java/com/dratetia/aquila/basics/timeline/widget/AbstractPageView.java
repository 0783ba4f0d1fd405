/*
 * Builds one timeline row, made of a period title, a contents block with the event description,
 * and an image. `bind` shows or hides each part for a `TimelineItem`. The title shows only when it
 * has text and the row does not repeat the previous row's period. The contents block hides when
 * there is neither a description nor media. The title background switches between an active and an
 * inactive drawable depending on whether the contents show. An image loads only for media of IMAGE
 * type that has a source.
 */
package com.dratetia.aquila.basics.timeline.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.timeline.data.Event;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.common.data.MediaType;

import app.content.ImageLoader;
import app.ui2.TextViewKt;

/**
 * Timeline item containing timeperiod title, description and a media attachment.
 *
 */
public class AbstractPageView extends LinearLayout {

    LinearLayout contents;
    TextView title;
    TextView description;
    ImageView media;

    public AbstractPageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    private void init(@NonNull Context context, AttributeSet attrs, int defStyle) {
        // inflate widget with children
        LayoutInflater.from(context).inflate(R.layout.view_timeline_item, this, true);

        // These fields are package-visible. The adapter uses `media` for its click listener and
        // position tag, and the timeline decoration reads the visibility of `title` and `contents`
        // to place its stroke and bullet.
        contents = (LinearLayout) findViewById(R.id.contents);
        title = (TextView) findViewById(R.id.title);
        description = (TextView) findViewById(R.id.description);
        media = (ImageView) findViewById(R.id.media);
    }

    /**
     * Binds timeline item with this view
     */
    public void bind(TimelineAdapter.TimelineItem item, boolean sameAsPrevious) {

        // A null item hides all three parts. Text and background from an earlier bind stay set but
        // are not visible.
        if (item == null) {
            title.setVisibility(GONE);
            contents.setVisibility(GONE);
            media.setVisibility(GONE);
            return;
        }
        final String titleText = item.periodTitle;
        final Event event = item.event;

        // The event is null for a period without events, so description and media both fall back
        // to null here.
        final String descriptionText = event != null ? event.description : null;
        final SimpleMediaItem mediaItem = event != null ? event.media : null;

        // nothing to display?
        final boolean titleIsEmpty = TextUtils.isEmpty(titleText);
        // Only a missing description together with no media counts as empty. A non-image media
        // item still counts as content, so the contents show while the image stays hidden.
        final boolean contentsEmpty = TextUtils.isEmpty(descriptionText) && mediaItem == null;

        // display itemView data
        TextViewKt.setHtmlText(title, titleText);

        // skip title when it's empty or when it's not the first item in its period
        if (!titleIsEmpty && !sameAsPrevious) {
            title.setVisibility(VISIBLE);
        } else {
            title.setVisibility(GONE);
        }
        TextViewKt.setHtmlTextVisible(description, descriptionText);
        contents.setVisibility(contentsEmpty ? GONE : VISIBLE);

        // title background - active or inactive
        Drawable titleBg = null;
        // The active background marks titles that have visible contents below them. Title-only
        // rows get the inactive one.
        if (!contentsEmpty) {
            titleBg = ContextCompat.getDrawable(getContext(), R.drawable.ic_timeline_title_bg_active);
        } else {
            titleBg = ContextCompat.getDrawable(getContext(), R.drawable.ic_timeline_title_bg_inactive);
        }
        title.setBackground(titleBg);
        // Needs a non-null source and IMAGE type. Making the image clickable lets the adapter's
        // click listener receive taps. A null alt text becomes an empty content description.
        if (mediaItem != null && mediaItem.src() != null && mediaItem.type() == MediaType.IMAGE) {
            media.setVisibility(VISIBLE);
            media.setClickable(true);
            media.setContentDescription(
                    (mediaItem.alt()) != null ? mediaItem.alt() : "");
            ImageLoader.loadImage(mediaItem.src(), media, true, true);
        } else {
            media.setVisibility(GONE);
        }
    }


    @Override
    public String toString() {
        // Reports the title text currently set, which after a null bind is still the earlier
        // title.
        return String.format("TimelineItemView { %s }", title.getText());
    }
}
