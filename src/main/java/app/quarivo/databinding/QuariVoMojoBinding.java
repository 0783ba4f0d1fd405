/*
 * Binds the views of the ada_reading_preference_mojo layout to typed final fields, so callers can
 * reach each widget without doing their own lookups. inflate builds the view tree from that layout
 * and hands its root to bind. bind can also be called directly on a tree that was inflated
 * elsewhere. bind looks each id up under the root and stops at the first required view that is
 * absent, throwing a NullPointerException that names it; otherwise it passes every reference to
 * the private constructor. Seven fields are not checked and stay null when their id is absent, and
 * the root must be a RelativeLayout, which getRoot returns.
 */
package app.quarivo.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dratetia.com.readingpreferenceview.R;

/**
 * Holds one reference per view of interest, all in final fields, so a binding stays tied to the
 * tree it was built from and a new tree needs a new call to bind. No listeners or values are set
 * on any view here; all behaviour comes from the caller.
 */
public final class QuariVoMojoBinding implements ViewBinding {
  /**
   * The view passed to bind, narrowed to RelativeLayout. getRoot returns it, and it is the same
   * object as rootContainer.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Three ImageButtons for the ada_linespace ids (_2, _3, _default). bind requires all three, so
   * they are non-null on any binding it returns.
   */
  @NonNull
  public final ImageButton adaLinespaceBtn2;

  @NonNull
  public final ImageButton adaLinespaceBtn3;

  @NonNull
  public final ImageButton adaLinespaceBtnDefault;

  /**
   * ImageViews for the buttonDarkTheme, buttonLightTheme and buttonSepiaTheme ids. bind looks them
   * up in the order dark, light, sepia, and that order decides which one is reported when several
   * are missing.
   */
  @NonNull
  public final ImageView buttonDarkTheme;

  @NonNull
  public final ImageView buttonLightTheme;

  @NonNull
  public final ImageView buttonSepiaTheme;

  /**
   * Nullable: bind looks centreDivider up with no null check, so this field is null whenever the
   * inflated tree has no view with that id. Test it before use.
   */
  public final View centreDivider;

  @NonNull
  public final LinearLayout charCaseSection;

  @NonNull
  public final AppCompatTextView charcaseTitle;

  @NonNull
  public final ImageButton close;

  /**
   * colorModeDark, colorModeLight and colorModeSepia are RelativeLayouts, separate from the three
   * theme ImageViews above. bind requires all six.
   */
  @NonNull
  public final RelativeLayout colorModeDark;

  @NonNull
  public final LinearLayout colorModeLayout;

  @NonNull
  public final RelativeLayout colorModeLight;

  @NonNull
  public final LinearLayout colorModeSection;

  @NonNull
  public final RelativeLayout colorModeSepia;

  @NonNull
  public final LinearLayout colorModeSettings;

  /**
   * Nullable like centreDivider: bind stores whatever the lookup of R.id.containerLayout returns.
   */
  public final LinearLayout containerLayout;

  @NonNull
  public final AppCompatTextView darkCaption;

  /**
   * Nullable, and typed as a plain View, so a widget of any class that carries R.id.divider
   * satisfies the lookup.
   */
  public final View divider;

  @NonNull
  public final View dividerHighlight;

  @NonNull
  public final View dividerCharCaseSection;

  @NonNull
  public final View dividerTextSizeSection;

  @NonNull
  public final Button doublePage;

  /**
   * fitToPage and fitToWidth are SwitchCompat toggles. Each is paired with an AppCompatTextView
   * label and a RelativeLayout container, and bind requires all six.
   */
  @NonNull
  public final SwitchCompat fitToPage;

  @NonNull
  public final AppCompatTextView fitToPageLabel;

  @NonNull
  public final RelativeLayout fitToPageLayout;

  @NonNull
  public final SwitchCompat fitToWidth;

  @NonNull
  public final AppCompatTextView fitToWidthLabel;

  @NonNull
  public final RelativeLayout fitToWidthLayout;

  /**
   * fontCarCaseAllCaps and fontCarCaseNormal are plain Buttons whose layout ids have the same
   * spelling as the fields.
   */
  @NonNull
  public final Button fontCarCaseAllCaps;

  @NonNull
  public final Button fontCarCaseNormal;

  @NonNull
  public final AppCompatTextView fontOptionsTitle;

  @NonNull
  public final LinearLayout fontScaleSetting;

  /**
   * A RecyclerView that bind only finds. The caller must attach a layout manager and an adapter
   * before it shows any items.
   */
  @NonNull
  public final RecyclerView fontSection;

  /**
   * An AppCompatSeekBar. This class reads no value from it and sets none, so its range and
   * progress come from the layout or from callers.
   */
  @NonNull
  public final AppCompatSeekBar fontSize;

  @NonNull
  public final RelativeLayout highlightLayout;

  @NonNull
  public final RelativeLayout hotspotLayout;

  /**
   * Nullable ScrollView, unchecked in bind like the other optional fields.
   */
  public final ScrollView leftScroll;

  @NonNull
  public final AppCompatTextView lightCaption;

  @NonNull
  public final LinearLayout lineSpacingSection;

  @NonNull
  public final AppCompatTextView lineSpacingTitle;

  @NonNull
  public final AppCompatTextView mojoColorMode;

  @NonNull
  public final AppCompatTextView pageDisplay;

  @NonNull
  public final LinearLayout pageDisplayLayout;

  @NonNull
  public final LinearLayout pageDisplaySection;

  @NonNull
  public final AppCompatTextView pageProgression;

  @NonNull
  public final RelativeLayout pageProgressionLayout;

  @NonNull
  public final LinearLayout pageProgressionSection;

  /**
   * The root view cast to RelativeLayout in bind rather than found by a child lookup. It is
   * therefore never null and is the same instance getRoot returns.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final Button scrollPage;

  @NonNull
  public final AppCompatTextView sepiaCaption;

  @NonNull
  public final AppCompatTextView settingsTitle;

  @NonNull
  public final SwitchCompat showHighlight;

  @NonNull
  public final AppCompatTextView showHighlightLabel;

  @NonNull
  public final SwitchCompat showHotspot;

  @NonNull
  public final AppCompatTextView showHotspotLabel;

  /**
   * singlePage, doublePage, scrollPage and swipePage are four separate required Buttons. Nothing
   * in this class links them to one another.
   */
  @NonNull
  public final Button singlePage;

  @NonNull
  public final Button swipePage;

  /**
   * textLess and textMore are ImageViews, both required.
   */
  @NonNull
  public final ImageView textLess;

  @NonNull
  public final ImageView textMore;

  @NonNull
  public final RelativeLayout textSizeSection;

  @NonNull
  public final AppCompatTextView textSizeTitle;

  /**
   * titleDivider, titleLayout and titleLayoutInner are all optional, and each may be null
   * independently of the others.
   */
  public final View titleDivider;

  public final RelativeLayout titleLayout;

  /**
   * Found through R.id.title_layout, not R.id.titleLayout. A view has one id, so when both are
   * found they are two different views bound to two different fields.
   */
  public final LinearLayout titleLayoutInner;

  @NonNull
  public final AppCompatTextView visibilityTitle;

  /**
   * Private, so bind is the only way to build an instance. It stores each reference as given and
   * checks nothing. The long parameter list is positional and neighbouring parameters often share
   * a type (three ImageButtons, many AppCompatTextViews). A reordering here that is not mirrored
   * at the call in bind still compiles but puts views into the wrong fields.
   */
  private QuariVoMojoBinding(@NonNull RelativeLayout rootLayout,
      @NonNull ImageButton adaLinespaceBtn2, @NonNull ImageButton adaLinespaceBtn3,
      @NonNull ImageButton adaLinespaceBtnDefault, @NonNull ImageView buttonDarkTheme,
      @NonNull ImageView buttonLightTheme, @NonNull ImageView buttonSepiaTheme, View centreDivider,
      @NonNull LinearLayout charCaseSection, @NonNull AppCompatTextView charcaseTitle,
      @NonNull ImageButton close, @NonNull RelativeLayout colorModeDark,
      @NonNull LinearLayout colorModeLayout, @NonNull RelativeLayout colorModeLight,
      @NonNull LinearLayout colorModeSection, @NonNull RelativeLayout colorModeSepia,
      @NonNull LinearLayout colorModeSettings, LinearLayout containerLayout,
      @NonNull AppCompatTextView darkCaption, View divider, @NonNull View dividerHighlight,
      @NonNull View dividerCharCaseSection, @NonNull View dividerTextSizeSection,
      @NonNull Button doublePage, @NonNull SwitchCompat fitToPage,
      @NonNull AppCompatTextView fitToPageLabel, @NonNull RelativeLayout fitToPageLayout,
      @NonNull SwitchCompat fitToWidth, @NonNull AppCompatTextView fitToWidthLabel,
      @NonNull RelativeLayout fitToWidthLayout, @NonNull Button fontCarCaseAllCaps,
      @NonNull Button fontCarCaseNormal, @NonNull AppCompatTextView fontOptionsTitle,
      @NonNull LinearLayout fontScaleSetting, @NonNull RecyclerView fontSection,
      @NonNull AppCompatSeekBar fontSize, @NonNull RelativeLayout highlightLayout,
      @NonNull RelativeLayout hotspotLayout, ScrollView leftScroll,
      @NonNull AppCompatTextView lightCaption, @NonNull LinearLayout lineSpacingSection,
      @NonNull AppCompatTextView lineSpacingTitle, @NonNull AppCompatTextView mojoColorMode,
      @NonNull AppCompatTextView pageDisplay, @NonNull LinearLayout pageDisplayLayout,
      @NonNull LinearLayout pageDisplaySection, @NonNull AppCompatTextView pageProgression,
      @NonNull RelativeLayout pageProgressionLayout,
      @NonNull LinearLayout pageProgressionSection, @NonNull RelativeLayout rootContainer,
      @NonNull Button scrollPage, @NonNull AppCompatTextView sepiaCaption,
      @NonNull AppCompatTextView settingsTitle, @NonNull SwitchCompat showHighlight,
      @NonNull AppCompatTextView showHighlightLabel, @NonNull SwitchCompat showHotspot,
      @NonNull AppCompatTextView showHotspotLabel, @NonNull Button singlePage,
      @NonNull Button swipePage, @NonNull ImageView textLess, @NonNull ImageView textMore,
      @NonNull RelativeLayout textSizeSection, @NonNull AppCompatTextView textSizeTitle,
      View titleDivider, RelativeLayout titleLayout, LinearLayout titleLayoutInner,
      @NonNull AppCompatTextView visibilityTitle) {
    // rootLayout stays private and is reached through getRoot, which the ViewBinding interface
    // declares; every other reference is a public final field.
    this.rootLayout = rootLayout;
    this.adaLinespaceBtn2 = adaLinespaceBtn2;
    this.adaLinespaceBtn3 = adaLinespaceBtn3;
    this.adaLinespaceBtnDefault = adaLinespaceBtnDefault;
    this.buttonDarkTheme = buttonDarkTheme;
    this.buttonLightTheme = buttonLightTheme;
    this.buttonSepiaTheme = buttonSepiaTheme;
    this.centreDivider = centreDivider;
    this.charCaseSection = charCaseSection;
    this.charcaseTitle = charcaseTitle;
    this.close = close;
    this.colorModeDark = colorModeDark;
    this.colorModeLayout = colorModeLayout;
    this.colorModeLight = colorModeLight;
    this.colorModeSection = colorModeSection;
    this.colorModeSepia = colorModeSepia;
    this.colorModeSettings = colorModeSettings;
    this.containerLayout = containerLayout;
    this.darkCaption = darkCaption;
    this.divider = divider;
    this.dividerHighlight = dividerHighlight;
    this.dividerCharCaseSection = dividerCharCaseSection;
    this.dividerTextSizeSection = dividerTextSizeSection;
    this.doublePage = doublePage;
    this.fitToPage = fitToPage;
    this.fitToPageLabel = fitToPageLabel;
    this.fitToPageLayout = fitToPageLayout;
    this.fitToWidth = fitToWidth;
    this.fitToWidthLabel = fitToWidthLabel;
    this.fitToWidthLayout = fitToWidthLayout;
    this.fontCarCaseAllCaps = fontCarCaseAllCaps;
    this.fontCarCaseNormal = fontCarCaseNormal;
    this.fontOptionsTitle = fontOptionsTitle;
    this.fontScaleSetting = fontScaleSetting;
    this.fontSection = fontSection;
    this.fontSize = fontSize;
    this.highlightLayout = highlightLayout;
    this.hotspotLayout = hotspotLayout;
    this.leftScroll = leftScroll;
    this.lightCaption = lightCaption;
    this.lineSpacingSection = lineSpacingSection;
    this.lineSpacingTitle = lineSpacingTitle;
    this.mojoColorMode = mojoColorMode;
    this.pageDisplay = pageDisplay;
    this.pageDisplayLayout = pageDisplayLayout;
    this.pageDisplaySection = pageDisplaySection;
    this.pageProgression = pageProgression;
    this.pageProgressionLayout = pageProgressionLayout;
    this.pageProgressionSection = pageProgressionSection;
    this.rootContainer = rootContainer;
    this.scrollPage = scrollPage;
    this.sepiaCaption = sepiaCaption;
    this.settingsTitle = settingsTitle;
    this.showHighlight = showHighlight;
    this.showHighlightLabel = showHighlightLabel;
    this.showHotspot = showHotspot;
    this.showHotspotLabel = showHotspotLabel;
    this.singlePage = singlePage;
    this.swipePage = swipePage;
    this.textLess = textLess;
    this.textMore = textMore;
    this.textSizeSection = textSizeSection;
    this.textSizeTitle = textSizeTitle;
    this.titleDivider = titleDivider;
    this.titleLayout = titleLayout;
    this.titleLayoutInner = titleLayoutInner;
    this.visibilityTitle = visibilityTitle;
  }

  /**
   * Inflates the layout and binds it in one step. When attachToParent is true, parent must be
   * non-null, because parent.addView is called on it.
   */
  @NonNull
  public static QuariVoMojoBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned View is the layout's
    // own root rather than parent. Passing parent still lets the inflater build layout params for
    // that root from parent's type. The root is added by hand below.
    View root = inflater.inflate(R.layout.ada_reading_preference_mojo, parent, false);
    // Attaching after inflation gives the same end state as inflating straight into parent, while
    // bind still receives the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required view is missing, bind throws here, after the root may already have been added
    // to parent.
    return bind(root);
  }

  /**
   * Builds a binding over an existing tree. Each required id must resolve among rootView's
   * descendants to a view of the declared type; the generic lookup is cast at each assignment and
   * throws ClassCastException otherwise. rootView must also be a RelativeLayout.
   */
  @NonNull
  public static QuariVoMojoBinding bind(@NonNull View rootView) {
    // Required views break out with their id when missing; optional ones may stay null.
    int id;
    // Labeled block: every failed required lookup jumps past the return to the throw below, with
    // id still holding the last value assigned, which is the id that failed. Example: if the three
    // line-spacing buttons are present but buttonDarkTheme is not, id equals R.id.buttonDarkTheme
    // when the block is left, and no later lookup runs.
    missingId: {
      // id is assigned before each required lookup so the throw can name it. Optional lookups pass
      // their id inline and leave id untouched, so a missing optional view can never be the one
      // reported.
      id = R.id.ada_linespace_btn_2;
      ImageButton adaLinespaceBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (adaLinespaceBtn2 == null) {
        break missingId;
      }

      id = R.id.ada_linespace_btn_3;
      ImageButton adaLinespaceBtn3 = ViewBindings.findChildViewById(rootView, id);
      if (adaLinespaceBtn3 == null) {
        break missingId;
      }

      id = R.id.ada_linespace_btn_default;
      ImageButton adaLinespaceBtnDefault = ViewBindings.findChildViewById(rootView, id);
      if (adaLinespaceBtnDefault == null) {
        break missingId;
      }

      id = R.id.buttonDarkTheme;
      ImageView buttonDarkTheme = ViewBindings.findChildViewById(rootView, id);
      if (buttonDarkTheme == null) {
        break missingId;
      }

      id = R.id.buttonLightTheme;
      ImageView buttonLightTheme = ViewBindings.findChildViewById(rootView, id);
      if (buttonLightTheme == null) {
        break missingId;
      }

      id = R.id.buttonSepiaTheme;
      ImageView buttonSepiaTheme = ViewBindings.findChildViewById(rootView, id);
      if (buttonSepiaTheme == null) {
        break missingId;
      }

      // First optional lookup: there is no null check and no break, so a null result goes straight
      // into the constructor.
      View centreDivider = ViewBindings.findChildViewById(rootView, R.id.centreDivider);

      id = R.id.charCaseSection;
      LinearLayout charCaseSection = ViewBindings.findChildViewById(rootView, id);
      if (charCaseSection == null) {
        break missingId;
      }

      id = R.id.charcaseTitle;
      AppCompatTextView charcaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (charcaseTitle == null) {
        break missingId;
      }

      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.colorModeDark;
      RelativeLayout colorModeDark = ViewBindings.findChildViewById(rootView, id);
      if (colorModeDark == null) {
        break missingId;
      }

      id = R.id.colorModeLayout;
      LinearLayout colorModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (colorModeLayout == null) {
        break missingId;
      }

      id = R.id.colorModeLight;
      RelativeLayout colorModeLight = ViewBindings.findChildViewById(rootView, id);
      if (colorModeLight == null) {
        break missingId;
      }

      id = R.id.colorModeSection;
      LinearLayout colorModeSection = ViewBindings.findChildViewById(rootView, id);
      if (colorModeSection == null) {
        break missingId;
      }

      id = R.id.colorModeSepia;
      RelativeLayout colorModeSepia = ViewBindings.findChildViewById(rootView, id);
      if (colorModeSepia == null) {
        break missingId;
      }

      id = R.id.colorModeSettings;
      LinearLayout colorModeSettings = ViewBindings.findChildViewById(rootView, id);
      if (colorModeSettings == null) {
        break missingId;
      }

      LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, R.id.containerLayout);

      id = R.id.darkCaption;
      AppCompatTextView darkCaption = ViewBindings.findChildViewById(rootView, id);
      if (darkCaption == null) {
        break missingId;
      }

      View divider = ViewBindings.findChildViewById(rootView, R.id.divider);

      id = R.id.dividerHighlight;
      View dividerHighlight = ViewBindings.findChildViewById(rootView, id);
      if (dividerHighlight == null) {
        break missingId;
      }

      // The layout ids here are dividercharCaseSection and dividertextSizeSection, spelled
      // differently from the fields dividerCharCaseSection and dividerTextSizeSection. Renaming
      // either side means updating these lines.
      id = R.id.dividercharCaseSection;
      View dividerCharCaseSection = ViewBindings.findChildViewById(rootView, id);
      if (dividerCharCaseSection == null) {
        break missingId;
      }

      id = R.id.dividertextSizeSection;
      View dividerTextSizeSection = ViewBindings.findChildViewById(rootView, id);
      if (dividerTextSizeSection == null) {
        break missingId;
      }

      id = R.id.doublePage;
      Button doublePage = ViewBindings.findChildViewById(rootView, id);
      if (doublePage == null) {
        break missingId;
      }

      id = R.id.fitToPage;
      SwitchCompat fitToPage = ViewBindings.findChildViewById(rootView, id);
      if (fitToPage == null) {
        break missingId;
      }

      // The layout id is fitToPageLable while the field is fitToPageLabel. fitToWidthLable,
      // showHighlightLable and showHotspotLable follow the same pattern, so a search by field name
      // will not find these ids in the layout.
      id = R.id.fitToPageLable;
      AppCompatTextView fitToPageLabel = ViewBindings.findChildViewById(rootView, id);
      if (fitToPageLabel == null) {
        break missingId;
      }

      id = R.id.fitToPageLayout;
      RelativeLayout fitToPageLayout = ViewBindings.findChildViewById(rootView, id);
      if (fitToPageLayout == null) {
        break missingId;
      }

      id = R.id.fitToWidth;
      SwitchCompat fitToWidth = ViewBindings.findChildViewById(rootView, id);
      if (fitToWidth == null) {
        break missingId;
      }

      id = R.id.fitToWidthLable;
      AppCompatTextView fitToWidthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fitToWidthLabel == null) {
        break missingId;
      }

      id = R.id.fitToWidthLayout;
      RelativeLayout fitToWidthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fitToWidthLayout == null) {
        break missingId;
      }

      id = R.id.fontCarCaseAllCaps;
      Button fontCarCaseAllCaps = ViewBindings.findChildViewById(rootView, id);
      if (fontCarCaseAllCaps == null) {
        break missingId;
      }

      id = R.id.fontCarCaseNormal;
      Button fontCarCaseNormal = ViewBindings.findChildViewById(rootView, id);
      if (fontCarCaseNormal == null) {
        break missingId;
      }

      id = R.id.fontOptionsTitle;
      AppCompatTextView fontOptionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (fontOptionsTitle == null) {
        break missingId;
      }

      id = R.id.fontScaleSetting;
      LinearLayout fontScaleSetting = ViewBindings.findChildViewById(rootView, id);
      if (fontScaleSetting == null) {
        break missingId;
      }

      id = R.id.fontSection;
      RecyclerView fontSection = ViewBindings.findChildViewById(rootView, id);
      if (fontSection == null) {
        break missingId;
      }

      id = R.id.fontSize;
      AppCompatSeekBar fontSize = ViewBindings.findChildViewById(rootView, id);
      if (fontSize == null) {
        break missingId;
      }

      id = R.id.highlightLayout;
      RelativeLayout highlightLayout = ViewBindings.findChildViewById(rootView, id);
      if (highlightLayout == null) {
        break missingId;
      }

      id = R.id.hotspotLayout;
      RelativeLayout hotspotLayout = ViewBindings.findChildViewById(rootView, id);
      if (hotspotLayout == null) {
        break missingId;
      }

      ScrollView leftScroll = ViewBindings.findChildViewById(rootView, R.id.leftScroll);

      id = R.id.lightCaption;
      AppCompatTextView lightCaption = ViewBindings.findChildViewById(rootView, id);
      if (lightCaption == null) {
        break missingId;
      }

      id = R.id.lineSpacingSection;
      LinearLayout lineSpacingSection = ViewBindings.findChildViewById(rootView, id);
      if (lineSpacingSection == null) {
        break missingId;
      }

      id = R.id.lineSpacingTitle;
      AppCompatTextView lineSpacingTitle = ViewBindings.findChildViewById(rootView, id);
      if (lineSpacingTitle == null) {
        break missingId;
      }

      id = R.id.mojoColorMode;
      AppCompatTextView mojoColorMode = ViewBindings.findChildViewById(rootView, id);
      if (mojoColorMode == null) {
        break missingId;
      }

      id = R.id.pageDisplay;
      AppCompatTextView pageDisplay = ViewBindings.findChildViewById(rootView, id);
      if (pageDisplay == null) {
        break missingId;
      }

      id = R.id.pageDisplayLayout;
      LinearLayout pageDisplayLayout = ViewBindings.findChildViewById(rootView, id);
      if (pageDisplayLayout == null) {
        break missingId;
      }

      id = R.id.pageDisplaySection;
      LinearLayout pageDisplaySection = ViewBindings.findChildViewById(rootView, id);
      if (pageDisplaySection == null) {
        break missingId;
      }

      id = R.id.pageProgression;
      AppCompatTextView pageProgression = ViewBindings.findChildViewById(rootView, id);
      if (pageProgression == null) {
        break missingId;
      }

      id = R.id.pageProgressionLayout;
      RelativeLayout pageProgressionLayout = ViewBindings.findChildViewById(rootView, id);
      if (pageProgressionLayout == null) {
        break missingId;
      }

      id = R.id.pageProgressionSection;
      LinearLayout pageProgressionSection = ViewBindings.findChildViewById(rootView, id);
      if (pageProgressionSection == null) {
        break missingId;
      }

      // The root itself, taken by a cast rather than a lookup, so it needs neither a null check
      // nor an id. The cast sits among the lookups: a root that is not a RelativeLayout throws
      // ClassCastException only if every required view before this line was found. Otherwise the
      // earlier break and NullPointerException come first.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.scrollPage;
      Button scrollPage = ViewBindings.findChildViewById(rootView, id);
      if (scrollPage == null) {
        break missingId;
      }

      id = R.id.sepiaCaption;
      AppCompatTextView sepiaCaption = ViewBindings.findChildViewById(rootView, id);
      if (sepiaCaption == null) {
        break missingId;
      }

      id = R.id.settingsTitle;
      AppCompatTextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.showHighlight;
      SwitchCompat showHighlight = ViewBindings.findChildViewById(rootView, id);
      if (showHighlight == null) {
        break missingId;
      }

      id = R.id.showHighlightLable;
      AppCompatTextView showHighlightLabel = ViewBindings.findChildViewById(rootView, id);
      if (showHighlightLabel == null) {
        break missingId;
      }

      id = R.id.showHotspot;
      SwitchCompat showHotspot = ViewBindings.findChildViewById(rootView, id);
      if (showHotspot == null) {
        break missingId;
      }

      id = R.id.showHotspotLable;
      AppCompatTextView showHotspotLabel = ViewBindings.findChildViewById(rootView, id);
      if (showHotspotLabel == null) {
        break missingId;
      }

      id = R.id.singlePage;
      Button singlePage = ViewBindings.findChildViewById(rootView, id);
      if (singlePage == null) {
        break missingId;
      }

      id = R.id.swipePage;
      Button swipePage = ViewBindings.findChildViewById(rootView, id);
      if (swipePage == null) {
        break missingId;
      }

      id = R.id.textLess;
      ImageView textLess = ViewBindings.findChildViewById(rootView, id);
      if (textLess == null) {
        break missingId;
      }

      id = R.id.textMore;
      ImageView textMore = ViewBindings.findChildViewById(rootView, id);
      if (textMore == null) {
        break missingId;
      }

      id = R.id.textSizeSection;
      RelativeLayout textSizeSection = ViewBindings.findChildViewById(rootView, id);
      if (textSizeSection == null) {
        break missingId;
      }

      id = R.id.textSizeTitle;
      AppCompatTextView textSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSizeTitle == null) {
        break missingId;
      }

      // The last three optional lookups. titleLayout and titleLayoutInner use different ids, as
      // noted on their fields.
      View titleDivider = ViewBindings.findChildViewById(rootView, R.id.titleDivider);

      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, R.id.titleLayout);

      LinearLayout titleLayoutInner = ViewBindings.findChildViewById(rootView, R.id.title_layout);

      // visibilityTitle is the final required view, so reaching the return means every required
      // lookup succeeded.
      id = R.id.visibilityTitle;
      AppCompatTextView visibilityTitle = ViewBindings.findChildViewById(rootView, id);
      if (visibilityTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. rootView is cast again here
      // and is the same object as rootContainer.
      return new QuariVoMojoBinding((RelativeLayout) rootView, adaLinespaceBtn2,
          adaLinespaceBtn3, adaLinespaceBtnDefault, buttonDarkTheme, buttonLightTheme,
          buttonSepiaTheme, centreDivider, charCaseSection, charcaseTitle, close, colorModeDark,
          colorModeLayout, colorModeLight, colorModeSection, colorModeSepia, colorModeSettings,
          containerLayout, darkCaption, divider, dividerHighlight, dividerCharCaseSection,
          dividerTextSizeSection, doublePage, fitToPage, fitToPageLabel, fitToPageLayout,
          fitToWidth, fitToWidthLabel, fitToWidthLayout, fontCarCaseAllCaps, fontCarCaseNormal,
          fontOptionsTitle, fontScaleSetting, fontSection, fontSize, highlightLayout, hotspotLayout,
          leftScroll, lightCaption, lineSpacingSection, lineSpacingTitle, mojoColorMode, pageDisplay,
          pageDisplayLayout, pageDisplaySection, pageProgression, pageProgressionLayout,
          pageProgressionSection, rootContainer, scrollPage, sepiaCaption, settingsTitle,
          showHighlight, showHighlightLabel, showHotspot, showHotspotLabel, singlePage, swipePage,
          textLess, textMore, textSizeSection, textSizeTitle, titleDivider, titleLayout,
          titleLayoutInner, visibilityTitle);
    }
    // Reached only through break missingId. Labels and variables live in separate namespaces, so
    // this String does not clash with the label. getResourceName turns id into its full
    // package:type/entry name for the message, and it throws Resources.NotFoundException itself if
    // id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of bind or inflate are not forced to handle it. The
    // message names only one id even when several required views are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Implements ViewBinding.getRoot with the return type narrowed from View to RelativeLayout, so
   * callers get the concrete type without a cast.
   */
  @Override
  public RelativeLayout getRoot() {
    return rootLayout;
  }
}
