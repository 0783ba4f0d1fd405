package app.search.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.dratetia.ada.search2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the view_search_filter_drop_down layout. Every field is required and
 * non-null. rootLayout and the private rootView are the same ConstraintLayout.
 */
public final class SearchFilterDropDownBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialTextView applyButton;

    @NonNull
    public final ImageView backButtonChaptersFilter;

    @NonNull
    public final ConstraintLayout bottomSection;

    @NonNull
    public final ConstraintLayout bottomView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final View divider;

    @NonNull
    public final NestedScrollView filterNestedScroll;

    @NonNull
    public final Guideline guideline2;

    @NonNull
    public final Guideline guideline3;

    @NonNull
    public final RecyclerView noteFilterList;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final MaterialTextView resetFilter;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatTextView titleFilter;

    @NonNull
    public final ConstraintLayout topView;

    @NonNull
    public final ConstraintLayout upperSection;

    private SearchFilterDropDownBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialTextView applyButton,
            @NonNull ImageView backButtonChaptersFilter,
            @NonNull ConstraintLayout bottomSection,
            @NonNull ConstraintLayout bottomView,
            @NonNull ConstraintLayout container,
            @NonNull View divider,
            @NonNull NestedScrollView filterNestedScroll,
            @NonNull Guideline guideline2,
            @NonNull Guideline guideline3,
            @NonNull RecyclerView noteFilterList,
            @NonNull ProgressBar progressBar,
            @NonNull MaterialTextView resetFilter,
            @NonNull ConstraintLayout rootLayout,
            @NonNull AppCompatTextView titleFilter,
            @NonNull ConstraintLayout topView,
            @NonNull ConstraintLayout upperSection
    ) {
        this.rootView = rootView;
        this.applyButton = applyButton;
        this.backButtonChaptersFilter = backButtonChaptersFilter;
        this.bottomSection = bottomSection;
        this.bottomView = bottomView;
        this.container = container;
        this.divider = divider;
        this.filterNestedScroll = filterNestedScroll;
        this.guideline2 = guideline2;
        this.guideline3 = guideline3;
        this.noteFilterList = noteFilterList;
        this.progressBar = progressBar;
        this.resetFilter = resetFilter;
        this.rootLayout = rootLayout;
        this.titleFilter = titleFilter;
        this.topView = topView;
        this.upperSection = upperSection;
    }

    /**
     * parent may be null only when attachToParent is false. Inflation uses the parent for layout
     * parameters without attaching. addView then attaches before bind, so a bind failure leaves
     * the root in parent.
     */
    @NonNull
    public static SearchFilterDropDownBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_search_filter_drop_down, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * All fifteen child views are required. A view found under an id but of another class fails
     * its cast with ClassCastException rather than the missing-view NullPointerException.
     */
    @NonNull
    public static SearchFilterDropDownBinding bind(@NonNull View rootView) {
        // Breaking out of the block means a required view is missing; id holds its resource id.
        int id;
        // Lookups run in field order with id set first, so the first absent view is the one named
        // in the exception.
        missingId: {
            id = R.id.applyButton;
            MaterialTextView applyButton = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (applyButton == null) {
                break missingId;
            }

            id = R.id.backButtonChaptersFilter;
            ImageView backButtonChaptersFilter = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backButtonChaptersFilter == null) {
                break missingId;
            }

            id = R.id.bottomSection;
            ConstraintLayout bottomSection = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomSection == null) {
                break missingId;
            }

            // The resource id is written bottomview, all lower case, unlike the field name. The
            // same applies to progressbar, resetfilter and topview below.
            id = R.id.bottomview;
            ConstraintLayout bottomView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomView == null) {
                break missingId;
            }

            id = R.id.container;
            ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.filterNestedScroll;
            NestedScrollView filterNestedScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (filterNestedScroll == null) {
                break missingId;
            }

            id = R.id.guideline2;
            Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (guideline2 == null) {
                break missingId;
            }

            id = R.id.guideline3;
            Guideline guideline3 = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (guideline3 == null) {
                break missingId;
            }

            id = R.id.note_filter_list;
            RecyclerView noteFilterList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (noteFilterList == null) {
                break missingId;
            }

            id = R.id.progressbar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.resetfilter;
            MaterialTextView resetFilter = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (resetFilter == null) {
                break missingId;
            }

            // The root doubles as rootLayout. Its cast sits between lookups, so a root that is not
            // a ConstraintLayout throws here before titleFilter, topView and upperSection are
            // checked.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.title_filter;
            AppCompatTextView titleFilter = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleFilter == null) {
                break missingId;
            }

            id = R.id.topview;
            ConstraintLayout topView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (topView == null) {
                break missingId;
            }

            id = R.id.upperSection;
            ConstraintLayout upperSection = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (upperSection == null) {
                break missingId;
            }

            return new SearchFilterDropDownBinding((ConstraintLayout) rootView, applyButton,
                    backButtonChaptersFilter, bottomSection, bottomView, container, divider,
                    filterNestedScroll, guideline2, guideline3, noteFilterList, progressBar,
                    resetFilter, rootLayout, titleFilter, topView, upperSection);
        }
        // Reached only via a break. The message carries the resource name, such as
        // "...:id/guideline3" when only that guideline is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
