/*
 * Declares the views of the main fragment layout as public fields for a data-binding subclass to
 * populate. The layout is a large screen with toolbar icons, a search box, several fragment
 * containers, swipe refresh and summary texts. The protected constructor stores the views the
 * subclass mapped, then finds three more controls under the root by id. The static inflate methods
 * go through ViewDataBinding.inflateInternal, which inflates main_fragment and returns the binding
 * built for it. The three-argument form supplies the default binding component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvivik.android.gutenberg.R;

/**
 * Abstract, so instances come from a subclass produced through inflateInternal. This class only
 * holds view references.
 */
public abstract class MainFragmentBinding extends ViewDataBinding {
    // Field definitions for the views.
    @NonNull
    public final android.widget.LinearLayout toolbarContainer;
    @NonNull
    public final android.widget.ImageView menuIcon;
    @NonNull
    public final android.widget.ImageView searchIcon;
    /**
     * A Barrier and a Group are ConstraintLayout helpers rather than visible widgets. Setting the
     * Group's visibility applies to every view it references.
     */
    @NonNull
    public final androidx.constraintlayout.widget.Barrier contentBarrier;
    @NonNull
    public final android.widget.Button retryButton;
    @NonNull
    public final android.widget.ImageView closeIcon;
    @NonNull
    public final androidx.fragment.app.FragmentContainerView bottomSheetFragment;
    @NonNull
    public final android.widget.EditText searchInput;
    @NonNull
    public final androidx.constraintlayout.widget.Group emptyStateGroup;
    @NonNull
    public final androidx.fragment.app.FragmentContainerView listFragment;
    @NonNull
    public final androidx.core.widget.NestedScrollView scrollContainer;
    @NonNull
    public final android.widget.ImageView shareIcon;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.ImageView backIcon;
    @NonNull
    public final android.widget.ImageView sortIcon;
    @NonNull
    public final android.widget.ImageView filterIcon;
    @NonNull
    public final android.widget.ImageView menuButton;
    @NonNull
    public final android.widget.ImageView addIcon;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final androidx.fragment.app.FragmentContainerView primaryFragment;
    @NonNull
    public final androidx.fragment.app.FragmentContainerView secondaryFragment;
    @NonNull
    public final com.dratetia.aqua.utils.SwipeRefreshMotionLayout motionLayout;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final androidx.legacy.widget.Space spacer;
    @NonNull
    public final android.widget.TextView statusText;
    @NonNull
    public final android.widget.TextView countText;
    @NonNull
    public final android.widget.TextView dateText;
    @NonNull
    public final android.widget.TextView authorText;
    @NonNull
    public final android.widget.TextView priceText;
    @NonNull
    public final androidx.cardview.widget.CardView summaryCard;
    @NonNull
    public final android.widget.TextView summaryText;
    @NonNull
    public final android.widget.TextView footerText;
    // the search box's clear and cancel controls and the library's archive button (SeeAllFragment)
    @NonNull
    public final android.widget.ImageView clearIcon;
    @NonNull
    public final android.widget.ImageView searchCancel;
    @NonNull
    public final android.widget.ImageView archiveIcon;

    /**
     * _localFieldCount is passed straight to ViewDataBinding, where it sizes the table of observed
     * fields.
     */
    protected MainFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount



        , android.widget.LinearLayout toolbarContainer, android.widget.ImageView menuIcon,
        android.widget.ImageView searchIcon, androidx.constraintlayout.widget.Barrier contentBarrier,
        android.widget.Button retryButton, android.widget.ImageView closeIcon,
        androidx.fragment.app.FragmentContainerView bottomSheetFragment, android.widget.EditText searchInput,
        androidx.constraintlayout.widget.Group emptyStateGroup,
        androidx.fragment.app.FragmentContainerView listFragment,
        androidx.core.widget.NestedScrollView scrollContainer, android.widget.ImageView shareIcon,
        android.widget.TextView titleText, android.widget.ImageView backIcon,
        android.widget.ImageView sortIcon, android.widget.ImageView filterIcon,
        android.widget.ImageView menuButton, android.widget.ImageView addIcon,
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh,
        androidx.fragment.app.FragmentContainerView primaryFragment,
        androidx.fragment.app.FragmentContainerView secondaryFragment,
        com.dratetia.aqua.utils.SwipeRefreshMotionLayout motionLayout,
        android.widget.TextView subtitleText, androidx.legacy.widget.Space spacer,
        android.widget.TextView statusText, android.widget.TextView countText,
        android.widget.TextView dateText, android.widget.TextView authorText,
        android.widget.TextView priceText, androidx.cardview.widget.CardView summaryCard,
        android.widget.TextView summaryText, android.widget.TextView footerText) {
        // The arguments are positional and must follow the order declared above. Swapping two
        // parameters of the same type, such as the TextViews, would bind the wrong view without
        // any error.
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbarContainer = toolbarContainer;
        this.menuIcon = menuIcon;
        this.searchIcon = searchIcon;
        this.contentBarrier = contentBarrier;
        this.retryButton = retryButton;
        this.closeIcon = closeIcon;
        this.bottomSheetFragment = bottomSheetFragment;
        this.searchInput = searchInput;
        this.emptyStateGroup = emptyStateGroup;
        this.listFragment = listFragment;
        this.scrollContainer = scrollContainer;
        this.shareIcon = shareIcon;
        this.titleText = titleText;
        this.backIcon = backIcon;
        this.sortIcon = sortIcon;
        this.filterIcon = filterIcon;
        this.menuButton = menuButton;
        this.addIcon = addIcon;
        this.swipeRefresh = swipeRefresh;
        this.primaryFragment = primaryFragment;
        this.secondaryFragment = secondaryFragment;
        this.motionLayout = motionLayout;
        this.subtitleText = subtitleText;
        this.spacer = spacer;
        this.statusText = statusText;
        this.countText = countText;
        this.dateText = dateText;
        this.authorText = authorText;
        this.priceText = priceText;
        this.summaryCard = summaryCard;
        this.summaryText = summaryText;
        this.footerText = footerText;
        // These three are not taken from the mapped array. They are resolved by a plain
        // findViewById search of the root's tree, after the mapped fields are stored.
        this.clearIcon = _root.findViewById(R.id.clear_icon);
        this.searchCancel = _root.findViewById(R.id.search_cancel);
        this.archiveIcon = _root.findViewById(R.id.archive_icon);
    }

    
     @NonNull
    public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil.getDefaultComponent returns whatever component was set globally, or null
        // if none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
     @NonNull
    public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // attachToRoot is forwarded to inflation, so root must be non-null when it is true. The
        // result type is inferred from this method's return type.
        return ViewDataBinding.inflateInternal(inflater, R.layout.main_fragment, root, attachToRoot, component);
    }
}
