/*
 * Abstract data-binding holder for a layout whose only exposed view is a custom expandable list,
 * stored in the final list field. The concrete subclass passes the list through the protected
 * constructor. Both inflate methods end in ViewDataBinding.inflateInternal with the same layout
 * resource; the three-argument form supplies DataBindingUtil's default component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dratetia.aqua.toc.widget.CustomExpandableListView;

public abstract class ExpandableListBinding extends ViewDataBinding {
    @NonNull
    public final CustomExpandableListView list;

    /**
     * i is forwarded unchanged to ViewDataBinding; ExpandableListPanelBinding passes 0.
     */
    protected ExpandableListBinding(Object bindingComponent, View view, int i, CustomExpandableListView customExpandableListView) {
        super(bindingComponent, view, i);
        this.list = customExpandableListView;
    }

    @NonNull
    public static ExpandableListBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ExpandableListBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object bindingComponent) {
        return (ExpandableListBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558773, viewGroup, attachToParent, bindingComponent);
    }
}
