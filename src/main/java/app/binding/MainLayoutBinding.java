/*
 * Binds the main screen layout by finding each required child by id and wrapping six included
 * sub-layouts in their own binding classes. inflate builds the tree without attaching it, adds it
 * to the parent if asked, and hands the root to bind. bind either returns an instance with every
 * public field filled or throws NullPointerException naming the first id it could not find. The
 * root view appears twice: it is returned by getRoot and also stored in the container field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvivik.android.gutenberg.R;

public final class MainLayoutBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Returned by getRoot. bind also casts the same view into container, so both refer to one
   * object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout frameOne;

  @NonNull
  public final FrameLayout frameTwo;

  @NonNull
  public final FrameLayout frameThree;

  @NonNull
  public final FrameLayout frameFour;

  @NonNull
  public final FrameLayout frameFive;

  @NonNull
  public final FrameLayout frameSix;

  @NonNull
  public final ImageView coverImage;

  /**
   * The six included layouts are held as nested bindings, each built by that layout's own bind on
   * the child carrying the include id.
   */
  @NonNull
  public final ActionTitleBinding controls;

  @NonNull
  public final ThumbnailTitleBinding progressControls;

  @NonNull
  public final ButtonCardBinding2 volumeControls;

  @NonNull
  public final ButtonTitleBinding sleepTimerControls;

  @NonNull
  public final ScrollTextBinding chapterControls;

  @NonNull
  public final TitleBlockBinding titleBlock;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final RelativeLayout overlay;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final View divider;

  private MainLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull FrameLayout frameOne,
      @NonNull FrameLayout frameTwo, @NonNull FrameLayout frameThree,
      @NonNull FrameLayout frameFour, @NonNull FrameLayout frameFive,
      @NonNull FrameLayout frameSix, @NonNull ImageView coverImage,
      @NonNull ActionTitleBinding controls, @NonNull ThumbnailTitleBinding progressControls,
      @NonNull ButtonCardBinding2 volumeControls, @NonNull ButtonTitleBinding sleepTimerControls,
      @NonNull ScrollTextBinding chapterControls, @NonNull TitleBlockBinding titleBlock,
      @NonNull ProgressBar progressBar, @NonNull TextView statusText,
      @NonNull RelativeLayout overlay, @NonNull ImageView thumbnail, @NonNull View divider) {
    this.rootView = rootView;
    this.container = container;
    this.frameOne = frameOne;
    this.frameTwo = frameTwo;
    this.frameThree = frameThree;
    this.frameFour = frameFour;
    this.frameFive = frameFive;
    this.frameSix = frameSix;
    this.coverImage = coverImage;
    this.controls = controls;
    this.progressControls = progressControls;
    this.volumeControls = volumeControls;
    this.sleepTimerControls = sleepTimerControls;
    this.chapterControls = chapterControls;
    this.titleBlock = titleBlock;
    this.progressBar = progressBar;
    this.statusText = statusText;
    this.overlay = overlay;
    this.thumbnail = thumbnail;
    this.divider = divider;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout attributes produce no LayoutParams until the caller
    // adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout root rather than the
    // parent, which bind needs. The parent still supplies LayoutParams for the root.
    View root = inflater.inflate(2131558448, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this block to the exception below, with id still holding
    // the last value assigned. Reaching the return means every lookup succeeded.
    missingId: {
      // The root itself serves as container. This cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.frameOne;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when no view has the id.
      FrameLayout frameOne = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameOne == null) {
        break missingId;
      }

      id = R.id.frameTwo;
      FrameLayout frameTwo = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameTwo == null) {
        break missingId;
      }

      id = R.id.frameThree;
      FrameLayout frameThree = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameThree == null) {
        break missingId;
      }

      id = R.id.frameFour;
      FrameLayout frameFour = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameFour == null) {
        break missingId;
      }

      id = R.id.frameFive;
      FrameLayout frameFive = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameFive == null) {
        break missingId;
      }

      id = R.id.frameSix;
      FrameLayout frameSix = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameSix == null) {
        break missingId;
      }

      id = R.id.coverImage;
      ImageView coverImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.controls;
      View controls = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }
      // Each nested bind runs right after its lookup, so any exception from it surfaces before the
      // remaining ids here are checked.
      ActionTitleBinding binding_controls = ActionTitleBinding.bind(controls);

      id = R.id.progressControls;
      View progressControls = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressControls == null) {
        break missingId;
      }
      ThumbnailTitleBinding binding_progressControls = ThumbnailTitleBinding.bind(progressControls);

      id = R.id.volumeControls;
      View volumeControls = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (volumeControls == null) {
        break missingId;
      }
      ButtonCardBinding2 binding_volumeControls = ButtonCardBinding2.bind(volumeControls);

      id = R.id.sleepTimerControls;
      View sleepTimerControls = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sleepTimerControls == null) {
        break missingId;
      }
      ButtonTitleBinding binding_sleepTimerControls = ButtonTitleBinding.bind(sleepTimerControls);

      id = R.id.chapterControls;
      View chapterControls = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (chapterControls == null) {
        break missingId;
      }
      ScrollTextBinding binding_chapterControls = ScrollTextBinding.bind(chapterControls);

      id = R.id.titleBlock;
      View titleBlock = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleBlock == null) {
        break missingId;
      }
      // TitleBlockBinding.bind throws if any of its five required views is missing, and it casts
      // this child to ScrollView.
      TitleBlockBinding binding_titleBlock = TitleBlockBinding.bind(titleBlock);

      id = R.id.progressBar;
      ProgressBar progressBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.overlay;
      RelativeLayout overlay = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.divider;
      // Typed as a plain View, so a view of any class with this id is accepted.
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // rootView is cast again here and is the same object as container.
      return new MainLayoutBinding((ConstraintLayout) rootView, container, frameOne, frameTwo,
          frameThree, frameFour, frameFive, frameSix, coverImage, binding_controls,
          binding_progressControls, binding_volumeControls, binding_sleepTimerControls,
          binding_chapterControls, binding_titleBlock, progressBar, statusText, overlay, thumbnail,
          divider);
    }
    // getResourceName turns the id left by the break into its full resource name. For example, if
    // frameThree were missing, id would still hold R.id.frameThree and the message would name that
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
