/*
 * Supplies the data binding lookups for this package. It lists nine dependent mappers for the
 * binding framework to consult, and it maps no layouts, BR ids or tags of its own. So each lookup
 * method here ends in null or 0, unless the tag check throws.
 */
package com.melvivik.vegareader;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * This map starts empty with capacity 0 and is never written in this class. SparseIntArray.get
   * returns 0 for an absent key, so the lookups below see 0 unless entries are added.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on each call, and the capacity of 9 equals the number of mappers added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(9);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.melvivik.audiobook.DataBinderMapperImpl());
    result.add(new com.melvivik.vegareader.recentview.DataBinderMapperImpl());
    result.add(new com.dratetia.ada.notebook.DataBinderMapperImpl());
    result.add(new com.dratetia.ada.search2.DataBinderMapperImpl());
    result.add(new com.dratetia.altair.sdk.DataBinderMapperImpl());
    result.add(new com.dratetia.aries.DataBinderMapperImpl());
    result.add(new com.dratetia.contentselector.DataBinderMapperImpl());
    result.add(new com.dratetia.resource.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // The tag check runs only when layoutIds maps layoutId to a positive value. A null tag then
    // throws; otherwise the method still returns null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, and only the first view's tag is
    // checked.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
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
