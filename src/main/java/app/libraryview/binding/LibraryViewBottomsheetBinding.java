/*
 * Holds typed references to every view of the library bottom sheet layout and provides the static
 * factories that create it. A caller uses inflate(), which passes the default binding component to
 * inflateWithComponent(). That method inflates R.layout.fragment_library_view_bottomsheet through
 * ViewDataBinding.inflateInternal and casts the result to this type. Because the class is
 * abstract, the returned object is a subclass that has already located each view and handed it to
 * the protected constructor, which stores it in a final field that callers then read directly.
 */
package app.libraryview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dratetia.libraryview.R;

public abstract class LibraryViewBottomsheetBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout actionContainer;

  @NonNull
  public final TextView addMultimediaTextView;

  @NonNull
  public final ImageView aiStudyIcon;

  @NonNull
  public final TextView aiStudyLabel;

  @NonNull
  public final ImageView audioBookIcon;

  @NonNull
  public final TextView audioBookLabel;

  @NonNull
  public final CardView bookCover;

  /**
   * Typed only as View, like line1 to line3, so it exposes no widget-specific methods without a
   * cast.
   */
  @NonNull
  public final View bookCoverOverlay;

  @NonNull
  public final TextView bookInfo;

  /**
   * Only the RecyclerView reference is held here; nothing in this class sets its adapter or layout
   * manager.
   */
  @NonNull
  public final RecyclerView bookInfoRecyclerView;

  @NonNull
  public final TextView bookInfoTitle;

  @NonNull
  public final TextView bookStatusTextView;

  @NonNull
  public final RelativeLayout button;

  @NonNull
  public final TextView buttonLabel;

  @NonNull
  public final ImageView downloadBtn;

  @NonNull
  public final TextView downloadExtraProgressInfo;

  @NonNull
  public final TextView downloadLabel;

  @NonNull
  public final TextView downloadStatusTextView;

  @NonNull
  public final TextView downloadingTextView;

  @NonNull
  public final ImageView dragDownView;

  @NonNull
  public final ImageView flashCardIcon;

  @NonNull
  public final TextView flashCardLabel;

  @NonNull
  public final TextView goToStudyPrepButton;

  @NonNull
  public final CardView inactiveMessageCardView;

  @NonNull
  public final TextView inactiveTextView;

  @NonNull
  public final ImageView ivBookCover;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final ImageView more;

  /**
   * This is a ConstraintLayout Barrier, a helper that positions sibling views from their edges and
   * shows no content of its own.
   */
  @NonNull
  public final Barrier moreBottomBarrier;

  /**
   * Bound from the view whose id is progress_bar, the only id in this layout spelled differently
   * from its field.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView studyIcon;

  @NonNull
  public final TextView studyLabel;

  @NonNull
  public final ConstraintLayout studyPrepChannelsContainer;

  @NonNull
  public final LinearLayout studyPrepContainer;

  @NonNull
  public final AppCompatTextView studyPrepLabel;

  @NonNull
  public final AppCompatTextView studyPrepSubTitleTextview2;

  @NonNull
  public final ShapeableImageView studyPrepThumbnailImage;

  @NonNull
  public final ShapeableImageView studyPrepTutorImage;

  @NonNull
  public final ShapeableImageView studyPrepTutorImageBg;

  /**
   * Assigns each view to its final field in the order given. The subclasses cast array slots into
   * these parameters by position, and many parameters share a type such as TextView or ImageView,
   * so reordering them would still compile but attach views to the wrong fields. For example,
   * studyPrepTutorImage receives slot 21 and studyPrepTutorImageBg receives slot 20.
   */
  protected LibraryViewBottomsheetBinding(Object bindingComponent, View view, int localFieldCount,
      ConstraintLayout actionContainer, TextView addMultimediaTextView,
      ImageView aiStudyIcon, TextView aiStudyLabel, ImageView audioBookIcon,
      TextView audioBookLabel, CardView bookCover, View bookCoverOverlay,
      TextView bookInfo, RecyclerView bookInfoRecyclerView, TextView bookInfoTitle,
      TextView bookStatusTextView, RelativeLayout button, TextView buttonLabel,
      ImageView downloadBtn, TextView downloadExtraProgressInfo, TextView downloadLabel,
      TextView downloadStatusTextView, TextView downloadingTextView, ImageView dragDownView,
      ImageView flashCardIcon, TextView flashCardLabel, TextView goToStudyPrepButton,
      CardView inactiveMessageCardView, TextView inactiveTextView,
      ImageView ivBookCover, View line1, View line2, View line3,
      ImageView more, Barrier moreBottomBarrier, ProgressBar progressBar,
      ImageView studyIcon, TextView studyLabel, ConstraintLayout studyPrepChannelsContainer,
      LinearLayout studyPrepContainer, AppCompatTextView studyPrepLabel,
      AppCompatTextView studyPrepSubTitleTextview2, ShapeableImageView studyPrepThumbnailImage,
      ShapeableImageView studyPrepTutorImage, ShapeableImageView studyPrepTutorImageBg) {
    // The subclasses pass 0 for localFieldCount, so the base class tracks no observable fields for
    // this binding.
    super(bindingComponent, view, localFieldCount);
    this.actionContainer = actionContainer;
    this.addMultimediaTextView = addMultimediaTextView;
    this.aiStudyIcon = aiStudyIcon;
    this.aiStudyLabel = aiStudyLabel;
    this.audioBookIcon = audioBookIcon;
    this.audioBookLabel = audioBookLabel;
    this.bookCover = bookCover;
    this.bookCoverOverlay = bookCoverOverlay;
    this.bookInfo = bookInfo;
    this.bookInfoRecyclerView = bookInfoRecyclerView;
    this.bookInfoTitle = bookInfoTitle;
    this.bookStatusTextView = bookStatusTextView;
    this.button = button;
    this.buttonLabel = buttonLabel;
    this.downloadBtn = downloadBtn;
    this.downloadExtraProgressInfo = downloadExtraProgressInfo;
    this.downloadLabel = downloadLabel;
    this.downloadStatusTextView = downloadStatusTextView;
    this.downloadingTextView = downloadingTextView;
    this.dragDownView = dragDownView;
    this.flashCardIcon = flashCardIcon;
    this.flashCardLabel = flashCardLabel;
    this.goToStudyPrepButton = goToStudyPrepButton;
    this.inactiveMessageCardView = inactiveMessageCardView;
    this.inactiveTextView = inactiveTextView;
    this.ivBookCover = ivBookCover;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.more = more;
    this.moreBottomBarrier = moreBottomBarrier;
    this.progressBar = progressBar;
    this.studyIcon = studyIcon;
    this.studyLabel = studyLabel;
    this.studyPrepChannelsContainer = studyPrepChannelsContainer;
    this.studyPrepContainer = studyPrepContainer;
    this.studyPrepLabel = studyPrepLabel;
    this.studyPrepSubTitleTextview2 = studyPrepSubTitleTextview2;
    this.studyPrepThumbnailImage = studyPrepThumbnailImage;
    this.studyPrepTutorImage = studyPrepTutorImage;
    this.studyPrepTutorImageBg = studyPrepTutorImageBg;
  }

  @NonNull
  public static LibraryViewBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // root may be null. In that case LayoutInflater ignores attachToRoot, and the new view gets no
    // layout params from a parent. With a non-null root and attachToRoot set to true, the inflated
    // view is added to root at once.
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibraryViewBottomsheetBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    // The layout id decides which XML is inflated. The ViewDataBinding returned by inflateInternal
    // is then cast to this type, and the cast fails with ClassCastException unless the object is a
    // LibraryViewBottomsheetBinding.
    return (LibraryViewBottomsheetBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_library_view_bottomsheet, root, attachToRoot, bindingComponent);
  }
}
