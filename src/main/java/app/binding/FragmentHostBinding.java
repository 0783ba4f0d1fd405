/*
 * Abstract data-binding holder for a layout that hosts a fragment container inside constraint
 * layouts, along with title, subtitle and footer text. A concrete subclass resolves the seven
 * views and passes them to the protected constructor. The inflate methods delegate to
 * ViewDataBinding.inflateInternal with the layout resource, and the shorter overload fills in
 * DataBindingUtil's default component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

public abstract class FragmentHostBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout body;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final FragmentContainerView fragmentContainer;
    @NonNull
    public final TextView footer;
    @NonNull
    public final ConstraintLayout layout;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView title;

    /**
     * Parameters arrive as title, container, fragmentContainer, body, subtitle, footer, layout.
     * Three TextViews and three ConstraintLayouts share types, so swapped arguments compile and
     * silently bind the wrong views.
     */
    protected FragmentHostBinding(Object bindingComponent, View view, int i, TextView textView, ConstraintLayout constraintLayout, FragmentContainerView fragmentContainerView, ConstraintLayout constraintLayout2, TextView textView2, TextView textView3, ConstraintLayout constraintLayout3) {
        super(bindingComponent, view, i);
        this.title = textView;
        this.container = constraintLayout;
        this.fragmentContainer = fragmentContainerView;
        this.body = constraintLayout2;
        this.subtitle = textView2;
        this.footer = textView3;
        this.layout = constraintLayout3;
    }

    @NonNull
    public static FragmentHostBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Same as the four-argument form, with the default component supplied.
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentHostBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object bindingComponent) {
        // The cast assumes the library's binding for this layout extends FragmentHostBinding;
        // otherwise a ClassCastException is thrown.
        return (FragmentHostBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558832, viewGroup, attachToParent, bindingComponent);
    }
}
