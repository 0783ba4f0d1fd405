/*
 * Declares, as an abstract data-binding class, a card layout's card, title, image and RecyclerView
 * as final fields that a subclass fills through the constructor. The static inflate methods
 * inflate the layout through the data-binding library, which creates the concrete binding for it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerCardBinding extends ViewDataBinding {
    @NonNull
    public final CardView card;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView image;

    @NonNull
    public final RecyclerView list;

    /**
     * A subclass must pass the views in this order. localFieldCount goes to ViewDataBinding to
     * size its observed-field tracking.
     */
    protected RecyclerCardBinding(Object bindingComponent, View root, int localFieldCount, CardView card,
            TextView title, ImageView image, RecyclerView list) {
        super(bindingComponent, root, localFieldCount);
        this.card = card;
        this.title = title;
        this.image = image;
        this.list = list;
    }

    @NonNull
    public static RecyclerCardBinding inflate(@NonNull LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return RecyclerCardBinding.inflateWith(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RecyclerCardBinding inflateWith(@NonNull LayoutInflater inflater,
            ViewGroup container, boolean attachToParent, Object componentRef) {
        // inflateInternal inflates the layout, attaches it to container only when attachToParent
        // is true, and returns the binding the library creates for it.
        return ViewDataBinding.inflateInternal(inflater, 2131558787, container, attachToParent, componentRef);
    }
}
