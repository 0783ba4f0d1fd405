/*
 * Holds four views of an image-and-label layout, which subclasses supply through the constructor.
 * The constructor order is image, container, label, divider, which differs from the field
 * declaration order. localFieldCount is passed unchanged to ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ImageTextBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final View divider;
    @NonNull
    public final ImageView image;
    @NonNull
    public final TextView label;

    protected ImageTextBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView image, ConstraintLayout container, TextView label, View divider) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.container = container;
        this.label = label;
        this.divider = divider;
    }
}
