/*
 * Inflates or wraps the chapter opener layout and resolves its three text views once, so callers
 * reach them as fields instead of searching the tree. inflate always inflates detached, adds the
 * root to parent itself when asked, and then hands off to bind. bind looks up each required id in
 * turn and throws a NullPointerException naming the first one it cannot find. The root view also
 * serves as frameChapterOpener, so both fields refer to the same FrameLayout.
 */
package app.pagerow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds cite_chapter_opener (ChapterOpenerView's content): the chapter number, title and
 * subtitle inside the opener's frame, which is also the root.
 */
public final class ChapterOpenerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MathMlTextView chapterNumber;

  @NonNull
  public final MathMlTextView chapterTitle;

  @NonNull
  public final MathMlTextView chapterSubTitle;

  @NonNull
  public final FrameLayout frameChapterOpener;

  private ChapterOpenerBinding(@NonNull FrameLayout rootView, @NonNull MathMlTextView chapterNumber,
      @NonNull MathMlTextView chapterTitle, @NonNull MathMlTextView chapterSubTitle,
      @NonNull FrameLayout frameChapterOpener) {
    this.rootView = rootView;
    this.chapterNumber = chapterNumber;
    this.chapterTitle = chapterTitle;
    this.chapterSubTitle = chapterSubTitle;
    this.frameChapterOpener = frameChapterOpener;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChapterOpenerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so the returned root is the layout's own FrameLayout. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.cite_chapter_opener, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChapterOpenerBinding bind(@NonNull View rootView) {
    // id always holds the id tried last, so after a break it names the missing view in the error.
    int id;
    // The labeled block lets each failed lookup jump straight to the error below. Only a complete
    // set of views reaches the return.
    missingId: {
      id = R.id.chapter_number;
      MathMlTextView chapterNumber = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (chapterNumber == null) {
        break missingId;
      }

      id = R.id.chapter_title;
      MathMlTextView chapterTitle = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (chapterTitle == null) {
        break missingId;
      }

      id = R.id.chapter_sub_title;
      MathMlTextView chapterSubTitle = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (chapterSubTitle == null) {
        break missingId;
      }

      // This is the same object as the root. If the root is not a FrameLayout, the cast throws
      // ClassCastException rather than the missing-view error.
      FrameLayout frameChapterOpener = (FrameLayout) rootView;

      return new ChapterOpenerBinding((FrameLayout) rootView, chapterNumber, chapterTitle,
          chapterSubTitle, frameChapterOpener);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
