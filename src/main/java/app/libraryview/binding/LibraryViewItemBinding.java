/*
 * Holds typed references to the views of the library list item layout and the static factories
 * that inflate R.layout.layout_library_view_item. inflate() hands the default binding component to
 * inflateWithComponent(), which inflates through ViewDataBinding.inflateInternal and casts the
 * result. The subclass that comes back has already passed each located view to the protected
 * constructor.
 */
package app.libraryview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.dratetia.libraryview.R;

public abstract class LibraryViewItemBinding extends ViewDataBinding {
  /**
   * LibraryViewItemBindingImpl fills this field from the view whose id is bookCoverCardView, so
   * the field name and the layout id differ.
   */
  @NonNull
  public final MaterialCardView cardRoot;

  @NonNull
  public final ConstraintLayout bookCoverContainer;

  @NonNull
  public final ShapeableImageView bookCoverGradientImageView;

  @NonNull
  public final ShapeableImageView bookCoverImageView;

  @NonNull
  public final ImageView checkBox;

  /**
   * This ConstraintLayout field is named root. In LibraryViewItemBindingImpl's constructor, a View
   * parameter of the same name hides it, so only this.root reaches the field, which comes from
   * slot 0.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView downloadStatusTextView;

  @NonNull
  public final TextView downloadingTextView;

  @NonNull
  public final ImageView moreImageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Barrier startBarrier;

  @NonNull
  public final Space startSpaceLong;

  @NonNull
  public final Space startSpaceShort;

  /**
   * Views are stored by position. bookCoverGradientImageView and bookCoverImageView are both
   * ShapeableImageView, so swapping those arguments would compile but cross the two fields.
   */
  protected LibraryViewItemBinding(Object bindingComponent, View view, int localFieldCount,
      MaterialCardView cardRoot, ConstraintLayout bookCoverContainer,
      ShapeableImageView bookCoverGradientImageView,
      ShapeableImageView bookCoverImageView, ImageView checkBox, ConstraintLayout root,
      TextView downloadStatusTextView, TextView downloadingTextView,
      ImageView moreImageView, ProgressBar progressBar, Barrier startBarrier,
      Space startSpaceLong, Space startSpaceShort) {
    super(bindingComponent, view, localFieldCount);
    this.cardRoot = cardRoot;
    this.bookCoverContainer = bookCoverContainer;
    this.bookCoverGradientImageView = bookCoverGradientImageView;
    this.bookCoverImageView = bookCoverImageView;
    this.checkBox = checkBox;
    this.root = root;
    this.downloadStatusTextView = downloadStatusTextView;
    this.downloadingTextView = downloadingTextView;
    this.moreImageView = moreImageView;
    this.progressBar = progressBar;
    this.startBarrier = startBarrier;
    this.startSpaceLong = startSpaceLong;
    this.startSpaceShort = startSpaceShort;
  }

  @NonNull
  public static LibraryViewItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // root may be null, in which case attachToRoot has no effect.
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibraryViewItemBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    return (LibraryViewItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_library_view_item, root, attachToRoot, bindingComponent);
  }
}
