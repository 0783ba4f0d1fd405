package com.dratetia.ada.notebook;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Binder mapper for this module. It has no bound layouts of its own and only
 * delegates to the base adapters mapper.
 */
 public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The map is empty, so get() returns 0 for every layout id. The tag checks below therefore
     * never throw, and both binders always return null.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        // This is the only dependency. Layouts that this module does not map are left to the base
        // adapters mapper.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        // A null or empty view array short-circuits before view[0] is read.
        if (view != null && view.length != 0 && layoutIds.get(layoutId) > 0 && view[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No BR ids are mapped here.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // No layout tags are mapped here.
        return 0;
    }
}
