/*
 * Holds typed references to the views of a feature bar layout whose root is a RelativeLayout.
 * inflate builds R.layout.view_feature_bar, attaches it to a parent on request and hands the root
 * to bind. bind looks up each child by ID, insists on the required ones and passes them all to the
 * private constructor, which only stores them in final fields. The object cannot change after
 * construction, and getRoot returns the same view that bind received. Instances come only from
 * bind or inflate, since the constructor is private.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivik.vegareader.R;

public final class FeatureBarBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView addAnimationNotesPanel;
    @NonNull
    public final ImageView addAnimationStudy;
    /**
     * Looked up under R.id.home_divider with no null check, so it is null when the bound view has
     * no such child.
     */
    public final ImageView homeDivider;
    /**
     * Not found by ID: bind casts the bound view itself to RelativeLayout, so this is the root,
     * not a child.
     */
    @NonNull
    public final RelativeLayout featureBarLayout;
    @NonNull
    public final RelativeLayout lytSidePanelLannoZa;
    /**
     * Neither mainMenuContainer nor mainMenuContainerHorizontal is required by bind, so either can
     * be null and callers must check before use.
     */
    public final ScrollView mainMenuContainer;
    public final HorizontalScrollView mainMenuContainerHorizontal;
    @NonNull
    public final View menuDivider1;
    public final View menuDivider2;
    @NonNull
    public final ImageView sidePanelBrisaBex;
    @NonNull
    public final ImageView sidePanelAudio;
    @NonNull
    public final ImageView sidePanelCollapseIcon;
    /**
     * Optional like homeDivider; bind does not stop when it is missing.
     */
    public final RelativeLayout sidePanelContainer;
    @NonNull
    public final ImageView sidePanelFontSettings;
    public final ImageView sidePanelHome;
    public final ImageView sidePanelMore;
    public final ImageView sidePanelMoreAudio;
    @NonNull
    public final ImageView sidePanelNotesPanel;
    @NonNull
    public final ProgressBar sidePanelResProgress;
    @NonNull
    public final ImageView sidePanelResource;
    @NonNull
    public final RelativeLayout sidePanelResourceLayout;
    @NonNull
    public final ImageView sidePanelSearch;
    @NonNull
    public final ImageView sidePanelLannoZa;
    @NonNull
    public final ImageView sidePanelToc;
    /**
     * Comes from R.id.side_panel_tool_container and, like sidePanelViewContainer, may be null.
     */
    public final ScrollView sidePanelToolContainer;
    public final LinearLayout sidePanelViewContainer;

    /**
     * Stores each argument unchanged; the parameter order must match the argument list in bind
     * exactly, because many parameters share a type and a swapped pair would still compile.
     */
    private FeatureBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView addAnimationNotesPanel, @NonNull ImageView addAnimationStudy, ImageView homeDivider, @NonNull RelativeLayout featureBarLayout, @NonNull RelativeLayout lytSidePanelLannoZa, ScrollView mainMenuContainer, HorizontalScrollView mainMenuContainerHorizontal, @NonNull View menuDivider1, View menuDivider2, @NonNull ImageView sidePanelBrisaBex, @NonNull ImageView sidePanelAudio, @NonNull ImageView sidePanelCollapseIcon, RelativeLayout sidePanelContainer, @NonNull ImageView sidePanelFontSettings, ImageView sidePanelHome, ImageView sidePanelMore, ImageView sidePanelMoreAudio, @NonNull ImageView sidePanelNotesPanel, @NonNull ProgressBar sidePanelResProgress, @NonNull ImageView sidePanelResource, @NonNull RelativeLayout sidePanelResourceLayout, @NonNull ImageView sidePanelSearch, @NonNull ImageView sidePanelLannoZa, @NonNull ImageView sidePanelToc, ScrollView sidePanelToolContainer, LinearLayout sidePanelViewContainer) {
        this.rootView = rootView;
        this.addAnimationNotesPanel = addAnimationNotesPanel;
        this.addAnimationStudy = addAnimationStudy;
        this.homeDivider = homeDivider;
        this.featureBarLayout = featureBarLayout;
        this.lytSidePanelLannoZa = lytSidePanelLannoZa;
        this.mainMenuContainer = mainMenuContainer;
        this.mainMenuContainerHorizontal = mainMenuContainerHorizontal;
        this.menuDivider1 = menuDivider1;
        this.menuDivider2 = menuDivider2;
        this.sidePanelBrisaBex = sidePanelBrisaBex;
        this.sidePanelAudio = sidePanelAudio;
        this.sidePanelCollapseIcon = sidePanelCollapseIcon;
        this.sidePanelContainer = sidePanelContainer;
        this.sidePanelFontSettings = sidePanelFontSettings;
        this.sidePanelHome = sidePanelHome;
        this.sidePanelMore = sidePanelMore;
        this.sidePanelMoreAudio = sidePanelMoreAudio;
        this.sidePanelNotesPanel = sidePanelNotesPanel;
        this.sidePanelResProgress = sidePanelResProgress;
        this.sidePanelResource = sidePanelResource;
        this.sidePanelResourceLayout = sidePanelResourceLayout;
        this.sidePanelSearch = sidePanelSearch;
        this.sidePanelLannoZa = sidePanelLannoZa;
        this.sidePanelToc = sidePanelToc;
        this.sidePanelToolContainer = sidePanelToolContainer;
        this.sidePanelViewContainer = sidePanelViewContainer;
    }

    @NonNull
    public static FeatureBarBinding bind(@NonNull View view) {
        int id = R.id.addAnimationNotesPanel;
        ImageView addAnimationNotesPanel = ViewBindings.findChildViewById(view, id);
        // For example, if addAnimationNotesPanel exists but addAnimationStudy does not, id is set
        // to R.id.addAnimationStudy, the next check fails, and the exception names that ID.
        if (addAnimationNotesPanel != null) {
            id = R.id.addAnimationStudy;
            ImageView addAnimationStudy = ViewBindings.findChildViewById(view, id);
            if (addAnimationStudy != null) {
                ImageView homeDivider = ViewBindings.findChildViewById(view, R.id.home_divider);
                // The cast uses the bound view itself and runs only after the first two required
                // lookups succeed; a root that is not a RelativeLayout throws ClassCastException
                // here.
                RelativeLayout featureBarLayout = (RelativeLayout) view;
                id = R.id.lytSidePanelLannoZa;
                RelativeLayout lytSidePanelLannoZa = ViewBindings.findChildViewById(view, id);
                if (lytSidePanelLannoZa != null) {
                    ScrollView mainMenuContainer = ViewBindings.findChildViewById(view, R.id.mainMenuContainer);
                    HorizontalScrollView mainMenuContainerHorizontal = ViewBindings.findChildViewById(view, R.id.mainMenuContainerHorizontal);
                    id = R.id.menuDivider1;
                    View menuDivider1 = ViewBindings.findChildViewById(view, id);
                    if (menuDivider1 != null) {
                        View menuDivider2 = ViewBindings.findChildViewById(view, R.id.menuDivider2);
                        id = R.id.sidePanelBrisaBex;
                        ImageView sidePanelBrisaBex = ViewBindings.findChildViewById(view, id);
                        if (sidePanelBrisaBex != null) {
                            id = R.id.sidePanelAudio;
                            ImageView sidePanelAudio = ViewBindings.findChildViewById(view, id);
                            if (sidePanelAudio != null) {
                                id = R.id.sidePanelCollapseIcon;
                                ImageView sidePanelCollapseIcon = ViewBindings.findChildViewById(view, id);
                                if (sidePanelCollapseIcon != null) {
                                    RelativeLayout sidePanelContainer = ViewBindings.findChildViewById(view, R.id.sidePanelContainer);
                                    id = R.id.sidePanelFontSettings;
                                    ImageView sidePanelFontSettings = ViewBindings.findChildViewById(view, id);
                                    if (sidePanelFontSettings != null) {
                                        ImageView sidePanelHome = ViewBindings.findChildViewById(view, R.id.sidePanelHome);
                                        ImageView sidePanelMore = ViewBindings.findChildViewById(view, R.id.sidePanelMore);
                                        ImageView sidePanelMoreAudio = ViewBindings.findChildViewById(view, R.id.sidePanelMoreAudio);
                                        id = R.id.sidePanelNotesPanel;
                                        ImageView sidePanelNotesPanel = ViewBindings.findChildViewById(view, id);
                                        if (sidePanelNotesPanel != null) {
                                            id = R.id.sidePanelResProgress;
                                            ProgressBar sidePanelResProgress = ViewBindings.findChildViewById(view, id);
                                            if (sidePanelResProgress != null) {
                                                id = R.id.sidePanelResource;
                                                ImageView sidePanelResource = ViewBindings.findChildViewById(view, id);
                                                if (sidePanelResource != null) {
                                                    id = R.id.sidePanelResourceLayout;
                                                    RelativeLayout sidePanelResourceLayout = ViewBindings.findChildViewById(view, id);
                                                    if (sidePanelResourceLayout != null) {
                                                        id = R.id.sidePanelSearch;
                                                        ImageView sidePanelSearch = ViewBindings.findChildViewById(view, id);
                                                        if (sidePanelSearch != null) {
                                                            id = R.id.sidePanelLannoZa;
                                                            ImageView sidePanelLannoZa = ViewBindings.findChildViewById(view, id);
                                                            if (sidePanelLannoZa != null) {
                                                                id = R.id.sidePanelToc;
                                                                ImageView sidePanelToc = ViewBindings.findChildViewById(view, id);
                                                                if (sidePanelToc != null) {
                                                                    ScrollView sidePanelToolContainer = ViewBindings.findChildViewById(view, R.id.side_panel_tool_container);
                                                                    LinearLayout sidePanelViewContainer = ViewBindings.findChildViewById(view, R.id.sidePanelViewContainer);
                                                                    // featureBarLayout fills both the rootView slot and
                                                                    // the featureBarLayout slot, so getRoot() and the
                                                                    // public field return the same object.
                                                                    return new FeatureBarBinding(featureBarLayout, addAnimationNotesPanel, addAnimationStudy, homeDivider, featureBarLayout, lytSidePanelLannoZa, mainMenuContainer, mainMenuContainerHorizontal, menuDivider1, menuDivider2, sidePanelBrisaBex, sidePanelAudio, sidePanelCollapseIcon, sidePanelContainer, sidePanelFontSettings, sidePanelHome, sidePanelMore, sidePanelMoreAudio, sidePanelNotesPanel, sidePanelResProgress, sidePanelResource, sidePanelResourceLayout, sidePanelSearch, sidePanelLannoZa, sidePanelToc, sidePanelToolContainer, sidePanelViewContainer);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required lookup returned null; getResourceName turns the numeric ID
        // into its full package:type/entry name for the message.
        String resourceName = view.getResources().getResourceName(id);
        // A missing required view is reported as a NullPointerException, so callers that want to
        // recover must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static FeatureBarBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets LayoutInflater build layout params from the
        // parent while leaving attachment to the step below.
        View root = inflater.inflate(R.layout.view_feature_bar, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it
        // directly; when false, parent may be null.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the inflated root, so a missing required view throws from here.
        return bind(root);
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        // Returns the RelativeLayout that bind received, typed more narrowly than the View the
        // interface declares.
        return rootView;
    }
}
