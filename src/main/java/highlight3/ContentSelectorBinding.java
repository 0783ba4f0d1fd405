/*
 * Gives typed access to the child views of a content selector layout, so callers use fields
 * instead of repeated lookups. inflate builds the view tree and passes its root to bind. bind
 * looks up each required child by resource id in a fixed order, casts it to its declared widget
 * type, and hands the full set to the private constructor. If any id is absent, bind stops at that
 * id and throws a NullPointerException naming its resource. The resulting object holds only view
 * references, and getRoot exposes the ConstraintLayout they all sit under.
 */
package highlight3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.dratetia.contentselector.R;
import com.dratetia.contentselector.widget.HighlighterView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, because the constructor is private. Every field refers to a view
 * inside the same tree that getRoot returns, so an instance is only meaningful while that tree is
 * in use. Implementing ViewBinding lets code that handles bindings generically reach the root
 * through getRoot.
 */
public final class ContentSelectorBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind fills it by casting the view it was given, so
   * that view must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public final field is the very view bind found for its id, so changes made through a
   * field act on the displayed view. No field can be reassigned after construction.
   */
  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final ConstraintLayout contentSelector;

  @NonNull
  public final ConstraintLayout contentSelectorMain;

  /**
   * Divider fields are typed as plain View, so bind stores whatever view carries the id without a
   * cast. Any widget class in the layout is accepted for these entries.
   */
  @NonNull
  public final View dividerAIStudyTool;

  @NonNull
  public final View dividerAudio;

  @NonNull
  public final View dividerCopy;

  @NonNull
  public final View dividerDelete;

  @NonNull
  public final View dividerDictionary;

  @NonNull
  public final View dividerFlashcard;

  @NonNull
  public final View dividerMenuOptions;

  @NonNull
  public final View dividerNewPost;

  @NonNull
  public final View dividerNote;

  @NonNull
  public final View dividerSearch;

  @NonNull
  public final View dividerShareNote;

  @NonNull
  public final View dividerTranslate;

  @NonNull
  public final AppCompatImageView downArrow;

  /**
   * Typed with the project's own HighlighterView widget rather than a platform class. The layout
   * must declare that class under highlighter_view, or bind's cast fails.
   */
  @NonNull
  public final HighlighterView highlighterView;

  /**
   * Image fields are cast to AppCompatImageView in bind. downArrow, upArrow and the two Info
   * fields whose names start with text share this type.
   */
  @NonNull
  public final AppCompatImageView imageAIStudyTool;

  @NonNull
  public final AppCompatImageView imageAudio;

  @NonNull
  public final AppCompatImageView imageCopy;

  @NonNull
  public final AppCompatImageView imageDelete;

  @NonNull
  public final AppCompatImageView imageDictionary;

  @NonNull
  public final AppCompatImageView imageFlashcard;

  @NonNull
  public final AppCompatImageView imageFlashcardMaxLimitInfo;

  @NonNull
  public final AppCompatImageView imageMenuOptions;

  @NonNull
  public final AppCompatImageView imageNewPost;

  @NonNull
  public final AppCompatImageView imageNote;

  @NonNull
  public final AppCompatImageView imageNoteMaxLimitInfo;

  @NonNull
  public final AppCompatImageView imageSearch;

  @NonNull
  public final AppCompatImageView imageShare;

  @NonNull
  public final AppCompatImageView imageTranslate;

  /**
   * Row containers are RelativeLayout, except layoutFlashcardInfo and layoutNoteInfo, which are
   * ConstraintLayout. bind casts to whichever type is declared, so a change of container class in
   * the layout must be mirrored here.
   */
  @NonNull
  public final RelativeLayout layoutAIStudyTool;

  @NonNull
  public final RelativeLayout layoutAudio;

  @NonNull
  public final RelativeLayout layoutCopy;

  @NonNull
  public final RelativeLayout layoutDelete;

  @NonNull
  public final RelativeLayout layoutDictionary;

  @NonNull
  public final RelativeLayout layoutFlashcard;

  @NonNull
  public final ConstraintLayout layoutFlashcardInfo;

  @NonNull
  public final RelativeLayout layoutMenuOptions;

  @NonNull
  public final RelativeLayout layoutNewPost;

  @NonNull
  public final RelativeLayout layoutNote;

  @NonNull
  public final ConstraintLayout layoutNoteInfo;

  @NonNull
  public final RelativeLayout layoutSearch;

  @NonNull
  public final RelativeLayout layoutShare;

  @NonNull
  public final RelativeLayout layoutTranslate;

  /**
   * Except for textShareInfo and textTranslateInfo, every field whose name begins with text is an
   * AppCompatTextView, and bind casts it to that type.
   */
  @NonNull
  public final AppCompatTextView textAIStudyTool;

  @NonNull
  public final AppCompatTextView textAudio;

  @NonNull
  public final AppCompatTextView textCopy;

  @NonNull
  public final AppCompatTextView textDelete;

  @NonNull
  public final AppCompatTextView textDictionary;

  @NonNull
  public final AppCompatTextView textFlashcard;

  @NonNull
  public final AppCompatTextView textMenuOptions;

  @NonNull
  public final AppCompatTextView textMenuOptionsBadge;

  @NonNull
  public final AppCompatTextView textNewAudioBadge;

  @NonNull
  public final AppCompatTextView textNewBadge;

  @NonNull
  public final AppCompatTextView textNewBadgeAIStudyTool;

  @NonNull
  public final AppCompatTextView textNewCopyBadge;

  @NonNull
  public final AppCompatTextView textNewDeleteBadge;

  @NonNull
  public final AppCompatTextView textNewDictionaryBadge;

  @NonNull
  public final AppCompatTextView textNewFlashcardBadge;

  @NonNull
  public final AppCompatTextView textNewNoteBadge;

  @NonNull
  public final AppCompatTextView textNewPost;

  @NonNull
  public final AppCompatTextView textNewShareBadge;

  @NonNull
  public final AppCompatTextView textNewTranslateBadge;

  @NonNull
  public final AppCompatTextView textNewSearchBadge;

  @NonNull
  public final AppCompatTextView textNote;

  @NonNull
  public final AppCompatTextView textSearch;

  @NonNull
  public final AppCompatTextView textShare;

  /**
   * Although its name starts with text, this field is an AppCompatImageView, and bind casts the
   * found view to that type. textTranslateInfo below is the same.
   */
  @NonNull
  public final AppCompatImageView textShareInfo;

  @NonNull
  public final AppCompatTextView textTranslate;

  @NonNull
  public final AppCompatImageView textTranslateInfo;

  @NonNull
  public final AppCompatImageView upArrow;

  /**
   * Only stores the views bind has already resolved; no lookup or check happens here, so the
   * fields' non-null promise rests entirely on bind. Many parameters share a type. If two were
   * swapped here or at the call in bind, the code would still compile while wiring fields to the
   * wrong views, so the parameter order and the argument list must change together.
   */
  private ContentSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull NestedScrollView contentScroll, @NonNull ConstraintLayout contentSelector,
      @NonNull ConstraintLayout contentSelectorMain, @NonNull View dividerAIStudyTool,
      @NonNull View dividerAudio, @NonNull View dividerCopy, @NonNull View dividerDelete,
      @NonNull View dividerDictionary, @NonNull View dividerFlashcard,
      @NonNull View dividerMenuOptions, @NonNull View dividerNewPost, @NonNull View dividerNote,
      @NonNull View dividerSearch, @NonNull View dividerShareNote, @NonNull View dividerTranslate,
      @NonNull AppCompatImageView downArrow, @NonNull HighlighterView highlighterView,
      @NonNull AppCompatImageView imageAIStudyTool, @NonNull AppCompatImageView imageAudio,
      @NonNull AppCompatImageView imageCopy, @NonNull AppCompatImageView imageDelete,
      @NonNull AppCompatImageView imageDictionary, @NonNull AppCompatImageView imageFlashcard,
      @NonNull AppCompatImageView imageFlashcardMaxLimitInfo,
      @NonNull AppCompatImageView imageMenuOptions, @NonNull AppCompatImageView imageNewPost,
      @NonNull AppCompatImageView imageNote, @NonNull AppCompatImageView imageNoteMaxLimitInfo,
      @NonNull AppCompatImageView imageSearch, @NonNull AppCompatImageView imageShare,
      @NonNull AppCompatImageView imageTranslate, @NonNull RelativeLayout layoutAIStudyTool,
      @NonNull RelativeLayout layoutAudio, @NonNull RelativeLayout layoutCopy,
      @NonNull RelativeLayout layoutDelete, @NonNull RelativeLayout layoutDictionary,
      @NonNull RelativeLayout layoutFlashcard, @NonNull ConstraintLayout layoutFlashcardInfo,
      @NonNull RelativeLayout layoutMenuOptions, @NonNull RelativeLayout layoutNewPost,
      @NonNull RelativeLayout layoutNote, @NonNull ConstraintLayout layoutNoteInfo,
      @NonNull RelativeLayout layoutSearch, @NonNull RelativeLayout layoutShare,
      @NonNull RelativeLayout layoutTranslate, @NonNull AppCompatTextView textAIStudyTool,
      @NonNull AppCompatTextView textAudio, @NonNull AppCompatTextView textCopy,
      @NonNull AppCompatTextView textDelete, @NonNull AppCompatTextView textDictionary,
      @NonNull AppCompatTextView textFlashcard, @NonNull AppCompatTextView textMenuOptions,
      @NonNull AppCompatTextView textMenuOptionsBadge, @NonNull AppCompatTextView textNewAudioBadge,
      @NonNull AppCompatTextView textNewBadge, @NonNull AppCompatTextView textNewBadgeAIStudyTool,
      @NonNull AppCompatTextView textNewCopyBadge, @NonNull AppCompatTextView textNewDeleteBadge,
      @NonNull AppCompatTextView textNewDictionaryBadge,
      @NonNull AppCompatTextView textNewFlashcardBadge, @NonNull AppCompatTextView textNewNoteBadge,
      @NonNull AppCompatTextView textNewPost, @NonNull AppCompatTextView textNewShareBadge,
      @NonNull AppCompatTextView textNewTranslateBadge,
      @NonNull AppCompatTextView textNewSearchBadge, @NonNull AppCompatTextView textNote,
      @NonNull AppCompatTextView textSearch, @NonNull AppCompatTextView textShare,
      @NonNull AppCompatImageView textShareInfo, @NonNull AppCompatTextView textTranslate,
      @NonNull AppCompatImageView textTranslateInfo, @NonNull AppCompatImageView upArrow) {
    this.rootView = rootView;
    this.contentScroll = contentScroll;
    this.contentSelector = contentSelector;
    this.contentSelectorMain = contentSelectorMain;
    this.dividerAIStudyTool = dividerAIStudyTool;
    this.dividerAudio = dividerAudio;
    this.dividerCopy = dividerCopy;
    this.dividerDelete = dividerDelete;
    this.dividerDictionary = dividerDictionary;
    this.dividerFlashcard = dividerFlashcard;
    this.dividerMenuOptions = dividerMenuOptions;
    this.dividerNewPost = dividerNewPost;
    this.dividerNote = dividerNote;
    this.dividerSearch = dividerSearch;
    this.dividerShareNote = dividerShareNote;
    this.dividerTranslate = dividerTranslate;
    this.downArrow = downArrow;
    this.highlighterView = highlighterView;
    this.imageAIStudyTool = imageAIStudyTool;
    this.imageAudio = imageAudio;
    this.imageCopy = imageCopy;
    this.imageDelete = imageDelete;
    this.imageDictionary = imageDictionary;
    this.imageFlashcard = imageFlashcard;
    this.imageFlashcardMaxLimitInfo = imageFlashcardMaxLimitInfo;
    this.imageMenuOptions = imageMenuOptions;
    this.imageNewPost = imageNewPost;
    this.imageNote = imageNote;
    this.imageNoteMaxLimitInfo = imageNoteMaxLimitInfo;
    this.imageSearch = imageSearch;
    this.imageShare = imageShare;
    this.imageTranslate = imageTranslate;
    this.layoutAIStudyTool = layoutAIStudyTool;
    this.layoutAudio = layoutAudio;
    this.layoutCopy = layoutCopy;
    this.layoutDelete = layoutDelete;
    this.layoutDictionary = layoutDictionary;
    this.layoutFlashcard = layoutFlashcard;
    this.layoutFlashcardInfo = layoutFlashcardInfo;
    this.layoutMenuOptions = layoutMenuOptions;
    this.layoutNewPost = layoutNewPost;
    this.layoutNote = layoutNote;
    this.layoutNoteInfo = layoutNoteInfo;
    this.layoutSearch = layoutSearch;
    this.layoutShare = layoutShare;
    this.layoutTranslate = layoutTranslate;
    this.textAIStudyTool = textAIStudyTool;
    this.textAudio = textAudio;
    this.textCopy = textCopy;
    this.textDelete = textDelete;
    this.textDictionary = textDictionary;
    this.textFlashcard = textFlashcard;
    this.textMenuOptions = textMenuOptions;
    this.textMenuOptionsBadge = textMenuOptionsBadge;
    this.textNewAudioBadge = textNewAudioBadge;
    this.textNewBadge = textNewBadge;
    this.textNewBadgeAIStudyTool = textNewBadgeAIStudyTool;
    this.textNewCopyBadge = textNewCopyBadge;
    this.textNewDeleteBadge = textNewDeleteBadge;
    this.textNewDictionaryBadge = textNewDictionaryBadge;
    this.textNewFlashcardBadge = textNewFlashcardBadge;
    this.textNewNoteBadge = textNewNoteBadge;
    this.textNewPost = textNewPost;
    this.textNewShareBadge = textNewShareBadge;
    this.textNewTranslateBadge = textNewTranslateBadge;
    this.textNewSearchBadge = textNewSearchBadge;
    this.textNote = textNote;
    this.textSearch = textSearch;
    this.textShare = textShare;
    this.textShareInfo = textShareInfo;
    this.textTranslate = textTranslate;
    this.textTranslateInfo = textTranslateInfo;
    this.upArrow = upArrow;
  }

  /**
   * Inflates the layout against parent without attaching it, then attaches manually when asked.
   * Passing parent to the inflater lets it create layout parameters suited to that parent even
   * when nothing is attached. parent may be null only when attachToParent is false, since
   * otherwise addView is called on it.
   */
  @NonNull
  public static ContentSelectorBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The false flag makes inflate return the layout's own root. With attachment the inflater
    // would return parent instead, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.view_content_selector, parent, false);
    // Attaching after inflation keeps root pointing at the layout's root view while still placing
    // it in parent when requested.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so in the attaching case a missing child throws even though root
    // has already been added to parent.
    return bind(root);
  }

  /**
   * Resolves every required child and returns a binding only when all are found. It works on any
   * view, not just one from inflate, provided that view is a ConstraintLayout containing every id.
   * A missing id gives a NullPointerException naming that id. A view of the wrong widget class
   * gives a ClassCastException at its own cast. A root that is not a ConstraintLayout gives a
   * ClassCastException only after every lookup has succeeded.
   */
  @NonNull
  public static ContentSelectorBinding bind(@NonNull View rootView) {
    // Every child is required; the first one not found leaves the block with its id.
    int id;
    // The only way out of this labeled block without a break is the return at its end. Every break
    // therefore jumps straight past it to the exception below, and nothing is built for a partial
    // set of views.
    missingId: {
      // Lookups run in this fixed order, so when several children are absent only the earliest is
      // reported. For example, if both contentScroll and uparrow are absent, the message names
      // contentScroll, and fixing it reveals uparrow on the next run.
      id = R.id.contentScroll;
      // findChildViewById returns null when nothing under rootView has the id. The cast runs
      // before the null check, but casting a null reference succeeds, so the check that follows
      // still catches absence.
      NestedScrollView contentScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.contentSelector;
      ConstraintLayout contentSelector = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentSelector == null) {
        break missingId;
      }

      id = R.id.contentSelectorMain;
      ConstraintLayout contentSelectorMain = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentSelectorMain == null) {
        break missingId;
      }

      id = R.id.dividerAIStudyTool;
      // No cast is needed because the field type is View, so only absence can end the block at
      // this step.
      View dividerAIStudyTool = ViewBindings.findChildViewById(rootView, id);
      if (dividerAIStudyTool == null) {
        break missingId;
      }

      id = R.id.dividerAudio;
      View dividerAudio = ViewBindings.findChildViewById(rootView, id);
      if (dividerAudio == null) {
        break missingId;
      }

      id = R.id.dividerCopy;
      View dividerCopy = ViewBindings.findChildViewById(rootView, id);
      if (dividerCopy == null) {
        break missingId;
      }

      id = R.id.dividerDelete;
      View dividerDelete = ViewBindings.findChildViewById(rootView, id);
      if (dividerDelete == null) {
        break missingId;
      }

      id = R.id.dividerDictionary;
      View dividerDictionary = ViewBindings.findChildViewById(rootView, id);
      if (dividerDictionary == null) {
        break missingId;
      }

      id = R.id.dividerFlashcard;
      View dividerFlashcard = ViewBindings.findChildViewById(rootView, id);
      if (dividerFlashcard == null) {
        break missingId;
      }

      id = R.id.dividerMenuOptions;
      View dividerMenuOptions = ViewBindings.findChildViewById(rootView, id);
      if (dividerMenuOptions == null) {
        break missingId;
      }

      id = R.id.dividerNewPost;
      View dividerNewPost = ViewBindings.findChildViewById(rootView, id);
      if (dividerNewPost == null) {
        break missingId;
      }

      id = R.id.dividerNote;
      View dividerNote = ViewBindings.findChildViewById(rootView, id);
      if (dividerNote == null) {
        break missingId;
      }

      id = R.id.dividerSearch;
      View dividerSearch = ViewBindings.findChildViewById(rootView, id);
      if (dividerSearch == null) {
        break missingId;
      }

      id = R.id.dividerShareNote;
      View dividerShareNote = ViewBindings.findChildViewById(rootView, id);
      if (dividerShareNote == null) {
        break missingId;
      }

      id = R.id.dividerTranslate;
      View dividerTranslate = ViewBindings.findChildViewById(rootView, id);
      if (dividerTranslate == null) {
        break missingId;
      }

      // The id is downarrow while the field is downArrow. The two are tied only by this pairing,
      // so renaming the id in the layout means updating this line.
      id = R.id.downarrow;
      AppCompatImageView downArrow = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (downArrow == null) {
        break missingId;
      }

      id = R.id.highlighter_view;
      // A view of another class under this id throws ClassCastException here rather than taking
      // the missing-id path, so the error type tells a wrong widget apart from an absent one.
      HighlighterView highlighterView = (HighlighterView) ViewBindings.findChildViewById(rootView, id);
      if (highlighterView == null) {
        break missingId;
      }

      id = R.id.imageAIStudyTool;
      AppCompatImageView imageAIStudyTool = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageAIStudyTool == null) {
        break missingId;
      }

      id = R.id.imageAudio;
      AppCompatImageView imageAudio = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageAudio == null) {
        break missingId;
      }

      id = R.id.imageCopy;
      AppCompatImageView imageCopy = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageCopy == null) {
        break missingId;
      }

      id = R.id.imageDelete;
      AppCompatImageView imageDelete = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageDelete == null) {
        break missingId;
      }

      id = R.id.imageDictionary;
      AppCompatImageView imageDictionary = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageDictionary == null) {
        break missingId;
      }

      id = R.id.imageFlashcard;
      AppCompatImageView imageFlashcard = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageFlashcard == null) {
        break missingId;
      }

      id = R.id.imageFlashcardMaxLimitInfo;
      AppCompatImageView imageFlashcardMaxLimitInfo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageFlashcardMaxLimitInfo == null) {
        break missingId;
      }

      id = R.id.imageMenuOptions;
      AppCompatImageView imageMenuOptions = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageMenuOptions == null) {
        break missingId;
      }

      id = R.id.imageNewPost;
      AppCompatImageView imageNewPost = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageNewPost == null) {
        break missingId;
      }

      id = R.id.imageNote;
      AppCompatImageView imageNote = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageNote == null) {
        break missingId;
      }

      id = R.id.imageNoteMaxLimitInfo;
      AppCompatImageView imageNoteMaxLimitInfo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageNoteMaxLimitInfo == null) {
        break missingId;
      }

      id = R.id.imageSearch;
      AppCompatImageView imageSearch = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageSearch == null) {
        break missingId;
      }

      id = R.id.imageShare;
      AppCompatImageView imageShare = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageShare == null) {
        break missingId;
      }

      id = R.id.imageTranslate;
      AppCompatImageView imageTranslate = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageTranslate == null) {
        break missingId;
      }

      id = R.id.layoutAIStudyTool;
      RelativeLayout layoutAIStudyTool = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutAIStudyTool == null) {
        break missingId;
      }

      id = R.id.layoutAudio;
      RelativeLayout layoutAudio = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutAudio == null) {
        break missingId;
      }

      id = R.id.layoutCopy;
      RelativeLayout layoutCopy = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutCopy == null) {
        break missingId;
      }

      id = R.id.layoutDelete;
      RelativeLayout layoutDelete = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutDelete == null) {
        break missingId;
      }

      id = R.id.layoutDictionary;
      RelativeLayout layoutDictionary = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutDictionary == null) {
        break missingId;
      }

      id = R.id.layoutFlashcard;
      RelativeLayout layoutFlashcard = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutFlashcard == null) {
        break missingId;
      }

      // Unlike the neighbouring rows, this container is cast to ConstraintLayout, matching its
      // field. layoutNoteInfo further down follows the same rule.
      id = R.id.layoutFlashcardInfo;
      ConstraintLayout layoutFlashcardInfo = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutFlashcardInfo == null) {
        break missingId;
      }

      id = R.id.layoutMenuOptions;
      RelativeLayout layoutMenuOptions = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutMenuOptions == null) {
        break missingId;
      }

      id = R.id.layoutNewPost;
      RelativeLayout layoutNewPost = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutNewPost == null) {
        break missingId;
      }

      id = R.id.layoutNote;
      RelativeLayout layoutNote = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutNote == null) {
        break missingId;
      }

      id = R.id.layoutNoteInfo;
      ConstraintLayout layoutNoteInfo = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutNoteInfo == null) {
        break missingId;
      }

      id = R.id.layoutSearch;
      RelativeLayout layoutSearch = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.layoutShare;
      RelativeLayout layoutShare = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutShare == null) {
        break missingId;
      }

      id = R.id.layoutTranslate;
      RelativeLayout layoutTranslate = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutTranslate == null) {
        break missingId;
      }

      id = R.id.textAIStudyTool;
      AppCompatTextView textAIStudyTool = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textAIStudyTool == null) {
        break missingId;
      }

      id = R.id.textAudio;
      AppCompatTextView textAudio = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textAudio == null) {
        break missingId;
      }

      id = R.id.textCopy;
      AppCompatTextView textCopy = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textCopy == null) {
        break missingId;
      }

      id = R.id.textDelete;
      AppCompatTextView textDelete = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textDelete == null) {
        break missingId;
      }

      id = R.id.textDictionary;
      AppCompatTextView textDictionary = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textDictionary == null) {
        break missingId;
      }

      id = R.id.textFlashcard;
      AppCompatTextView textFlashcard = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textFlashcard == null) {
        break missingId;
      }

      id = R.id.textMenuOptions;
      AppCompatTextView textMenuOptions = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textMenuOptions == null) {
        break missingId;
      }

      id = R.id.textMenuOptionsBadge;
      AppCompatTextView textMenuOptionsBadge = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textMenuOptionsBadge == null) {
        break missingId;
      }

      id = R.id.textNewAudioBadge;
      AppCompatTextView textNewAudioBadge = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textNewAudioBadge == null) {
        break missingId;
      }

      id = R.id.textNewBadge;
      AppCompatTextView textNewBadge = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textNewBadge == null) {
        break missingId;
      }

      id = R.id.textNewBadgeAIStudyTool;
      AppCompatTextView textNewBadgeAIStudyTool = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textNewBadgeAIStudyTool == null) {
        break missingId;
      }

      id = R.id.textNewCopyBadge;
      AppCompatTextView textNewCopyBadge = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textNewCopyBadge == null) {
        break missingId;
      }

      id = R.id.textNewDeleteBadge;
      AppCompatTextView textNewDeleteBadge = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textNewDeleteBadge == null) {
        break missingId;
      }

      id = R.id.textNewDictionaryBadge;
      AppCompatTextView textNewDictionaryBadge = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textNewDictionaryBadge == null) {
        break missingId;
      }

      id = R.id.textNewFlashcardBadge;
      AppCompatTextView textNewFlashcardBadge = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textNewFlashcardBadge == null) {
        break missingId;
      }

      id = R.id.textNewNoteBadge;
      AppCompatTextView textNewNoteBadge = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textNewNoteBadge == null) {
        break missingId;
      }

      id = R.id.textNewPost;
      AppCompatTextView textNewPost = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textNewPost == null) {
        break missingId;
      }

      id = R.id.textNewShareBadge;
      AppCompatTextView textNewShareBadge = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textNewShareBadge == null) {
        break missingId;
      }

      id = R.id.textNewTranslateBadge;
      AppCompatTextView textNewTranslateBadge = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textNewTranslateBadge == null) {
        break missingId;
      }

      // The id is spelled textNewsearchBadge with a lower-case s, while the field is
      // textNewSearchBadge. This line is the only place the two are matched.
      id = R.id.textNewsearchBadge;
      AppCompatTextView textNewSearchBadge = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textNewSearchBadge == null) {
        break missingId;
      }

      id = R.id.textNote;
      AppCompatTextView textNote = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textNote == null) {
        break missingId;
      }

      id = R.id.textSearch;
      AppCompatTextView textSearch = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textSearch == null) {
        break missingId;
      }

      id = R.id.textShare;
      AppCompatTextView textShare = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textShare == null) {
        break missingId;
      }

      // This id is cast to AppCompatImageView, not AppCompatTextView, to match its field type. If
      // the layout's widget and the cast disagree, bind throws ClassCastException.
      id = R.id.textShareInfo;
      AppCompatImageView textShareInfo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (textShareInfo == null) {
        break missingId;
      }

      id = R.id.textTranslate;
      AppCompatTextView textTranslate = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textTranslate == null) {
        break missingId;
      }

      id = R.id.textTranslateInfo;
      AppCompatImageView textTranslateInfo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (textTranslateInfo == null) {
        break missingId;
      }

      // This is the last required child. Its id uparrow is all lower case, unlike the field
      // upArrow it fills.
      id = R.id.uparrow;
      AppCompatImageView upArrow = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (upArrow == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view. The root cast here is the final
      // check, and each argument must sit in the same position as its constructor parameter.
      return new ContentSelectorBinding((ConstraintLayout) rootView, contentScroll, contentSelector,
          contentSelectorMain, dividerAIStudyTool, dividerAudio, dividerCopy, dividerDelete,
          dividerDictionary, dividerFlashcard, dividerMenuOptions, dividerNewPost, dividerNote,
          dividerSearch, dividerShareNote, dividerTranslate, downArrow, highlighterView,
          imageAIStudyTool, imageAudio, imageCopy, imageDelete, imageDictionary, imageFlashcard,
          imageFlashcardMaxLimitInfo, imageMenuOptions, imageNewPost, imageNote,
          imageNoteMaxLimitInfo, imageSearch, imageShare, imageTranslate, layoutAIStudyTool,
          layoutAudio, layoutCopy, layoutDelete, layoutDictionary, layoutFlashcard,
          layoutFlashcardInfo, layoutMenuOptions, layoutNewPost, layoutNote, layoutNoteInfo,
          layoutSearch, layoutShare, layoutTranslate, textAIStudyTool, textAudio, textCopy,
          textDelete, textDictionary, textFlashcard, textMenuOptions, textMenuOptionsBadge,
          textNewAudioBadge, textNewBadge, textNewBadgeAIStudyTool, textNewCopyBadge,
          textNewDeleteBadge, textNewDictionaryBadge, textNewFlashcardBadge, textNewNoteBadge,
          textNewPost, textNewShareBadge, textNewTranslateBadge, textNewSearchBadge, textNote,
          textSearch, textShare, textShareInfo, textTranslate, textTranslateInfo, upArrow);
    }
    // getResourceName turns the integer id into its full package:type/entry name, so the message
    // names the layout entry instead of a raw number. It throws NotFoundException instead if
    // rootView's resources hold no name for the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no binding is ever returned with an absent view, which is what lets
    // every field carry NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers get the root without a
   * cast. The value is the same view that was passed to bind.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
