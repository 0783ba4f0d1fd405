/*
 * Binds the fragment_translation layout, a RelativeLayout root holding two web views, back,
 * cancel, close and copy controls, a language search field, recent and all-language lists,
 * progress and error views and many text views. inflate inflates the root, optionally adds it to
 * parent and passes it to bind. bind looks up each child by id in declaration order and throws on
 * the first missing required view; four views may be absent and arrive as null, and contentLayout
 * is the root itself. The private constructor stores each view in a final field, and getRoot
 * returns the root.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivik.vegareader.R;

public final class FragmentTranslationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound to the actualSelection id; a separate WebView from convertedContentWebView, which is
   * bound to webviewConvertedContent.
   */
  @NonNull
  public final WebView actualSelectionWebView;

  @NonNull
  public final AppCompatTextView backButton;

  /**
   * Bound to btnCancel; distinct from closeTranslationButton, which is bound to closeTranslation.
   */
  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final AppCompatImageView closeTranslationButton;

  /**
   * Bound to etSearchLanguage; typed AppCompatEditText, so callers read and change its text
   * through EditText methods.
   */
  @NonNull
  public final AppCompatEditText searchLanguageEditText;

  public final FrameLayout parentTranslationLayout;

  /**
   * Bound to ivCopyTranslatedContent and required, so bind fails if the layout lacks it.
   */
  @NonNull
  public final ImageView copyTranslatedContentButton;

  @NonNull
  public final LinearLayout languageSelectionLayout;

  /**
   * Not looked up by id: this is the root itself, the same object returned by getRoot().
   */
  @NonNull
  public final RelativeLayout contentLayout;

  /**
   * selectedContentLayout, translateLayout and translationContentLayout are required and bound to
   * layoutSelectedContent, layoutTranslate and layoutTranslationContent.
   */
  @NonNull
  public final FrameLayout selectedContentLayout;

  @NonNull
  public final LinearLayout translateLayout;

  @NonNull
  public final FrameLayout translationContentLayout;

  /**
   * Plain View bound to lineTranslationView, so only View methods are available without a cast.
   */
  @NonNull
  public final View translationLine;

  /**
   * Null when no parentScroll view exists in the inflated layout.
   */
  public final ScrollView parentScroll;

  /**
   * Both language lists are required, bound to rvAllLanguage and rvRecentLanguage.
   */
  @NonNull
  public final RecyclerView allLanguageRecyclerView;

  @NonNull
  public final RecyclerView recentLanguageRecyclerView;

  /**
   * Null when the layout lacks textViewContainer; translationTextViewContainer below, bound to
   * transTextViewContainer, is optional the same way.
   */
  public final NestedScrollView textViewContainer;

  public final NestedScrollView translationTextViewContainer;

  @NonNull
  public final LinearLayout translationErrorLayout;

  @NonNull
  public final ProgressBar translationProgressBar;

  @NonNull
  public final AppCompatTextView allLanguageText;

  @NonNull
  public final AppCompatTextView changeLanguageText;

  @NonNull
  public final AppCompatTextView convertedContentText;

  @NonNull
  public final AppCompatTextView detectLanguageText;

  /**
   * Bound to tvDetectLanguageCount, separate from detectLanguageText, which is bound to
   * tvDetectLanguage.
   */
  @NonNull
  public final AppCompatTextView detectLanguageCountText;

  /**
   * The only text field typed as plain TextView rather than AppCompatTextView, matching the
   * tvDisclaimer lookup.
   */
  @NonNull
  public final TextView disclaimerText;

  @NonNull
  public final AppCompatTextView recentLanguageText;

  @NonNull
  public final AppCompatTextView selectedContentText;

  @NonNull
  public final AppCompatTextView translationText;

  @NonNull
  public final AppCompatTextView translationErrorText;

  @NonNull
  public final AppCompatTextView translationLanguageText;

  @NonNull
  public final AppCompatTextView tryAgainText;

  /**
   * Looked up last in bind, so a layout lacking it fails only after every earlier required view
   * was found.
   */
  @NonNull
  public final WebView convertedContentWebView;

  /**
   * Takes views in the same order bind finds them; the parameter list and field assignments must
   * stay in step with bind's call, since many parameters share a type and a swapped pair would
   * still compile.
   */
  private FragmentTranslationBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView actualSelectionWebView, @NonNull AppCompatTextView backButton,
      @NonNull ImageView cancelButton, @NonNull AppCompatImageView closeTranslationButton,
      @NonNull AppCompatEditText searchLanguageEditText, FrameLayout parentTranslationLayout,
      @NonNull ImageView copyTranslatedContentButton, @NonNull LinearLayout languageSelectionLayout,
      @NonNull RelativeLayout contentLayout, @NonNull FrameLayout selectedContentLayout,
      @NonNull LinearLayout translateLayout, @NonNull FrameLayout translationContentLayout,
      @NonNull View translationLine, ScrollView parentScroll,
      @NonNull RecyclerView allLanguageRecyclerView,
      @NonNull RecyclerView recentLanguageRecyclerView, NestedScrollView textViewContainer,
      NestedScrollView translationTextViewContainer,
      @NonNull LinearLayout translationErrorLayout, @NonNull ProgressBar translationProgressBar,
      @NonNull AppCompatTextView allLanguageText, @NonNull AppCompatTextView changeLanguageText,
      @NonNull AppCompatTextView convertedContentText,
      @NonNull AppCompatTextView detectLanguageText,
      @NonNull AppCompatTextView detectLanguageCountText, @NonNull TextView disclaimerText,
      @NonNull AppCompatTextView recentLanguageText,
      @NonNull AppCompatTextView selectedContentText, @NonNull AppCompatTextView translationText,
      @NonNull AppCompatTextView translationErrorText,
      @NonNull AppCompatTextView translationLanguageText,
      @NonNull AppCompatTextView tryAgainText, @NonNull WebView convertedContentWebView) {
    this.rootView = rootView;
    this.actualSelectionWebView = actualSelectionWebView;
    this.backButton = backButton;
    this.cancelButton = cancelButton;
    this.closeTranslationButton = closeTranslationButton;
    this.searchLanguageEditText = searchLanguageEditText;
    this.parentTranslationLayout = parentTranslationLayout;
    this.copyTranslatedContentButton = copyTranslatedContentButton;
    this.languageSelectionLayout = languageSelectionLayout;
    this.contentLayout = contentLayout;
    this.selectedContentLayout = selectedContentLayout;
    this.translateLayout = translateLayout;
    this.translationContentLayout = translationContentLayout;
    this.translationLine = translationLine;
    this.parentScroll = parentScroll;
    this.allLanguageRecyclerView = allLanguageRecyclerView;
    this.recentLanguageRecyclerView = recentLanguageRecyclerView;
    this.textViewContainer = textViewContainer;
    this.translationTextViewContainer = translationTextViewContainer;
    this.translationErrorLayout = translationErrorLayout;
    this.translationProgressBar = translationProgressBar;
    this.allLanguageText = allLanguageText;
    this.changeLanguageText = changeLanguageText;
    this.convertedContentText = convertedContentText;
    this.detectLanguageText = detectLanguageText;
    this.detectLanguageCountText = detectLanguageCountText;
    this.disclaimerText = disclaimerText;
    this.recentLanguageText = recentLanguageText;
    this.selectedContentText = selectedContentText;
    this.translationText = translationText;
    this.translationErrorText = translationErrorText;
    this.translationLanguageText = translationLanguageText;
    this.tryAgainText = tryAgainText;
    this.convertedContentWebView = convertedContentWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that bind cast from its argument, also stored as
    // contentLayout.
    return rootView;
  }

  @NonNull
  public static FragmentTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params to the inflated root; when attachToParent is true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_translation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTranslationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing;
    // the parent translation layout and the scroll containers are optional.
    int id;
    missingId: {
      // Each required lookup sets id first; if actualSelection and btnBack are found but btnCancel
      // is not, id equals R.id.btnCancel at the break and the message names it.
      id = R.id.actualSelection;
      WebView actualSelectionWebView = ViewBindings.findChildViewById(rootView, id);
      if (actualSelectionWebView == null) {
        break missingId;
      }

      id = R.id.btnBack;
      AppCompatTextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.closeTranslation;
      AppCompatImageView closeTranslationButton = ViewBindings.findChildViewById(rootView, id);
      if (closeTranslationButton == null) {
        break missingId;
      }

      id = R.id.etSearchLanguage;
      AppCompatEditText searchLanguageEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchLanguageEditText == null) {
        break missingId;
      }

      // Optional lookups pass the id inline without assigning id, so a later failure still reports
      // the required view that was actually absent.
      FrameLayout parentTranslationLayout = ViewBindings.findChildViewById(rootView, R.id.inlayoutParentTranslation);

      id = R.id.ivCopyTranslatedContent;
      ImageView copyTranslatedContentButton = ViewBindings.findChildViewById(rootView, id);
      if (copyTranslatedContentButton == null) {
        break missingId;
      }

      id = R.id.layoutLanguageSelection;
      LinearLayout languageSelectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (languageSelectionLayout == null) {
        break missingId;
      }

      // Not a lookup: the root itself is cast, throwing ClassCastException if the layout root is
      // not a RelativeLayout; the constructor call casts it again for rootView.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.layoutSelectedContent;
      FrameLayout selectedContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectedContentLayout == null) {
        break missingId;
      }

      id = R.id.layoutTranslate;
      LinearLayout translateLayout = ViewBindings.findChildViewById(rootView, id);
      if (translateLayout == null) {
        break missingId;
      }

      id = R.id.layoutTranslationContent;
      FrameLayout translationContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (translationContentLayout == null) {
        break missingId;
      }

      id = R.id.lineTranslationView;
      View translationLine = ViewBindings.findChildViewById(rootView, id);
      if (translationLine == null) {
        break missingId;
      }

      // May be null; there is no break, so binding continues whether or not parentScroll exists.
      ScrollView parentScroll = ViewBindings.findChildViewById(rootView, R.id.parentScroll);

      id = R.id.rvAllLanguage;
      RecyclerView allLanguageRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (allLanguageRecyclerView == null) {
        break missingId;
      }

      id = R.id.rvRecentLanguage;
      RecyclerView recentLanguageRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recentLanguageRecyclerView == null) {
        break missingId;
      }

      // Both scroll containers are optional and may reach the binding as null.
      NestedScrollView textViewContainer = ViewBindings.findChildViewById(rootView, R.id.textViewContainer);

      NestedScrollView translationTextViewContainer = ViewBindings.findChildViewById(rootView, R.id.transTextViewContainer);

      // Required lookups resume here, each setting id again before its lookup.
      id = R.id.translationErrorLayout;
      LinearLayout translationErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (translationErrorLayout == null) {
        break missingId;
      }

      id = R.id.translationProgressBar;
      ProgressBar translationProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (translationProgressBar == null) {
        break missingId;
      }

      id = R.id.tvAllLanguage;
      AppCompatTextView allLanguageText = ViewBindings.findChildViewById(rootView, id);
      if (allLanguageText == null) {
        break missingId;
      }

      id = R.id.tvChangeLanguage;
      AppCompatTextView changeLanguageText = ViewBindings.findChildViewById(rootView, id);
      if (changeLanguageText == null) {
        break missingId;
      }

      id = R.id.tvConvertedContent;
      AppCompatTextView convertedContentText = ViewBindings.findChildViewById(rootView, id);
      if (convertedContentText == null) {
        break missingId;
      }

      // tvDetectLanguage and tvDetectLanguageCount are checked one after another, each with its
      // own id, so the message tells them apart.
      id = R.id.tvDetectLanguage;
      AppCompatTextView detectLanguageText = ViewBindings.findChildViewById(rootView, id);
      if (detectLanguageText == null) {
        break missingId;
      }

      id = R.id.tvDetectLanguageCount;
      AppCompatTextView detectLanguageCountText = ViewBindings.findChildViewById(rootView, id);
      if (detectLanguageCountText == null) {
        break missingId;
      }

      // findChildViewById is generic and returns the type the variable asks for, so a view of an
      // incompatible class under tvDisclaimer would throw ClassCastException at this assignment.
      id = R.id.tvDisclaimer;
      TextView disclaimerText = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerText == null) {
        break missingId;
      }

      id = R.id.tvRecentLanguage;
      AppCompatTextView recentLanguageText = ViewBindings.findChildViewById(rootView, id);
      if (recentLanguageText == null) {
        break missingId;
      }

      id = R.id.tvSelectedContent;
      AppCompatTextView selectedContentText = ViewBindings.findChildViewById(rootView, id);
      if (selectedContentText == null) {
        break missingId;
      }

      id = R.id.tvTranslation;
      AppCompatTextView translationText = ViewBindings.findChildViewById(rootView, id);
      if (translationText == null) {
        break missingId;
      }

      id = R.id.tvTranslationError;
      AppCompatTextView translationErrorText = ViewBindings.findChildViewById(rootView, id);
      if (translationErrorText == null) {
        break missingId;
      }

      id = R.id.tvTranslationLanguage;
      AppCompatTextView translationLanguageText = ViewBindings.findChildViewById(rootView, id);
      if (translationLanguageText == null) {
        break missingId;
      }

      id = R.id.tvTryAgain;
      AppCompatTextView tryAgainText = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainText == null) {
        break missingId;
      }

      // Last required check; once it passes, every required view is non-null.
      id = R.id.webviewConvertedContent;
      WebView convertedContentWebView = ViewBindings.findChildViewById(rootView, id);
      if (convertedContentWebView == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list exactly; contentLayout and
      // rootView are the same object.
      return new FragmentTranslationBinding((RelativeLayout) rootView, actualSelectionWebView,
          backButton, cancelButton, closeTranslationButton, searchLanguageEditText,
          parentTranslationLayout, copyTranslatedContentButton, languageSelectionLayout,
          contentLayout, selectedContentLayout, translateLayout, translationContentLayout,
          translationLine, parentScroll, allLanguageRecyclerView, recentLanguageRecyclerView,
          textViewContainer, translationTextViewContainer, translationErrorLayout,
          translationProgressBar, allLanguageText, changeLanguageText, convertedContentText,
          detectLanguageText, detectLanguageCountText, disclaimerText, recentLanguageText,
          selectedContentText, translationText, translationErrorText, translationLanguageText,
          tryAgainText, convertedContentWebView);
    }
    // Reached only through a break, with id holding the first required view that was absent;
    // getResourceName turns it into a full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
