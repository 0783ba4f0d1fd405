/*
 * Binds a LinearLayout transcript panel: navigation image buttons, a RecyclerView list, a frame, a
 * divider, a transcript text view, an empty-list message, and a search bar made of an EditText, a
 * count label, an icon and up, down and search buttons. inflate builds it from
 * R.layout.nvp_transcript_container and passes the root to bind. bind runs fourteen lookups and
 * casts the root once to fill transcriptContainer. It then hands all fifteen views to the private
 * constructor, in an order that differs from the order in which it found them.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.R;

public final class NvpTranscriptContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView closeButton;

  /**
   * Same object as the root and as getRoot; bind fills it by casting rootView rather than by a
   * lookup.
   */
  @NonNull
  public final LinearLayout transcriptContainer;

  @NonNull
  public final RecyclerView transcriptList;

  /**
   * Found first in bind, from R.id.aquila_transcript_frame.
   */
  @NonNull
  public final FrameLayout transcriptFrame;

  /**
   * Filled from R.id.transcriptDivider1.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView searchUpButton;

  @NonNull
  public final ImageView searchDownButton;

  @NonNull
  public final ImageView searchButton;

  /**
   * Filled from R.id.ic_transcript_search.
   */
  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final ConstraintLayout searchBar;

  @NonNull
  public final EditText searchText;

  @NonNull
  public final TextView searchCountText;

  /**
   * Filled from R.id.emptyListMessage.
   */
  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final TextView transcriptText;

  /**
   * Several parameters share the types ImageView and TextView, and arguments are matched only by
   * position, so a swapped pair in bind would still compile but would bind the wrong view.
   */
  private NvpTranscriptContainerBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
      @NonNull ImageView closeButton, @NonNull LinearLayout transcriptContainer,
      @NonNull RecyclerView transcriptList, @NonNull FrameLayout transcriptFrame,
      @NonNull View divider, @NonNull ImageView searchUpButton, @NonNull ImageView searchDownButton,
      @NonNull ImageView searchButton, @NonNull ImageView searchIcon,
      @NonNull ConstraintLayout searchBar, @NonNull EditText searchText,
      @NonNull TextView searchCountText, @NonNull TextView emptyMessage,
      @NonNull TextView transcriptText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.transcriptContainer = transcriptContainer;
    this.transcriptList = transcriptList;
    this.transcriptFrame = transcriptFrame;
    this.divider = divider;
    this.searchUpButton = searchUpButton;
    this.searchDownButton = searchDownButton;
    this.searchButton = searchButton;
    this.searchIcon = searchIcon;
    this.searchBar = searchBar;
    this.searchText = searchText;
    this.searchCountText = searchCountText;
    this.emptyMessage = emptyMessage;
    this.transcriptText = transcriptText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NvpTranscriptContainerBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout parameters; attaching happens through
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.nvp_transcript_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NvpTranscriptContainerBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing.
    int id;
    // Lookups run in the order below, not in constructor order, so when several children are
    // absent only the first one reached is named.
    missingId: {
      id = R.id.aquila_transcript_frame;
      FrameLayout transcriptFrame = ViewBindings.findChildViewById(rootView, id);
      if (transcriptFrame == null) {
        break missingId;
      }

      id = R.id.aquila_video_player_transcript_back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.aquila_video_player_transcript_close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The cast comes after three lookups, so a root that is not a LinearLayout fails with
      // ClassCastException only once those three were found.
      LinearLayout transcriptContainer = (LinearLayout) rootView;

      // The ID ends in a capital L, and the Java field in R must match that case exactly.
      id = R.id.aquila_video_player_transcript_List;
      RecyclerView transcriptList = ViewBindings.findChildViewById(rootView, id);
      if (transcriptList == null) {
        break missingId;
      }

      id = R.id.aquila_video_player_transcript_search_button;
      ImageView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.aquila_video_player_transcript_search_button_down;
      ImageView searchDownButton = ViewBindings.findChildViewById(rootView, id);
      if (searchDownButton == null) {
        break missingId;
      }

      id = R.id.aquila_video_player_transcript_search_button_up;
      ImageView searchUpButton = ViewBindings.findChildViewById(rootView, id);
      if (searchUpButton == null) {
        break missingId;
      }

      // Typed as EditText, so if a view of another class sits under this ID, the assignment throws
      // ClassCastException instead of the missing-view exception.
      id = R.id.aquila_video_player_transcript_search_text;
      EditText searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.aquila_video_player_transcript_search_text_count;
      TextView searchCountText = ViewBindings.findChildViewById(rootView, id);
      if (searchCountText == null) {
        break missingId;
      }

      id = R.id.aquila_video_player_transcript_text;
      TextView transcriptText = ViewBindings.findChildViewById(rootView, id);
      if (transcriptText == null) {
        break missingId;
      }

      id = R.id.emptyListMessage;
      TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = R.id.ic_transcript_search;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.transcriptDivider1;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.transcript_search_bar;
      ConstraintLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, not the lookup order; for example,
      // searchUpButton is found seventh but passed eighth.
      return new NvpTranscriptContainerBinding((LinearLayout) rootView, backButton, closeButton,
          transcriptContainer, transcriptList, transcriptFrame, divider, searchUpButton,
          searchDownButton, searchButton, searchIcon, searchBar, searchText, searchCountText,
          emptyMessage, transcriptText);
    }
    // id still holds the last ID assigned above, so the message names the first missing child in
    // lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
