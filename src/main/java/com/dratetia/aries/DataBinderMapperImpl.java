/*
 * Maps the five keypad layouts to their generated binding classes for Android data binding.
 * getDataBinder turns a layout resource id into a local constant through layoutIds, requires the
 * root view to carry the tag string expected for that layout, and only then constructs the
 * binding. getLayoutId works the other way, from a tag back to a layout resource id.
 * collectDependencies adds the base adapters mapper alongside this one.
 */
package com.dratetia.aries;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.keypad.BasicKeyboardViewBinding2;
import app.ui.keypad.GreekKeyboardViewBinding2;
import app.ui.keypad.KeypadBindingImpl;
import app.ui.keypad.NumericKeysBinding2;
import app.ui.keypad.TrigonometryKeyboardViewBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can
   * only mean that the layout is not in the table.
   */
  private static final int LAYOUT_ADVANCEDKEYBOARDVIEW = 1;

  private static final int LAYOUT_BASICKEYBOARDVIEW = 2;

  private static final int LAYOUT_GREEKKEYBOARDVIEW = 3;

  private static final int LAYOUT_NUMERICKEYS = 4;

  private static final int LAYOUT_TRIGONOMETRYKEYBOARDVIEW = 5;

  /**
   * Filled once in the static block below; keys are layout resource ids and values are the local
   * constants above.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(5);

  static {
    layoutIds.put(R.layout.advanced_keyboard_view, LAYOUT_ADVANCEDKEYBOARDVIEW);
    layoutIds.put(R.layout.basic_keyboard_view, LAYOUT_BASICKEYBOARDVIEW);
    layoutIds.put(R.layout.greek_keyboard_view, LAYOUT_GREEKKEYBOARDVIEW);
    layoutIds.put(R.layout.numeric_keys, LAYOUT_NUMERICKEYS);
    layoutIds.put(R.layout.trigonometry_keyboard_view, LAYOUT_TRIGONOMETRYKEYBOARDVIEW);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is returned as the one dependency of this mapper, in a list sized
    // for that single entry.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, a lookup of R.layout.numeric_keys yields 4 and selects the LAYOUT_NUMERICKEYS
    // case, while an id missing from the table yields 0, skips the block and returns null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag fails with RuntimeException, which differs from the
        // IllegalArgumentException thrown when a tag is present but does not match.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ADVANCEDKEYBOARDVIEW: {
          // The tag must equal this exact string; getLayoutId lists the same strings, so both
          // places must change together.
          if("layout/advanced_keyboard_view_0".equals(tag)) {
            return new KeypadBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for advanced_keyboard_view is invalid. Received: " + tag);
        }
        case  LAYOUT_BASICKEYBOARDVIEW: {
          if("layout/basic_keyboard_view_0".equals(tag)) {
            return new BasicKeyboardViewBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for basic_keyboard_view is invalid. Received: " + tag);
        }
        case  LAYOUT_GREEKKEYBOARDVIEW: {
          if("layout/greek_keyboard_view_0".equals(tag)) {
            return new GreekKeyboardViewBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for greek_keyboard_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUMERICKEYS: {
          if("layout/numeric_keys_0".equals(tag)) {
            return new NumericKeysBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for numeric_keys is invalid. Received: " + tag);
        }
        case  LAYOUT_TRIGONOMETRYKEYBOARDVIEW: {
          if("layout/trigonometry_keyboard_view_0".equals(tag)) {
            return new TrigonometryKeyboardViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for trigonometry_keyboard_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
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

  /**
   * The layout that a root view's tag names (the tags getDataBinder checks), 0 for any other tag.
   */
  @Override
  public int getLayoutId(String tag) {
    // Null is handled first because a switch on a null String throws NullPointerException.
    if (tag == null) {
      return 0;
    }
    switch (tag) {
      case "layout/advanced_keyboard_view_0": return R.layout.advanced_keyboard_view;
      case "layout/basic_keyboard_view_0": return R.layout.basic_keyboard_view;
      case "layout/greek_keyboard_view_0": return R.layout.greek_keyboard_view;
      case "layout/numeric_keys_0": return R.layout.numeric_keys;
      case "layout/trigonometry_keyboard_view_0": return R.layout.trigonometry_keyboard_view;
      default: return 0;
    }
  }
}
