/*
 * Supplies a data-binding mapper with no layouts of its own. Its layout table is empty, so both
 * getDataBinder overloads return null, and it maps no BR ids or tags. Its one contribution is
 * listing the base-adapters mapper as a dependency.
 */
package com.dratetia.contentselector;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Empty and never written, so get returns SparseIntArray's default of 0 for any layoutId.
   */
  private static final android.util.SparseIntArray layoutIds = new android.util.SparseIntArray(0);

  @Override
  public java.util.List<DataBinderMapper> collectDependencies() {
    java.util.ArrayList<DataBinderMapper> result = new java.util.ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
    // With the empty table this is always 0, so the tag check is skipped and null is returned.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new java.lang.RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
    // Null or empty arrays return null before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new java.lang.RuntimeException("view must have a tag");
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
