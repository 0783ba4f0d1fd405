/*
 * Binds the audio player layout, a LinearLayout root with twenty-nine descendant views. These are
 * a CardView, four LinearLayout groups, two plain views, seven text views, a SeekBar, thirteen
 * image views and a transcript RecyclerView. Callers get an instance from either inflate overload
 * or from bind on a tree they already have. bind is the only way to reach the constructor, and it
 * throws naming the first id it cannot find, so every field is set. The binding keeps references
 * to those views only and holds no other state.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.aquila.media.R;

/**
 * Binds view_new_audio_player: the views NewAudioPlayerView (the new design's audio player) binds.
 */
public final class PlayerBinding2 implements ViewBinding {
  /**
   * Private, and returned through getRoot as a LinearLayout. bind's cast makes a root of any other
   * class fail before an instance exists.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed CardView, so the view under R.id.playerCard must be a CardView or a subclass. Otherwise
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CardView playerCard;

  @NonNull
  public final LinearLayout playerContainer;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final LinearLayout titleGroup;

  @NonNull
  public final LinearLayout transcriptGroup;

  /**
   * Plain View: bind requires only that some view exists under R.id.playlistHeader.
   */
  @NonNull
  public final View playlistHeader;

  /**
   * Also plain View, so any view class under R.id.seekbarBg is accepted.
   */
  @NonNull
  public final View seekbarBg;

  @NonNull
  public final TextView trackTitle;

  @NonNull
  public final TextView trackArtist;

  @NonNull
  public final TextView timeElapsed;

  @NonNull
  public final TextView timeRemaining;

  @NonNull
  public final TextView ccText;

  @NonNull
  public final TextView labelPrimary;

  @NonNull
  public final TextView labelSecondary;

  /**
   * Typed SeekBar, so the view under R.id.progressBar must be a SeekBar or a subclass, or bind
   * fails at the assignment.
   */
  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final ImageView rewindButton;

  @NonNull
  public final ImageView forwardButton;

  @NonNull
  public final ImageView previousButton;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final ImageView speakerButton;

  @NonNull
  public final ImageView queueButton;

  @NonNull
  public final ImageView ccButton;

  @NonNull
  public final ImageView expandButton;

  @NonNull
  public final ImageView expandButtonSecondary;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView transcriptCloseButton;

  /**
   * The last view bind looks up. It is found only after the twenty-eight before it have all been
   * found.
   */
  @NonNull
  public final RecyclerView transcriptList;

  /**
   * Thirty parameters, many sharing a type (seven TextView, thirteen ImageView), so a transposed
   * pair would still compile and silently bind the wrong views. Keep this order identical to the
   * argument list at the end of bind.
   */
  private PlayerBinding2(@NonNull LinearLayout rootView, @NonNull CardView playerCard, @NonNull LinearLayout playerContainer, @NonNull LinearLayout emptyContainer, @NonNull LinearLayout titleGroup, @NonNull LinearLayout transcriptGroup, @NonNull View playlistHeader, @NonNull View seekbarBg, @NonNull TextView trackTitle, @NonNull TextView trackArtist, @NonNull TextView timeElapsed, @NonNull TextView timeRemaining, @NonNull TextView ccText, @NonNull TextView labelPrimary, @NonNull TextView labelSecondary, @NonNull SeekBar progressBar, @NonNull ImageView playPauseButton, @NonNull ImageView rewindButton, @NonNull ImageView forwardButton, @NonNull ImageView previousButton, @NonNull ImageView nextButton, @NonNull ImageView menuButton, @NonNull ImageView speakerButton, @NonNull ImageView queueButton, @NonNull ImageView ccButton, @NonNull ImageView expandButton, @NonNull ImageView expandButtonSecondary, @NonNull ImageView closeButton, @NonNull ImageView transcriptCloseButton, @NonNull RecyclerView transcriptList) {
    this.rootView = rootView;
    this.playerCard = playerCard;
    this.playerContainer = playerContainer;
    this.emptyContainer = emptyContainer;
    this.titleGroup = titleGroup;
    this.transcriptGroup = transcriptGroup;
    this.playlistHeader = playlistHeader;
    this.seekbarBg = seekbarBg;
    this.trackTitle = trackTitle;
    this.trackArtist = trackArtist;
    this.timeElapsed = timeElapsed;
    this.timeRemaining = timeRemaining;
    this.ccText = ccText;
    this.labelPrimary = labelPrimary;
    this.labelSecondary = labelSecondary;
    this.progressBar = progressBar;
    this.playPauseButton = playPauseButton;
    this.rewindButton = rewindButton;
    this.forwardButton = forwardButton;
    this.previousButton = previousButton;
    this.nextButton = nextButton;
    this.menuButton = menuButton;
    this.speakerButton = speakerButton;
    this.queueButton = queueButton;
    this.ccButton = ccButton;
    this.expandButton = expandButton;
    this.expandButtonSecondary = expandButtonSecondary;
    this.closeButton = closeButton;
    this.transcriptCloseButton = transcriptCloseButton;
    this.transcriptList = transcriptList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerBinding2 inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes from the file unresolved. The caller
    // supplies layout parameters when it adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the value passed to bind is this layout's root and not parent, which
    // the inflater would return if it did the attaching.
    View root = inflater.inflate(R.layout.view_new_audio_player, parent, false);
    if (attachToParent) {
      // parent must be non-null here; this is the only place the root is attached when
      // attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up views in field order, from playerCard to transcriptList. Each lookup is a fresh
   * search of the root's descendants, not of the root itself, so every call repeats all
   * twenty-nine searches.
   */
  @NonNull
  public static PlayerBinding2 bind(@NonNull View rootView) {
    // Kept outside the labeled block so its value after a break names the missing view.
    int id;
    // If the layout lacks R.id.queueButton, the twenty-two lookups before it succeed and the six
    // after it never run. id is left at R.id.queueButton when the break jumps to the exception.
    missingId: {
      id = R.id.playerCard;
      CardView playerCard = ViewBindings.findChildViewById(rootView, id);
      if (playerCard == null) {
        break missingId;
      }
      id = R.id.playerContainer;
      LinearLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }
      id = R.id.emptyContainer;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }
      id = R.id.titleGroup;
      LinearLayout titleGroup = ViewBindings.findChildViewById(rootView, id);
      if (titleGroup == null) {
        break missingId;
      }
      id = R.id.transcriptGroup;
      LinearLayout transcriptGroup = ViewBindings.findChildViewById(rootView, id);
      if (transcriptGroup == null) {
        break missingId;
      }
      id = R.id.playlistHeader;
      View playlistHeader = ViewBindings.findChildViewById(rootView, id);
      if (playlistHeader == null) {
        break missingId;
      }
      id = R.id.seekbarBg;
      View seekbarBg = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBg == null) {
        break missingId;
      }
      id = R.id.trackTitle;
      TextView trackTitle = ViewBindings.findChildViewById(rootView, id);
      if (trackTitle == null) {
        break missingId;
      }
      id = R.id.trackArtist;
      TextView trackArtist = ViewBindings.findChildViewById(rootView, id);
      if (trackArtist == null) {
        break missingId;
      }
      id = R.id.timeElapsed;
      TextView timeElapsed = ViewBindings.findChildViewById(rootView, id);
      if (timeElapsed == null) {
        break missingId;
      }
      id = R.id.timeRemaining;
      TextView timeRemaining = ViewBindings.findChildViewById(rootView, id);
      if (timeRemaining == null) {
        break missingId;
      }
      id = R.id.ccText;
      TextView ccText = ViewBindings.findChildViewById(rootView, id);
      if (ccText == null) {
        break missingId;
      }
      id = R.id.labelPrimary;
      TextView labelPrimary = ViewBindings.findChildViewById(rootView, id);
      if (labelPrimary == null) {
        break missingId;
      }
      id = R.id.labelSecondary;
      TextView labelSecondary = ViewBindings.findChildViewById(rootView, id);
      if (labelSecondary == null) {
        break missingId;
      }
      id = R.id.progressBar;
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      id = R.id.playPauseButton;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }
      id = R.id.rewindButton;
      ImageView rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }
      id = R.id.forwardButton;
      ImageView forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }
      id = R.id.previousButton;
      ImageView previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }
      id = R.id.nextButton;
      ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }
      id = R.id.menuButton;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }
      id = R.id.speakerButton;
      ImageView speakerButton = ViewBindings.findChildViewById(rootView, id);
      if (speakerButton == null) {
        break missingId;
      }
      id = R.id.queueButton;
      ImageView queueButton = ViewBindings.findChildViewById(rootView, id);
      if (queueButton == null) {
        break missingId;
      }
      id = R.id.ccButton;
      ImageView ccButton = ViewBindings.findChildViewById(rootView, id);
      if (ccButton == null) {
        break missingId;
      }
      id = R.id.expandButton;
      ImageView expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }
      id = R.id.expandButtonSecondary;
      ImageView expandButtonSecondary = ViewBindings.findChildViewById(rootView, id);
      if (expandButtonSecondary == null) {
        break missingId;
      }
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.transcriptCloseButton;
      ImageView transcriptCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (transcriptCloseButton == null) {
        break missingId;
      }
      id = R.id.transcriptList;
      RecyclerView transcriptList = ViewBindings.findChildViewById(rootView, id);
      if (transcriptList == null) {
        break missingId;
      }
      // Reached only after all twenty-nine lookups return non-null. The cast requires the layout
      // root to be a LinearLayout.
      return new PlayerBinding2((LinearLayout) rootView, playerCard, playerContainer, emptyContainer, titleGroup, transcriptGroup, playlistHeader, seekbarBg, trackTitle, trackArtist, timeElapsed, timeRemaining, ccText, labelPrimary, labelSecondary, progressBar, playPauseButton, rewindButton, forwardButton, previousButton, nextButton, menuButton, speakerButton, queueButton, ccButton, expandButton, expandButtonSecondary, closeButton, transcriptCloseButton, transcriptList);
    }
    // Converts the remaining id into a resource name of the form package:id/entry, so the message
    // names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
