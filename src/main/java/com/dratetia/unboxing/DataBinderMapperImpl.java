/*
 * Maps a layout resource id and the tag on a layout's root view to the binding object that wraps
 * that view, and maps tags back to layout ids. The static layoutIds table turns each of seven
 * layout ids into a case number from 1 to 7. getDataBinder switches on that number, then compares
 * the view's tag, which names a resource folder variant (layout, layout-sw600dp or
 * layout-sw600dp-land) and a layout, to pick the binding class. getLayoutId does the reverse
 * lookup from a tag string, and collectDependencies returns the androidx baseAdapters mapper as
 * this mapper's single dependency.
 */
package com.dratetia.unboxing;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cyvavo.ActivityCyvaVoImpl;
import cyvavo.ActivityUnboxingChromebookBindingImpl;
import cyvavo.ActivityUnboxingChromebookBindingImplCopy;
import cyvavo.ActivityUnboxingChromebookBindingImplDuplicate;
import cyvavo.ActivityUnboxingMojoBindingImpl;
import cyvavo.ActivityUnboxingMojoBindingImplCopy;
import cyvavo.ActivityUnboxingMojoSw600dpLandBinding;
import cyvavo.FragmentCyvaVo;
import cyvavo.FragmentUnboxingChromebookMojoOneBinding;
import cyvavo.FragmentUnboxingChromebookMojoOneSw600dpBinding;
import cyvavo.FragmentUnboxingChromebookMojoOneSw600dpLandBinding;
import cyvavo.FragmentUnboxingChromebookMojoTwoBinding;
import cyvavo.FragmentUnboxingChromebookMojoTwoSw600dpBinding;
import cyvavo.FragmentUnboxingChromebookMojoTwoSw600dpLandBinding;
import cyvavo.FragmentUnboxingMojoBinding;
import cyvavo.FragmentUnboxingMojoSw600dpBinding;
import cyvavo.FragmentUnboxingMojoSw600dpLandBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Layout resource id to local case number; SparseIntArray.get returns 0 for a missing key, which
   * both getDataBinder methods read as a layout this mapper does not handle.
   */
  private static final SparseIntArray layoutIds;

  static {
    // Capacity 7 fits the seven entries put below, so the array need not grow.
    layoutIds = new SparseIntArray(7);
    // Case numbers start at 1 because 0 is reserved for a missing key.
    layoutIds.put(R.layout.activity_unboxing, 1);
    layoutIds.put(R.layout.activity_unboxing_chromebook, 2);
    layoutIds.put(R.layout.activity_unboxing_mojo, 3);
    layoutIds.put(R.layout.fragment_unboxing, 4);
    layoutIds.put(R.layout.fragment_unboxing_chromebook_mojo_one, 5);
    layoutIds.put(R.layout.fragment_unboxing_chromebook_mojo_two, 6);
    layoutIds.put(R.layout.fragment_unboxing_mojo, 7);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Sized for the one mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns null for a layoutId missing from layoutIds; for a known layout it throws
   * RuntimeException on a null tag and IllegalArgumentException on a tag that matches none of that
   * layout's variants. Example: layoutId R.layout.activity_unboxing_mojo gives case 3, and the tag
   * "layout-sw600dp/activity_unboxing_mojo_0" fails the first two checks and returns an
   * ActivityUnboxingMojoBindingImplCopy.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // Only a positive case number reaches the tag check; an unmapped layout falls through to
    // return null without reading the tag.
    if(localizedLayoutId > 0) {
      // The tag is read before the switch so the null check covers every case.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Tags are compared by exact equality and each appears once per case, so the order of the
      // checks inside a case does not change which binding is returned.
      switch(localizedLayoutId) {
        // Only the base layout folder tag is accepted here; a sw600dp tag for this layout reaches
        // the throw.
        case  1: {
          if ("layout/activity_unboxing_0".equals(tag)) {
            return new ActivityCyvaVoImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_unboxing is invalid. Received: " + tag);
        }
        // Each folder variant gets its own binding class, so the same layout id can yield three
        // different binding types.
        case  2: {
          if ("layout/activity_unboxing_chromebook_0".equals(tag)) {
            return new ActivityUnboxingChromebookBindingImpl(component, view);
          }
          if ("layout-sw600dp/activity_unboxing_chromebook_0".equals(tag)) {
            return new ActivityUnboxingChromebookBindingImplCopy(component, view);
          }
          if ("layout-sw600dp-land/activity_unboxing_chromebook_0".equals(tag)) {
            return new ActivityUnboxingChromebookBindingImplDuplicate(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_unboxing_chromebook is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_unboxing_mojo_0".equals(tag)) {
            return new ActivityUnboxingMojoBindingImpl(component, view);
          }
          if ("layout-sw600dp-land/activity_unboxing_mojo_0".equals(tag)) {
            return new ActivityUnboxingMojoSw600dpLandBinding(component, view);
          }
          if ("layout-sw600dp/activity_unboxing_mojo_0".equals(tag)) {
            return new ActivityUnboxingMojoBindingImplCopy(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_unboxing_mojo is invalid. Received: " + tag);
        }
        // Like case 1, this case has a single accepted tag.
        case  4: {
          if ("layout/fragment_unboxing_0".equals(tag)) {
            return new FragmentCyvaVo(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_unboxing is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout-sw600dp/fragment_unboxing_chromebook_mojo_one_0".equals(tag)) {
            return new FragmentUnboxingChromebookMojoOneSw600dpBinding(component, view);
          }
          if ("layout/fragment_unboxing_chromebook_mojo_one_0".equals(tag)) {
            return new FragmentUnboxingChromebookMojoOneBinding(component, view);
          }
          if ("layout-sw600dp-land/fragment_unboxing_chromebook_mojo_one_0".equals(tag)) {
            return new FragmentUnboxingChromebookMojoOneSw600dpLandBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_unboxing_chromebook_mojo_one is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout-sw600dp-land/fragment_unboxing_chromebook_mojo_two_0".equals(tag)) {
            return new FragmentUnboxingChromebookMojoTwoSw600dpLandBinding(component, view);
          }
          if ("layout-sw600dp/fragment_unboxing_chromebook_mojo_two_0".equals(tag)) {
            return new FragmentUnboxingChromebookMojoTwoSw600dpBinding(component, view);
          }
          if ("layout/fragment_unboxing_chromebook_mojo_two_0".equals(tag)) {
            return new FragmentUnboxingChromebookMojoTwoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_unboxing_chromebook_mojo_two is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout-sw600dp-land/fragment_unboxing_mojo_0".equals(tag)) {
            return new FragmentUnboxingMojoSw600dpLandBinding(component, view);
          }
          if ("layout-sw600dp/fragment_unboxing_mojo_0".equals(tag)) {
            return new FragmentUnboxingMojoSw600dpBinding(component, view);
          }
          if ("layout/fragment_unboxing_mojo_0".equals(tag)) {
            return new FragmentUnboxingMojoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_unboxing_mojo is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId has no entry in layoutIds.
    return null;
  }

  /**
   * Returns null for a null or empty array and for an unknown layout. For a known layout it checks
   * only that views[0] has a tag, throwing RuntimeException if not, and otherwise also returns
   * null, since no case here builds a binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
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
    // Needed because a switch on a null String throws NullPointerException.
    if (tag == null) {
      return 0;
    }
    // All folder variants of one layout return that layout's single id, so, for example, both
    // "layout/fragment_unboxing_mojo_0" and "layout-sw600dp-land/fragment_unboxing_mojo_0" give
    // R.layout.fragment_unboxing_mojo.
    switch (tag) {
      case "layout/activity_unboxing_0": return R.layout.activity_unboxing;
      case "layout/activity_unboxing_chromebook_0":
      case "layout-sw600dp/activity_unboxing_chromebook_0":
      case "layout-sw600dp-land/activity_unboxing_chromebook_0": return R.layout.activity_unboxing_chromebook;
      case "layout/activity_unboxing_mojo_0":
      case "layout-sw600dp/activity_unboxing_mojo_0":
      case "layout-sw600dp-land/activity_unboxing_mojo_0": return R.layout.activity_unboxing_mojo;
      case "layout/fragment_unboxing_0": return R.layout.fragment_unboxing;
      case "layout/fragment_unboxing_chromebook_mojo_one_0":
      case "layout-sw600dp/fragment_unboxing_chromebook_mojo_one_0":
      case "layout-sw600dp-land/fragment_unboxing_chromebook_mojo_one_0": return R.layout.fragment_unboxing_chromebook_mojo_one;
      case "layout/fragment_unboxing_chromebook_mojo_two_0":
      case "layout-sw600dp/fragment_unboxing_chromebook_mojo_two_0":
      case "layout-sw600dp-land/fragment_unboxing_chromebook_mojo_two_0": return R.layout.fragment_unboxing_chromebook_mojo_two;
      case "layout/fragment_unboxing_mojo_0":
      case "layout-sw600dp/fragment_unboxing_mojo_0":
      case "layout-sw600dp-land/fragment_unboxing_mojo_0": return R.layout.fragment_unboxing_mojo;
      // Any unlisted tag, including a sw600dp tag for activity_unboxing or fragment_unboxing,
      // gives 0.
      default: return 0;
    }
  }
}
