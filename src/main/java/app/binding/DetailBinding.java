/*
 * Declares, as an abstract data-binding class, the views of a layout rooted in a MotionLayout that
 * holds a scroll view, a container, a card, images, text fields and a button. Each view is a final
 * field that callers can use directly. A subclass supplies the views through the constructor. The
 * static inflate methods inflate the layout through the data-binding library, which creates the
 * concrete binding for it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class DetailBinding extends ViewDataBinding {
    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final MotionLayout motionLayout;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ImageView badge;

    @NonNull
    public final ImageView image;

    @NonNull
    public final CardView card;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ImageView thumbnail;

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

    @NonNull
    public final Button button;

    /**
     * The parameters come in a different order from the field declarations, so a subclass must
     * pass each view in this parameter order. localFieldCount goes to ViewDataBinding, which uses
     * it to track observed fields.
     */
    protected DetailBinding(Object bindingComponent, View root, int localFieldCount, ImageView image, CardView card,
            Button button, TextView title, ImageView thumbnail, ImageView icon, NestedScrollView scrollView,
            TextView subtitle, TextView caption, MotionLayout motionLayout, ConstraintLayout container, TextView label,
            TextView description, ImageView badge) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.card = card;
        this.button = button;
        this.title = title;
        this.thumbnail = thumbnail;
        this.icon = icon;
        this.scrollView = scrollView;
        this.subtitle = subtitle;
        this.caption = caption;
        this.motionLayout = motionLayout;
        this.container = container;
        this.label = label;
        this.description = description;
        this.badge = badge;
    }

    @NonNull
    public static DetailBinding inflate(@NonNull LayoutInflater inflater, ViewGroup container,
            boolean attachToParent) {
        // This delegates to inflateWith, using the default component registered through
        // DataBindingUtil.
        return DetailBinding.inflateWith(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DetailBinding inflateWith(@NonNull LayoutInflater inflater,
            ViewGroup container, boolean attachToParent, Object componentRef) {
        // inflateInternal inflates the layout and returns the binding the library creates for it.
        // When attachToParent is true, the root is also added to container.
        return ViewDataBinding.inflateInternal(inflater, 2131558853, container, attachToParent, componentRef);
    }
}
