/*
 * Maps layout resource ids to view binding objects for twenty layouts, and answers the binding
 * framework's lookups between layout tags, layout ids and binding-variable names. A layout
 * resource id is first translated into a small internal number by INTERNAL_LAYOUT_ID_LOOKUP. That
 * number then selects a switch branch, which builds the matching binding class only if the root
 * view carries the exact expected tag string. The two nested holder classes keep reverse tables:
 * tag string to layout id, and variable id to variable name. Any id this class does not list
 * yields null or 0, and the framework is given one extra mapper through collectDependencies.
 */
package com.calldorado.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.databinding.CdoActivityLicensesBindingImpl;
import com.calldorado.android.databinding.CdoActivitySettingsBindingImpl;
import com.calldorado.android.databinding.CdoAftercallBindingImpl;
import com.calldorado.android.databinding.CdoAftercallExitConfirmationDialogBindingImpl;
import com.calldorado.android.databinding.CdoAftercallWeatherCadBindingImpl;
import com.calldorado.android.databinding.CdoAftercallWeatherCardAttributionBindingImpl;
import com.calldorado.android.databinding.CdoFacebookNativeLayoutBindingImpl;
import com.calldorado.android.databinding.CdoIncludeBlockItemBindingImpl;
import com.calldorado.android.databinding.CdoIncludeToolbarBindingImpl;
import com.calldorado.android.databinding.CdoLivenewsItemLayoutBindingImpl;
import com.calldorado.android.databinding.CdoMopubNativeLayoutBindingImpl;
import com.calldorado.android.databinding.CdoNativeAdLayout2BindingImpl;
import com.calldorado.android.databinding.CdoNoAnswerCardBindingImpl;
import com.calldorado.android.databinding.CdoSettingsUsaLegislationActivityLayoutBindingImpl;
import com.calldorado.android.databinding.CdoSettingsUsaLegislationBottomSheetLayoutBindingImpl;
import com.calldorado.android.databinding.CdoSpamMissedCallCardBindingImpl;
import com.calldorado.android.databinding.CdoTimeDatePickerBindingImpl;
import com.calldorado.android.databinding.CdoViewpageMoreBindingImpl;
import com.calldorado.android.databinding.CdoViewpageReminderBindingImpl;
import com.calldorado.android.databinding.CdoViewpageSmsMessageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers run from 1 to 20 without gaps. None may be 0, because SparseIntArray.get
   * returns 0 for a missing key and the lookup code treats 0 as an unknown layout.
   */
  private static final int LAYOUT_CDOACTIVITYLICENSES = 1;

  private static final int LAYOUT_CDOACTIVITYSETTINGS = 2;

  private static final int LAYOUT_CDOAFTERCALL = 3;

  private static final int LAYOUT_CDOAFTERCALLEXITCONFIRMATIONDIALOG = 4;

  private static final int LAYOUT_CDOAFTERCALLWEATHERCAD = 5;

  private static final int LAYOUT_CDOAFTERCALLWEATHERCARDATTRIBUTION = 6;

  private static final int LAYOUT_CDOFACEBOOKNATIVELAYOUT = 7;

  private static final int LAYOUT_CDOINCLUDEBLOCKITEM = 8;

  private static final int LAYOUT_CDOINCLUDETOOLBAR = 9;

  private static final int LAYOUT_CDOLIVENEWSITEMLAYOUT = 10;

  private static final int LAYOUT_CDOMOPUBNATIVELAYOUT = 11;

  private static final int LAYOUT_CDONATIVEADLAYOUT2 = 12;

  private static final int LAYOUT_CDONOANSWERCARD = 13;

  private static final int LAYOUT_CDOSETTINGSUSALEGISLATIONACTIVITYLAYOUT = 14;

  private static final int LAYOUT_CDOSETTINGSUSALEGISLATIONBOTTOMSHEETLAYOUT = 15;

  private static final int LAYOUT_CDOSPAMMISSEDCALLCARD = 16;

  private static final int LAYOUT_CDOTIMEDATEPICKER = 17;

  private static final int LAYOUT_CDOVIEWPAGEMORE = 18;

  private static final int LAYOUT_CDOVIEWPAGEREMINDER = 19;

  private static final int LAYOUT_CDOVIEWPAGESMSMESSAGE = 20;

  /**
   * The initial capacity matches the twenty layouts registered below. Adding a layout means adding
   * a constant, a put here, a switch branch, and an entry in InnerLayoutIdLookup.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    // Each put links a resource id from R.layout to its internal number. A layout left out here
    // can never reach its switch branch, even if that branch exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_activity_licenses, LAYOUT_CDOACTIVITYLICENSES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_activity_settings, LAYOUT_CDOACTIVITYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_aftercall, LAYOUT_CDOAFTERCALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_aftercall_exit_confirmation_dialog, LAYOUT_CDOAFTERCALLEXITCONFIRMATIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_aftercall_weather_cad, LAYOUT_CDOAFTERCALLWEATHERCAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_aftercall_weather_card_attribution, LAYOUT_CDOAFTERCALLWEATHERCARDATTRIBUTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_facebook_native_layout, LAYOUT_CDOFACEBOOKNATIVELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_include_block_item, LAYOUT_CDOINCLUDEBLOCKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_include_toolbar, LAYOUT_CDOINCLUDETOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_livenews_item_layout, LAYOUT_CDOLIVENEWSITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_mopub_native_layout, LAYOUT_CDOMOPUBNATIVELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_native_ad_layout_2, LAYOUT_CDONATIVEADLAYOUT2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_no_answer_card, LAYOUT_CDONOANSWERCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_settings_usa_legislation_activity_layout, LAYOUT_CDOSETTINGSUSALEGISLATIONACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_settings_usa_legislation_bottom_sheet_layout, LAYOUT_CDOSETTINGSUSALEGISLATIONBOTTOMSHEETLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_spam_missed_call_card, LAYOUT_CDOSPAMMISSEDCALLCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_time_date_picker, LAYOUT_CDOTIMEDATEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_viewpage_more, LAYOUT_CDOVIEWPAGEMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_viewpage_reminder, LAYOUT_CDOVIEWPAGEREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cdo_viewpage_sms_message, LAYOUT_CDOVIEWPAGESMSMESSAGE);
  }

  /**
   * For example, with R.layout.cdo_aftercall the lookup gives 3. The view's tag must then equal
   * "layout/cdo_aftercall_0", and the result is a new CdoAftercallBindingImpl. An id that is not
   * in the table gives 0 and falls through to the final return null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A missing key returns 0 rather than throwing, which is why only values above 0 are handled.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so an untagged view with an unknown layout id
      // returns null instead of throwing.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every branch either returns a binding or throws, so no known layout ever reaches the
      // return null below. A tag that differs even in its suffix, for example
      // "layout/cdo_aftercall_1", is reported with the received value.
      switch(localizedLayoutId) {
        case  LAYOUT_CDOACTIVITYLICENSES: {
          // equals is called on the literal, so a tag object of another type simply fails the
          // match instead of raising a cast error.
          if ("layout/cdo_activity_licenses_0".equals(tag)) {
            return new CdoActivityLicensesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_activity_licenses is invalid. Received: " + tag);
        }
        case  LAYOUT_CDOACTIVITYSETTINGS: {
          if ("layout/cdo_activity_settings_0".equals(tag)) {
            return new CdoActivitySettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_activity_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_CDOAFTERCALL: {
          if ("layout/cdo_aftercall_0".equals(tag)) {
            return new CdoAftercallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_aftercall is invalid. Received: " + tag);
        }
        case  LAYOUT_CDOAFTERCALLEXITCONFIRMATIONDIALOG: {
          if ("layout/cdo_aftercall_exit_confirmation_dialog_0".equals(tag)) {
            return new CdoAftercallExitConfirmationDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_aftercall_exit_confirmation_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_CDOAFTERCALLWEATHERCAD: {
          if ("layout/cdo_aftercall_weather_cad_0".equals(tag)) {
            return new CdoAftercallWeatherCadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_aftercall_weather_cad is invalid. Received: " + tag);
        }
        case  LAYOUT_CDOAFTERCALLWEATHERCARDATTRIBUTION: {
          if ("layout/cdo_aftercall_weather_card_attribution_0".equals(tag)) {
            return new CdoAftercallWeatherCardAttributionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_aftercall_weather_card_attribution is invalid. Received: " + tag);
        }
        case  LAYOUT_CDOFACEBOOKNATIVELAYOUT: {
          if ("layout/cdo_facebook_native_layout_0".equals(tag)) {
            return new CdoFacebookNativeLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_facebook_native_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CDOINCLUDEBLOCKITEM: {
          if ("layout/cdo_include_block_item_0".equals(tag)) {
            return new CdoIncludeBlockItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_include_block_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CDOINCLUDETOOLBAR: {
          if ("layout/cdo_include_toolbar_0".equals(tag)) {
            return new CdoIncludeToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_include_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_CDOLIVENEWSITEMLAYOUT: {
          if ("layout/cdo_livenews_item_layout_0".equals(tag)) {
            return new CdoLivenewsItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_livenews_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CDOMOPUBNATIVELAYOUT: {
          if ("layout/cdo_mopub_native_layout_0".equals(tag)) {
            return new CdoMopubNativeLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_mopub_native_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CDONATIVEADLAYOUT2: {
          if ("layout/cdo_native_ad_layout_2_0".equals(tag)) {
            return new CdoNativeAdLayout2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_native_ad_layout_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_CDONOANSWERCARD: {
          if ("layout/cdo_no_answer_card_0".equals(tag)) {
            return new CdoNoAnswerCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_no_answer_card is invalid. Received: " + tag);
        }
        case  LAYOUT_CDOSETTINGSUSALEGISLATIONACTIVITYLAYOUT: {
          if ("layout/cdo_settings_usa_legislation_activity_layout_0".equals(tag)) {
            return new CdoSettingsUsaLegislationActivityLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_settings_usa_legislation_activity_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CDOSETTINGSUSALEGISLATIONBOTTOMSHEETLAYOUT: {
          if ("layout/cdo_settings_usa_legislation_bottom_sheet_layout_0".equals(tag)) {
            return new CdoSettingsUsaLegislationBottomSheetLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_settings_usa_legislation_bottom_sheet_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CDOSPAMMISSEDCALLCARD: {
          if ("layout/cdo_spam_missed_call_card_0".equals(tag)) {
            return new CdoSpamMissedCallCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_spam_missed_call_card is invalid. Received: " + tag);
        }
        case  LAYOUT_CDOTIMEDATEPICKER: {
          if ("layout/cdo_time_date_picker_0".equals(tag)) {
            return new CdoTimeDatePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_time_date_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_CDOVIEWPAGEMORE: {
          if ("layout/cdo_viewpage_more_0".equals(tag)) {
            return new CdoViewpageMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_viewpage_more is invalid. Received: " + tag);
        }
        case  LAYOUT_CDOVIEWPAGEREMINDER: {
          if ("layout/cdo_viewpage_reminder_0".equals(tag)) {
            return new CdoViewpageReminderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_viewpage_reminder is invalid. Received: " + tag);
        }
        case  LAYOUT_CDOVIEWPAGESMSMESSAGE: {
          if ("layout/cdo_viewpage_sms_message_0".equals(tag)) {
            return new CdoViewpageSmsMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cdo_viewpage_sms_message is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not one of the twenty registered here.
    return null;
  }

  /**
   * Overload for a layout whose bindings span several root views. Null or empty input returns null
   * at once. For a known layout, only the first view's tag is checked, and a missing tag throws.
   * None of the layouts is matched in this overload, so every other path ends in null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only index 0 is inspected. The other views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag string to a layout resource id. For example,
   * "layout/cdo_viewpage_more_0" gives R.layout.cdo_viewpage_more. A null tag, or any string not
   * in the table, gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for an unknown key, so the result is unboxed only after the null
    // check. Unboxing null would throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.layoutIdsByName.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name stored under the given id, for example 3 gives "onClickClass".
   * SparseArray.get returns null for any id outside 0 to 3, so callers must handle a null name.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.brNames.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The table sits in its own nested class, so its static block runs only when convertBrIdToString
   * first touches it, not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> brNames = new SparseArray<String>(4);
    static {
      // Id 0 is stored under the name "_all". The other names are stored exactly as the layouts
      // use them.
      brNames.put(0, "_all");
      brNames.put(1, "includingz");
      brNames.put(2, "includus");
      brNames.put(3, "onClickClass");
    }
  }

  /**
   * This table is also filled lazily, on the first getLayoutId call that gets past the null check.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Each key is a layout name with the "layout/" prefix and the "_0" suffix. These keys must
     * match, character for character, the strings compared in getDataBinder, or a tag that
     * resolves here would be rejected there.
     */
    static final HashMap<String, Integer> layoutIdsByName = new HashMap<String, Integer>(20);

    static {
      layoutIdsByName.put("layout/cdo_activity_licenses_0", R.layout.cdo_activity_licenses);
      layoutIdsByName.put("layout/cdo_activity_settings_0", R.layout.cdo_activity_settings);
      layoutIdsByName.put("layout/cdo_aftercall_0", R.layout.cdo_aftercall);
      layoutIdsByName.put("layout/cdo_aftercall_exit_confirmation_dialog_0", R.layout.cdo_aftercall_exit_confirmation_dialog);
      layoutIdsByName.put("layout/cdo_aftercall_weather_cad_0", R.layout.cdo_aftercall_weather_cad);
      layoutIdsByName.put("layout/cdo_aftercall_weather_card_attribution_0", R.layout.cdo_aftercall_weather_card_attribution);
      layoutIdsByName.put("layout/cdo_facebook_native_layout_0", R.layout.cdo_facebook_native_layout);
      layoutIdsByName.put("layout/cdo_include_block_item_0", R.layout.cdo_include_block_item);
      layoutIdsByName.put("layout/cdo_include_toolbar_0", R.layout.cdo_include_toolbar);
      layoutIdsByName.put("layout/cdo_livenews_item_layout_0", R.layout.cdo_livenews_item_layout);
      layoutIdsByName.put("layout/cdo_mopub_native_layout_0", R.layout.cdo_mopub_native_layout);
      layoutIdsByName.put("layout/cdo_native_ad_layout_2_0", R.layout.cdo_native_ad_layout_2);
      layoutIdsByName.put("layout/cdo_no_answer_card_0", R.layout.cdo_no_answer_card);
      layoutIdsByName.put("layout/cdo_settings_usa_legislation_activity_layout_0", R.layout.cdo_settings_usa_legislation_activity_layout);
      layoutIdsByName.put("layout/cdo_settings_usa_legislation_bottom_sheet_layout_0", R.layout.cdo_settings_usa_legislation_bottom_sheet_layout);
      layoutIdsByName.put("layout/cdo_spam_missed_call_card_0", R.layout.cdo_spam_missed_call_card);
      layoutIdsByName.put("layout/cdo_time_date_picker_0", R.layout.cdo_time_date_picker);
      layoutIdsByName.put("layout/cdo_viewpage_more_0", R.layout.cdo_viewpage_more);
      layoutIdsByName.put("layout/cdo_viewpage_reminder_0", R.layout.cdo_viewpage_reminder);
      layoutIdsByName.put("layout/cdo_viewpage_sms_message_0", R.layout.cdo_viewpage_sms_message);
    }
  }
}
