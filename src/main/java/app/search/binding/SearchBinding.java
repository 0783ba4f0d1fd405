/*
 * Binds the main search screen layout to typed fields: the title bar buttons, the input and filter
 * areas, the suggestion and history views, the progress bar, the dividers and the result views.
 * inflate creates the layout and passes it to bind, which fetches every child by id in a fixed
 * order and builds the instance through the private constructor. Most views are required, and a
 * missing one makes bind throw a NullPointerException that names it. Four views are optional: the
 * result pager, its tabs, the results LinearLayout and the empty-state parent. They stay null when
 * the layout does not contain them.
 */
package app.search.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.dratetia.ada.search2.R;
import com.dratetia.ada.search2.ui.SearchAutoSuggestionView;
import com.dratetia.ada.search2.ui.SearchFilterDropdownList;
import com.dratetia.ada.search2.ui.SearchFilterView;
import com.dratetia.ada.search2.ui.SearchHistoryView;
import com.dratetia.ada.search2.ui.SearchInputView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SearchBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatImageView actionFilter;

    @NonNull
    public final AppCompatImageView close;

    @NonNull
    public final AppCompatTextView compTitle;

    @NonNull
    public final AppCompatImageView expand;

    @NonNull
    public final SearchFilterView filterContainer;

    @NonNull
    public final SearchFilterDropdownList filterDropdownContainer;

    @NonNull
    public final FrameLayout filterFrame;

    @NonNull
    public final LinearLayout inputFilterContainer;

    @NonNull
    public final AppCompatImageView minimize;

    /**
     * The same RelativeLayout object as the private rootView, obtained by casting the root rather
     * than by an id lookup.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final FrameLayout resultFrame;

    public final ViewPager2 resultViewPager;
    public final TabLayout resultViewPagerTab;

    @NonNull
    public final SearchAutoSuggestionView searchAutoSuggestion;

    @NonNull
    public final View searchDividerBottom;

    @NonNull
    public final View searchDividerMiddle;

    @NonNull
    public final View searchDividerTop;

    @NonNull
    public final SearchHistoryView searchHistory;

    @NonNull
    public final RelativeLayout searchInputContainer;

    @NonNull
    public final SearchInputView searchInputView;

    /**
     * Optional like the pager fields: null whenever the layout lacks this id.
     */
    public final LinearLayout searchResultsLayout;

    @NonNull
    public final RecyclerView searchResultsView;

    /**
     * Also optional; callers must handle null before showing, hiding or filling it.
     */
    public final RelativeLayout searchV3EmptyParent;

    @NonNull
    public final RelativeLayout titleLayout;

    /**
     * Private so that instances come only from bind, which has null-checked each required child
     * view; the parameter order here must match the argument order of the call inside bind, since
     * many parameters share a type and a swap would still compile.
     */
    private SearchBinding(
            @NonNull RelativeLayout rootView,
            @NonNull AppCompatImageView actionFilter,
            @NonNull AppCompatImageView close,
            @NonNull AppCompatTextView compTitle,
            @NonNull AppCompatImageView expand,
            @NonNull SearchFilterView filterContainer,
            @NonNull SearchFilterDropdownList filterDropdownContainer,
            @NonNull FrameLayout filterFrame,
            @NonNull LinearLayout inputFilterContainer,
            @NonNull AppCompatImageView minimize,
            @NonNull RelativeLayout rootLayout,
            @NonNull ProgressBar progressBar,
            @NonNull FrameLayout resultFrame,
            ViewPager2 resultViewPager,
            TabLayout resultViewPagerTab,
            @NonNull SearchAutoSuggestionView searchAutoSuggestion,
            @NonNull View searchDividerBottom,
            @NonNull View searchDividerMiddle,
            @NonNull View searchDividerTop,
            @NonNull SearchHistoryView searchHistory,
            @NonNull RelativeLayout searchInputContainer,
            @NonNull SearchInputView searchInputView,
            LinearLayout searchResultsLayout,
            @NonNull RecyclerView searchResultsView,
            RelativeLayout searchV3EmptyParent,
            @NonNull RelativeLayout titleLayout
    ) {
        this.rootView = rootView;
        this.actionFilter = actionFilter;
        this.close = close;
        this.compTitle = compTitle;
        this.expand = expand;
        this.filterContainer = filterContainer;
        this.filterDropdownContainer = filterDropdownContainer;
        this.filterFrame = filterFrame;
        this.inputFilterContainer = inputFilterContainer;
        this.minimize = minimize;
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
        this.resultFrame = resultFrame;
        this.resultViewPager = resultViewPager;
        this.resultViewPagerTab = resultViewPagerTab;
        this.searchAutoSuggestion = searchAutoSuggestion;
        this.searchDividerBottom = searchDividerBottom;
        this.searchDividerMiddle = searchDividerMiddle;
        this.searchDividerTop = searchDividerTop;
        this.searchHistory = searchHistory;
        this.searchInputContainer = searchInputContainer;
        this.searchInputView = searchInputView;
        this.searchResultsLayout = searchResultsLayout;
        this.searchResultsView = searchResultsView;
        this.searchV3EmptyParent = searchV3EmptyParent;
        this.titleLayout = titleLayout;
    }

    /**
     * Returns the view that was passed to bind, the same object as rootLayout.
     */
    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false makes inflate return the layout's own root rather
        // than parent, which is the view bind must receive. The view is attached afterwards, and
        // passing attachToParent true with a null parent throws a NullPointerException at addView.
        View root = inflater.inflate(R.layout.view_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchBinding bind(@NonNull View rootView) {
        // Breaking out of the block means a required view is missing; id holds its resource id.
        int id;
        // Every required lookup writes its id first, so at any break id names exactly the view
        // that was not found. The order of these steps decides which id is reported when several
        // are absent: if both close and titleLayout are missing, the message names close.
        missingId: {
            id = R.id.action_filter;
            // A view that exists under this id but is of another class fails this cast with a
            // ClassCastException, not with the missing-view message.
            AppCompatImageView actionFilter = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (actionFilter == null) {
                break missingId;
            }

            id = R.id.close;
            AppCompatImageView close = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.compTitle;
            AppCompatTextView compTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (compTitle == null) {
                break missingId;
            }

            id = R.id.expand;
            AppCompatImageView expand = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (expand == null) {
                break missingId;
            }

            id = R.id.filterContainer;
            SearchFilterView filterContainer = (SearchFilterView) ViewBindings.findChildViewById(rootView, id);
            if (filterContainer == null) {
                break missingId;
            }

            id = R.id.filterDropdownContainer;
            SearchFilterDropdownList filterDropdownContainer = (SearchFilterDropdownList) ViewBindings.findChildViewById(rootView, id);
            if (filterDropdownContainer == null) {
                break missingId;
            }

            id = R.id.filter_frame;
            FrameLayout filterFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (filterFrame == null) {
                break missingId;
            }

            id = R.id.inputFilterContainer;
            LinearLayout inputFilterContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (inputFilterContainer == null) {
                break missingId;
            }

            id = R.id.minimize;
            AppCompatImageView minimize = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (minimize == null) {
                break missingId;
            }

            // Taken from the root itself, so it cannot be missing. A root that is not a
            // RelativeLayout throws a ClassCastException here, after the nine lookups above have
            // succeeded.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            id = R.id.progressbar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.result_frame;
            FrameLayout resultFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (resultFrame == null) {
                break missingId;
            }

            // Optional lookups pass the id directly and leave the id variable untouched. They
            // therefore never change which id a later failure reports, and a null result is simply
            // kept.
            ViewPager2 resultViewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, R.id.resultViewPager);

            TabLayout resultViewPagerTab = (TabLayout) ViewBindings.findChildViewById(rootView, R.id.resultViewPagerTab);

            id = R.id.searchAutoSuggestion;
            // Casting to the project's own view classes means the layout must declare these ids
            // with exactly these classes or subclasses of them.
            SearchAutoSuggestionView searchAutoSuggestion = (SearchAutoSuggestionView) ViewBindings.findChildViewById(rootView, id);
            if (searchAutoSuggestion == null) {
                break missingId;
            }

            id = R.id.searchDividerBottom;
            View searchDividerBottom = ViewBindings.findChildViewById(rootView, id);
            if (searchDividerBottom == null) {
                break missingId;
            }

            id = R.id.searchDividerMiddle;
            View searchDividerMiddle = ViewBindings.findChildViewById(rootView, id);
            if (searchDividerMiddle == null) {
                break missingId;
            }

            id = R.id.searchDividerTop;
            View searchDividerTop = ViewBindings.findChildViewById(rootView, id);
            if (searchDividerTop == null) {
                break missingId;
            }

            id = R.id.searchHistory;
            SearchHistoryView searchHistory = (SearchHistoryView) ViewBindings.findChildViewById(rootView, id);
            if (searchHistory == null) {
                break missingId;
            }

            id = R.id.searchInputContainer;
            RelativeLayout searchInputContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (searchInputContainer == null) {
                break missingId;
            }

            id = R.id.searchInputView;
            SearchInputView searchInputView = (SearchInputView) ViewBindings.findChildViewById(rootView, id);
            if (searchInputView == null) {
                break missingId;
            }

            // Sits between two required lookups; because id is not reassigned here, a missing
            // searchResultsView still reports its own id.
            LinearLayout searchResultsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.searchResultsLayout);

            id = R.id.searchResultsView;
            RecyclerView searchResultsView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (searchResultsView == null) {
                break missingId;
            }

            // Another optional view, stored as null when absent.
            RelativeLayout searchV3EmptyParent = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.searchV3EmptyParent);

            id = R.id.titleLayout;
            RelativeLayout titleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            // All required references are non-null at this point; only the four optional ones may
            // be null.
            return new SearchBinding((RelativeLayout) rootView, actionFilter, close, compTitle,
                    expand, filterContainer, filterDropdownContainer, filterFrame,
                    inputFilterContainer, minimize, rootLayout, progressBar, resultFrame, resultViewPager, resultViewPagerTab,
                    searchAutoSuggestion, searchDividerBottom, searchDividerMiddle,
                    searchDividerTop, searchHistory, searchInputContainer, searchInputView, searchResultsLayout,
                    searchResultsView, searchV3EmptyParent, titleLayout);
        }
        // Runs only after a break; getResourceName maps the integer id to its package:type/name
        // form for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
