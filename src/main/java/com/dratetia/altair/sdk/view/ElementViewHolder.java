/*
 * Renders book content elements inside RecyclerView rows. Concrete subclasses implement binding
 * and highlight drawing, while this base turns element tag and class names into theme-specific
 * style resources and applies their margins, padding, backgrounds and text colors. Text is
 * rendered from HTML through applyTextContent and applyListMarker; bindTextWithMath and
 * bindBlockQuoteText first swap math, images, answer lines and footnotes for placeholders, then
 * let ViewUtils render spans and links over the result. The recursive find methods walk a row's
 * view tree by the resource_id, tag_element, img_src and href_link tags, and the icon and
 * note-indicator methods use the same tags to place social-post and flashcard icons and vertical
 * bars beside highlighted views. themeMode and designVariant are read by every style and color
 * method at the moment it runs, so set them before styling; a SelectableTextView keeps its
 * highlight offsets as a List of HighlightDetail under its highlight_tag.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.Audio;
import com.dratetia.altair.sdk.model.BlockQuote;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.LearningObjectiveElement;
import com.dratetia.altair.sdk.model.ListElement;
import com.dratetia.altair.sdk.model.ListItem;
import com.dratetia.altair.sdk.model.ShowHideElement;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.ViewState;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import callbacks.ContentCallback;

import app.content.view.CiteConstants;
import app.content.view.CiteLogger;
import app.content.view.ElementTagResolver;
import app.content.view.ParseUtils;
import app.content.view.SyleVikSpotlight;
import app.content.view.RomanNumerals;
import app.content.view.SpanTagHandler;

import app.design.DesignVariant;

import app.util2.StringUtils2Kt;
import app.util2.ViewUtils2Kt;

import app.reader.callbacks.AccountTableCallback;
import chatbot.listeners.ElementLookup;
import chatbot.listeners.BookPathProvider;
import chatbot.listeners.StudyToolListener;
import chatbot.listeners.ViewStateListener;

import app.highlight2.HighlightedChildInfo;
import app.highlight2.HighlightedInfo;
import app.highlight2.ViewHierarchyInfo;

import app.highlight.VerticalBarDrawer;

import app.model3.CitPageNumber;

import app.selection.SelectionActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base ViewHolder for Altair content elements.
 * Handles styling, highlights, social post and flashcard icons, and view lookup for content elements.
 */
public abstract class ElementViewHolder
        extends RecyclerView.ViewHolder {

    /**
     * studyToolListener is passed into every ViewUtils rendering call here (linked text, math,
     * inline images, hyperlinks), and elementLookup into processFootnotes; set both before binding
     * text, since each call reads the field at that moment.
     */
    public StudyToolListener studyToolListener;
    public ElementLookup elementLookup;
    public AccountTableCallback accountTableCallback;
    public ContentCallback contentCallback;

    /**
     * The backing selectionMode field is declared further down with the other state flags; both
     * accessors are final, so subclasses cannot change how it is stored.
     */
    public final boolean isSelectionMode() {
        return selectionMode;
    }

    public final void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * enabled starts true and is only stored here. asideLevel starts at 0 and applyElementStyle
     * raises it to 1 when the resolved style is the Mojo sepia aside sidebar feature; only
     * setAsideLevel lowers it again.
     */
    private boolean enabled = true;
    private int asideLevel = 0;

    /**
     * When true, addSocialPostIcons makes the comment count label visible on each new social-post
     * icon; when false the label keeps the visibility set in its layout.
     */
    private boolean socialPostsEnabled = false;
    public boolean isSocialPostsEnabled() {
        return socialPostsEnabled;
    }
    public void setSocialPostsEnabled(boolean enabled) {
        this.socialPostsEnabled = enabled;
    }
    /**
     * Only stored and exposed here; the note indicator methods below do not read it, so any gating
     * on it happens in subclasses or callers.
     */
    private boolean noteIndicatorEnabled = false;
    public boolean isNoteIndicatorEnabled() {
        return noteIndicatorEnabled;
    }
    public void setNoteIndicatorEnabled(boolean enabled) {
        this.noteIndicatorEnabled = enabled;}

    /**
     * Read when addFlashcardIcon creates an icon: false makes the new icon GONE. Icons already
     * added to a row keep their visibility, because this class keeps no reference to them.
     */
    private boolean flashcardVisible = false;
    public void setFlashcardVisible(boolean visible) {
        flashcardVisible = visible;}

    /**
     * Held through getHighlightConfig and setHighlightConfig. bindElement also receives a
     * HighlightConfig, and nothing in this base copies one into the other.
     */
    private HighlightConfig highlightConfig;

    /**
     * Binds the element to this view holder.
     */
    public abstract void bindElement(Element element, boolean isReadingPreferencesActive,
                                     float textSize, boolean firstTextAddedHighlightedAdded,
                                     boolean postADDHighlightedAdded, float lineSpacing,
                                     HighlightConfig config);

    public abstract void clearState();

    protected abstract boolean isSelectable();

    public abstract void applyCharacterCase();

    protected abstract void hideHighlights();

    public abstract void applyLineSpacing();

    protected abstract void showTopHighlight(CITHighlight highlight);

    protected abstract void removeHighlight(CITHighlight citHighlight);

    protected abstract void addHighlight(CITHighlight highlight);

    protected abstract void showBottomHighlight(CITHighlight highlight);

    /**
     * Removes the entry for citHighlight's id from the List stored under highlight_tag and returns
     * it. Returns null when the tag is absent or no id matches. Ids compare ignoring case, and a
     * null highlight id matches nothing. The list is changed in place, so the same list object
     * stays on the view while entries remain.
     */
    protected HighlightDetail removeHighlightDetail(SelectableTextView selectableTextView, CITHighlight citHighlight) {
        HighlightDetail detail=null;
        List<HighlightDetail> details=null;
        if(selectableTextView.getTag(R.string.highlight_tag)!=null) {
            details = ((List<HighlightDetail>) selectableTextView.getTag(R.string.highlight_tag));
            // Scanning from the end lets remove(i) run without shifting entries still to be
            // visited. With ids [A, B, A], removing A takes index 2 and leaves [A, B].
            for(int i=details.size()-1;i>=0;i--){
                if(citHighlight.getId()!=null&&citHighlight.getId().equalsIgnoreCase(details.get(i).getHighlightId())){
                    detail=details.get(i);
                    details.remove(i);
                    break;
                }
            }
       }

        // The list is written back under highlight_tag only while it still has entries; when it is
        // empty or there was none, the single-argument setTag(null) runs instead.
        if(details!=null&&!details.isEmpty()){
            selectableTextView.setTag(R.string.highlight_tag, details);
                    }
            else {
            selectableTextView.setTag(null);
        }
        return detail;
    }

    /** The adapter's selected row position (-1 = none), handed to every bound row. */
    protected int selectedPosition = -1;
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * selectionActive is only stored and read through its accessors; this class never consults it.
     */
    private boolean selectionActive = false;
    public boolean isSelectionActive() {
        return selectionActive;
    }
    public void setSelectionActive(boolean selectionActive) {
        this.selectionActive = selectionActive;
    }

    /**
     * designVariant defaults to DESIGN_1, which resolveStyleName leaves unprefixed in the light
     * theme. socialContainerShown becomes true once addSocialPostIcons adds an icon to a row
     * layout, and nothing here clears it.
     */
    private DesignVariant designVariant = DesignVariant.DESIGN_1;
    private boolean socialContainerShown = false;
    private boolean selectionMode = false;

    protected ElementViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Supplies the element handed to VerticalBarDrawer when a note indicator is drawn for this
     * row.
     */
    protected abstract Element getElement();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * getElementType below exposes this value publicly; the numbering of layout types belongs to
     * the subclasses.
     */
    protected abstract int getLayoutType();
    protected abstract HighlightInfo selectElement(int selectionColor);

    /**
     * Rows report highlight support unless a subclass overrides this to return false.
     */
    public boolean supportsHighlights() {return true;}

    /** The layout type, for callers outside this package (ViewUtils' list rows). */
    public final int getElementType() {
        return getLayoutType();
    }
    public int getAsideLevel() {
        return asideLevel;
    }
public void setAsideLevel(int asideLevel) {
        this.asideLevel = asideLevel; }

    public void setAccountTableCallback(AccountTableCallback callback) {
        this.accountTableCallback = callback;
    }

    public void setStudyToolListener(StudyToolListener studyToolListener) {
        this.studyToolListener = studyToolListener;
    }

    public void setElementLookup(ElementLookup elementLookup) {
        this.elementLookup = elementLookup;
    }

    public void setContentCallback(ContentCallback contentCallback) {
        this.contentCallback = contentCallback;
    }

    /**
     * viewId may stay null; the getter is package-private while the setter is public and final.
     */
    private Integer viewId;

    final Integer getViewId() {
        return viewId;
    }

    public final void setViewId(Integer viewId) {
        this.viewId = viewId;
    }

    /**
     * Inflates the shared frame container with attachToRoot false, so the caller still has to add
     * it. The cast requires the layout's root to be a FrameLayout.
     */
    public static FrameLayout createContainer(ViewGroup parent) {
        return (FrameLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cite_frame_container, parent, false);
    }

    /**
     * Looks up saved state by the element's label2, using the empty string when label2 is null, so
     * every element without label2 shares one entry. Returns null when the element is null, when
     * restoreViewStates has not been called, or when the map has no entry.
     */
    public ViewState getViewState(Element element){
        ViewState viewState = null;
        if (element != null && viewStates != null) {
            String label = (element.getLabel2() != null) ? element.getLabel2() : "";
            viewState = viewStates.get(label);
        }
        return viewState;
    }

    /**
     * Tags a holder's custom view with the element it shows, so the tag_element lookups
     * (findViewByElement, collectElementViews, the icon placement) find it.
     */
    protected void prepareView(View view, Element element) {
        if (view != null) {
            view.setTag(R.string.tag_element, element);
        }
    }

    /**
     * Picks how a container view is styled. When summary and subtitle are both set,
     * applyElementStyle runs with the element's answered flag as it already is. When instead
     * footnote and note are both set, answered is cleared first so applyElementStyle builds its
     * class from footnote and note. Otherwise background and padding are reset to zero, so a
     * recycled view does not keep the previous element's look. element must be non-null.
     */
    public void bindElementStyle(View view, Element element) {
        if (view==null) return;

        if(!TextUtils.isEmpty(element.getSummary())&&!TextUtils.isEmpty(element.getSubtitle())){
            applyElementStyle(view,element);

        }else if(!TextUtils.isEmpty(element.getFootnote())&&!TextUtils.isEmpty(element.getNote())){
            element.setAnswered(false);
            applyElementStyle(view,element);
        }
        else{
            view.setBackgroundColor(0);
            view.setPadding(0,0,0,0);
        }
    }
    public void setSocialContainerShown(boolean socialContainerShown) {
        this.socialContainerShown = socialContainerShown;
    }

    /**
     * Called on each bound row while read-aloud tracks the scroll; true when this row handled it
     * (ContentView stops at the first). Rows handle nothing by default.
     */
    public boolean updateOnScroll() {
        return false;
    }

    public boolean isSocialContainerShown() {
        return socialContainerShown;
    }
    /**
     * Handles a tap on a social-post icon. The icon carries its highlight list under
     * tag_social_posts and an optional active flag under tag_social_posts_active, which counts as
     * false when unset. Nothing happens without a listener.
     */
    private static void notifySocialPostClicked(SelectionActionListener listener, View view) {
        if (listener != null) {
            boolean active=view.getTag(R.string.tag_social_posts_active)!=null?(boolean)view.getTag(R.string.tag_social_posts_active):false;

            listener.showHighlights((ArrayList<CITHighlight>) view.getTag(R.string.tag_social_posts),active);
        }
    }

    /**
     * Applies padding, margins, background and line spacing from styleResId to a text view. The
     * attribute array fixes the indices read below: 0 background, 1 to 4 padding left, top, right
     * and bottom, 5 to 8 the margins in the same order, and 9 line spacing. Bottom padding and
     * bottom margin come from the style only for bordered elements and are zero otherwise.
     */
    public void applyTextStyle(Context context, TextView snippetTextView, int styleResId,
                               String className, Element element, int indentPx) {
        TypedArray appearance = context.obtainStyledAttributes(styleResId, new int[]{
                android.R.attr.background,
                android.R.attr.paddingLeft,
                android.R.attr.paddingTop,
                android.R.attr.paddingRight,
                android.R.attr.paddingBottom,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom,
                android.R.attr.lineSpacingExtra
        });

        // An indentPx of -1 means use the style's left padding. For example, indentPx 24 gives a
        // left padding of 24 pixels whatever the style says, while -1 gives the style's
        // paddingLeft in pixels, or 0 when the style has none.
        int resolvedIndentPx = indentPx;
        if (resolvedIndentPx == -1) {
            resolvedIndentPx = appearance.getDimensionPixelOffset(1, 0);
        }

        final int defaultBottomPadding;
        if (element.isBordered()) {
            defaultBottomPadding = appearance.getDimensionPixelOffset(4, 0);
        } else {
            defaultBottomPadding = 0;
        }

        snippetTextView.setPadding(
                resolvedIndentPx,
                appearance.getDimensionPixelOffset(2, 0),
                appearance.getDimensionPixelOffset(3, 0),
                defaultBottomPadding
        );

        // The view must already have MarginLayoutParams from its parent. Each margin falls back to
        // its current value when the style omits it, except the bottom margin, which is forced to
        // 0 for unbordered elements.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) snippetTextView.getLayoutParams();
        margins.leftMargin = appearance.getDimensionPixelSize(5, margins.leftMargin);
        margins.topMargin = appearance.getDimensionPixelSize(6, margins.topMargin);
        margins.rightMargin = appearance.getDimensionPixelSize(7, margins.rightMargin);
        if (element.isBordered())
        margins.bottomMargin = appearance.getDimensionPixelSize(8, margins.bottomMargin);
        else
            margins.bottomMargin =0;

        snippetTextView.setLayoutParams(margins);
        snippetTextView.requestLayout();

        // getDrawable returns null when the style has no background, and that clears any earlier
        // background.
        snippetTextView.setBackground(appearance.getDrawable(0));
        // With no lineSpacingExtra in the style, the extra spacing is -1 pixel, applied with a
        // multiplier of 1.
        float lineSpacing = appearance.getDimension(9, -1f);
        snippetTextView.setLineSpacing(lineSpacing, 1f);
        // The TypedArray is recycled only after the last read; reading it after recycle would
        // fail.
        appearance.recycle();
    }

/**
 * Styles a container from the element's answered flag. When answered, the class is subtitle + '.'
 * + normalized summary + '.ASIDE'; otherwise it is footnote + '.' + normalized note. The themed
 * name from resolveStyleName is tried first and the raw class name second. Margins, padding and
 * background follow, and for text views the default font size and text color.
 */
protected void applyElementStyle(View view, Element element) {

    Context context = view.getContext();
    String className;
    if(element.isAnswered()){
        className=element.getSubtitle()  + "." + ViewUtils.normalizeStyleClass(element.getSummary())+".ASIDE"  ;

    }else{
        className=element.getFootnote()  + "." + ViewUtils.normalizeStyleClass(element.getNote()) ;
    }
    String metaValue = resolveStyleName(className);
    // getIdentifier returns 0 when no style has that name, which triggers the fallback to the
    // unthemed class name.
    int resId = context.getResources().getIdentifier(metaValue, "style", context.getPackageName());


    if (resId<=0) {
        resId = context.getResources().getIdentifier(className, "style", context.getPackageName());
    }

    TypedArray a = context.obtainStyledAttributes(resId, new int[]{
            android.R.attr.background,
            android.R.attr.layout_marginLeft,
            android.R.attr.layout_marginTop,
            android.R.attr.layout_marginRight,
            android.R.attr.layout_marginBottom
    });

        // Margins read from array a default to the view's current values; the view's layout params
        // must be MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = a.getDimensionPixelSize(1, params.leftMargin);
        params.topMargin = a.getDimensionPixelSize(2, params.topMargin);
        params.rightMargin = a.getDimensionPixelSize(3, params.rightMargin);

    // A second array reads padding in the order left, top, bottom, right, so index 2 is bottom and
    // index 3 is right, unlike the order in applyTextStyle.
    TypedArray a1 = context.obtainStyledAttributes(resId, new int[]{
            android.R.attr.paddingLeft,
            android.R.attr.paddingTop,
            android.R.attr.paddingBottom,
            android.R.attr.paddingRight
    });

    int paddingLeft = a1.getDimensionPixelSize(0, 0);
    int paddingTop = a1.getDimensionPixelSize(1, 0);
    int paddingRight = a1.getDimensionPixelSize(3, 0);
    int paddingBottom=0;

    // Bottom margin and bottom padding come from the style only for bordered elements; otherwise
    // the bottom margin is 0 and the bottom padding stays 0.
    if(element.isBordered()) {
        params.bottomMargin = a.getDimensionPixelSize(4, params.bottomMargin);
        paddingBottom=a1.getDimensionPixelSize(2, 0);
    }
    else{
        params.bottomMargin = 0;
    }
    // Block quotes, show-hide elements and learning objective elements keep their own padding;
    // only their margins and background change.
    if(!(element instanceof BlockQuote)&&!(element instanceof ShowHideElement)&&
       !(element instanceof LearningObjectiveElement)){

      view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

        // Compares the resolved resource id with one specific style, so only that style raises
        // asideLevel; other aside styles leave it unchanged.
        if(resId == R.style.Mojo_Sepia_asideSidebarFeature_ASIDE){
            asideLevel=1;
        }

        view.setLayoutParams(params);
        view.requestLayout();

    view.setBackground(a.getDrawable(0));
    a.recycle();
    a1.recycle();
    // For text views, the current text size is stored as the default font size on the first
    // matching subclass. applyTextColor then runs with the unthemed class name.
    if (view instanceof TextView) {
        TextView textView = (TextView) view;

        if (view instanceof MathMlTextView) {
            ((MathMlTextView)view).setDefaultFontSize(textView.getTextSize());

        }else if (view instanceof SelectableTextView) {
            ((SelectableTextView)view).setDefaultFontSize(textView.getTextSize());
        }

        applyTextColor(textView,className);
    }

}

    /**
     * Same steps as applyElementStyle, but the class comes from tag name and class name. For
     * example, tag P with class paragraphNummerEins gives P.paragraphNummerEins when
     * normalizeStyleClass returns it unchanged. Padding is applied to every element type, and
     * asideLevel is never touched.
     */
    public void applyTextElementStyle(View view, Element element) {
        Context context = view.getContext();
        String className = element.getTagName() + "." + ViewUtils.normalizeStyleClass(element.getClassName());
        String metaValue = resolveStyleName(className);
        int resId = context.getResources().getIdentifier(metaValue, "style", context.getPackageName());

        if (resId <= 0) {
            resId = context.getResources().getIdentifier(className, "style", context.getPackageName());
        }

        TypedArray a = context.obtainStyledAttributes(resId, new int[]{
                android.R.attr.background,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom
        });

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = a.getDimensionPixelSize(1, params.leftMargin);
        params.topMargin = a.getDimensionPixelSize(2, params.topMargin);
        params.rightMargin = a.getDimensionPixelSize(3, params.rightMargin);

        TypedArray a1 = context.obtainStyledAttributes(resId, new int[]{
                android.R.attr.paddingLeft,
                android.R.attr.paddingTop,
                android.R.attr.paddingBottom,
                android.R.attr.paddingRight
        });

        int paddingLeft = a1.getDimensionPixelSize(0, 0);
        int paddingTop = a1.getDimensionPixelSize(1, 0);
        int paddingRight = a1.getDimensionPixelSize(3, 0);
        int paddingBottom;

        if (element.isBordered()) {
            params.bottomMargin = a.getDimensionPixelSize(4, params.bottomMargin);
            paddingBottom = a1.getDimensionPixelSize(2, 0);
        } else {
            params.bottomMargin = 0;
            paddingBottom = 0;
        }
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        view.setLayoutParams(params);
        view.requestLayout();

        view.setBackground(a.getDrawable(0));
        a.recycle();
        a1.recycle();
        if (view instanceof TextView) {
            TextView textView = (TextView) view;

            if (view instanceof MathMlTextView) {
                ((MathMlTextView) view).setDefaultFontSize(textView.getTextSize());
            } else if (view instanceof SelectableTextView) {
                ((SelectableTextView) view).setDefaultFontSize(textView.getTextSize());
            }

            applyTextColor(textView, className);
        }
    }

    /**
     * When reading preferences are active, the row background is made transparent. If the row is a
     * FrameLayout with at least five children, the fifth child is restyled: type 1 gets rounded
     * top corners, 3 rounded bottom corners, 4 all corners rounded, and any other type plain
     * white.
     */
    protected void applyItemBackground(boolean isReadingPreferencesActive, int itemViewType) {
        if (isReadingPreferencesActive) {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), android.R.color.transparent));
        }

        if(itemView instanceof FrameLayout){
            if(((FrameLayout) itemView).getChildCount()>4){
                View view=((FrameLayout) itemView).getChildAt(4);

                if (itemViewType == 1) {

                    view.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.altair_rounded_top_corner));
                } else if (itemViewType == 3) {

                    view.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.altair_rounded_bottom_corner));
                } else if (itemViewType == 4) {

                    view.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.altair_rounded_corner));

                } else {

                    view.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), android.R.color.white));
                }

                FrameLayout.LayoutParams textparams = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Each side margin is a seventh of the screen width in integer pixels; a
                // 1080-pixel-wide display gives 154 on both sides.
                textparams.leftMargin = itemView.getContext().getResources().getDisplayMetrics().widthPixels / 7;
                textparams.rightMargin = itemView.getContext().getResources().getDisplayMetrics().widthPixels / 7;
                view.setPadding(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.cite_quickview_content_left_padding),
                        0, itemView.getContext().getResources().getDimensionPixelSize(R.dimen.cite_quickview_content_right_padding), 0);
                view.setLayoutParams(textparams);

            }
        }


    }

    /**
     * Lighter form that sets only the background from the themed or raw style, plus the default
     * font size and text color for text views; margins and padding are left alone.
     */
    protected void applyElementStyle(View snippetTextView, String className) {
        Context context = snippetTextView.getContext();
        String metaValue = resolveStyleName(className);

        int styleResId = context.getResources().getIdentifier(metaValue, "style", context.getPackageName());

        if (styleResId<=0) {
            styleResId = context.getResources().getIdentifier(className, "style", context.getPackageName());
        }

        TypedArray a = context.obtainStyledAttributes(styleResId, new int[]{
                android.R.attr.background
        });

        snippetTextView.setBackground(a.getDrawable(0));
        a.recycle();
        if (snippetTextView instanceof TextView) {
            TextView textView = (TextView) snippetTextView;

            if (snippetTextView instanceof MathMlTextView) {
                ((MathMlTextView) snippetTextView).setDefaultFontSize(textView.getTextSize());
            } else if (snippetTextView instanceof SelectableTextView) {
                ((SelectableTextView) snippetTextView).setDefaultFontSize(textView.getTextSize());
            }

            applyTextColor(textView, className);
        }
    }

    /**
     * Fallback style for text whose class has no style of its own, chosen by tag name ignoring
     * case. H4 and FIGCAPTION get their own styles, and every other tag, or an empty one, gets the
     * paragraph credit style.
     */
    private int getFullscreenCreditStyle(@NonNull Context context, String tagName) {
        int resId = context.getResources().getIdentifier("P.paragraphImageFullscreenCredit", "style", context.getPackageName());
        if (!TextUtils.isEmpty(tagName)) {
            if (tagName.equalsIgnoreCase("H4")) {
                resId = context.getResources().getIdentifier("H4.heading4DefaultTitle", "style", context.getPackageName());
            } else if (tagName.equalsIgnoreCase("FIGCAPTION")) {
                resId = context.getResources().getIdentifier("FIGCAPTION.figcaptionImageFullscreen", "style", context.getPackageName());
            } else if (tagName.equalsIgnoreCase("P")) {
                resId = context.getResources().getIdentifier("P.paragraphImageFullscreenCredit", "style", context.getPackageName());
            } else {
                resId = context.getResources().getIdentifier("P.paragraphImageFullscreenCredit", "style", context.getPackageName());
            }
        }
        return resId;
    }

    /**
     * Overrides the style's text color only for certain class names. Widget classes keep the
     * style's color. Dotted names outside the recognised heading labels get the theme default
     * color in sepia and night, and no change in light. The recognised names are
     * heading1NummerEins, the learning-objective labels (isLearning), three sidebar headings,
     * heading3ActivityLabel (isMath), and a class holding both TACTIC and heading4NummerEins;
     * these take a color by themeMode, design variant and those flags.
     */
    private void applyTextColor(TextView snippetTextView, String className) {
        if (className.contains("buttonWidgetPDF") || className.contains("buttonWidgetPUSL") || className.contains("buttonWidgetPU") || className.contains("figureWidgetPU") || className.contains("buttonWidgetEWL")||className.contains("divWidgetEWL")||className.contains("buttonWidgetGraph")) {
            return;
        }

        if (className.contains(".")) {

            int colorRes = -1;
            boolean isLearning = false;
            boolean isMath = false;
            if (!className.contains("heading1NummerEins")) {
                isLearning = className.contains("heading2LearningObjectiveListHeaderLabel")
                        || className.contains("NumberLabel");
                if (!isLearning && !className.contains("heading5NummerEinsSidebar04")
                        && !className.contains("heading4NumeroUnoSidebar05")
                        && !className.contains("heading4NumeroUnoSidebarFeature")) {
                    isMath = className.contains("heading3ActivityLabel");
                    // The early return is skipped only when both TACTIC and heading4NummerEins
                    // appear. For example, P.paragraphNummerEins returns here, with the default
                    // color outside light theme and no change in light.
                    if (!isMath && (!className.contains("TACTIC") || !className.contains("heading4NummerEins"))) {
                        // Plain class names only get the theme's default text color
                        if (themeMode != 1) {
                            snippetTextView.setTextColor(getDefaultTextColor());
                        }
                        return;
                    }
                }
            }

            // In light theme only learning labels get a color, and only in DESIGN_2 or DESIGN_3;
            // every other case leaves colorRes at -1.
            if (themeMode == 1) {
                if (isLearning) {
                    if(getDesignVariant()== DesignVariant.DESIGN_2){
                        colorRes= R.color.cite_mojo_sepia_glossary;
                    } else if (getDesignVariant() == DesignVariant.DESIGN_3) {
                        colorRes= R.color.cite_global_light_teal;
                    }
                }

            }else if (themeMode == 2) {
                if(getDesignVariant()== DesignVariant.DESIGN_1){
                    colorRes=R.color.cite_rp_sepia_header_font_color;
                }else if(getDesignVariant()== DesignVariant.DESIGN_2){
                    if(isLearning)
                    colorRes=R.color.cite_mojo_sepia_glossary;
                    else if(isMath)
                        colorRes=R.color.cite_mojo_night_text;
                    else
                        colorRes=R.color.cite_mojo_sepia_text;
                }else{
                    if(isLearning)
                        colorRes=R.color.cite_global_light_teal;
                    else if(isMath)
                        colorRes=R.color.cite_mojo_night_text;
                    else
                        colorRes=R.color.cite_mojo_sepia_text;
                }


            } else {
                if (className.contains("heading4NumeroUnoSidebarFeature")) {
                    colorRes = R.color.cite_rp_night_font_color;
                } else {
                    if (getDesignVariant() == DesignVariant.DESIGN_1) {
                        colorRes = R.color.cite_rp_night_header_font_color;
                    }else if(getDesignVariant()== DesignVariant.DESIGN_2){
                        if(isLearning)
                            colorRes=R.color.cite_mojo_night_glossary;
                        else if(isMath)
                            colorRes=R.color.cite_mojo_night_background;
                        else
                            colorRes=R.color.cite_mojo_night_text;
                    }else{
                        if(isLearning)
                            colorRes=R.color.cite_global_dark_teal;
                        else if(isMath)
                            colorRes=R.color.cite_mojo_night_background;
                        else
                            colorRes=R.color.cite_mojo_night_text;
                    }
                }
            }


            // An activity label in light theme reaches here with colorRes -1, so it gets the night
            // text color instead.
            if (colorRes != -1) {
                snippetTextView.setTextColor(itemView.getResources().getColor(colorRes));
            } else if (colorRes == -1 && isMath && themeMode == 1) {
                snippetTextView.setTextColor(itemView.getResources().getColor(R.color.cite_mojo_night_text));
            }


        } else if (themeMode != 1) {
            snippetTextView.setTextColor(getDefaultTextColor());
        }
    }



    /**
     * Default text color for sepia (themeMode 2) and for every other mode, chosen by whether the
     * variant is DESIGN_1. applyTextColor calls it only when themeMode is not 1.
     */
    private int getDefaultTextColor() {
        int colorRes = -1;
        if (themeMode == 2) {
            if(getDesignVariant()==DesignVariant.DESIGN_1)
                colorRes = R.color.cite_rp_sepia_font_color;
            else
                colorRes = R.color.cite_mojo_sepia_text;
        } else {
            if(getDesignVariant()==DesignVariant.DESIGN_1)
            colorRes = R.color.cite_rp_night_font_color;
            else
                colorRes = R.color.cite_mojo_night_text;
        }
        return itemView.getResources().getColor(colorRes);
    }
    /**
     * Renders HTML into linked, styled text for the current theme and variant; used for list item
     * bodies.
     */
    private Spanned buildStyledText(Context context, String html) {
        return ViewUtils.buildLinkedTextFromHtml(context, html, null,studyToolListener,themeMode,getDesignVariant());
    }

    /**
     * Prepares a block quote paragraph. The tag becomes P.BLOCKQUOTE, and the class becomes
     * paragraphNummerEins unless it is one of the two citation classes. The model's math, image
     * and marker lists are created when null, because the placeholder helpers fill them. The text
     * then goes through the same placeholder and rendering steps as bindTextWithMath.
     */
    public void bindBlockQuoteText(Context context, Element element, Text text, MathMlTextView textView, LinearLayout layoutContainer) {
        text.setTagName("P.BLOCKQUOTE");
        if (!"paragraphNummerEinsCitation".equals(text.getClassName()) && !"paragraphNumeroUnoCitation".equals(text.getClassName())) {
            text.setClassName("paragraphNummerEins");
        }
        if (text.getText() != null) {
            if (text.getMathParams() == null) {
                text.setMathParams(new ArrayList<>());
            }
            if (text.getImageList() == null) {
                text.setImageList(new ArrayList<>());
            }
            if (text.getMarkers() == null) {
                text.setMarkers(new ArrayList<>());
            }
            // The calls run innermost first: math is swapped for placeholders, then images, then
            // answer lines are marked, then footnotes are resolved through elementLookup. The
            // result replaces the model's text, so the Text now holds placeholder HTML.
            String htmlContent = ViewUtils.processFootnotes(ViewUtils.markAnswerLines(ViewUtils.replaceImagesWithPlaceholders(
                    ViewUtils.replaceMathWithPlaceholders(text.getText(), text.getMathParams()), text.getImageList()), text.getMarkers()),
                    elementLookup);
            text.setText(htmlContent);
            applyTextContent(textView, text);
            // The plain text is captured before math, images and answer lines add their spans, and
            // the sentence mapping below works on it.
            String originalContent = textView.getText().toString();
            ViewUtils.processMath(context, this, textView.getText().toString(), text.mathParamsMap, textView, text.getMathParams(), themeMode, studyToolListener, true, bookPathProvider);
            // Unlike bindTextWithMath, a fresh SparseArray is passed here instead of
            // text.inlineImages, and the rendered text rather than the model's HTML is the input.
            ViewUtils.processInlineImages(context, this, textView.getText().toString(), new SparseArray<>(), textView, text.getImageList(), themeMode, studyToolListener, true, bookPathProvider);
            ViewUtils.addAnswerLineSpans(context, this, textView.getText().toString(), text.getMarkers(), themeMode, textView);
            ViewUtils.addHyperLinks(context, htmlContent, textView, themeMode, studyToolListener);
            if ((text.getMathParams().size() > 0 || textView.getText().toString().contains("\u25f3") || text.getImageList().size() > 0)
                    && text.getMathml() != null && text.getMathml().getMathmlText() != null) {
                SyleVikSpotlight.applyMathData(text.getMathml(), originalContent, text.getMathParams());
                SyleVikSpotlight.mapSentences(originalContent, text.getMathml().getMathmlText(), text);
                textView.setOffset(text.getStartRange());
                textView.setSyleVikWordOffset(text.getIndexMap());
                textView.setSentenceMathmlOffset(text.getEndRange());
            }
        }
    }

    /**
     * Renders a Text's HTML into the TextView and applies its style, indent, gravity, heading
     * role, font and color. List languages add a prefix built from getFontSize(). For example,
     * Number with 3 gives "3.&nbsp;" followed by the text. In the list cases the text is not
     * trimmed.
     */
    public void applyTextContent(TextView snippetTextView, Text element) {

        // The default rendering trims the text, and a null text renders as empty; a recognised
        // list language replaces this result below.
        Spanned spanned = Html.fromHtml(element.getText() != null ? element.getText().trim() : "", Html.FROM_HTML_MODE_LEGACY, null, new SpanTagHandler());
        if ("Bulleted".equalsIgnoreCase(element.getLanguage())) {
            spanned = Html.fromHtml("\u2022&nbsp;&nbsp;" + element.getText(), null, new SpanTagHandler());
        } else if ("listItemNumeroUnoNumber".equalsIgnoreCase(element.getLanguage())) {
            spanned = Html.fromHtml(element.getFontSize() + ".&nbsp;" + element.getText(), null, new SpanTagHandler());
        } else if ("listItemNumeroUnoUpperRoman".equalsIgnoreCase(element.getLanguage())) {
            spanned = Html.fromHtml(RomanNumerals.toRoman(element.getFontSize()) + ".&nbsp;" + element.getText(), null, new SpanTagHandler());
        } else if ("listItemNumeroUnoUpperAlpha".equalsIgnoreCase(element.getLanguage())) {
            spanned = Html.fromHtml(ParseUtils.indexToUpperLetter(element.getFontSize()) + ".&nbsp;" + element.getText(), null, new SpanTagHandler());
        } else if ("listItemNumeroUnoLowerAlpha".equalsIgnoreCase(element.getLanguage())) {
            spanned = Html.fromHtml(ParseUtils.indexToLowerLetter(element.getFontSize()) + ".&nbsp;" + element.getText(), null, new SpanTagHandler());
        } else if ("listItemNumeroUnoNone".equalsIgnoreCase(element.getLanguage())) {
            // The None form converts two non-breaking space entities to characters first and
            // prepends them as plain text.
            spanned = Html.fromHtml(Html.fromHtml("&nbsp;&nbsp;") + element.getText(), null, new SpanTagHandler());
        }


        // Content direction is forced left to right whatever the device locale.
        snippetTextView.setTextDirection(View.TEXT_DIRECTION_LTR);


        Context context = snippetTextView.getContext();
        // buildLinkedText gets both the raw HTML and the already parsed spanned text, and its
        // result is what gets displayed.
        CharSequence charSequence = ViewUtils.buildLinkedText(context, element.getText(), element.getClassName(),studyToolListener,themeMode,spanned,getDesignVariant());

        // A block quote whose text ends in a newline keeps it; all other text has trailing
        // whitespace trimmed before display.
        if (element.getTagName().equalsIgnoreCase("P.BLOCKQUOTE")&&!TextUtils.isEmpty(charSequence)&&charSequence.charAt(charSequence.length()-1)=='\n'){
            snippetTextView.setText(charSequence, TextView.BufferType.SPANNABLE);
        }
        else
            snippetTextView.setText(ViewUtils.trimTrailingWhitespace(charSequence), TextView.BufferType.SPANNABLE);

        // Spaces are removed so that multi-word classes form one resource name; for example, a
        // normalized class "a b" under tag P gives P.ab.
        String className = (element.getTagName() + "." + ViewUtils.normalizeStyleClass(element.getClassName())).replace(" ", "");

        // Only widget classes use the themed name here. Tracing A.divWidgetX: with DESIGN_1 in
        // light theme, resolveStyleName returns it unchanged, giving A.A.divWidgetX; with DESIGN_2
        // it returns Mojo.divWidgetX, giving A.Mojo.divWidgetX.
        if (className.toLowerCase().contains("buttonwidget")) {
            className = resolveStyleName(className);
        }else if (className.toLowerCase().contains("a.divwidget")) {
            className = "A." + resolveStyleName(className);
        }


        // The name starts with the tag name, so the indent form applies only when the tag itself
        // starts with indentLine. The indent is turned into pixels and the marker is stripped
        // before the lookup.
        int indentPx = -1;
        if (className != null && StringUtils2Kt.startsWithIgnoreCase(className, "indentLine")) {
            indentPx = (int) ViewUtils.getIndentPixels(context, className);
            className = ViewUtils.stripIndentLineClass(className);
        }

        // Apart from widgets, the lookup uses the unthemed name; a miss falls back to the
        // fullscreen credit style for the tag.
        int styleResId = context.getResources().getIdentifier(className, "style", context.getPackageName());
        if (styleResId <=0) {
            styleResId = getFullscreenCreditStyle(context, element.getTagName());
        }
        // Box styling is applied first. setTextAppearance then sets the text attributes, and the
        // default font size is read after it so it reflects the style's size. applyTextColor and
        // the font family run last so they override the appearance.
        applyTextStyle(context, snippetTextView, styleResId, className, element, indentPx);

        // Compared against the raw class name, so only these exact values, ignoring case, center
        // the text; other text keeps whatever gravity it had.
        if ("buttonWidgetGraph".equalsIgnoreCase(element.getClassName())||"paragraphNumeroUno centerFigMath mathml".equalsIgnoreCase(element.getClassName())) {
            snippetTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        if(ViewUtils.isHeadingText(element)){
            ViewUtils2Kt.setHeading(snippetTextView, true);
        }
        TextViewCompat.setTextAppearance(snippetTextView, styleResId);
        if (snippetTextView instanceof MathMlTextView) {
            ((MathMlTextView)snippetTextView).setDefaultFontSize(snippetTextView.getTextSize());

        }else if (snippetTextView instanceof SelectableTextView) {
            ((SelectableTextView)snippetTextView).setDefaultFontSize(snippetTextView.getTextSize());
        }
        applyTextColor(snippetTextView, className);
        ViewUtils.applyFontFamily(context, snippetTextView);

    }
    /**
     * Opening tags for a bold, colored list number; every caller closes them with </b></font>.
     * Sepia uses a variant-specific color and night its own, while light and any other mode use
     * the first one.
     */
    private String getNumberPrefixOpen() {
        String text = "<font color='#1C222E'><b>";
        String sepiaColorOpen = getDesignVariant() == DesignVariant.DESIGN_1 ? "<font color='#673403'><b>" : "<font color='#1C222E'><b>";

        if (themeMode == 2) {
            text = sepiaColorOpen;
        } else if (themeMode == 3) {
            text = "<font color='#FEFEFE'><b>";
        }

        return text;
    }

    /**
     * Same idea for learning-objective prefixes, with one color per variant in each of light,
     * sepia and night; modes other than 2 and 3 use the light colors.
     */
    private String getLearningPrefixOpen() {
        String lightColorOpen = getDesignVariant() == DesignVariant.DESIGN_1 ?"<font color='#007fa3'><b>":getDesignVariant() == DesignVariant.DESIGN_2 ?"<font color='#6D0176'><b>":"<font color='#005F79'><b>";
        String sepiaColorOpen = getDesignVariant() == DesignVariant.DESIGN_1 ? "<font color='#9F1800'><b>" :getDesignVariant() == DesignVariant.DESIGN_2 ? "<font color='#6D0176'><b>":"<font color='#005F79'><b>" ;
        String darkColorOpen = getDesignVariant() == DesignVariant.DESIGN_1 ? "<font color='#9EC5FF'><b>": getDesignVariant() == DesignVariant.DESIGN_2 ? "<font color='#8EF8EE'><b>" : "<font color='#A1EBFF'><b>";

        String text = lightColorOpen;
        if (themeMode == 2) {
            text = sepiaColorOpen;
        } else if (themeMode == 3) {
            text = darkColorOpen;
        }
        return text;
    }

    /**
     * Night theme (3) gets the dark page number appearance; every other mode gets the regular one.
     */
    private void applyPageNumberStyle(MathMlTextView snippetTextView) {
        if (themeMode == 3) {
            TextViewCompat.setTextAppearance(snippetTextView, R.style.PageNumberDarkMode);
        } else {
            TextViewCompat.setTextAppearance(snippetTextView, R.style.PageNumber);
        }

    }
    /**
     * Builds the themed style name by dropping the first dot-separated token, which callers fill
     * with the tag name, and prefixing theme and variant. For example, P.paragraphNummerEins in
     * night theme with DESIGN_2 gives Mojo.Night.paragraphNummerEins, and in light theme with
     * DESIGN_1 it stays P.paragraphNummerEins. A name with no dot keeps its single token, so P in
     * sepia with DESIGN_1 gives Sepia.P. An empty name splits into no tokens and comes back
     * unchanged.
     */
    private String resolveStyleName(String inputTag) {
        String metadata = inputTag;
        String[] tokens = TextUtils.split(metadata, "\\.");
        if (themeMode == 2) {
            if (tokens != null && tokens.length > 0) {
                if(getDesignVariant()== DesignVariant.DESIGN_1)
                    metadata = "Sepia." + joinStyleParts(tokens);
                else if(getDesignVariant()== DesignVariant.DESIGN_2)
                    metadata = "Mojo.Sepia." + joinStyleParts(tokens);
                else
                    metadata = "Global.Sepia." + joinStyleParts(tokens);
            }
        } else if (themeMode == 3) {
            if (tokens != null && tokens.length > 0) {
                if(getDesignVariant()== DesignVariant.DESIGN_1)
                    metadata = "Night." + joinStyleParts(tokens);
                else if(getDesignVariant()== DesignVariant.DESIGN_2)
                    metadata = "Mojo.Night." + joinStyleParts(tokens);
                else
                    metadata = "Global.Night." + joinStyleParts(tokens);
            }
        } else {
            if (tokens != null && tokens.length > 0) {
                if (getDesignVariant()== DesignVariant.DESIGN_2)
                    metadata = "Mojo." + joinStyleParts(tokens);
                else if(getDesignVariant()==DesignVariant.DESIGN_3)
                    metadata = "Global." + joinStyleParts(tokens);
            }
        }
        return metadata;
    }

    /**
     * Joins the tokens from the second onward with dots. A single token is returned whole, and an
     * empty array gives the empty string. For example, [H3, a, b] gives a.b.
     */
    private String joinStyleParts(String[] tokens) {
        StringBuilder builder = new StringBuilder();
        if (tokens.length > 1) {
            for (int i = 1; i < tokens.length; i++) {
                if (i == 1) {
                    builder.append(tokens[i]);
                } else {
                    builder.append('.').append(tokens[i]);
                }
            }
        } else if (tokens.length == 1) {
            return tokens[tokens.length - 1];
        }
        return builder.toString();
    }
    /**
     * Marks every case-insensitive occurrence of queryText in the view's text. The lowercase
     * contains check skips views without a match. Pattern.quote makes regex characters in the
     * query literal, and the SpannableString copy keeps the text's existing spans. Colors depend
     * on the variant and, outside DESIGN_1, on the theme.
     */
    public void highlightSearchTerm(TextView textView, String queryText) {
        final String htmlBlob = textView.getText().toString();
        if (!htmlBlob.toLowerCase().contains(queryText.toLowerCase())) {
            return;
        }
        SpannableString spannable = new SpannableString(textView.getText());
        Matcher phraseMatcher = Pattern.compile(Pattern.quote(queryText), Pattern.CASE_INSENSITIVE).matcher(htmlBlob);
        if(designVariant==DesignVariant.DESIGN_1) {
            ViewUtils.applyBackgroundSpans(textView, spannable, phraseMatcher, CiteConstants.colorYellow, -1, themeMode);
        }
        else{
            if(themeMode==3)
            ViewUtils.applyBackgroundSpans(textView, spannable, phraseMatcher, CiteConstants.colorHighlightWhite, CiteConstants.colorOffWhite, themeMode);
            else if(themeMode==2)
                ViewUtils.applyBackgroundSpans(textView, spannable, phraseMatcher, CiteConstants.colorShadowFaint, CiteConstants.colorShadowDark, themeMode);
            else
                ViewUtils.applyBackgroundSpans(textView, spannable, phraseMatcher, CiteConstants.colorShadowLight, CiteConstants.colorShadow, themeMode);

        }
        textView.setText(spannable);
    }

    /**
     * Finds the list item Text whose label2 equals the view's resource_id tag, ignoring case, and
     * returns the first match across all items. The matched flag carries the inner loop's break
     * out to the item loop. Returns null when the view has no tag or nothing matches; getItems and
     * getTexts must not return null.
     */
    protected Element findListItemElement(@NonNull View view, ListElement listElement) {
        Object tag = view.getTag(R.string.resource_id);
        Text foundText = null;
        if (tag != null) {
            String resourceId = tag.toString();
            boolean matched = false;
            for (ListItem item : listElement.getItems()) {
                for (Text text : item.getTexts()) {
                    if (text != null && resourceId.equalsIgnoreCase(text.getLabel2())) {
                        matched = true;
                        foundText = text;
                        break;
                    }
                }
                if (matched) {
                    return foundText;
                }
            }
        }
        return foundText;
    }

    /**
     * Starts at 0 until set. 0 takes whatever branch each method uses for other values:
     * resolveStyleName treats it like light, while applyTextColor and getDefaultTextColor use
     * night colors.
     */
    protected int themeMode = 0;

    public int getThemeMode() {
        return themeMode;
    }

    /** The reading theme mode (1 light, 2 sepia, 3 night), as the widget binders hand it in. */
    public void setThemeMode(int themeMode) {
        this.themeMode = themeMode;
    }

    /**
     * Maps a color resource id to a theme mode: the two sepia ids give 2, the two dark ids give 3,
     * and anything else gives 1. It compares ids, so it expects an R.color id, not a resolved
     * color value.
     */
    public void setThemeFromColor(int color) {
        if(color==R.color.cite_reading_preferences_sepia_color||color==R.color.cite_mojo_sepia_background){
            themeMode=2;
        }
        else if(color==R.color.cite_reading_preferences_black_color||color==R.color.cite_mojo_night_background){
            themeMode=3;
        }
        else {
            themeMode=1;
        }
    }
    /**
     * foundView is shared by all the find methods and outlives each call, so findViewByTag can
     * return a view recorded by an earlier search. partialMatchLogged is set once per holder and
     * never cleared here, so only the first partial match is ever logged and recorded.
     */
    private View foundView;

    private boolean partialMatchLogged =false;
    /**
     * Depth-first search for the view labelled labelId, matching partially against scannedLabel
     * when it is given. Groups are matched by their resource_id tag, and leaves by resource_id or
     * by the tagged element's label2 and label. A label that contains the target, or is contained
     * in it, counts as partial; only exact equality with labelId ends the search. Results from
     * nested calls are not returned directly; they act through foundView.
     */
    protected View findViewByTag(ViewGroup parentView, String labelId, String scannedLabel) {
        String idToMatch = scannedLabel != null ? scannedLabel : labelId;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            if (parentView.getChildAt(i) instanceof ViewGroup) {
                String idLabel = null;
                if (parentView.getChildAt(i).getTag(R.string.resource_id) != null) {
                    idLabel = parentView.getChildAt(i).getTag(R.string.resource_id).toString();
                }
                // For example, with target p-12 a group tagged p-12-a is a partial match. If
                // ElementTagResolver treats that group as special, the search stops and returns
                // foundView, which holds the first partial match recorded.
                if (idLabel != null && (idLabel.contains(idToMatch) || idToMatch.contains(idLabel))) {
                    if (!partialMatchLogged) {
                        CiteLogger.logInfo("LastLocation", "Partial Match VG = " + parentView.getChildAt(i));
                        partialMatchLogged = true;
                        foundView = parentView.getChildAt(i);
                    }
                    if (ElementTagResolver.isSpecialView(parentView.getChildAt(i))) {
                        return foundView;
                    }
                }
                if(idLabel != null && idLabel.equals(labelId)){
                    foundView = parentView.getChildAt(i);
                    return foundView;
                }
                // The recursive result is dropped. A match deeper down shows only through
                // foundView, and the loop goes on with the next sibling.
                findViewByTag((ViewGroup) parentView.getChildAt(i), labelId, scannedLabel);
            } else {
                String idLabel = null;
                String labelId2 = null;
                if (parentView.getChildAt(i).getTag(R.string.resource_id) != null) {
                    // Leaf resource_id tags are cast to String, so they must be Strings; element
                    // tags must be Elements.
                    idLabel = (String) parentView.getChildAt(i).getTag(R.string.resource_id);
                } else if (parentView.getChildAt(i).getTag(R.string.tag_element) != null) {
                    idLabel = ((Element) parentView.getChildAt(i).getTag(R.string.tag_element)).getLabel2();
                    labelId2 = ((Element) parentView.getChildAt(i).getTag(R.string.tag_element)).getLabel();
                }
                if ((idLabel != null && (idLabel.contains(idToMatch) || idToMatch.contains(idLabel)))
                        || (labelId2 != null && (labelId2.contains(idToMatch) || idToMatch.contains(labelId2)))) {
                    if (!partialMatchLogged) {
                        CiteLogger.logInfo("LastLocation", "Partial Match View = " + parentView.getChildAt(i));
                        partialMatchLogged = true;
                        foundView = parentView.getChildAt(i);
                    }
                }
                // An exact match on either label records the leaf and stops this level; with
                // labelId p-12, a leaf tagged p-12 replaces an earlier partial match.
                if((idLabel != null && idLabel.equals(labelId)) ||
                        (labelId2 != null && labelId2.equals(labelId))){
                    foundView = parentView.getChildAt(i);
                    break;
                }
            }
        }
        return foundView;
    }
    /**
     * Leaf search by exact label2 or label. A match in a nested group is passed back up; with no
     * match the result is null.
     */
    public View findViewByElement(ViewGroup parentView, String id) {
        // A nested match is kept but the loop goes on, so a later nested match replaces it, while
        // a leaf match ends the loop at once. Each leaf hit also updates the shared foundView.
        View match = null;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            if (parentView.getChildAt(i) instanceof ViewGroup) {
                View nested = findViewByElement((ViewGroup) parentView.getChildAt(i), id);
                if (nested != null) match = nested;
            } else {
                String idLabel = null;
                String labelId = null;
                if (parentView.getChildAt(i).getTag(R.string.resource_id) != null) {
                    idLabel = (String) parentView.getChildAt(i).getTag(R.string.resource_id);
                } else if (parentView.getChildAt(i).getTag(R.string.tag_element) != null) {
                    idLabel = ((Element) parentView.getChildAt(i).getTag(R.string.tag_element)).getLabel2();
                    labelId = ((Element) parentView.getChildAt(i).getTag(R.string.tag_element)).getLabel();
                }
                if((idLabel != null && idLabel.equals(id))||(labelId != null && labelId.equals(id))) {
                    foundView = parentView.getChildAt(i);
                    match = foundView;
                    break;
                }
            }
        }
        return match;
    }


    /**
     * Saved states keyed by label2, as getViewState reads them; restoreViewStates keeps the
     * caller's map rather than a copy.
     */
    private HashMap<String, ViewState> viewStates;
    void restoreViewStates(HashMap<String, ViewState> viewStates) {
        this.viewStates = viewStates;
    }
    /**
     * Finds a leaf whose img_src tag equals src and returns the group that holds it, since a child
     * of parentView has parentView as its parent. Nested matches follow the same keep-and-continue
     * rule as findViewByElement.
     */
    public View findViewByImageSrc(ViewGroup parentView, String src) {
        View match = null;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            if (parentView.getChildAt(i) instanceof ViewGroup) {
                View nested = findViewByImageSrc((ViewGroup) parentView.getChildAt(i), src);
                if (nested != null) match = nested;
            } else {
                String imgSrc = null;
                if (parentView.getChildAt(i).getTag(R.string.img_src) != null) {
                    imgSrc = (String) parentView.getChildAt(i).getTag(R.string.img_src);
                }
                if(imgSrc != null && imgSrc.equals(src)) {
                    if(parentView.getChildAt(i).getParent()!=null)
                    foundView = (View) parentView.getChildAt(i).getParent();
                    else
                        foundView = parentView.getChildAt(i);
                    match = foundView;

                    break;
                }
            }
        }
        return match;
    }


    /**
     * Same search as findViewByElement, but only on resource_id or the tagged element's label2;
     * the element's label is not checked.
     */
    public View findViewByResourceId(ViewGroup parentView, String resourceId) {
        View match = null;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            if (parentView.getChildAt(i) instanceof ViewGroup) {
                View nested = findViewByResourceId((ViewGroup) parentView.getChildAt(i), resourceId);
                if (nested != null) match = nested;
            } else {
                String idLabel = null;
                if (parentView.getChildAt(i).getTag(R.string.resource_id) != null) {
                    idLabel = (String) parentView.getChildAt(i).getTag(R.string.resource_id);
                } else if (parentView.getChildAt(i).getTag(R.string.tag_element) != null) {
                    idLabel = ((Element) parentView.getChildAt(i).getTag(R.string.tag_element)).getLabel2();
                }
                if(idLabel != null && idLabel.equals(resourceId)) {
                    foundView = parentView.getChildAt(i);
                    match = foundView;
                    break;
                }
            }
        }
        return match;
    }


    /**
     * Finds a leaf whose href_link tag equals hrefLink and returns the group that holds it, with
     * the same keep-and-continue rule for nested matches.
     */
    public View findViewByHref(ViewGroup parentView, String hrefLink) {
        View match = null;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            if (parentView.getChildAt(i) instanceof ViewGroup) {
                View nested = findViewByHref((ViewGroup) parentView.getChildAt(i), hrefLink);
                if (nested != null) match = nested;
            } else {
                String resourceId=null;
                if (parentView.getChildAt(i).getTag(R.string.href_link) != null) {
                    resourceId =   (String) parentView.getChildAt(i).getTag(R.string.href_link);
                }
                if(resourceId != null && resourceId.equals(hrefLink)) {
                    if(parentView.getChildAt(i).getParent()!=null)
                    foundView=(View) parentView.getChildAt(i).getParent();
                    else
                    foundView=parentView.getChildAt(i);
                    match = foundView;
                    break;
                }
            }
        }
        return match;
    }

    /**
     * Package-private setter and public getter; this class only stores the listener.
     */
    private ViewStateListener viewStateListener;

    public ViewStateListener getViewStateListener() {
        return viewStateListener;
    }

    void setViewStateListener(ViewStateListener viewStateListener) {
        this.viewStateListener = viewStateListener;
    }

    /**
     * Static entry points that forward to the private per-position methods of the given holder;
     * the container must be a RecyclerView.
     */
    public static void runSocialPostIconLookup(ElementViewHolder holder, ViewGroup container, int position, Context context, ViewGroup hotspotsGroup, RelativeLayout rowLayout, CITHighlight citHighlight, SelectionActionListener selectionActionListener) {
        holder.addSocialPostIconsAt(container, position, context, hotspotsGroup, rowLayout, citHighlight, selectionActionListener);
    }

    public static void runFlashcardIconLookup(ElementViewHolder holder, ViewGroup container, int position, Context context, ViewGroup hotspotsGroup, RelativeLayout rowLayout, CITHighlight citHighlight, SelectionActionListener selectionActionListener) {
        holder.addFlashcardIconAt(container, position, context, hotspotsGroup, rowLayout, citHighlight, selectionActionListener);
    }

    /**
     * findViewHolderForAdapterPosition returns null when no holder is laid out for that position,
     * and then nothing is added. The row's itemView must be a ViewGroup for the cast.
     */
    private void addSocialPostIconsAt(ViewGroup container, int position, Context context, ViewGroup hotspotsGroup, RelativeLayout rowLayout, CITHighlight citHighlight, SelectionActionListener selectionActionListener) {
        RecyclerView.ViewHolder holder = ((RecyclerView) container).findViewHolderForAdapterPosition(position);
        if (holder != null) {
            View holderItemView = holder.itemView;
            if (holderItemView != null) {
                addSocialPostIcons(context, (ViewGroup) holderItemView, hotspotsGroup, rowLayout, citHighlight, selectionActionListener);
            }
        }
    }

    private void addFlashcardIconAt(ViewGroup container, int position, Context context, ViewGroup hotspotsGroup, RelativeLayout rowLayout, CITHighlight citHighlight, SelectionActionListener selectionActionListener) {
        RecyclerView.ViewHolder holder = ((RecyclerView) container).findViewHolderForAdapterPosition(position);
        if (holder != null) {
            View holderItemView = holder.itemView;
            if (holderItemView != null) {
                addFlashcardIcon(context, (ViewGroup) holderItemView, hotspotsGroup, rowLayout, citHighlight, selectionActionListener);
            }
        }
    }

    /**
     * Places one social-post icon for citHighlight next to the view holding the last of its
     * selected resources. A RecyclerView with an adapter gets one posted runnable per adapter item
     * instead of a direct walk, so each lookup runs later from the message queue; without an
     * adapter nothing happens. Other groups are searched depth first. A leaf is identified by its
     * resource_id, or else by the element's label2 for text views and label for other views,
     * compared ignoring case.
     */
    public void addSocialPostIcons(Context context, ViewGroup container, ViewGroup hotspotsGroup, RelativeLayout rowLayout, CITHighlight citHighlight,  SelectionActionListener selectionActionListener) {
        if(container instanceof RecyclerView){
            if(((RecyclerView) container).getAdapter()!=null) {
                for (int i = 0; i < ((RecyclerView) container).getAdapter().getItemCount(); i++) {
                    container.postDelayed(new HighlightRunnable(this, container, i, context, hotspotsGroup, rowLayout, citHighlight, selectionActionListener),0);
                }
            }
        }
        else {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof ViewGroup) {

                    addSocialPostIcons(context, (ViewGroup) container.getChildAt(i), hotspotsGroup, rowLayout, citHighlight, selectionActionListener);
                } else {

                    String elementId = null;

                    if (container.getChildAt(i).getTag(R.string.resource_id) != null) {
                        elementId = (String) container.getChildAt(i).getTag(R.string.resource_id);
                    } else {
                        if (container.getChildAt(i).getTag(R.string.tag_element) != null) {
                            if(container.getChildAt(i) instanceof TextView){
                            elementId = ((Element) container.getChildAt(i).getTag(R.string.tag_element)).getLabel2();
                            }else{
                                elementId = ((Element) container.getChildAt(i).getTag(R.string.tag_element)).getLabel();
                            }
                        }
                    }

                    // The highlight must have at least one selected resource id; the last one
                    // decides where the icon goes.
                    if (elementId != null&&elementId.equalsIgnoreCase(citHighlight.getSelectedResourceIds().get(citHighlight.getSelectedResourceIds().size()-1))) {
                      // Inflated without a parent; its layout params are set when it is
                      // positioned.
                      View  socialIconView=LayoutInflater.from(context).inflate(R.layout.social_post_layout, null);
                        TextView textView=(TextView) socialIconView.findViewById(R.id.socialpostcommentcount);
                        LinearLayout mainLayout=(LinearLayout) socialIconView.findViewById(R.id.main_linearLayout);
                        ImageView iconImageView=(ImageView) socialIconView.findViewById(R.id.imagesocialicon);
                        iconImageView.setImageResource(themeMode == 3?R.drawable.ic_altair_social_post_white: R.drawable.ic_altair_social_post);
                        iconImageView.setTag(R.string.tag_socialPostIcon);
                        socialIconView.setTag(R.string.resource_id,elementId);
                        // Invisible rather than gone, so it is still measured and laid out; the
                        // positioning step reads its height and then shows it.
                        socialIconView.setVisibility(View.INVISIBLE);

                        textView.setTextColor(ContextCompat.getColor(context, themeMode == 3?R.color.white:R.color.black));
                        if(isSocialPostsEnabled())
                            textView.setVisibility(View.VISIBLE);


                        // If this row layout already has an icon for the element, the highlight is
                        // merged into that icon and this call returns. The return ends only this
                        // level of the recursion, so parent calls go on with their remaining
                        // children.
                        boolean allScenerios=appendHighlightToSocialPost(elementId, rowLayout, citHighlight, context);
                        if(!allScenerios)return;


                        // A new icon starts with a one-entry list, so its count reads 1.
                        ArrayList<CITHighlight> citHighlights=new ArrayList<>();
                        citHighlights.add(citHighlight);

                        textView.setText( "" + citHighlights.size());
                        socialIconView.setTag(R.string.tag_social_posts, citHighlights);

                        // Active highlights get the active background (sepia or dark by theme),
                        // white count text and the active icon.
                        if(citHighlight.isSocialActiveState()){
                            socialIconView.setTag(R.string.tag_social_posts_active,true);
                            mainLayout.setBackground(ContextCompat.getDrawable(context, themeMode == 2 ?R.drawable.social_post_active_state_background_sepia : R.drawable.social_post_active_state_background_dark));
                            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                            iconImageView.setImageResource(R.drawable.ic_active_social_icon);
                        }

                        // Text views wait 100 ms before positioning and other views 0. In both
                        // cases the icon is added to the row layout at once and the container is
                        // flagged as shown.
                        if(container.getChildAt(i) instanceof TextView){
                            TextView layout=(TextView) container.getChildAt(i);
                            layout.postDelayed(() -> {
                                positionSocialPostForText(layout, hotspotsGroup, socialIconView);
                            }, 100);

                            rowLayout.addView(socialIconView);
                            rowLayout.setTag(R.string.tag_socialPostContainer);
                            setSocialContainerShown(true);
                        }else{
                            View layout=container.getChildAt(i);
                            layout.postDelayed(() -> {
                                positionSocialPostForView(layout, hotspotsGroup,socialIconView);
                            }, 0);

                            rowLayout.addView(socialIconView);
                            rowLayout.setTag(R.string.tag_socialPostContainer);
                            setSocialContainerShown(true);
                        }


                        socialIconView.setOnClickListener(v -> notifySocialPostClicked(selectionActionListener, v));
                        // Only the first match at this level gets an icon.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Forwards a flashcard icon tap to showHighlight; nothing happens without a listener.
     */
    private static void notifyHighlightClicked(SelectionActionListener selectionActionListener, CITHighlight citHighlight, View v) {
        if (selectionActionListener != null) {
            selectionActionListener.showHighlight(citHighlight);
        }
    }

    /**
     * Returns false when rowLayout already has a child whose resource_id equals elementId ignoring
     * case, and true otherwise. On a match, the highlight is added to that icon's list in place,
     * the count is updated when the icon is a LinearLayout, and an active highlight switches the
     * icon to its active look. Only rowLayout's direct children are checked.
     */
    private boolean appendHighlightToSocialPost(String elementId, RelativeLayout rowLayout, CITHighlight citHighlight, Context context) {
        boolean allScenerios=true;
        for(int r = 0; r < rowLayout.getChildCount(); r++){
            View view = rowLayout.getChildAt(r);
            // Children without a resource_id tag, such as flashcard icons, yield null and are
            // skipped; a tag that is not a String would fail the cast.
            String id = (String) view.getTag(R.string.resource_id);
            if (id != null && id.equalsIgnoreCase(elementId)) {
                allScenerios=false;
                if(view.getTag(R.string.tag_social_posts)!=null){
                    ArrayList<CITHighlight> citHighlights=(ArrayList<CITHighlight>) view.getTag(R.string.tag_social_posts);
                    citHighlights.add(citHighlight);
                    view.setTag(R.string.tag_social_posts, citHighlights);

                    if(view instanceof LinearLayout) {
                        LinearLayout mainLayout=(LinearLayout) view;
                        TextView textView=(TextView) mainLayout.findViewById(R.id.socialpostcommentcount);
                        textView.setText("" + citHighlights.size());

if(citHighlight.isSocialActiveState()) {
    view.setTag(R.string.tag_social_posts_active,true);
    ImageView iconImageView=(ImageView) mainLayout.findViewById(R.id.imagesocialicon);
    iconImageView.setTag(R.string.tag_socialPostIcon);

    textView.setTextColor(ContextCompat.getColor(context, R.color.white));
    mainLayout.setBackground(ContextCompat.getDrawable(context, themeMode == 2 ?R.drawable.social_post_active_state_background_sepia : R.drawable.social_post_active_state_background_dark));

    iconImageView.setImageResource(R.drawable.ic_active_social_icon);
}
                    }

                }

                break;
            }
        }
        return  allScenerios;
    }



    /**
     * Places a flashcard icon beside the view holding the first selected resource of citHighlight.
     * Unlike the social-post icons, a RecyclerView without an adapter falls through to a walk of
     * its child views, the icon is added to rowLayout only inside the posted positioning step, and
     * every match creates a fresh ImageView. A tap forwards the highlight to showHighlight.
     */
    public void addFlashcardIcon(Context context,ViewGroup view,ViewGroup hotspotsGroup, RelativeLayout rowLayout, CITHighlight citHighlight, SelectionActionListener selectionActionListener) {
        if(view instanceof RecyclerView){
            if(((RecyclerView) view).getAdapter()!=null) {
                for (int i = 0; i < ((RecyclerView) view).getAdapter().getItemCount(); i++) {
                       view.postDelayed(new FlashcardRunnable(this, view, i, context, hotspotsGroup, rowLayout, citHighlight, selectionActionListener),0);
                }
                return;
            }
        }
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ViewGroup) {

                addFlashcardIcon(context, (ViewGroup) view.getChildAt(i), hotspotsGroup, rowLayout, citHighlight, selectionActionListener);
            } else {

                String elementId = null;

                if (view.getChildAt(i).getTag(R.string.resource_id) != null) {
                    elementId = (String) view.getChildAt(i).getTag(R.string.resource_id);
                } else {
                    if (view.getChildAt(i).getTag(R.string.tag_element) != null) {
                        if (view.getChildAt(i) instanceof TextView) {
                            elementId = ((Element) view.getChildAt(i).getTag(R.string.tag_element)).getLabel2();
                        } else {
                            elementId = ((Element) view.getChildAt(i).getTag(R.string.tag_element)).getLabel();
                        }
                    }
                }

                // Matches the first selected resource id, ignoring case; the list must not be
                // empty.
                if (elementId != null && elementId.equalsIgnoreCase(citHighlight.getSelectedResourceIds().get(0))) {
                    ImageView iconImageView = new ImageView(context);
                    if(!flashcardVisible) iconImageView.setVisibility(View.GONE);
                    iconImageView.setImageResource(R.drawable.ic_altair_flashcard);
                    iconImageView.setBackgroundColor(ContextCompat.getColor(context, R.color.cite_flash_card_icon_background));
                    setAccessibilityLabel(iconImageView, context.getResources().getString(R.string.flashcard_label));
                    // The padding is 10 raw pixels, not density-independent units.
                    int padding = 10;
                    iconImageView.setPadding(padding, padding, padding, padding);
                    if (view.getChildAt(i) instanceof TextView) {
                        TextView layout = (TextView) view.getChildAt(i);

                        layout.postDelayed(() -> {
                            positionFlashcardIconForText(layout, citHighlight, hotspotsGroup, rowLayout, iconImageView);
                        }, 0);
                    } else {
                        View layout = view.getChildAt(i);
                        layout.postDelayed(() -> {
                            positionFlashcardIconForView(layout, hotspotsGroup, rowLayout, iconImageView);
                        }, 0);
                    }
                    iconImageView.setOnClickListener(v -> notifyHighlightClicked(selectionActionListener, citHighlight, v));
                    break;
                }
            }
        }
    }

    /**
     * Aligns the icon's bottom with the bottom of the text's last line: line bottom plus the text
     * view's offset inside hotspotsGroup, minus the icon height. For example, a bottom of 180, an
     * offset of 400 and an icon 60 high give 520. A result of 0 or less leaves the top margin at
     * 0. Without a layout, the icon stays invisible.
     */
    private void positionSocialPostForText(TextView layout, ViewGroup hotspotsGroup, View socialIcon) {
        Layout textLayout = layout.getLayout();
        if (textLayout != null) {
            int lineNumber = layout.getLayout().getLineCount() - 1;

            Rect lineBounds = new Rect();
            layout.getLineBounds(lineNumber, lineBounds);

            int marginTop = lineBounds.bottom+getTopOffset(layout, hotspotsGroup)-socialIcon.getHeight();

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (marginTop > 0)
                params.topMargin = marginTop;
            socialIcon.setLayoutParams(params);
            socialIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the icon level with the top of the line holding the highlight's start offset, shifted
     * by the text view's position inside hotspotsGroup. If the text has no layout yet, the icon is
     * never added.
     */
    private void positionFlashcardIconForText(TextView layout,CITHighlight citHighlight, ViewGroup hotspotsGroup,RelativeLayout rowLayout, ImageView iconImageView) {
        Layout textLayout = layout.getLayout();
        if (textLayout != null) {
            int lineNumber = textLayout.getLineForOffset(citHighlight.getStartOffsetValue());

            int marginTop=textLayout.getLineTop(lineNumber)+getTopOffset(layout, hotspotsGroup);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = marginTop;
            rowLayout.addView(iconImageView, params);
        }
    }


    /**
     * For views that are not text, the icon's bottom goes to the view's Y plus its height plus the
     * accumulated top offset, less the icon's height; unlike the text form, a negative margin is
     * applied as it is.
     */
    private void positionSocialPostForView(View layout, ViewGroup hotspotsGroup, View socialIcon) {
        int marginTop=(int)(layout.getY()+layout.getHeight()+getTopOffset(layout, hotspotsGroup))-socialIcon.getHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = marginTop;
            socialIcon.setLayoutParams(params);
            socialIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The flashcard icon's top is the view's Y plus its accumulated top offset, and the icon is
     * added to rowLayout with those params.
     */
    private void positionFlashcardIconForView(View layout, ViewGroup hotspotsGroup,RelativeLayout rowLayout, ImageView iconImageView) {
            int marginTop=(int)(layout.getY()+getTopOffset(layout, hotspotsGroup));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = marginTop;
            rowLayout.addView(iconImageView,params);
    }

    /**
     * Sums getTop from view up through its parents until the parent is the given ancestor. For
     * example, a view at top 30 inside a group at top 200 that sits directly in parent gives 230.
     * If the chain reaches a null parent, the sum so far is returned; otherwise view must lie
     * inside parent, because each step casts the parent to View.
     */
    private int getTopOffset(View view,View parent){
        if(view==null)
        return 0;
        else if(view.getParent()==parent)
        return view.getTop();
        else
        return view.getTop()+getTopOffset((View)view.getParent(),parent);

    }

    /**
     * Works out which part of this child's text a multi-view highlight covers, and draws a
     * vertical bar for it in the note indicator container. The selected resource ids run from the
     * first child to the last. A child that is both first and last uses the highlight's own
     * offsets; the last child runs from 0 to the end offset; the first runs from the start offset
     * to its text length; a middle child covers its whole text. Drawing happens only when the
     * highlighted view is a TextView.
     */
    protected void showTextNoteIndicator(@NonNull CITHighlight citHighlight, ViewHierarchyInfo viewHierarchyInfo, String childId) {
        if(citHighlight!=null) {
            if(viewHierarchyInfo != null && viewHierarchyInfo.getHighlightedView() != null && childId != null) {

                FrameLayout noteIndicatorContainer = itemView.findViewById(R.id.note_indicator_container);
                String firstChild = citHighlight.getSelectedResourceIds().get(0);
                String lastChild = citHighlight.getSelectedResourceIds().get(citHighlight.getSelectedResourceIds().size() - 1);

                int startOffsetValue;
                int endOffsetValue;
                boolean isFirstOnly;
                boolean isLastOnly;
                // For example, with ids [a, b, c] and childId b, neither flag holds, so a text of
                // 120 characters gets 0 to 120 with both only-flags false.
                boolean isFirstOccample=childId.equalsIgnoreCase(firstChild),isLastOccample=childId.equalsIgnoreCase(lastChild);

                    TextView textView = null;

                    if (viewHierarchyInfo.getHighlightedView() instanceof TextView) {
                        textView = (TextView) viewHierarchyInfo.getHighlightedView();
                    }
                    if(isFirstOccample&&isLastOccample){
                        startOffsetValue=citHighlight.getStartOffsetValue();
                        endOffsetValue=citHighlight.getEndOffsetValue();
                        isFirstOnly=false;
                        isLastOnly=false;

                    }else  if (!isFirstOccample && isLastOccample){
                        startOffsetValue=0;
                        endOffsetValue=citHighlight.getEndOffsetValue();
                        isFirstOnly=false;
                        isLastOnly=true;
                    }else if(isFirstOccample || isLastOccample){
                        startOffsetValue=citHighlight.getStartOffsetValue();
                        endOffsetValue=textView.getText().length();
                        isFirstOnly=true;
                        isLastOnly=false;

                    }else{
                        startOffsetValue=0;
                        endOffsetValue=textView.getText().length();
                        isFirstOnly=false;
                        isLastOnly=false;
                    }


                if(textView!=null) {
                    VerticalBarDrawer.drawForTextView(new HighlightedInfo(itemView.getContext(),citHighlight,getElement(),startOffsetValue,endOffsetValue),new HighlightedChildInfo(childId,isFirstOnly,isLastOnly), viewHierarchyInfo, noteIndicatorContainer);
                }

            }
        }
    }

    /**
     * Image form: the bar covers the whole image, so no offsets are computed. The child is
     * first-only when it is first but not last, and last-only when it is last but not first.
     * Drawing happens only when the highlighted view is an ImageView.
     */
    protected void showImageNoteIndicator(@NonNull CITHighlight citHighlight, ViewHierarchyInfo viewHierarchyInfo, String childId) {
        if(citHighlight!=null) {
            if(viewHierarchyInfo != null && viewHierarchyInfo.getHighlightedView() != null && childId != null) {

                FrameLayout noteIndicatorContainer = itemView.findViewById(R.id.note_indicator_container);
                String firstChild = citHighlight.getSelectedResourceIds().get(0);
                String lastChild = citHighlight.getSelectedResourceIds().get(citHighlight.getSelectedResourceIds().size() - 1);

                boolean isFirstOccample=childId.equalsIgnoreCase(firstChild),isLastOccample=childId.equalsIgnoreCase(lastChild);

                    ImageView imageView = null;

                    if (viewHierarchyInfo.getHighlightedView() instanceof ImageView) {
                        imageView = (ImageView) viewHierarchyInfo.getHighlightedView();
                    }

                if(imageView!=null) {
                    VerticalBarDrawer.drawForImage(new HighlightedInfo(itemView.getContext(),citHighlight,getElement()),new HighlightedChildInfo(childId,isFirstOccample&&!isLastOccample,!isFirstOccample&&isLastOccample), viewHierarchyInfo, noteIndicatorContainer);
                }

            }
        }
    }

    public DesignVariant getDesignVariant() {
        return designVariant;
    }

    public void setDesignVariant(DesignVariant designVariant) {
        this.designVariant = designVariant;
    }

    /**
     * Both lookups return null when the row's layout has no view with that id.
     */
    protected FrameLayout getNoteIndicatorContainer() {
        return itemView.findViewById(R.id.note_indicator_container);
    }

    protected FrameLayout getSuperContainer() {
        return itemView.findViewById(R.id.super_container);
    }

    public HighlightConfig getHighlightConfig() {
        return highlightConfig;
    }

    /**
     * Starts a highlight on one list child. The parent view's cursor is turned off, the child gets
     * the selection color and theme, and a HighlightInfo is built at point (0, 0) of the child.
     * The parent's previous selection text is cut between the smaller and larger cursor ends, so a
     * selection from 40 back to 12 gives substring(12, 40). The child's list item Text is then
     * wrapped for citation and sent to the listener.
     */
    protected void applyHighlightToList(SelectableTextView selectableTextView,SelectableTextView child, ListElement listElement, SelectionActionListener listener, int color) {
        selectableTextView.setCursorFlag(false);
        child.setDefaultSelectionColor(color);
        child.setThemeMode(themeMode);
        HighlightInfo highlightInfo = createHighlightInfo(0, 0, child);
        highlightInfo.setPreviousHighlightText(selectableTextView.getText().toString().substring(Math.min(selectableTextView.getCursorSelection().getStart(), selectableTextView.getCursorSelection().getEnd()), Math.max(selectableTextView.getCursorSelection().getStart(), selectableTextView.getCursorSelection().getEnd())));
        highlightInfo.setPreviousEndOffsetValue(selectableTextView.getCursorSelection().getEnd());
        Element element = findListItemElement(child,listElement);
        Element citationElement = (Element) ViewUtils.applyTextToCitation(element,child);
        listener.highlightElement(citationElement, highlightInfo);
    }

    public void setHighlightConfig(HighlightConfig highlightConfig) {
        this.highlightConfig = highlightConfig;
    }

    /**
     * Starts a selection of up to five characters at the touch offset, with the end clamped to the
     * last index: a 50-character text touched at offset 47 gives 47 to 49. An empty text gives 0
     * to 0 without starting a cursor. The highlight text runs from the start of the text to the
     * end offset, not from the touch offset. Returns null when getOffsetAtTouch gives a negative
     * value.
     */
    protected HighlightInfo createHighlightInfo(int x, int y, SelectableTextView selectableTextView) {
        int lastEndOffset = selectableTextView.getOffsetAtTouch(x,y);
        HighlightInfo highlightInfo=new HighlightInfo();
        if(lastEndOffset>-1) {
            int endOffset = lastEndOffset+5;
            int curLength = selectableTextView.getText().length();
            if (curLength == 0) {
                lastEndOffset = 0;
                endOffset = 0;

            } else if (endOffset >= curLength) {
                endOffset = curLength - 1;

                selectableTextView.startCursor(lastEndOffset, endOffset);
            } else {
                selectableTextView.startCursor(lastEndOffset, endOffset);
            }
            highlightInfo.setEndOffsetValue(endOffset);
            highlightInfo.setStartOffsetValue(lastEndOffset);
            highlightInfo.setHighlightText(selectableTextView.getText().toString().substring(0, endOffset));

            return highlightInfo;
        }else{
            return null;
        }

    }

    /**
     * Returns the id of the detail whose offsets equal both arguments; the loop does not break, so
     * the last match in the list wins. Returns null when the tag is absent or nothing matches.
     */
    protected String getHighlightIdAt(SelectableTextView selectableText, int startOffset, int endOffset) {
        String highlightId=null;
        List<HighlightDetail> highlightIds=null;
        if(selectableText.getTag(R.string.highlight_tag)!=null)
            highlightIds=(List<HighlightDetail>) selectableText.getTag(R.string.highlight_tag);

        if(highlightIds!=null)
            for (HighlightDetail detail:highlightIds){
                if(detail.getStartCharacterOffset()==startOffset&&detail.getEndCharacterOffset()==endOffset){
                    highlightId=detail.getHighlightId();
            }
            }
        return highlightId;
    }

    /**
     * Unlike getHighlightIdAt, returns the first detail with exactly these offsets, or null.
     */
    protected HighlightDetail getHighlightDetailAt(SelectableTextView selectableText, int startOffset, int endOffset) {
        List<HighlightDetail> highlightIds=null;
        if(selectableText.getTag(R.string.highlight_tag)!=null)
            highlightIds=(List<HighlightDetail>) selectableText.getTag(R.string.highlight_tag);

        if(highlightIds!=null)
            for (HighlightDetail detail:highlightIds){
                if(detail.getStartCharacterOffset()==startOffset&&detail.getEndCharacterOffset()==endOffset){
                    return detail;
                }
            }
        return null;
    }
    /**
     * Finds the view for resourceId. When it is a SelectableTextView, that range is cleared and a
     * cursor is started over it in the given color and the holder's theme. The found view is
     * returned either way, or null when nothing matches.
     */
    public View selectTextRange(ViewGroup view, String resourceId, int color, int startCharacterOffset, int endCharacterOffset) {
        View selectedChild=findViewByResourceId(view,resourceId);
        if(selectedChild instanceof SelectableTextView){
            ((SelectableTextView) selectedChild).removeSelectionRange(startCharacterOffset,endCharacterOffset);
            ((SelectableTextView) selectedChild).setDefaultSelectionColor(color);
            ((SelectableTextView) selectedChild).setThemeMode(themeMode);
            ((SelectableTextView) selectedChild).startCursor(startCharacterOffset,endCharacterOffset);
        }
        return selectedChild;
    }

    /**
     * Passes the holder's current themeMode to the static form.
     */
    List<HighlightDetail> getHighlightDetails(SelectableTextView selectableTextView, CITHighlight citHighlight, DesignVariant designVariant) {

return        updateHighlightDetails(selectableTextView, citHighlight, designVariant,themeMode);
    }

    /**
     * Returns the view's highlight list with citHighlight's entry added or refreshed from the
     * current cursor selection. A new list is returned but not stored on the view, so the caller
     * must set it under highlight_tag; an existing list is the tagged object itself, so edits show
     * at once. A new entry also records the type, and marks an instructor note when the highlight
     * is not enabled; an existing entry only gets new offsets and color.
     */
    @NonNull
    public static List<HighlightDetail> updateHighlightDetails(SelectableTextView selectableTextView, CITHighlight citHighlight,  DesignVariant designVariant,int themeMode) {
        HighlightDetail detail=null;
        List<HighlightDetail> details=null;
        if(selectableTextView.getTag(R.string.highlight_tag)!=null) {
            details = ((List<HighlightDetail>) selectableTextView.getTag(R.string.highlight_tag));
        }
        else{
            details=new ArrayList<>();
        }
        boolean found=false;
        for(int i=0;i<details.size();i++){
            // Ids match ignoring case, and a null highlight id never matches, so such a highlight
            // always gets a new entry.
            if(citHighlight.getId()!=null&&citHighlight.getId().equalsIgnoreCase(details.get(i).getHighlightId())){
                detail=details.get(i);
                found=true;
                break;
            }
        }
        if(!found) {
            detail =new HighlightDetail();
            detail.setHighlightId(citHighlight.getId());
            detail.setHighlightType(citHighlight.getType());
            detail.setStartCharacterOffset(selectableTextView.getCursorSelection().getStart());
            detail.setEndCharacterOffset(selectableTextView.getCursorSelection().getEnd());
            detail.setHighlightColor(ViewUtils.getHighlightColor(citHighlight,designVariant,themeMode));
            detail.setInstructorNote(!citHighlight.isEnabled());
            details.add(detail);
        }else{
            detail.setStartCharacterOffset(selectableTextView.getCursorSelection().getStart());
            detail.setEndCharacterOffset(selectableTextView.getCursorSelection().getEnd());
            detail.setHighlightColor(ViewUtils.getHighlightColor(citHighlight,designVariant,themeMode));
        }
        return details;
    }
    /**
     * Builds one spoken label from the title and the text of the first two elements, each added
     * after a space only when not blank. For example, title Figure 2 with texts Caption and a
     * blank second gives "Figure 2 Caption". The first two list entries must be Text instances,
     * and both views get the same label.
     */
    public void setAccessibilityLabels(List<Element> elementList,String elementTitle,View itemView,View child) {
        StringBuilder talkbackTextBuilder = new StringBuilder();
        talkbackTextBuilder.append(elementTitle);
        if(elementList!=null) {
            if(elementList.size()>0) {
                Text firstText=(Text)elementList.get(0);
                if (firstText != null)
                    if (firstText.getText() != null)
                        if (!TextUtils.isEmpty(firstText.getText().trim()))
                            talkbackTextBuilder.append(" " + firstText.getText());
            }
            if(elementList.size()>1){
                Text secondText=(Text)elementList.get(1);
                if (secondText != null)
                    if (secondText.getText() != null)
                        if (!TextUtils.isEmpty(secondText.getText().trim()))
                            talkbackTextBuilder.append(" " + secondText.getText());
            }
        }
        String label = talkbackTextBuilder.toString();
        setAccessibilityLabel(itemView, label);
        setAccessibilityLabel(child, label);
    }

    /**
     * Replaces any existing accessibility delegate; the node's class name is cleared and the label
     * is used as its role description.
     */
    public void setAccessibilityLabel(View view, String label) {
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat nodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, nodeInfoCompat);
                nodeInfoCompat.setClassName(null);
                nodeInfoCompat.setRoleDescription(label);
            }
        });
    }

    /**
     * Maps element labels to the views that show them, filling and returning viewMap. Recognised
     * content frames and single-H4 headers are mapped as a whole. Each tagged child adds its
     * label, falling back to an Audio url or to label2, plus its tooltip if that key is free.
     * Other groups are searched recursively, and SelectableTextView leaves are mapped by
     * resource_id or label2.
     */
    public Map<String,View> collectElementViews(ViewGroup parentView, Map<String,View> viewMap) {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            // && binds tighter than ||, so the visibility check applies only to the two SyleVik
            // holder frames; the video, code snippet, MathML and button widget frames match even
            // when not visible.
            if (parentView instanceof FrameLayout&&
                    (parentView.getVisibility()==View.VISIBLE&&parentView.getId()== R.id.frameSyleVikHolder||parentView.getId()== R.id.frameVideoViewHolder||parentView.getId()== R.id.frameCodeSnippetAssessment||parentView.getId()== R.id.frameMathml||
                    parentView.getId()== R.id.frameButtonWidget|| (parentView.getVisibility()==View.VISIBLE&&parentView.getId()== R.id.frameSyleVikHolderMcq))) {

                if (parentView.getChildAt(i).getTag(R.string.tag_element) != null) {
                    Element element = (Element) parentView.getChildAt(i).getTag(R.string.tag_element);
                    String labelId=element.getLabel();

                    if (labelId != null) {

                        // The frame itself, not the child, is stored under the key, and put
                        // replaces any earlier view under the same key.
                        viewMap.put(labelId, parentView);

                    }else{
                        if(element instanceof Audio){
                         labelId = ((Audio)element).getUrl();
                            viewMap.put(labelId, parentView);
                        }else{
                        labelId = element.getLabel2();
                        viewMap.put(labelId, parentView);}
                    }

                    // A tooltip key is added only when nothing is mapped under it yet, so a
                    // tooltip never replaces an existing entry.
                    String tooltip=element.getTooltip();
                    if(tooltip!=null&&!viewMap.containsKey(tooltip))
                        viewMap.put(tooltip,parentView);

                }
            } else if (parentView instanceof LinearLayout && parentView.getId() == R.id.linearHeader && parentView.getTag(R.string.is_single_h4_tag)!=null&&parentView.getTag(R.string.is_single_h4_tag).equals(true)) {

                if (parentView.getChildAt(i).getTag(R.string.tag_element) != null) {
                    Element element = (Element) parentView.getChildAt(i).getTag(R.string.tag_element);
                    String labelId=element.getLabel();

                    if (labelId != null) {

                        viewMap.put(labelId, parentView);

                    } else {
                        labelId = element.getLabel2();
                        viewMap.put(labelId, parentView);
                    }

                    String tooltip=element.getTooltip();
                    if(tooltip!=null&&!viewMap.containsKey(tooltip))
                        viewMap.put(tooltip,parentView);

                }
            } else if (parentView.getChildAt(i) instanceof ViewGroup) {

                // Only groups that are not recognised frames or headers are searched deeper.
                collectElementViews((ViewGroup) parentView.getChildAt(i), viewMap);
            } else if (parentView.getChildAt(i) instanceof SelectableTextView) {

                String labelId = null;
                if (parentView.getChildAt(i).getTag(R.string.resource_id) != null) {
                    labelId = (String) parentView.getChildAt(i).getTag(R.string.resource_id);
                } else if (parentView.getChildAt(i).getTag(R.string.tag_element) != null) {
                    labelId = ((Element) parentView.getChildAt(i).getTag(R.string.tag_element)).getLabel2();
                }
                if (labelId != null) {
                    viewMap.put(labelId, parentView.getChildAt(i));
                }
            }
        }
        return viewMap;
    }

    /**
     * Gives a list container new LinearLayout params, full width with wrapping height, and takes
     * margins from the themed style or, failing that, from the raw class style. Margins start from
     * 0 because the params are new, and the bottom margin is kept only for bordered elements. The
     * background comes from the same style.
     */
    public void applyLayoutStyle(Element element,LinearLayout layoutContainer, String className) {
        Context context = layoutContainer.getContext();
        String metadata = resolveStyleName(className);
        String resolvedClassName = metadata != null ? metadata.replace(" ", "") : null;

        int styleResId = context.getResources().getIdentifier(resolvedClassName, "style", context.getPackageName());

        if (styleResId<=0) {
            styleResId = context.getResources().getIdentifier(className, "style", context.getPackageName());
        }

        TypedArray a = context.obtainStyledAttributes(styleResId, new int[]{
                android.R.attr.background,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.leftMargin = a.getDimensionPixelSize(1, params.leftMargin);
        params.topMargin = a.getDimensionPixelSize(2, params.topMargin);
        params.rightMargin = a.getDimensionPixelSize(3, params.rightMargin);
        if(element.isBordered()) {
            params.bottomMargin = a.getDimensionPixelSize(4, params.bottomMargin);
        }
        else{
            params.bottomMargin = 0;
        }

        layoutContainer.setLayoutParams(params);
        layoutContainer.requestLayout();

        layoutContainer.setBackground(a.getDrawable(0));
        a.recycle();
    }


    /**
     * Renders a list entry, where holder is the marker view and textView is the body. Bullet and
     * square forms put the marker in holder. Numbered, roman, alpha and none forms hide holder and
     * put any bold, colored prefix at the start of the body, and the heading3NummerEins and
     * learning-objective forms use getScript as the prefix. A style class is then built from
     * className, looked up unthemed with the credit fallback, and applied to the body and, unless
     * className is TextViewHolder, to the marker.
     */
    public void applyListMarker(TextView holder, MathMlTextView textView, Text item, String className) {
        String html="";
        if(item.getText()!=null)
            html = item.getText().trim();

            // The decoration value is the digit count of the index plus 2, so index 12 gives 4 and
            // index 7 gives 3; an index of zero or below leaves it unchanged.
            if(item.getFontSize() > 0)
                textView.setDecorationValue(String.valueOf(item.getFontSize()).length()+2);

        if ("Bulleted".equalsIgnoreCase(item.getLanguage())) {

            holder.setText(Html.fromHtml("\u2022&nbsp;"));
            textView.setStyledText(buildStyledText(textView.getContext(), html),item,studyToolListener,themeMode);

        } else if ("list-style-type:square".equalsIgnoreCase(item.getLanguage())) {

           String value = "\u25AA";

            holder.setText(Html.fromHtml(value+"&nbsp;"));
            textView.setStyledText(buildStyledText(textView.getContext(), html),item,studyToolListener,themeMode);

        } else if ("listItemNumeroUnoNumber".equalsIgnoreCase(item.getLanguage())||"listItemNummerEinsNumber".equalsIgnoreCase(item.getLanguage())) {

            // For example, getFontSize() 3 gives a bold prefix "3" followed by ".&nbsp;" and then
            // the item text.
            holder.setVisibility(View.GONE);
            textView.setStyledText(buildStyledText(textView.getContext(), getNumberPrefixOpen()+item.getFontSize()+"</b></font>.&nbsp;"+html),item,studyToolListener,themeMode);


        } else if ("listItemNumeroUnoUpperRoman".equalsIgnoreCase(item.getLanguage())||"listItemNummerEinsUpperRoman".equalsIgnoreCase(item.getLanguage())) {

            holder.setVisibility(View.GONE);
            // Roman forms use RomanNumerals on the index; the lower form lowercases the result.
            textView.setStyledText(buildStyledText(textView.getContext(), getNumberPrefixOpen() + RomanNumerals.toRoman(item.getFontSize()) + "</b></font>.&nbsp;" + html),item,studyToolListener,themeMode);


        } else if ("listItemNumeroUnoLowerRoman".equalsIgnoreCase(item.getLanguage())||"listItemNummerEinsLowerRoman".equalsIgnoreCase(item.getLanguage())) {

            holder.setVisibility(View.GONE);
            textView.setStyledText(buildStyledText(textView.getContext(), getNumberPrefixOpen()+RomanNumerals.toRoman(item.getFontSize()).toLowerCase()+"</b></font>.&nbsp;"+html),item,studyToolListener,themeMode);


        } else if ("listItemNumeroUnoUpperAlpha".equalsIgnoreCase(item.getLanguage())||"listItemNummerEinsUpperAlpha".equalsIgnoreCase(item.getLanguage())) {

            holder.setVisibility(View.GONE);
            textView.setStyledText(buildStyledText(textView.getContext(), getNumberPrefixOpen()+ParseUtils.indexToUpperLetter(item.getFontSize())+"</b></font>.&nbsp;"+html),item,studyToolListener,themeMode);


        } else if ("listItemNumeroUnoLowerAlpha".equalsIgnoreCase(item.getLanguage())||"listItemNummerEinsLowerAlpha".equalsIgnoreCase(item.getLanguage())) {

            holder.setVisibility(View.GONE);
            textView.setStyledText(buildStyledText(textView.getContext(), getNumberPrefixOpen()+ParseUtils.indexToLowerLetter(item.getFontSize())+"</b></font>.&nbsp;"+html),item,studyToolListener,themeMode);

        }  else if ("listItemNumeroUnoNone".equalsIgnoreCase(item.getLanguage())||"listItemNummerEinsNone".equalsIgnoreCase(item.getLanguage())) {

            holder.setVisibility(View.GONE);
            textView.setStyledText(buildStyledText(textView.getContext(), html),item,studyToolListener,themeMode);


        } else if (item.getClassName()!=null&&( item.getClassName().contains("ASIDEBAR") ||  item.getClassName().contains("SIDEBAR") ||item.getClassName().contains("WORKED_EXAMPLE") ||item.getClassName().contains("TACTIC") ||"pullQuoteNumeroUno".equalsIgnoreCase(item.getClassName())) ) {


            // Among the sidebar, tactic, worked example and pull quote classes, only pull quotes
            // get body text here, and only when className is not TextViewHolder; the others leave
            // the body's text untouched.
            if(!className.equals("TextViewHolder")&&"pullQuoteNumeroUno".equalsIgnoreCase(item.getClassName())) {

                textView.setStyledText(buildStyledText(textView.getContext(), html),item,studyToolListener,themeMode);
            }

        } else if ("heading3NummerEins".equalsIgnoreCase(item.getLanguage())) {

            holder.setVisibility(View.GONE);
            textView.setStyledText(buildStyledText(textView.getContext(), getNumberPrefixOpen()+item.getScript()+"</b></font>.&nbsp;"+html),item,studyToolListener,themeMode);

        } else if ("paragraphLearningObjective".equalsIgnoreCase(item.getLanguage())) {

            holder.setVisibility(View.GONE);
            textView.setStyledText(buildStyledText(textView.getContext(), getLearningPrefixOpen()+item.getScript()+"</b></font>.&nbsp;"+html),item,studyToolListener,themeMode);

        }

        Context context=textView.getContext();
        String styleClass;
// className picks the style prefix. SIDEBAR uses the normalized item class. divLearningObjectives
// uses H3 for heading3NummerEins and P otherwise, without normalizing. The two show-hide texts
// have fixed names, and anything else uses the item's tag and normalized class.
if(className.equals("SIDEBAR")){
            styleClass = "SIDEBAR." + ViewUtils.normalizeStyleClass(item.getClassName());
        }else  if(className.equals("divLearningObjectives")){

    if("heading3NummerEins".equalsIgnoreCase(item.getClassName()))
            styleClass = "H3." + item.getClassName();
    else
        styleClass = "P." + item.getClassName();
        }else if(className.equals("divWidgetShowHideQuestionText")){
               styleClass = "P.divWidgetShowHideQuestionText";
           }else if(className.equals("divWidgetShowHideAnswerText")){
            styleClass = "P.divWidgetShowHideAnswerText";
        }
else{
    styleClass = item.getTagName() + "." + ViewUtils.normalizeStyleClass(item.getClassName());
}

        String resolvedClassName = styleClass != null ? styleClass.replace(" ", "") : null;
    int indentPx = -1;
    // Same indent handling as applyTextContent: an indentLine prefix becomes a pixel indent and is
    // stripped before the lookup.
    if (StringUtils2Kt.startsWithIgnoreCase(resolvedClassName, "indentLine")) {
        indentPx = (int) ViewUtils.getIndentPixels(context, resolvedClassName);
        resolvedClassName = ViewUtils.stripIndentLineClass(resolvedClassName);
    }


    // The lookup is unthemed; theme reaches this text only through applyMathStyle's background and
    // through applyTextColor.
    int styleResId = context.getResources().getIdentifier(resolvedClassName, "style", context.getPackageName());
    if (styleResId<=0) {
        styleResId = getFullscreenCreditStyle(context, item.getTagName());
    }
    if(ViewUtils.isHeadingText(item)){
        ViewUtils2Kt.setHeading(textView, true);
    }

    applyTextStyle(context, textView, styleResId, resolvedClassName, item, indentPx);
    TextViewCompat.setTextAppearance(textView, styleResId);
    ViewUtils.applyFontFamily(context, textView);
    // applyMathStyle runs after the appearance is set and changes only the background.
    applyMathStyle(context, textView, resolvedClassName);

// The marker view gets the same box styling, appearance, font and color unless the caller is the
// plain text holder.
if(!className.equals("TextViewHolder")){

    applyTextStyle(context, holder, styleResId, resolvedClassName, item, indentPx);
    TextViewCompat.setTextAppearance(holder, styleResId);
    ViewUtils.applyFontFamily(context, holder);
    applyTextColor(holder,resolvedClassName);
}

// Gravity is reset for all other classes, so a recycled view does not keep centering from a
// previous item.
if("pearson-component pdf".equalsIgnoreCase(item.getClassName())){
    textView.setGravity(Gravity.CENTER_HORIZONTAL);
}else{
    textView.setGravity(Gravity.NO_GRAVITY);
}

        textView.setTextDirection(View.TEXT_DIRECTION_LTR);
        // A highlight color of 0 makes the selection highlight transparent. The default font size
        // is read after the appearance has set the text size.
        textView.setHighlightColor(0);
        textView.setDefaultFontSize(textView.getTextSize());
        applyTextColor(textView,resolvedClassName);

    }

    /**
     * Sets only the body background from a themed style. Unlike resolveStyleName, the light theme
     * with DESIGN_1 also drops the first token, so P.paragraphNummerEins becomes
     * paragraphNummerEins here while resolveStyleName keeps it whole. A miss falls back to the raw
     * class name.
     */
    private void applyMathStyle(Context context, MathMlTextView textView, String className) {

        String metadata = className;
        if (themeMode == 2) {
            String[] tokens = TextUtils.split(metadata, "\\.");
            if (tokens != null && tokens.length > 0) {
                if(getDesignVariant()==DesignVariant.DESIGN_1)
                metadata = "Sepia." + joinStyleParts(tokens);
                else if(getDesignVariant()== DesignVariant.DESIGN_2)
                    metadata = "Mojo.Sepia." + joinStyleParts(tokens);
                else
                    metadata = "Global.Sepia." + joinStyleParts(tokens);
            }
        } else if (themeMode == 3) {
            String[] tokens = TextUtils.split(metadata, "\\.");
            if (tokens != null && tokens.length > 0) {
                if(getDesignVariant()==DesignVariant.DESIGN_1)
                metadata = "Night." + joinStyleParts(tokens);
                else if(getDesignVariant()== DesignVariant.DESIGN_2)
                    metadata = "Mojo.Night." + joinStyleParts(tokens);
                else
                    metadata = "Global.Night." + joinStyleParts(tokens);
            }
        }else {
            String[] tokens = TextUtils.split(metadata, "\\.");
            if (tokens != null && tokens.length > 0) {
                if(getDesignVariant()==DesignVariant.DESIGN_1)
                metadata = joinStyleParts(tokens);
                else if(getDesignVariant()== DesignVariant.DESIGN_2)
                    metadata = "Mojo."+joinStyleParts(tokens);
                else
                    metadata = "Global."+joinStyleParts(tokens);
            }
        }

        int styleResId = context.getResources().getIdentifier(metadata, "style", context.getPackageName());

        if (styleResId<=0) {
            styleResId = context.getResources().getIdentifier(className, "style", context.getPackageName());
        }

        TypedArray a = context.obtainStyledAttributes(styleResId, new int[]{
                android.R.attr.background,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom

        });

            textView.setBackground(a.getDrawable(0));

        a.recycle();
    }

    /**
     * Renders a Text with math, inline images, answer lines, footnotes and links into textView.
     * Returns true when processMath or processInlineImages reports content, and false for a null
     * text, which leaves the view untouched. The placeholder steps run in the order math, images,
     * answer lines, footnotes, and the result replaces the model's text, so binding the same Text
     * again starts from the processed HTML.
     */
    protected boolean bindTextWithMath(Context context, Text text, MathMlTextView textView) {
        String htmlContent = text.getText();
        boolean hasMathHtml = false;
        boolean hasImages=false;
        if (htmlContent != null) {
            if (text.getMathParams() == null) {
                text.setMathParams(new ArrayList<>());
            }
            if (text.getImageList() == null) {
                text.setImageList(new ArrayList<>());
            }
            if (text.getMarkers() == null) {
                text.setMarkers(new ArrayList<>());
            }
            htmlContent = ViewUtils.replaceMathWithPlaceholders(text.getText(), text.getMathParams());
            htmlContent = ViewUtils.replaceImagesWithPlaceholders(htmlContent, text.getImageList());
            htmlContent = ViewUtils.markAnswerLines(htmlContent, text.getMarkers());
            text.setText(ViewUtils.processFootnotes(htmlContent,elementLookup));
            applyTextContent(textView, text);
            String originalContent=textView.getText().toString();

            // From here the model text, now holding placeholders and resolved footnotes, is the
            // input, and text.inlineImages is passed as the image store.
            hasMathHtml = ViewUtils.processMath(context,this,text.getText(),text.mathParamsMap,textView,text.getMathParams(),themeMode,studyToolListener,true,bookPathProvider);
            hasImages = ViewUtils.processInlineImages(context,this,text.getText(),text.inlineImages,textView,text.getImageList(),themeMode,studyToolListener,true,bookPathProvider);
            ViewUtils.addAnswerLineSpans(context,this,text.getText(),text.getMarkers(),themeMode,textView);
            // For the hyperlink pass, footnotes are resolved again from the HTML as it was before
            // the footnote step.
            ViewUtils.addHyperLinks(context,ViewUtils.processFootnotes(htmlContent,elementLookup), textView,themeMode,studyToolListener);
            // The view is made visible only on this path; a null text leaves its visibility
            // unchanged.
            textView.setVisibility(View.VISIBLE);
            if ((text.getMathParams().size()>0||textView.getText().toString().contains("\u25f3")||text.getImageList().size()>0) && (text.getMathml()!=null)&&(text.getMathml().getMathmlText()!=null)) {


                    SyleVikSpotlight.applyMathData(text.getMathml(), originalContent, text.getMathParams());
                    SyleVikSpotlight.mapSentences(originalContent, text.getMathml().getMathmlText(), text);


                textView.setOffset(text.getStartRange());
                textView.setSyleVikWordOffset(text.getIndexMap());
                textView.setSentenceMathmlOffset(text.getEndRange());
            }

        }

        return hasMathHtml||hasImages;

    }

    /**
     * Shows the page label when id, or any entry of markID, contains the page's resource id as a
     * substring. A match sets the text, the resource_id tag, visibility, appearance, font and
     * default font size. No branch hides the view, so when nothing matches it keeps its current
     * visibility. citPageNumber must be non-null.
     */
    public void applyCitPageNumber(String id, List<String> markID, CitPageNumber citPageNumber, MathMlTextView textPageNumber) {
        if(id!=null) {
            if (citPageNumber.getResourceId()!=null&&id.contains(citPageNumber.getResourceId())) {
                    textPageNumber.setText(citPageNumber.getPageLabel());
                    textPageNumber.setTag(R.string.resource_id, citPageNumber.getResourceId());
                    textPageNumber.setVisibility(View.VISIBLE);
                    applyPageNumberStyle(textPageNumber);
                    ViewUtils.applyFontFamily(itemView.getContext(), textPageNumber);
                    textPageNumber.setDefaultFontSize(textPageNumber.getTextSize());

            }
        }
        if(markID!=null) {
            for(int k=0;k<markID.size();k++) {

                if (citPageNumber.getResourceId()!=null&&markID.get(k).contains(citPageNumber.getResourceId())) {


                    textPageNumber.setText(citPageNumber.getPageLabel());
                    textPageNumber.setTag(R.string.resource_id, citPageNumber.getResourceId());
                    textPageNumber.setVisibility(View.VISIBLE);
                    applyPageNumberStyle(textPageNumber);
                    ViewUtils.applyFontFamily(itemView.getContext(), textPageNumber);
                    textPageNumber.setDefaultFontSize(textPageNumber.getTextSize());

                }
            }
        }
    }

    /** The book's path for math and inline images; ContentAdapter hands it in as its page handler. */
    public BookPathProvider bookPathProvider;

    /**
     * Stores the provider in the bookPathProvider field that the math and inline image steps read.
     */
    public void setPageHandler(BookPathProvider pageHandler) {
        this.bookPathProvider = pageHandler;
    }

    /** True when images are to come from the cache only (nothing here turns it on). */
    protected boolean isCacheOnly() {
        return false;
    }

    /** The AI study tool icon that figures show (null: none) and the figures' hall-of-fame flag; set by whoever builds the holder. */
    private Integer aiStudyToolIconResourceId;
    private boolean hallOfFame;

    public Integer getAiStudyToolIconResourceId() {
        return aiStudyToolIconResourceId;
    }

    public void setAiStudyToolIconResourceId(Integer aiStudyToolIconResourceId) {
        this.aiStudyToolIconResourceId = aiStudyToolIconResourceId;
    }

    /** Figures show the AI study tool when an icon for it is set. */
    protected boolean shouldShowAiStudyTool() {
        return aiStudyToolIconResourceId != null;
    }

    protected boolean isHallOfFame() {
        return hallOfFame;
    }

    public void setHallOfFame(boolean hallOfFame) {
        this.hallOfFame = hallOfFame;
    }

    protected abstract void setFilter(String query);

    protected abstract View drawHighlight(String resourceId, int color, int startOffset, int endOffset);
    protected abstract void bindAnnotation(CitPageNumber citPageNumber);
}//end class ElementViewHolder
