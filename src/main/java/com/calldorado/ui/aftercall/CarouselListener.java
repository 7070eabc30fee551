/*
 * Forwards aftercall carousel clicks to the CallerIdActivity it was built with, using that
 * activity's phone number and flags. The call action dials and logs an aftercall click stat only
 * when the screen was not opened by a manual search. Add and edit set saveClicked before
 * delegating, and settings, share and remind clicks do nothing.
 */
package com.calldorado.ui.aftercall;

import android.view.View;

import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.views.CarouselView;
import com.calldorado.util.TelephonyUtil;

class CarouselListener implements CarouselView.CarousellItemClickListener {

    final CallerIdActivity callerIdActivity;

    CarouselListener(CallerIdActivity aftercallActivity) {
        callerIdActivity = aftercallActivity;
    }

    @Override
    public void onCallClick() {
        TelephonyUtil.handleCallClick(callerIdActivity, callerIdActivity.phoneNumber);
        if (!callerIdActivity.isManualSearch) {
            StatsReceiver.broadCastAfterCallClickEvent(callerIdActivity, "aftercall_click_call");
        }
    }

    @Override
    public void onSmsClick() {
        callerIdActivity.openSmsApp();
    }


    @Override
    public void onSmsQuickClick() {
        callerIdActivity.showQuickSmsDialog();
    }

    @Override
    public void onSettingsClick(View view) {

    }

    @Override
    public void onShareClick() {

    }

    @Override
    public void onAddContactClick() {
        // The flag is set first, so it is already true while onSaveContactClicked runs.
        callerIdActivity.saveClicked = true;
        callerIdActivity.onSaveContactClicked();
    }

    @Override
    public void onEditContactClick() {
        callerIdActivity.saveClicked = true;
        callerIdActivity.onEditContactClicked();
    }

    @Override
    public void onRemindClick() {

    }
}
