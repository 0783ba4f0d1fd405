/*
 * Resolves layout resource ids to data binding objects for this module and names seven further
 * mappers in collectDependencies. The static table turns a layout id into a case number from 1 to
 * 16. getDataBinder then reads the root view's tag and picks the binding class whose tag string
 * matches, so one layout id can yield different classes for its layout, layout-large,
 * layout-xlarge or layout-sw600dp variants. getLayoutId runs the other way, from those same tag
 * strings back to the layout ids in the table. The only state is the static table, which is filled
 * once when the class loads and only read afterwards.
 */
package com.melvivik.plus;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.CameraPreviewBinding;
import app.binding.CardButtonItemBindingImpl;
import app.binding.CardImageItemBindingImpl;
import app.binding.CardTileBinding;
import app.binding.ContentBindingImpl;
import app.binding.ContentDetailBinding;
import app.binding.ContentDetailBinding2;
import app.binding.ContentStateBindingImpl;
import app.binding.DetailBindingImpl;
import app.binding.DetailPanelBinding;
import app.binding.ExpandableListPanelBinding;
import app.binding.FragmentPanelBinding;
import app.binding.ImageTextBindingImpl;
import app.binding.OptionsSheetBindingImpl;
import app.binding.PreviewCardBinding;
import app.binding.ReaderScreenBinding;
import app.binding.RecyclerCardBindingImpl;
import app.binding.SettingsBinding;
import app.binding.SummaryBindingImpl;
import app.binding.SwipeRefreshContentBindingImpl;
import app.binding.ThemeStateLayoutBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper
{
  // Layout resource id to the case handled in getDataBinder
  private static final SparseIntArray tagIndexByViewId;
  
  static
  {
    // The capacity of 16 matches the sixteen entries put below. The numbers 1 to 16 must stay in
    // step with the case chain in getDataBinder, and the keys must stay in step with the ids
    // returned by getLayoutId, or a layout would reach the wrong binding or none at all.
    SparseIntArray indices = new SparseIntArray(16);
    tagIndexByViewId = indices;
    indices.put(2131558746, 1);
    tagIndexByViewId.put(2131558773, 2);
    tagIndexByViewId.put(2131558787, 3);
    tagIndexByViewId.put(2131558808, 4);
    tagIndexByViewId.put(2131558825, 5);
    tagIndexByViewId.put(2131558826, 6);
    tagIndexByViewId.put(2131558827, 7);
    tagIndexByViewId.put(2131558830, 8);
    tagIndexByViewId.put(2131558832, 9);
    tagIndexByViewId.put(2131558839, 10);
    tagIndexByViewId.put(2131558853, 11);
    tagIndexByViewId.put(2131558854, 12);
    tagIndexByViewId.put(2131558888, 13);
    tagIndexByViewId.put(2131558893, 14);
    tagIndexByViewId.put(2131558961, 15);
    tagIndexByViewId.put(2131558998, 16);
  }
  
  @Override
  public List<DataBinderMapper> collectDependencies()
  {
    // Builds a new list on every call, sized for exactly the seven mappers added below, which the
    // list returns in the order they are added.
    ArrayList<DataBinderMapper> mappers = new ArrayList<>(7);
    mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    mappers.add(new com.melvivik.audiobook.DataBinderMapperImpl());
    mappers.add(new com.melvivik.vegareader.DataBinderMapperImpl());
    mappers.add(new com.dratetia.altair.sdk.DataBinderMapperImpl());
    mappers.add(new com.dratetia.libraryview.DataBinderMapperImpl());
    mappers.add(new com.dratetia.resource.DataBinderMapperImpl());
    mappers.add(new com.dratetia.unboxing.DataBinderMapperImpl());
    return mappers;
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId)
  {
    // SparseIntArray.get yields 0 for an id that is not in the table, so index > 0 means the
    // layout is one of the sixteen listed here. For example, 2131558746 gives 1, while any
    // unlisted id gives 0 and the method returns null without reading the view.
    int index = tagIndexByViewId.get(layoutId);
    if (index > 0)
    {
      // A listed layout's root must carry its layout tag string. A null tag raises
      // RuntimeException, which differs from the plain null returned for unlisted layouts.
      Object tag = view.getTag();
      if (tag != null)
      {
        // The chain tests index != 1, then != 2, and so on in turn. The case for number k sits in
        // the else branch paired with index != k, so case 1 is handled at the very bottom and case
        // 16 in the innermost block. Adding a layout means adding both a level here and a table
        // entry.
        if (index != 1)
        {
          if (index != 2)
          {
            if (index != 3)
            {
              if (index != 4)
              {
                if (index != 5)
                {
                  if (index != 6)
                  {
                    if (index != 7)
                    {
                      if (index != 8)
                      {
                        if (index != 9)
                        {
                          if (index != 10)
                          {
                            if (index != 11)
                            {
                              if (index != 12)
                              {
                                if (index != 13)
                                {
                                  if (index != 14)
                                  {
                                    if (index != 15)
                                    {
                                      // 16 is the last case. A positive index outside 1 to 16
                                      // would skip every branch and fall through to the return
                                      // null after the chain, but the table holds no such value.
                                      if (index == 16)
                                      {
                                        if ("layout/network_state_0".equals(tag)) {
                                          return new ContentStateBindingImpl(component, view);
                                        }
                                        // Every case ends like this when the tag names none of its
                                        // variants, and the message carries the received tag. For
                                        // example, a view tagged "layout/fragment_home_0" passed
                                        // with the network_state id fails here with that string
                                        // appended.
                                        StringBuilder message = new StringBuilder("The tag for network_state is invalid. Received: ");
                                        message.append(tag);
                                        throw new IllegalArgumentException(message.toString());
                                      }
                                    }
                                    else
                                    {
                                      if ("layout/mojo_card_item_title_0".equals(tag)) {
                                        return new ImageTextBindingImpl(component, view);
                                      }
                                      StringBuilder message = new StringBuilder("The tag for mojo_card_item_title is invalid. Received: ");
                                      message.append(tag);
                                      throw new IllegalArgumentException(message.toString());
                                    }
                                  }
                                  else
                                  {
                                    if ("layout/layout_empty_state_0".equals(tag)) {
                                      return new CardButtonItemBindingImpl(component, view);
                                    }
                                    StringBuilder message = new StringBuilder("The tag for layout_empty_state is invalid. Received: ");
                                    message.append(tag);
                                    throw new IllegalArgumentException(message.toString());
                                  }
                                }
                                else
                                {
                                  if ("layout/layout_courses_view_item_0".equals(tag)) {
                                    return new CardImageItemBindingImpl(component, view);
                                  }
                                  StringBuilder message = new StringBuilder("The tag for layout_courses_view_item is invalid. Received: ");
                                  message.append(tag);
                                  throw new IllegalArgumentException(message.toString());
                                }
                              }
                              else
                              {
                                if ("layout/fragment_unauth_library_0".equals(tag)) {
                                  return new SummaryBindingImpl(component, view);
                                }
                                StringBuilder message = new StringBuilder("The tag for fragment_unauth_library is invalid. Received: ");
                                message.append(tag);
                                throw new IllegalArgumentException(message.toString());
                              }
                            }
                            else
                            {
                              if ("layout/fragment_unauth_account_0".equals(tag)) {
                                return new DetailBindingImpl(component, view);
                              }
                              StringBuilder message = new StringBuilder("The tag for fragment_unauth_account is invalid. Received: ");
                              message.append(tag);
                              throw new IllegalArgumentException(message.toString());
                            }
                          }
                          else
                          {
                            // This layout has two variants. The sw600dp tag is tested first and
                            // gives ContentBindingImpl, while the default tag gives
                            // DetailPanelBinding, so the class returned depends on the resource
                            // folder the view was inflated from and not on the layout id alone.
                            if ("layout-sw600dp/fragment_study_prep_0".equals(tag)) {
                              return new ContentBindingImpl(component, view);
                            }
                            if ("layout/fragment_study_prep_0".equals(tag)) {
                              return new DetailPanelBinding(component, view);
                            }
                            StringBuilder message = new StringBuilder("The tag for fragment_study_prep is invalid. Received: ");
                            message.append(tag);
                            throw new IllegalArgumentException(message.toString());
                          }
                        }
                        else
                        {
                          if ("layout/fragment_start_study_0".equals(tag)) {
                            return new FragmentPanelBinding(component, view);
                          }
                          StringBuilder message = new StringBuilder("The tag for fragment_start_study is invalid. Received: ");
                          message.append(tag);
                          throw new IllegalArgumentException(message.toString());
                        }
                      }
                      else
                      {
                        if ("layout/fragment_see_all_0".equals(tag)) {
                          return new ReaderScreenBinding(component, view);
                        }
                        StringBuilder message = new StringBuilder("The tag for fragment_see_all is invalid. Received: ");
                        message.append(tag);
                        throw new IllegalArgumentException(message.toString());
                      }
                    }
                    else
                    {
                      if ("layout-sw600dp/fragment_qr_code_scanner_instruction_0".equals(tag)) {
                        return new OptionsSheetBindingImpl(component, view);
                      }
                      if ("layout/fragment_qr_code_scanner_instruction_0".equals(tag)) {
                        return new SettingsBinding(component, view);
                      }
                      StringBuilder message = new StringBuilder("The tag for fragment_qr_code_scanner_instruction is invalid. Received: ");
                      message.append(tag);
                      throw new IllegalArgumentException(message.toString());
                    }
                  }
                  else
                  {
                    // Same two-variant pattern as fragment_study_prep: the sw600dp tag gives
                    // CameraPreviewBinding and the default tag gives PreviewCardBinding.
                    if ("layout-sw600dp/fragment_qr_code_scanner_0".equals(tag)) {
                      return new CameraPreviewBinding(component, view);
                    }
                    if ("layout/fragment_qr_code_scanner_0".equals(tag)) {
                      return new PreviewCardBinding(component, view);
                    }
                    StringBuilder message = new StringBuilder("The tag for fragment_qr_code_scanner is invalid. Received: ");
                    message.append(tag);
                    throw new IllegalArgumentException(message.toString());
                  }
                }
                else
                {
                  // Three variants share layout id 2131558825, which is case 5. An xlarge tag
                  // yields ThemeStateLayoutBinding, a large tag yields ContentDetailBinding2 and
                  // the default tag yields ContentDetailBinding. A tag such as
                  // "layout-sw600dp/fragment_profile_settings_0" matches none of them and throws.
                  if ("layout-xlarge/fragment_profile_settings_0".equals(tag)) {
                    return new ThemeStateLayoutBinding(component, view);
                  }
                  if ("layout-large/fragment_profile_settings_0".equals(tag)) {
                    return new ContentDetailBinding2(component, view);
                  }
                  if ("layout/fragment_profile_settings_0".equals(tag)) {
                    return new ContentDetailBinding(component, view);
                  }
                  StringBuilder message = new StringBuilder("The tag for fragment_profile_settings is invalid. Received: ");
                  message.append(tag);
                  throw new IllegalArgumentException(message.toString());
                }
              }
              else
              {
                if ("layout/fragment_home_0".equals(tag)) {
                  return new SwipeRefreshContentBindingImpl(component, view);
                }
                StringBuilder message = new StringBuilder("The tag for fragment_home is invalid. Received: ");
                message.append(tag);
                throw new IllegalArgumentException(message.toString());
              }
            }
            else
            {
              if ("layout/fragment_course_carousel_0".equals(tag)) {
                return new RecyclerCardBindingImpl(component, view);
              }
              StringBuilder message = new StringBuilder("The tag for fragment_course_carousel is invalid. Received: ");
              message.append(tag);
              throw new IllegalArgumentException(message.toString());
            }
          }
          else
          {
            if ("layout/fragment_auth_home_toc_0".equals(tag)) {
              return new ExpandableListPanelBinding(component, view);
            }
            StringBuilder message = new StringBuilder("The tag for fragment_auth_home_toc is invalid. Received: ");
            message.append(tag);
            throw new IllegalArgumentException(message.toString());
          }
        }
        else
        {
          if ("layout/empty_title_layout_0".equals(tag)) {
            return new CardTileBinding(component, view);
          }
          StringBuilder message = new StringBuilder("The tag for empty_title_layout is invalid. Received: ");
          message.append(tag);
          throw new IllegalArgumentException(message.toString());
        }
      }
      else {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Null here means the layout id is not one of the sixteen listed. For any listed id the method
    // either returns a binding or throws.
    return null;
  }
  
  /**
   * Handles layouts inflated with several root views. For a listed layout it only checks that the
   * first view carries a tag and throws when it does not; in every other case it returns null, so
   * no multi-root binding is ever built here. The views array must be null, empty, or hold a
   * non-null first element.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId)
  {
    if ((views != null) && (views.length != 0) && (tagIndexByViewId.get(layoutId) > 0) && (views[0].getTag() == null)) {
      throw new RuntimeException("view must have a tag");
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
  public int getLayoutId(String tag)
  {
    // Switching on a null String throws NullPointerException, so null is answered with 0, the same
    // value an unknown tag gets.
    if (tag == null) {
      return 0;
    }
    switch (tag) {
      case "layout/empty_title_layout_0": return 2131558746;
      case "layout/fragment_auth_home_toc_0": return 2131558773;
      case "layout/fragment_course_carousel_0": return 2131558787;
      case "layout/fragment_home_0": return 2131558808;
      // Fall-through maps every variant tag of one layout onto a single id. For example,
      // "layout-large/fragment_profile_settings_0" returns 2131558825, which getDataBinder maps to
      // case 5, where that same tag then selects ContentDetailBinding2.
      case "layout-xlarge/fragment_profile_settings_0":
      case "layout-large/fragment_profile_settings_0":
      case "layout/fragment_profile_settings_0": return 2131558825;
      case "layout-sw600dp/fragment_qr_code_scanner_0":
      case "layout/fragment_qr_code_scanner_0": return 2131558826;
      case "layout-sw600dp/fragment_qr_code_scanner_instruction_0":
      case "layout/fragment_qr_code_scanner_instruction_0": return 2131558827;
      case "layout/fragment_see_all_0": return 2131558830;
      case "layout/fragment_start_study_0": return 2131558832;
      case "layout-sw600dp/fragment_study_prep_0":
      case "layout/fragment_study_prep_0": return 2131558839;
      case "layout/fragment_unauth_account_0": return 2131558853;
      case "layout/fragment_unauth_library_0": return 2131558854;
      case "layout/layout_courses_view_item_0": return 2131558888;
      case "layout/layout_empty_state_0": return 2131558893;
      case "layout/mojo_card_item_title_0": return 2131558961;
      case "layout/network_state_0": return 2131558998;
      // 0 is the not-found value, matching the 0 that SparseIntArray returns for unknown ids in
      // getDataBinder.
      default: return 0;
    }
  }
}
