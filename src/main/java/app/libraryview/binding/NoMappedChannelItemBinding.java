/*
 * Abstract data-binding base for the no-mapped-channel library item layout, holding final
 * references to nine views: a card, two constraint layouts, two shapeable images and four text
 * views. LastVisitedBookBinding looks the views up and supplies them through the protected
 * constructor. Both inflate methods end in ViewDataBinding.inflateInternal with this layout's id.
 */
package app.libraryview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dratetia.libraryview.R;

public abstract class NoMappedChannelItemBinding extends ViewDataBinding {

    @NonNull public final com.google.android.material.card.MaterialCardView cardView;        @NonNull public final androidx.constraintlayout.widget.ConstraintLayout bookCoverContainer;        @NonNull public final com.google.android.material.imageview.ShapeableImageView bookCoverImageView;        @NonNull public final com.google.android.material.imageview.ShapeableImageView bookCoverGradientImageView;        @NonNull public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;        @NonNull public final TextView lastVisitedTopic;        @NonNull public final TextView lastVisitedTopicValue;        @NonNull public final TextView titleText;        @NonNull public final TextView titleTextHeading;

    protected NoMappedChannelItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.card.MaterialCardView cardView
 , androidx.constraintlayout.widget.ConstraintLayout bookCoverContainer
 , com.google.android.material.imageview.ShapeableImageView bookCoverImageView
 , com.google.android.material.imageview.ShapeableImageView bookCoverGradientImageView
 , androidx.constraintlayout.widget.ConstraintLayout rootLayout
 , android.widget.TextView lastVisitedTopic
 , android.widget.TextView lastVisitedTopicValue
 , android.widget.TextView titleText
 , android.widget.TextView titleTextHeading
        ) {
        // LastVisitedBookBinding passes 0 as the local field count, since it observes no fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.bookCoverContainer = bookCoverContainer;
        this.bookCoverImageView = bookCoverImageView;
        this.bookCoverGradientImageView = bookCoverGradientImageView;
        this.rootLayout = rootLayout;
        this.lastVisitedTopic = lastVisitedTopic;
        this.lastVisitedTopicValue = lastVisitedTopicValue;
        this.titleText = titleText;
        this.titleTextHeading = titleTextHeading;
    }

    @NonNull
    public static NoMappedChannelItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent
        ) {
        // Convenience overload that fills in DataBindingUtil's default component.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NoMappedChannelItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component
        ) {
        // attachToParent decides whether the inflated root is added to parent, and the returned
        // binding is the one data binding creates for
        // layout_your_etextbook_library_no_mapped_channel_item.
        return ViewDataBinding.inflateInternal(inflater, R.layout.layout_your_etextbook_library_no_mapped_channel_item, parent, attachToParent, component);
    }

}
