/*
 * Drives the public Calldorado consent and legal calls against the process-wide SDK config and
 * checks what is stored or shown. Acceptance needs both the EULA and the privacy condition, and
 * EEA mode is read from the app's manifest meta-data. DebugConfig region overrides choose the USA
 * path: no region calls the callback at once, Pacific shows a three-state sheet, and plain USA
 * uses a two-click accept. The state screen shows host text and its switch opts out of data
 * selling. The before-each method clears all five overrides so one test's region cannot leak into
 * another.
 */
package com.calldorado.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.ClientConfig;
import com.calldorado.configs.DebugConfig;
import com.calldorado.ui.settings.StateLegislationActivity;
import com.calldorado.util.LegislationUtil;
import com.calldorado.util.PermissionsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import unnamed.UsaLegislationBottomSheet;

/**
 * Consent and legal state: accepted conditions, EEA mode, the USA legislation sheet, the legal
 * page URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class LegalStateTest {

    /**
     * Every test works on the application context, so all of them share the same
     * CalldoradoApplication instance and its configs.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The debug overrides of the user's region stay off unless a test sets one. */
    @Before
    public void noRegionOverride() {
        // The debug config outlives a single test, so each override is switched off before every
        // test.
        DebugConfig debugConfig = CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig();
        debugConfig.setPstDebug(false);
        debugConfig.setMstDebug(false);
        debugConfig.setEstDebug(false);
        debugConfig.setCstDebug(false);
        debugConfig.setUsaDebug(false);
    }

    @Test
    public void theSdkCountsAsAcceptedOnlyWithBothConditions() {
        Map<Calldorado.Condition, Boolean> conditions = new HashMap<>();
        conditions.put(Calldorado.Condition.EULA, true);
        conditions.put(Calldorado.Condition.PRIVACY_POLICY, false);
        // With EULA accepted but privacy refused, each condition is stored as given.
        Calldorado.acceptConditions(context, conditions);
        assertEquals(Boolean.TRUE, Calldorado.getAcceptedConditions(context).get(Calldorado.Condition.EULA));
        assertEquals(Boolean.FALSE, Calldorado.getAcceptedConditions(context).get(Calldorado.Condition.PRIVACY_POLICY));
        // One refused condition is enough to keep the SDK counted as not accepted.
        assertFalse(PermissionsUtil.isCalldoradoAccepted(context));

        // The same map is sent again with only privacy flipped, and EULA is still true from the
        // first call.
        conditions.put(Calldorado.Condition.PRIVACY_POLICY, true);
        Calldorado.acceptConditions(context, conditions);
        assertEquals(Boolean.TRUE, Calldorado.getAcceptedConditions(context).get(Calldorado.Condition.PRIVACY_POLICY));
        assertTrue(PermissionsUtil.isCalldoradoAccepted(context));
    }

    @Test
    public void eeaModeIsOnUnlessTheHostTurnsItOff() {
        // With no host meta-data in place, EEA mode is on.
        assertTrue(Calldorado.isEEAMode(context));
        // The shadow hands back its own stored PackageInfo, so changing its metaData changes what
        // the package manager reports from now on.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        Bundle metaData = new Bundle();
        // The value "disable" under this key is what the next check expects to turn EEA mode off.
        metaData.putString("com.calldorado.EEAMode", "disable");
        info.applicationInfo.metaData = metaData;
        assertFalse(Calldorado.isEEAMode(context));
    }

    @Test
    public void outsideTheUsaNoSheetIsShownAndDataSellStaysOn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Single-slot arrays let the lambda record its argument and how often it ran.
        boolean[] result = new boolean[1];
        int[] calls = new int[1];
        Calldorado.showUSALegislationDialog(activity, activity.getSupportFragmentManager(), enabled -> {
            calls[0]++;
            result[0] = enabled;
        });
        // Robolectric's device reports no US country or zone.
        assertFalse(Calldorado.shouldShowUSALegislationDialog(activity));
        // Without a sheet, the callback runs exactly once during the call itself, and it reports
        // true.
        assertEquals(1, calls[0]);
        assertTrue(result[0]);
        // Pending transactions are flushed first, so a queued sheet would be found by its tag if
        // one had been added.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(UsaLegislationBottomSheet.class.getSimpleName()));
    }

    @Test
    public void aPacificUserGetsTheStateSheet() {
        // The Pacific override makes the Robolectric device count as a Pacific USA user.
        CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().setPstDebug(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(Calldorado.shouldShowUSALegislationDialog(activity));
        assertEquals(LegislationUtil.USALegislationUser.PST, LegislationUtil.getUSAUserLegislationType(activity));
        // The Pacific state list has three entries.
        assertEquals(3, LegislationUtil.INSTANCE.getStateListFromUSALegislationUser(LegislationUtil.USALegislationUser.PST).size());

        Calldorado.showUSALegislationDialog(activity, activity.getSupportFragmentManager(), enabled -> { });
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(UsaLegislationBottomSheet.class.getSimpleName()));
        // The override is switched off again at the end, and the before-each method also clears
        // it.
        CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().setPstDebug(false);
    }

    @Test
    public void theStateSheetComesBackAfterTheScreenIsRecreated() {
        CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().setPstDebug(true);
        // The controller is kept so the same activity can be recreated later.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Calldorado.showUSALegislationDialog(controller.get(), controller.get().getSupportFragmentManager(), enabled -> { });
        controller.get().getSupportFragmentManager().executePendingTransactions();

        // recreate destroys and rebuilds the activity, and the fragment manager restores the sheet
        // under its tag.
        controller.recreate();
        // Idling lets the restored sheet build its view before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        UsaLegislationBottomSheet sheet = (UsaLegislationBottomSheet) controller.get().getSupportFragmentManager()
                .findFragmentByTag(UsaLegislationBottomSheet.class.getSimpleName());
        RecyclerView states = sheet.requireView().findViewById(R.id.cdo_usa_legislation_rv);
        // The restored sheet rebuilds the same three-state list, so the count survives recreation.
        assertEquals(3, states.getAdapter().getItemCount());
        CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().setPstDebug(false);
    }

    @Test
    public void choosingAStateOpensItsPrivacyScreen() {
        CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().setPstDebug(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Calldorado.showUSALegislationDialog(activity, activity.getSupportFragmentManager(), enabled -> { });
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        UsaLegislationBottomSheet sheet = (UsaLegislationBottomSheet) activity.getSupportFragmentManager()
                .findFragmentByTag(UsaLegislationBottomSheet.class.getSimpleName());
        RecyclerView states = sheet.requireView().findViewById(R.id.cdo_usa_legislation_rv);
        // The Pacific list: California, Oregon, none of the above.
        assertEquals(3, states.getAdapter().getItemCount());
        // The list is measured and laid out by hand; until that happens the RecyclerView binds no
        // view holders and position 1 has none to click.
        states.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        states.layout(0, 0, 1080, states.getMeasuredHeight());
        // Position 1 is Oregon in the Pacific list order.
        states.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Accepting with a state chosen starts that state's screen instead of calling the
        // callback.
        sheet.requireView().findViewById(R.id.state_accept_btn).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StateLegislationActivity.class.getName(), started.getComponent().getClassName());
        // The chosen state travels in the "selectedState" extra as the enum's value.
        assertEquals(LegislationUtil.UsaStates.OREGON.getValue(), started.getStringExtra("selectedState"));
        CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().setPstDebug(false);
    }

    @Test
    public void aUsaUserWithoutAStateLawHearsTheStoredChoice() {
        // The USA override, with no time-zone override, marks a USA user whose state has no law of
        // its own.
        CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().setUsaDebug(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A Boolean array is used so that null can show the callback has not been called yet.
        Boolean[] result = new Boolean[1];
        Calldorado.showUSALegislationDialog(activity, activity.getSupportFragmentManager(), enabled -> result[0] = enabled);
        activity.getSupportFragmentManager().executePendingTransactions();
        UsaLegislationBottomSheet sheet = (UsaLegislationBottomSheet) activity.getSupportFragmentManager()
                .findFragmentByTag(UsaLegislationBottomSheet.class.getSimpleName());
        assertNotNull(sheet);
        View accept = sheet.requireView().findViewById(R.id.state_accept_btn);
        // The sheet answers only on the second accept click, once the first has shown the text.
        accept.performClick();
        assertNull("the first click shows the privacy text", result[0]);
        accept.performClick();
        assertEquals(Boolean.TRUE, result[0]);
        CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().setUsaDebug(false);
    }

    @Test
    public void theStateScreenShowsTheHostsTextAndItsSwitchOptsOut() {
        // Host text is stored for California, and the state screen shows it in place of its own.
        Calldorado.setUsaLegislationText(context, "Host title", "Host body", LegislationUtil.UsaStates.CALIFORNIA);
        // The host CCPA flag in the permissions config is set on before the state screen opens.
        CalldoradoApplication.getInstance(context).getConfigs().getPermissionsConfig().setCcpaHostAppConfig(true);
        Boolean[] result = new Boolean[1];
        // The application-level callback is the one that hears the choice made on the state
        // screen.
        CalldoradoApplication.getInstance(context).setUsaLegislationCallback(enabled -> result[0] = enabled);

        // The selectedState extra picks which state's text and switch the screen shows.
        Intent intent = new Intent(context, StateLegislationActivity.class)
                .putExtra("selectedState", LegislationUtil.UsaStates.CALIFORNIA.getValue());
        StateLegislationActivity activity = Robolectric.buildActivity(StateLegislationActivity.class, intent).setup().get();
        assertEquals("Host title", ((TextView) activity.findViewById(R.id.body_title)).getText().toString());
        CompoundButton optOut = activity.findViewById(R.id.checkbox_toggle);
        assertFalse("data selling is on, so the opt-out switch is off", optOut.isChecked());

        // Turning the opt-out switch on stores data selling as refused and passes false to the
        // callback.
        optOut.performClick();

        assertFalse(Calldorado.isDataSellAccepted(context));
        assertEquals(Boolean.FALSE, result[0]);
    }

    @Test
    public void theHostsDataSellChoiceIsTheOneReadBack() {
        // Data selling is first switched off through one call and confirmed off.
        Calldorado.enableDataSell(context, false);
        assertFalse(Calldorado.isDataSellAccepted(context));
        // Setting "do not sell" to false afterwards turns selling back on; whichever call was made
        // last decides the value read back.
        Calldorado.setAdsDoNotSellMyData(context, false);
        assertTrue(Calldorado.isDataSellAccepted(context));
    }

    @Test
    public void eulaAndPrivacyUrlsGoToTheirOwnSettings() {
        // The URLs are only stored and read back here, each in its own ClientConfig setting.
        Calldorado.setCustomEulaURL(context, "http://127.0.0.1/eula");
        Calldorado.setCustomPPURL(context, "http://127.0.0.1/privacy");
        ClientConfig clientConfig = CalldoradoApplication.getInstance(context).getConfigs().getClientConfig();
        assertEquals("http://127.0.0.1/eula", clientConfig.getEulaUrl());
        assertEquals("http://127.0.0.1/privacy", clientConfig.getPrivacyPolicyUrl());
    }
}
