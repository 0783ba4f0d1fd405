/*
 * Abstract data-binding base for the library item layout that keeps final references to six views:
 * a card, two constraint layouts, two shapeable images and a title text. Subclasses such as
 * BookCoverItemBinding look the views up and pass them in through the protected constructor. The
 * static inflate methods hand inflation and binding creation to ViewDataBinding.inflateInternal.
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

public abstract class EtextbookLibraryItemBinding extends ViewDataBinding {

    @NonNull public final com.google.android.material.card.MaterialCardView cardView;        @NonNull public final androidx.constraintlayout.widget.ConstraintLayout bookCoverContainer;        @NonNull public final com.google.android.material.imageview.ShapeableImageView bookCoverImageView;        @NonNull public final com.google.android.material.imageview.ShapeableImageView bookCoverGradientImageView;        @NonNull public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;        @NonNull public final TextView titleText;

    protected EtextbookLibraryItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.card.MaterialCardView cardView
 , androidx.constraintlayout.widget.ConstraintLayout bookCoverContainer
 , com.google.android.material.imageview.ShapeableImageView bookCoverImageView
 , com.google.android.material.imageview.ShapeableImageView bookCoverGradientImageView
 , androidx.constraintlayout.widget.ConstraintLayout rootLayout
 , android.widget.TextView titleText
        ) {
        // _localFieldCount is the number of observable fields the binding tracks;
        // BookCoverItemBinding passes 0 because it observes nothing.
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.bookCoverContainer = bookCoverContainer;
        this.bookCoverImageView = bookCoverImageView;
        this.bookCoverGradientImageView = bookCoverGradientImageView;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
    }

    @NonNull
    public static EtextbookLibraryItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent
        ) {
        // Convenience overload that supplies DataBindingUtil's default component, so callers need
        // not pass one.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EtextbookLibraryItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component
        ) {
        // Inflates layout_your_etextbook_library_item, adding the root to parent only when
        // attachToParent is true, and returns the binding created for that layout.
        return ViewDataBinding.inflateInternal(inflater, R.layout.layout_your_etextbook_library_item, parent, attachToParent, component);
    }

}
