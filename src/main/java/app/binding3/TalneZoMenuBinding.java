/*
 * Holds references to the views of a footer navigation menu layout rooted at a LinearLayout.
 * inflate builds R.layout.view_footer_nav_menu, attaches it to the parent on request and passes
 * the root to bind. bind requires every child it looks up and throws when any is absent, so all
 * eleven public fields are non-null after construction. getRoot returns the bound view itself.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivik.vegareader.R;

public final class TalneZoMenuBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RelativeLayout bookmarkContainer;
    @NonNull
    public final ImageView btnBookmark;
    @NonNull
    public final RelativeLayout channelsContainer;
    @NonNull
    public final AppCompatButton footerChannelsButton;
    /**
     * The root itself, obtained by casting the bound view rather than by ID lookup.
     */
    @NonNull
    public final LinearLayout talneZoMenuLayout;
    @NonNull
    public final RelativeLayout leftContainer;
    @NonNull
    public final FrameLayout pageNoBookmarkChannelContainer;
    @NonNull
    public final View recycleViewDivider;
    @NonNull
    public final RecyclerView rvNavMenu;
    @NonNull
    public final AppCompatButton tvPageNo;
    /**
     * The child with ID R.id.view, not the view passed to bind, despite the shared name.
     */
    @NonNull
    public final View view;

    /**
     * Argument order must match the call in bind; several parameters are RelativeLayout or
     * AppCompatButton, so swapped positions would still compile.
     */
    private TalneZoMenuBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout bookmarkContainer, @NonNull ImageView btnBookmark, @NonNull RelativeLayout channelsContainer, @NonNull AppCompatButton footerChannelsButton, @NonNull LinearLayout talneZoMenuLayout, @NonNull RelativeLayout leftContainer, @NonNull FrameLayout pageNoBookmarkChannelContainer, @NonNull View recycleViewDivider, @NonNull RecyclerView rvNavMenu, @NonNull AppCompatButton tvPageNo, @NonNull View view) {
        this.rootView = rootView;
        this.bookmarkContainer = bookmarkContainer;
        this.btnBookmark = btnBookmark;
        this.channelsContainer = channelsContainer;
        this.footerChannelsButton = footerChannelsButton;
        this.talneZoMenuLayout = talneZoMenuLayout;
        this.leftContainer = leftContainer;
        this.pageNoBookmarkChannelContainer = pageNoBookmarkChannelContainer;
        this.recycleViewDivider = recycleViewDivider;
        this.rvNavMenu = rvNavMenu;
        this.tvPageNo = tvPageNo;
        this.view = view;
    }

    @NonNull
    public static TalneZoMenuBinding bind(@NonNull View view) {
        int id = R.id.bookmarkContainer;
        RelativeLayout bookmarkContainer = ViewBindings.findChildViewById(view, id);
        if (bookmarkContainer != null) {
            id = R.id.btnBookmark;
            ImageView btnBookmark = ViewBindings.findChildViewById(view, id);
            if (btnBookmark != null) {
                id = R.id.channels_container;
                RelativeLayout channelsContainer = ViewBindings.findChildViewById(view, id);
                if (channelsContainer != null) {
                    id = R.id.footer_channels_button;
                    AppCompatButton footerChannelsButton = ViewBindings.findChildViewById(view, id);
                    if (footerChannelsButton != null) {
                        // The cast runs only after the first four lookups succeed; a root that is
                        // not a LinearLayout throws ClassCastException here.
                        LinearLayout talneZoMenuLayout = (LinearLayout) view;
                        id = R.id.leftContainer;
                        RelativeLayout leftContainer = ViewBindings.findChildViewById(view, id);
                        if (leftContainer != null) {
                            id = R.id.page_no_bookmark_channel_container;
                            FrameLayout pageNoBookmarkChannelContainer = ViewBindings.findChildViewById(view, id);
                            if (pageNoBookmarkChannelContainer != null) {
                                id = R.id.recycleViewDivider;
                                View recycleViewDivider = ViewBindings.findChildViewById(view, id);
                                if (recycleViewDivider != null) {
                                    id = R.id.rv_nav_menu;
                                    RecyclerView rvNavMenu = ViewBindings.findChildViewById(view, id);
                                    if (rvNavMenu != null) {
                                        id = R.id.tvPageNo;
                                        AppCompatButton tvPageNo = ViewBindings.findChildViewById(view, id);
                                        if (tvPageNo != null) {
                                            id = R.id.view;
                                            // The local is named childView because view already
                                            // names the parameter being searched.
                                            View childView = ViewBindings.findChildViewById(view, id);
                                            if (childView != null) {
                                                // talneZoMenuLayout is passed as both rootView and
                                                // the public field, so getRoot and
                                                // talneZoMenuLayout return the same LinearLayout.
                                                return new TalneZoMenuBinding(talneZoMenuLayout, bookmarkContainer, btnBookmark, channelsContainer, footerChannelsButton, talneZoMenuLayout, leftContainer, pageNoBookmarkChannelContainer, recycleViewDivider, rvNavMenu, tvPageNo, childView);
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
        // Reached only when a required lookup returned null; the ID is resolved to its resource
        // name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static TalneZoMenuBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is passed here only for layout params; attachment happens below on request, and
        // parent must then be non-null.
        View root = inflater.inflate(R.layout.view_footer_nav_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // The same LinearLayout as talneZoMenuLayout.
        return rootView;
    }
}
