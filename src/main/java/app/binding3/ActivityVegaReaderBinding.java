/*
 * Gives typed references to the views of the reader activity layout, so callers skip repeated id
 * lookups. Both inflate overloads inflate R.layout.activity_vega_reader and pass the root to bind,
 * which searches the hierarchy once per id and hands every result to the private constructor.
 * Views that bind checks are required: the first one missing stops the search and throws a
 * NullPointerException naming its id. Views it does not check are the @Nullable fields, and they
 * stay null when no view carries that id. The root must be a CoordinatorLayout, and the bottom
 * navigation view is wrapped in its own nested binding.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvivik.audiobook.ui.widget.DLEMojoVerticalSeekBarPopover;
import com.melvivik.vegareader.R;
import com.melvivik.vegareader.bar.FeatureBar;
import com.melvivik.vegareader.talnezo.TalneZoMenu;
import com.melvivik.vegareader.utils.MojoSnackBar;
import com.melvivik.vegareader.view.ToolLayoutView;
import com.dratetia.ada.glossary.widget.AdaGlossaryViewV2;

/**
 * Instances come only from bind, since the constructor is private. Every field is final, so a
 * binding never changes after it is built.
 */
public final class ActivityVegaReaderBinding implements ViewBinding {
  /**
   * The inflated root, reached through getRoot; rootCoordinatorLayout holds the same object.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final View audioNavSeparator;

  @Nullable
  public final DLEMojoVerticalSeekBarPopover audioPlaylistSeekbarPopover;

  /**
   * Holds the nested binding built from the bottom_navigation view rather than the view itself, so
   * its children are reached through this object.
   */
  @NonNull
  public final ViewBottomNavigationBinding bottomNavigation;

  @Nullable
  public final RelativeLayout channelsContainer;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView dummyViewSocialCoachMark;

  @Nullable
  public final FrameLayout embeddedAudioContent;

  @Nullable
  public final LinearLayout exportContainer;

  @Nullable
  public final FeatureBar featureBar;

  @Nullable
  public final AppCompatButton footerChannelsButton;

  @NonNull
  public final RelativeLayout footerGotoControl;

  @NonNull
  public final RelativeLayout footerLayout;

  /**
   * Filled from the view with id footer_nav, and talneZoBottomSheet from footer_nav_bottom_sheet,
   * so these two field names do not follow their ids.
   */
  @Nullable
  public final TalneZoMenu talneZo;

  @Nullable
  public final LinearLayout talneZoBottomSheet;

  @NonNull
  public final FrameLayout frameHolder;

  @Nullable
  public final AdaGlossaryViewV2 glossaryView;

  @NonNull
  public final TextView gotoTextView;

  @Nullable
  public final FloatingActionButton homeButton;

  @NonNull
  public final RelativeLayout layoutToolBar;

  @Nullable
  public final LinearLayout linearHomeLayout;

  @Nullable
  public final LinearLayout linearMediaOverlay;

  @Nullable
  public final LinearLayout linearSidePanel;

  @Nullable
  public final FloatingActionButton mobMediaOverlay;

  @Nullable
  public final FloatingActionButton openSidePanelButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout readerView;

  @Nullable
  public final FrameLayout readerViewBufferContainer;

  @Nullable
  public final RelativeLayout readerViewMainContainer;

  @Nullable
  public final ImageView readerViewNextPageButton;

  @Nullable
  public final ImageView readerViewPreviousPageButton;

  @NonNull
  public final FrameLayout sheetContent;

  /**
   * Required; a view with id snackbarVegaReader that is of another class makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final MojoSnackBar snackbarVegaReader;

  @Nullable
  public final ImageView tabMediaOverlay;

  @NonNull
  public final TextView toolBarText;

  @Nullable
  public final ToolLayoutView toolLayoutView;

  @Nullable
  public final RelativeLayout toolLayoutViewContainer;

  /**
   * Same object as rootView, cast again in bind and exposed as a public field.
   */
  @NonNull
  public final CoordinatorLayout rootCoordinatorLayout;

  /**
   * Required but typed only as View, so anything beyond the View API needs a cast by the caller.
   * viewToolbar below is optional and is likewise a plain View.
   */
  @NonNull
  public final View vegaReaderToolbar;

  @Nullable
  public final View viewToolbar;

  @NonNull
  public final ImageView vrImgBookmark;

  private ActivityVegaReaderBinding(@NonNull CoordinatorLayout rootView,
      @NonNull View audioNavSeparator,
      @Nullable DLEMojoVerticalSeekBarPopover audioPlaylistSeekbarPopover,
      @NonNull ViewBottomNavigationBinding bottomNavigation,
      @Nullable RelativeLayout channelsContainer, @NonNull RelativeLayout container,
      @NonNull ImageView dummyViewSocialCoachMark, @Nullable FrameLayout embeddedAudioContent,
      @Nullable LinearLayout exportContainer, @Nullable FeatureBar featureBar,
      @Nullable AppCompatButton footerChannelsButton, @NonNull RelativeLayout footerGotoControl,
      @NonNull RelativeLayout footerLayout, @Nullable TalneZoMenu talneZo,
      @Nullable LinearLayout talneZoBottomSheet, @NonNull FrameLayout frameHolder,
      @Nullable AdaGlossaryViewV2 glossaryView, @NonNull TextView gotoTextView,
      @Nullable FloatingActionButton homeButton, @NonNull RelativeLayout layoutToolBar,
      @Nullable LinearLayout linearHomeLayout, @Nullable LinearLayout linearMediaOverlay,
      @Nullable LinearLayout linearSidePanel, @Nullable FloatingActionButton mobMediaOverlay,
      @Nullable FloatingActionButton openSidePanelButton, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout readerView, @Nullable FrameLayout readerViewBufferContainer,
      @Nullable RelativeLayout readerViewMainContainer,
      @Nullable ImageView readerViewNextPageButton,
      @Nullable ImageView readerViewPreviousPageButton, @NonNull FrameLayout sheetContent,
      @NonNull MojoSnackBar snackbarVegaReader, @Nullable ImageView tabMediaOverlay,
      @NonNull TextView toolBarText, @Nullable ToolLayoutView toolLayoutView,
      @Nullable RelativeLayout toolLayoutViewContainer,
      @NonNull CoordinatorLayout rootCoordinatorLayout, @NonNull View vegaReaderToolbar,
      @Nullable View viewToolbar, @NonNull ImageView vrImgBookmark) {
    this.rootView = rootView;
    this.audioNavSeparator = audioNavSeparator;
    this.audioPlaylistSeekbarPopover = audioPlaylistSeekbarPopover;
    this.bottomNavigation = bottomNavigation;
    this.channelsContainer = channelsContainer;
    this.container = container;
    this.dummyViewSocialCoachMark = dummyViewSocialCoachMark;
    this.embeddedAudioContent = embeddedAudioContent;
    this.exportContainer = exportContainer;
    this.featureBar = featureBar;
    this.footerChannelsButton = footerChannelsButton;
    this.footerGotoControl = footerGotoControl;
    this.footerLayout = footerLayout;
    this.talneZo = talneZo;
    this.talneZoBottomSheet = talneZoBottomSheet;
    this.frameHolder = frameHolder;
    this.glossaryView = glossaryView;
    this.gotoTextView = gotoTextView;
    this.homeButton = homeButton;
    this.layoutToolBar = layoutToolBar;
    this.linearHomeLayout = linearHomeLayout;
    this.linearMediaOverlay = linearMediaOverlay;
    this.linearSidePanel = linearSidePanel;
    this.mobMediaOverlay = mobMediaOverlay;
    this.openSidePanelButton = openSidePanelButton;
    this.progressBar = progressBar;
    this.readerView = readerView;
    this.readerViewBufferContainer = readerViewBufferContainer;
    this.readerViewMainContainer = readerViewMainContainer;
    this.readerViewNextPageButton = readerViewNextPageButton;
    this.readerViewPreviousPageButton = readerViewPreviousPageButton;
    this.sheetContent = sheetContent;
    this.snackbarVegaReader = snackbarVegaReader;
    this.tabMediaOverlay = tabMediaOverlay;
    this.toolBarText = toolBarText;
    this.toolLayoutView = toolLayoutView;
    this.toolLayoutViewContainer = toolLayoutViewContainer;
    this.rootCoordinatorLayout = rootCoordinatorLayout;
    this.vegaReaderToolbar = vegaReaderToolbar;
    this.viewToolbar = viewToolbar;
    this.vrImgBookmark = vrImgBookmark;
  }

  /**
   * Narrows the ViewBinding return type to CoordinatorLayout as a covariant override, so callers
   * get the concrete type without casting.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and gets no layout params from a
   * container. The caller must place it, for example as activity content.
   */
  @NonNull
  public static ActivityVegaReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is passed to LayoutInflater only so it can build matching layout params. If
   * attachToParent is true and parent is null, this fails with a NullPointerException at addView.
   */
  @NonNull
  public static ActivityVegaReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vega_reader, parent, false);
    // Attaching with addView, instead of inflating with attachToRoot true, keeps the inflated root
    // as the value to bind, since LayoutInflater would otherwise return the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every required view follows one pattern: assign id, look the view up, and break out of the
   * labeled block on null. Because id is set before each lookup, it still holds the failing id
   * once the block is left, and the code after the block turns it into the exception message.
   * Reaching the return inside the block means all required views were found.
   */
  @NonNull
  public static ActivityVegaReaderBinding bind(@NonNull View rootView) {
    int id;
    // The label and the String of the same name after the block do not clash, since Java keeps
    // labels and variables in separate namespaces.
    missingId: {
      id = R.id.audio_nav_separator;
      // findChildViewById searches the views below rootView. Its generic result is cast to the
      // declared type on assignment, so a view with this id but of another class throws
      // ClassCastException instead of yielding null.
      View audioNavSeparator = ViewBindings.findChildViewById(rootView, id);
      if (audioNavSeparator == null) {
        break missingId;
      }

      id = R.id.audio_playlist_seekbar_popover;
      // Optional lookup with no null check. id is also reassigned here, which is harmless because
      // only required lookups leave the block, and each of them sets id first.
      DLEMojoVerticalSeekBarPopover audioPlaylistSeekbarPopover = ViewBindings.findChildViewById(rootView, id);

      id = R.id.bottom_navigation;
      View bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }
      // Built only after the null check, so ViewBottomNavigationBinding.bind never receives null;
      // any exception it throws propagates out of this bind unchanged.
      ViewBottomNavigationBinding bindingBottomNavigation = ViewBottomNavigationBinding.bind(bottomNavigation);

      id = R.id.channels_container;
      RelativeLayout channelsContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.dummyViewSocialCoachMark;
      ImageView dummyViewSocialCoachMark = ViewBindings.findChildViewById(rootView, id);
      if (dummyViewSocialCoachMark == null) {
        break missingId;
      }

      id = R.id.embedded_audio_content;
      FrameLayout embeddedAudioContent = ViewBindings.findChildViewById(rootView, id);

      id = R.id.export_container;
      LinearLayout exportContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.featureBar;
      FeatureBar featureBar = ViewBindings.findChildViewById(rootView, id);

      id = R.id.footer_channels_button;
      AppCompatButton footerChannelsButton = ViewBindings.findChildViewById(rootView, id);

      id = R.id.footer_goto_control;
      RelativeLayout footerGotoControl = ViewBindings.findChildViewById(rootView, id);
      if (footerGotoControl == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.footer_nav;
      TalneZoMenu talneZo = ViewBindings.findChildViewById(rootView, id);

      id = R.id.footer_nav_bottom_sheet;
      LinearLayout talneZoBottomSheet = ViewBindings.findChildViewById(rootView, id);

      id = R.id.frameHolder;
      FrameLayout frameHolder = ViewBindings.findChildViewById(rootView, id);
      if (frameHolder == null) {
        break missingId;
      }

      id = R.id.glossaryView;
      AdaGlossaryViewV2 glossaryView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.gotoTextView;
      TextView gotoTextView = ViewBindings.findChildViewById(rootView, id);
      if (gotoTextView == null) {
        break missingId;
      }

      id = R.id.home_button;
      FloatingActionButton homeButton = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layoutToolBar;
      RelativeLayout layoutToolBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolBar == null) {
        break missingId;
      }

      id = R.id.linearHomeLayout;
      LinearLayout linearHomeLayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.linearMediaOverlay;
      LinearLayout linearMediaOverlay = ViewBindings.findChildViewById(rootView, id);

      id = R.id.linearSidePanel;
      LinearLayout linearSidePanel = ViewBindings.findChildViewById(rootView, id);

      id = R.id.mobMediaOverlay;
      FloatingActionButton mobMediaOverlay = ViewBindings.findChildViewById(rootView, id);

      id = R.id.openSidePanelButton;
      FloatingActionButton openSidePanelButton = ViewBindings.findChildViewById(rootView, id);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.readerView;
      RelativeLayout readerView = ViewBindings.findChildViewById(rootView, id);
      if (readerView == null) {
        break missingId;
      }

      id = R.id.readerViewBufferContainer;
      FrameLayout readerViewBufferContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.readerViewMainContainer;
      RelativeLayout readerViewMainContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.readerViewNextPageButton;
      ImageView readerViewNextPageButton = ViewBindings.findChildViewById(rootView, id);

      id = R.id.readerViewPreviousPageButton;
      ImageView readerViewPreviousPageButton = ViewBindings.findChildViewById(rootView, id);

      id = R.id.sheet_content;
      FrameLayout sheetContent = ViewBindings.findChildViewById(rootView, id);
      if (sheetContent == null) {
        break missingId;
      }

      id = R.id.snackbarVegaReader;
      MojoSnackBar snackbarVegaReader = ViewBindings.findChildViewById(rootView, id);
      if (snackbarVegaReader == null) {
        break missingId;
      }

      id = R.id.tabMediaOverlay;
      ImageView tabMediaOverlay = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tool_bar_text;
      TextView toolBarText = ViewBindings.findChildViewById(rootView, id);
      if (toolBarText == null) {
        break missingId;
      }

      id = R.id.toolLayoutView;
      ToolLayoutView toolLayoutView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.toolLayoutViewContainer;
      RelativeLayout toolLayoutViewContainer = ViewBindings.findChildViewById(rootView, id);

      // No lookup happens here: the root itself is cast, throwing ClassCastException if the
      // inflated root is not a CoordinatorLayout, and id keeps its previous value.
      CoordinatorLayout rootCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.vega_reader_toolbar;
      View vegaReaderToolbar = ViewBindings.findChildViewById(rootView, id);
      if (vegaReaderToolbar == null) {
        break missingId;
      }

      id = R.id.viewToolbar;
      View viewToolbar = ViewBindings.findChildViewById(rootView, id);

      id = R.id.vrImgBookmark;
      ImageView vrImgBookmark = ViewBindings.findChildViewById(rootView, id);
      if (vrImgBookmark == null) {
        break missingId;
      }

      // rootView is cast again for the private root and rootCoordinatorLayout is passed as well,
      // so both end up as the same object.
      return new ActivityVegaReaderBinding((CoordinatorLayout) rootView, audioNavSeparator,
          audioPlaylistSeekbarPopover, bindingBottomNavigation, channelsContainer, container,
          dummyViewSocialCoachMark, embeddedAudioContent, exportContainer, featureBar, footerChannelsButton, 
          footerGotoControl, footerLayout, talneZo, talneZoBottomSheet, frameHolder, 
          glossaryView, gotoTextView, homeButton, layoutToolBar, 
          linearHomeLayout, linearMediaOverlay, linearSidePanel, mobMediaOverlay,
          openSidePanelButton, progressBar, readerView, readerViewBufferContainer, 
          readerViewMainContainer, readerViewNextPageButton, readerViewPreviousPageButton, sheetContent,
          snackbarVegaReader, tabMediaOverlay, toolBarText, toolLayoutView,
          toolLayoutViewContainer, rootCoordinatorLayout, vegaReaderToolbar, viewToolbar,
          vrImgBookmark);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, for example one
    // ending in id/container when that view is absent. It throws Resources.NotFoundException if
    // the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
