/*
 * Abstract data-binding holder for a card layout that exposes its card, content container, icon
 * and two text views as public final fields. A concrete subclass finds the views and passes them
 * in through the protected constructor. Both static inflate methods end in
 * ViewDataBinding.inflateInternal, which inflates the layout resource and returns the binding that
 * the data binding library creates for it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class CardContentBinding extends ViewDataBinding {
    @NonNull
    public final CardView card;
    @NonNull
    public final ConstraintLayout content;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView title;

    /**
     * Arguments arrive as icon, card, content, title, subtitle, which is not the field order. The
     * two TextView parameters share a type, so swapping them still compiles but binds title and
     * subtitle the wrong way round.
     */
    protected CardContentBinding(Object bindingComponent, View view, int i, ImageView imageView, CardView cardView, ConstraintLayout constraintLayout, TextView textView, TextView textView2) {
        super(bindingComponent, view, i);
        this.icon = imageView;
        this.card = cardView;
        this.content = constraintLayout;
        this.title = textView;
        this.subtitle = textView2;
    }

    @NonNull
    public static CardContentBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Supplies DataBindingUtil's process-wide default component, so callers need no binding
        // component of their own.
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CardContentBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object bindingComponent) {
        // The cast assumes the library returns a CardContentBinding subclass for this layout
        // resource; any other binding type would throw ClassCastException here.
        return (CardContentBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558746, viewGroup, attachToParent, bindingComponent);
    }
}
