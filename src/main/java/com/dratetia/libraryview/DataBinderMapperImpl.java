/*
 * Maps the root views of the library screens to their generated binding classes in two steps.
 * layoutIds first turns a layout resource id into a local case number. The root view's tag string
 * then picks the binding class, so one layout can have a binding for each resource-qualifier
 * variant. getLayoutId runs the reverse way, from tag to resource id, and accepts the same tags.
 * The multi-view getDataBinder builds nothing and returns null after its tag check.
 */
package com.dratetia.libraryview;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.libraryview.binding.BookCoverItemBinding;
import app.libraryview.binding.CarouselLibraryViewBindingImpl;
import app.libraryview.binding.LastVisitedBookBinding;
import app.libraryview.binding.LibraryViewBottomsheetBindingAltImpl;
import app.libraryview.binding.LibraryViewBottomsheetBindingImpl;
import app.libraryview.binding.LibraryViewItemBindingImpl;
import app.libraryview.binding.SpinnerItemBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Holds the resource id to local case number mapping for cases 1 to 6. Ids not put here read
   * back as 0, which getDataBinder treats as not handled.
   */
  private static final android.util.SparseIntArray layoutIds = new android.util.SparseIntArray(6);

  static {
    // Numbering starts at 1 because SparseIntArray.get returns 0 for an absent key.
    layoutIds.put(R.layout.fragment_carousel_library_view, 1);
    layoutIds.put(R.layout.fragment_library_view_bottomsheet, 2);
    layoutIds.put(R.layout.layout_library_view_item, 3);
    layoutIds.put(R.layout.layout_section_title, 4);
    layoutIds.put(R.layout.layout_your_etextbook_library_item, 5);
    layoutIds.put(R.layout.layout_your_etextbook_library_no_mapped_channel_item, 6);
  }

  @Override
  public java.util.List<DataBinderMapper> collectDependencies() {
    java.util.ArrayList<DataBinderMapper> result = new java.util.ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A listed layout whose root has no tag cannot be matched to a variant, so it fails fast
      // instead of returning null.
      if(tag == null) {
        throw new java.lang.RuntimeException("view must have a tag");
      }
      // Each case needs an exact tag and throws IllegalArgumentException on any other. For
      // example, fragment_carousel_library_view gives 1, and the tag
      // layout/fragment_carousel_library_view_0 then yields CarouselLibraryViewBindingImpl.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/fragment_carousel_library_view_0".equals(tag)) {
            return new CarouselLibraryViewBindingImpl(bindingComponent, view);
          }
          throw new java.lang.IllegalArgumentException("The tag for fragment_carousel_library_view is invalid. Received: " + tag);
        }
        case  2: {
          // Two variants of one layout: a tag from the layout-sw600dp folder builds the Alt
          // binding, and one from the default folder builds the plain binding.
          if ("layout-sw600dp/fragment_library_view_bottomsheet_0".equals(tag)) {
            return new LibraryViewBottomsheetBindingAltImpl(bindingComponent, view);
          }
          if ("layout/fragment_library_view_bottomsheet_0".equals(tag)) {
            return new LibraryViewBottomsheetBindingImpl(bindingComponent, view);
          }
          throw new java.lang.IllegalArgumentException("The tag for fragment_library_view_bottomsheet is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/layout_library_view_item_0".equals(tag)) {
            return new LibraryViewItemBindingImpl(bindingComponent, view);
          }
          throw new java.lang.IllegalArgumentException("The tag for layout_library_view_item is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/layout_section_title_0".equals(tag)) {
            return new SpinnerItemBinding(bindingComponent, view);
          }
          throw new java.lang.IllegalArgumentException("The tag for layout_section_title is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/layout_your_etextbook_library_item_0".equals(tag)) {
            return new BookCoverItemBinding(bindingComponent, view);
          }
          throw new java.lang.IllegalArgumentException("The tag for layout_your_etextbook_library_item is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/layout_your_etextbook_library_no_mapped_channel_item_0".equals(tag)) {
            return new LastVisitedBookBinding(bindingComponent, view);
          }
          throw new java.lang.IllegalArgumentException("The tag for layout_your_etextbook_library_no_mapped_channel_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from layoutIds, since every case above returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and a missing tag throws for listed layouts.
      // Otherwise null is returned.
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

  /**
   * The layout that a root view's tag names (the tags getDataBinder checks), 0 for any other tag.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returns 0 before the switch, because switching on a null String throws NullPointerException.
    if (tag == null) {
      return 0;
    }
    switch (tag) {
      case "layout/fragment_carousel_library_view_0": return R.layout.fragment_carousel_library_view;
      // Both qualifier variants resolve to one resource id, the reverse of case 2 in
      // getDataBinder.
      case "layout-sw600dp/fragment_library_view_bottomsheet_0":
      case "layout/fragment_library_view_bottomsheet_0": return R.layout.fragment_library_view_bottomsheet;
      case "layout/layout_library_view_item_0": return R.layout.layout_library_view_item;
      case "layout/layout_section_title_0": return R.layout.layout_section_title;
      case "layout/layout_your_etextbook_library_item_0": return R.layout.layout_your_etextbook_library_item;
      case "layout/layout_your_etextbook_library_no_mapped_channel_item_0":
        return R.layout.layout_your_etextbook_library_no_mapped_channel_item;
      default: return 0;
    }
  }
}
