/*
 * Declares, as an abstract data-binding class, the views of a summary layout rooted in a
 * MotionLayout, including a scroll view, a card, images and text fields, each as a final field. A
 * subclass supplies the views through the constructor. The static inflate methods inflate the
 * layout through the data-binding library and return the binding it creates.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SummaryBinding extends ViewDataBinding {
    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final MotionLayout motionLayout;

    @NonNull
    public final ImageView badge;

    @NonNull
    public final ImageView image;

    @NonNull
    public final CardView card;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView caption;

    @NonNull
    public final TextView label;

    /**
     * The parameter order differs from the field order, so a subclass must pass views in this
     * parameter order. localFieldCount goes to ViewDataBinding for observed-field tracking.
     */
    protected SummaryBinding(Object bindingComponent, View root, int localFieldCount, ImageView image, CardView card,
            ImageView icon, ImageView badge, NestedScrollView scrollView, TextView title, TextView subtitle,
            TextView caption, MotionLayout motionLayout, TextView label, TextView description) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.card = card;
        this.icon = icon;
        this.badge = badge;
        this.scrollView = scrollView;
        this.title = title;
        this.subtitle = subtitle;
        this.caption = caption;
        this.motionLayout = motionLayout;
        this.label = label;
        this.description = description;
    }

    @NonNull
    public static SummaryBinding inflate(@NonNull LayoutInflater inflater, ViewGroup container,
            boolean attachToParent) {
        // This delegates to inflateWith, using the default component registered through
        // DataBindingUtil.
        return SummaryBinding.inflateWith(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SummaryBinding inflateWith(@NonNull LayoutInflater inflater,
            ViewGroup container, boolean attachToParent, Object componentRef) {
        // inflateInternal inflates the layout, adds it to container only when attachToParent is
        // true, and returns the binding for it.
        return ViewDataBinding.inflateInternal(inflater, 2131558854, container, attachToParent, componentRef);
    }
}
