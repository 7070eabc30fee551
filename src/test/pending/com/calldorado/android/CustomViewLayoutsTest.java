package com.calldorado.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The layouts that hold the SDK's own custom views (custom.Button, RoundedCheckBox, CdoRecyclerView,
 * CdoSearchView, BoundedScrollView, RadioButtonMaterial, WicAftercallViewPager) inflate, each view
 * from its layout attributes, by the ids the code looks them up with. Same spec form as
 * LayoutsTest: a class name followed by the ids of that class.
 * Kept in src/test/pending until those views (which read their colours through
 * CalldoradoApplication) are in the build; then these lines belong in LayoutsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomViewLayoutsTest {

    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);

    private void check(String layout, String... specs) throws Exception {
        int layoutId = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
        assertTrue(layout, layoutId != 0);
        View root = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
        for (String spec : specs) {
            String[] parts = spec.trim().split("\\s+");
            Class<?> type = Class.forName(parts[0]);
            for (int i = 1; i < parts.length; i++) {
                int id = context.getResources().getIdentifier(parts[i], "id", context.getPackageName());
                View v = root.findViewById(id);
                assertNotNull(layout + ": " + parts[i], v);
                assertTrue(layout + ": " + parts[i] + " is " + v.getClass().getName(), type.isInstance(v));
            }
        }
    }

    private static final String BUTTON = "com.calldorado.ui.views.custom.Button ";
    private static final String RECYCLER = "com.calldorado.ui.views.CdoRecyclerView ";
    private static final String SEARCH = "com.calldorado.ui.views.custom.CdoSearchView ";
    private static final String BOUNDED = "com.calldorado.ui.views.custom.BoundedScrollView ";

    @Test
    public void afterCallLayoutsHoldTheirCustomViews() throws Exception {
        check("cdo_aftercall", RECYCLER + "nested_recycler_view");
        check("cdo_aftercall_constraints", SEARCH + "aftercall_search_view");
        check("cdo_aftercall_exit_confirmation_dialog",
                BUTTON + "cdo_aftercall_exit_confirmation_negative cdo_aftercall_exit_confirmation_positive");
        check("cdo_aftercall_fragment", "com.calldorado.ui.shared_wic_aftercall.viewpager.WicAftercallViewPager aftercall_view_pager");
        check("cdo_viewpage_more", BUTTON + "button_callback button_contacts button_message button_email button_calendar button_web");
        check("cdo_viewpage_reminder", RECYCLER + "recycler_view", BUTTON + "create_new cancel_btn save_btn",
                "com.calldorado.ui.views.checkbox.RoundedCheckBox color_picker_1 color_picker_2 color_picker_3 color_picker_4"
                        + " color_picker_5 color_picker_6 color_picker_7",
                "com.calldorado.ui.views.custom.DateTimePicker time_picker");
    }

    @Test
    public void wicAndSettingsLayoutsHoldTheirCustomViews() throws Exception {
        check("cdo_new_wic_layout", SEARCH + "searchview_wic", BOUNDED + "feature_container",
                "com.calldorado.ui.views.custom.CustomConstraintLayout revealed_layout");
        check("cdo_wic_revealed_view_anim", BOUNDED + "feature_container");
        check("cdo_settings_usa_legislation_list_row", "com.calldorado.ui.views.radiobutton.RadioButtonMaterial radio_button");
    }
}
