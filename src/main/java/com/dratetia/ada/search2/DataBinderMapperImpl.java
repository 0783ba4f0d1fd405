package com.dratetia.ada.search2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The com.dratetia.ada.search2 module's binding mapper, which the app's and the reader's mappers collect (the
 * data-binding compiler writes it in a Gradle build). None of the module's data-binding layouts is in
 * this tree, so, like the resource module's mapper, it maps no layout and hands on to the base
 * adapters' mapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Starts empty, so get returns the default 0 for every id and the tag checks below run only if
   * entries are added.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies(
  ) {
    // Adds the base-adapters mapper so that layouts it knows still resolve through this mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    if (layoutIds.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if (views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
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
