/*
 * Wraps the note editor screen's layout so callers reach its child views through typed final
 * fields instead of repeated id lookups. A caller either inflates the layout through inflate,
 * which then hands the new root to bind, or passes an existing root straight to bind. bind
 * resolves each required child by its resource id in a fixed order. Only when all of them are
 * present does it build the instance through the private constructor, so every public field is
 * non-null afterwards. If any id cannot be found, no instance is made and a NullPointerException
 * names the first missing id.
 */
package app.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.ada.notebook.R;
import com.dratetia.ada.notebook.ui.widget.MarkdownEditorView;
import com.dratetia.ada.notebook.ui.widget.MojoNoteChapterListView;
import com.dratetia.ada.notebook.ui.widget.MojoNoteHighlightView;
import com.dratetia.ada.notebook.ui.widget.NotebookTourPopupView;

/**
 * Holds one reference per view of the layout. The references are final and set once, so they stay
 * tied to the root they were bound from.
 */
public final class MojoNoteEditorBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as rootContainer, since bind passes the cast root
   * to both parameters.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView btnClose;

  @NonNull
  public final AppCompatImageView deleteButton;

  @NonNull
  public final AppCompatTextView descriptionChapterText;

  @NonNull
  public final View dividerTitle;

  @NonNull
  public final RelativeLayout editorActions;

  @NonNull
  public final RelativeLayout editorChapterLayout;

  @NonNull
  public final AppCompatTextView highlightHeaderText;

  @NonNull
  public final RelativeLayout highlightLayout;

  @NonNull
  public final MojoNoteHighlightView highlightView;

  @NonNull
  public final AppCompatTextView messageChapterText;

  /**
   * Unlike the other views, this one is not looked up by id: bind stores the root itself here.
   * Changing the root's type in the layout therefore breaks the cast in bind.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final LinearLayout noteEditContainer;

  @NonNull
  public final MarkdownEditorView noteEditorView;

  /**
   * The group and the three buttons below it are each found by their own id, so bind does not
   * check that the buttons sit inside this group.
   */
  @NonNull
  public final RadioGroup radioColorGroup;

  @NonNull
  public final RadioButton rdGreen;

  @NonNull
  public final RadioButton rdPink;

  @NonNull
  public final RadioButton rdYellow;

  @NonNull
  public final AppCompatTextView saveButton;

  @NonNull
  public final AppCompatTextView screenTitle;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final MojoNoteChapterListView sectionView;

  @NonNull
  public final SwitchCompat switchShare;

  @NonNull
  public final AppCompatTextView titleChapterText;

  @NonNull
  public final AppCompatEditText titleEditText;

  @NonNull
  public final AppCompatTextView titleHeaderText;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final NotebookTourPopupView tourPopupView;

  /**
   * Private so that instances come only from bind, which calls this only after every lookup has
   * returned a view. The fields are assigned in the same order as the parameters.
   */
  private MojoNoteEditorBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView btnClose,
      @NonNull AppCompatImageView deleteButton, @NonNull AppCompatTextView descriptionChapterText,
      @NonNull View dividerTitle, @NonNull RelativeLayout editorActions,
      @NonNull RelativeLayout editorChapterLayout, @NonNull AppCompatTextView highlightHeaderText,
      @NonNull RelativeLayout highlightLayout, @NonNull MojoNoteHighlightView highlightView,
      @NonNull AppCompatTextView messageChapterText, @NonNull LinearLayout rootContainer,
      @NonNull LinearLayout noteEditContainer, @NonNull MarkdownEditorView noteEditorView,
      @NonNull RadioGroup radioColorGroup, @NonNull RadioButton rdGreen,
      @NonNull RadioButton rdPink, @NonNull RadioButton rdYellow, @NonNull AppCompatTextView saveButton,
      @NonNull AppCompatTextView screenTitle, @NonNull NestedScrollView scrollContainer,
      @NonNull MojoNoteChapterListView sectionView, @NonNull SwitchCompat switchShare,
      @NonNull AppCompatTextView titleChapterText, @NonNull AppCompatEditText titleEditText,
      @NonNull AppCompatTextView titleHeaderText, @NonNull RelativeLayout toolbarLayout,
      @NonNull NotebookTourPopupView tourPopupView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.deleteButton = deleteButton;
    this.descriptionChapterText = descriptionChapterText;
    this.dividerTitle = dividerTitle;
    this.editorActions = editorActions;
    this.editorChapterLayout = editorChapterLayout;
    this.highlightHeaderText = highlightHeaderText;
    this.highlightLayout = highlightLayout;
    this.highlightView = highlightView;
    this.messageChapterText = messageChapterText;
    this.rootContainer = rootContainer;
    this.noteEditContainer = noteEditContainer;
    this.noteEditorView = noteEditorView;
    this.radioColorGroup = radioColorGroup;
    this.rdGreen = rdGreen;
    this.rdPink = rdPink;
    this.rdYellow = rdYellow;
    this.saveButton = saveButton;
    this.screenTitle = screenTitle;
    this.scrollContainer = scrollContainer;
    this.sectionView = sectionView;
    this.switchShare = switchShare;
    this.titleChapterText = titleChapterText;
    this.titleEditText = titleEditText;
    this.titleHeaderText = titleHeaderText;
    this.toolbarLayout = toolbarLayout;
    this.tourPopupView = tourPopupView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the editor layout and binds it. The parent, when given, only lends layout parameters
   * during inflation because attachment is done by hand below. When attachToParent is true the
   * parent must be non-null, or addView fails with a NullPointerException.
   */
  @NonNull
  public static MojoNoteEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_mojo_note_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The fresh root goes through the same checks as any other root, so a layout missing one of
    // the ids fails here rather than later when a field is used.
    return bind(root);
  }

  /**
   * Resolves the children of an already inflated root. rootView must be a LinearLayout, since it
   * is cast both for rootContainer and for the root field.
   */
  @NonNull
  public static MojoNoteEditorBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the exception below can name the missing view.
    int id;
    // Each failed lookup breaks out of this labelled block. The only other exit is the return at
    // its end, so control reaches the code after the block only when a view is missing.
    missingId: {
      id = R.id.btn_close;
      // findChildViewById returns null rather than throwing when no view with the id is found. The
      // null check turns that into a jump out of the block.
      AppCompatImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      AppCompatImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.description_chapter_text;
      AppCompatTextView descriptionChapterText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionChapterText == null) {
        break missingId;
      }

      id = R.id.dividerTitle;
      View dividerTitle = ViewBindings.findChildViewById(rootView, id);
      if (dividerTitle == null) {
        break missingId;
      }

      id = R.id.editorActions;
      RelativeLayout editorActions = ViewBindings.findChildViewById(rootView, id);
      if (editorActions == null) {
        break missingId;
      }

      id = R.id.editor_chapter_layout;
      RelativeLayout editorChapterLayout = ViewBindings.findChildViewById(rootView, id);
      if (editorChapterLayout == null) {
        break missingId;
      }

      id = R.id.highlightHeaderText;
      AppCompatTextView highlightHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (highlightHeaderText == null) {
        break missingId;
      }

      id = R.id.highlight_layout;
      RelativeLayout highlightLayout = ViewBindings.findChildViewById(rootView, id);
      if (highlightLayout == null) {
        break missingId;
      }

      id = R.id.highlightView;
      MojoNoteHighlightView highlightView = ViewBindings.findChildViewById(rootView, id);
      if (highlightView == null) {
        break missingId;
      }

      id = R.id.message_chapter_text;
      AppCompatTextView messageChapterText = ViewBindings.findChildViewById(rootView, id);
      if (messageChapterText == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and id is not updated here. If the root is not a
      // LinearLayout this throws ClassCastException instead of the missing-view error.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.noteEditContainer;
      LinearLayout noteEditContainer = ViewBindings.findChildViewById(rootView, id);
      if (noteEditContainer == null) {
        break missingId;
      }

      id = R.id.noteEditorView;
      MarkdownEditorView noteEditorView = ViewBindings.findChildViewById(rootView, id);
      if (noteEditorView == null) {
        break missingId;
      }

      id = R.id.radioColorGroup;
      RadioGroup radioColorGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioColorGroup == null) {
        break missingId;
      }

      id = R.id.rdGreen;
      RadioButton rdGreen = ViewBindings.findChildViewById(rootView, id);
      if (rdGreen == null) {
        break missingId;
      }

      id = R.id.rdPink;
      RadioButton rdPink = ViewBindings.findChildViewById(rootView, id);
      if (rdPink == null) {
        break missingId;
      }

      id = R.id.rdYellow;
      RadioButton rdYellow = ViewBindings.findChildViewById(rootView, id);
      if (rdYellow == null) {
        break missingId;
      }

      id = R.id.saveButton;
      AppCompatTextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.screenTitle;
      AppCompatTextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      id = R.id.scrollContainer;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.section_view;
      MojoNoteChapterListView sectionView = ViewBindings.findChildViewById(rootView, id);
      if (sectionView == null) {
        break missingId;
      }

      id = R.id.switchShare;
      SwitchCompat switchShare = ViewBindings.findChildViewById(rootView, id);
      if (switchShare == null) {
        break missingId;
      }

      id = R.id.title_chapter_text;
      AppCompatTextView titleChapterText = ViewBindings.findChildViewById(rootView, id);
      if (titleChapterText == null) {
        break missingId;
      }

      id = R.id.titleEditText;
      AppCompatEditText titleEditText = ViewBindings.findChildViewById(rootView, id);
      if (titleEditText == null) {
        break missingId;
      }

      id = R.id.titleHeaderText;
      AppCompatTextView titleHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (titleHeaderText == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.tour_popup_view;
      NotebookTourPopupView tourPopupView = ViewBindings.findChildViewById(rootView, id);
      if (tourPopupView == null) {
        break missingId;
      }

      // All lookups succeeded, so every argument is non-null. The root is cast a second time and
      // ends up in both rootView and rootContainer.
      return new MojoNoteEditorBinding((LinearLayout) rootView, btnClose, deleteButton,
          descriptionChapterText, dividerTitle, editorActions, editorChapterLayout,
          highlightHeaderText, highlightLayout, highlightView, messageChapterText, rootContainer,
          noteEditContainer, noteEditorView, radioColorGroup, rdGreen, rdPink, rdYellow, saveButton,
          screenTitle, scrollContainer, sectionView, switchShare, titleChapterText, titleEditText,
          titleHeaderText, toolbarLayout, tourPopupView);
    }
    // id still holds the id of the lookup that failed, so the message names the first missing view
    // in lookup order. For example, if btn_close is found but deleteButton is not, id is
    // R.id.deleteButton. getResourceName then yields its full name in package:id/deleteButton
    // form, and the message is "Missing required view with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown because the binding promises non-null fields and cannot be
    // built without this view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
