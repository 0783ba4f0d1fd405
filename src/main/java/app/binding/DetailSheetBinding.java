/*
 * Abstract data-binding holder for a detail sheet layout. It exposes the layout's text views,
 * images, two side panels, an action button and a RecyclerView as public final fields. A concrete
 * subclass looks the views up and passes them to the protected constructor, whose parameter order
 * does not follow field order. Callers get an instance through the inflate methods, which inflate
 * the layout resource via ViewDataBinding.inflateInternal and cast the result.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class DetailSheetBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final ShapeableImageView badgeImage;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final ShapeableImageView coverImage;
    @NonNull
    public final AppCompatTextView countView;
    @NonNull
    public final AppCompatTextView emptyView;
    @NonNull
    public final LinearLayout leftPanel;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final AppCompatTextView priceView;
    @NonNull
    public final LinearLayout rightPanel;
    @NonNull
    public final AppCompatTextView statusView;
    @NonNull
    public final AppCompatTextView subtitleView;
    @NonNull
    public final ShapeableImageView thumbnailImage;
    @NonNull
    public final AppCompatTextView titleView;

    /**
     * Assignment order is titleView, subtitleView, contentLayout, leftPanel, rightPanel,
     * statusView, actionButton, recyclerView, emptyView, coverImage, priceView, thumbnailImage,
     * badgeImage, countView. Six AppCompatTextView and three ShapeableImageView parameters share
     * types, so a misordered caller still compiles but binds the wrong view.
     */
    protected DetailSheetBinding(Object bindingComponent, View view, int i, AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2, ConstraintLayout constraintLayout, LinearLayout linearLayout, LinearLayout linearLayout2, AppCompatTextView appCompatTextView3, AppCompatButton appCompatButton, RecyclerView recyclerView, AppCompatTextView appCompatTextView4, ShapeableImageView shapeableImageView, AppCompatTextView appCompatTextView5, ShapeableImageView shapeableImageView2, ShapeableImageView shapeableImageView3, AppCompatTextView appCompatTextView6) {
        super(bindingComponent, view, i);
        this.titleView = appCompatTextView;
        this.subtitleView = appCompatTextView2;
        this.contentLayout = constraintLayout;
        this.leftPanel = linearLayout;
        this.rightPanel = linearLayout2;
        this.statusView = appCompatTextView3;
        this.actionButton = appCompatButton;
        this.recyclerView = recyclerView;
        this.emptyView = appCompatTextView4;
        this.coverImage = shapeableImageView;
        this.priceView = appCompatTextView5;
        this.thumbnailImage = shapeableImageView2;
        this.badgeImage = shapeableImageView3;
        this.countView = appCompatTextView6;
    }

    @NonNull
    public static DetailSheetBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Delegates to the four-argument form with DataBindingUtil's default binding component.
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DetailSheetBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object bindingComponent) {
        // inflateInternal inflates the layout and returns the binding the library creates for it;
        // attachToParent decides whether the new view joins viewGroup.
        return (DetailSheetBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558839, viewGroup, attachToParent, bindingComponent);
    }
}
