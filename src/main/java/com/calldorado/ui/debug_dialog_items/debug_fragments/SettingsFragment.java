/*
 * Builds a debug page in code that shows premium and billing details, the target SDK, aftercall
 * creation info, the user's aftercall settings, a stored card list size, and a row of buttons for
 * choosing the caller info card sort order. setupContent must assign context before anything else,
 * because every build method reads that field. The build methods return views that setupContent
 * stacks vertically with dividers and wraps in a scroll view. The four button fields are shared
 * between createNumberButton and its click listeners, so that a click can recolour every option
 * and save the chosen index to the aftercall config.
 */
package com.calldorado.ui.debug_dialog_items.debug_fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.util.DeviceUtil;

import unnamed.DebugUtil;
import unnamed.SettingsHandler;

public class SettingsFragment extends BaseDebugFragment {

    /**
     * Filled by createNumberButton, so that any option's click can reset the other options to
     * black.
     */
    private Button ranButton, callsButton, callTimeButton, totalTimeButton;
    /**
     * Set in setupContent, and read by every build method and click listener, so none of them may
     * run before it.
     */
    private Context context;

    /**
     * Shared by the build methods for reading ad, debug, communication and aftercall values.
     */
    final CalldoradoApplication application = CalldoradoApplication.getInstance(context);
    final Configs configs = application.getConfigs();

    private View buildCardListSizeView(){
        TextView cardListSizeText = new TextView(context);
        cardListSizeText.setTextColor(Color.BLACK);
        // Reads "cardListSize" from default shared preferences and falls back to 0 when it is
        // absent; a stored 3 displays as "cardListSize: 3".
        int cards = PreferenceManager.getDefaultSharedPreferences(context).getInt("cardListSize", 0);
        String cardListSize = "cardListSize: " + cards + "\n";
        cardListSizeText.setText(cardListSize);
        return cardListSizeText;
    }

    private View buildPremiumView(){
        TextView premiumView = new TextView(context);
        premiumView.setTextColor(Color.BLACK);

        StringBuilder ownedItems = new StringBuilder();
        ownedItems.append("\nPremium details: \n\n");
        // Premium is shown as the inverse of the ad flag, so when ads are shown this reads "Is
        // premium = false".
        ownedItems.append("Is premium = ").append(!configs.getAdConfig().isShowAds()).append("\n");
        ownedItems.append("Owned items = ").append(configs.getDebugConfig().getOwnedItems()).append("\n");
        ownedItems.append("Active subs = ").append(configs.getDebugConfig().getActiveSubs()).append("\n");
        ownedItems.append("Sku from app = ").append(configs.getDebugConfig().getSkuId()).append("\n");
        ownedItems.append("Sku from cdo = ").append(configs.getCommunicationConfig().getBillingInfoId());

        premiumView.setText(ownedItems.toString());
        return premiumView;
    }

    private View buildTargetSdkView(){
        TextView targetSdkView = new TextView(context);
        targetSdkView.setTextColor(Color.BLACK);
        targetSdkView.setText("Target SDK = " +DeviceUtil.getTargetSdk(context));
        return targetSdkView;
    }

    private View buildAftercallView(){
        TextView aftercallView = new TextView(context);
        StringBuilder createdAt = new StringBuilder();
        createdAt.append("Aftercall created at = ").append(configs.getDebugConfig().getCallerIdCreatedTime());
        createdAt.append("\n");
        createdAt.append("Load type = ").append(configs.getAdConfig().getLoadType());
        aftercallView.setText(createdAt.toString());
        aftercallView.setTextColor(Color.BLACK);
        return aftercallView;
    }

    private View buildUserSettingsView(){
        TextView aftercallView = new TextView(context);
        StringBuilder createdAt = new StringBuilder();
        final SettingsHandler settingsHandler = SettingsHandler.getInstance(context);
        createdAt.append("User aftercall settings: \n\n");
        createdAt.append("isWic = ").append(settingsHandler.isAnyCallSettingEnabled());
        createdAt.append("\n");
        createdAt.append("noAnswer = ").append(settingsHandler.isDismissedCallsEnabled());
        createdAt.append("\n");
        createdAt.append("isMissed_call = ").append(settingsHandler.isMissedCallsEnabled());
        createdAt.append("\n");
        createdAt.append("isCompleted_call = ").append(settingsHandler.isCompletedCallsEnabled());
        createdAt.append("\n");
        createdAt.append("isShow_unknown_caller = ").append(settingsHandler.isUnknownCallsEnabled());
        createdAt.append("\n");
        aftercallView.setText(createdAt.toString());
        aftercallView.setTextColor(Color.BLACK);
        return aftercallView;
    }

    /**
     * Stores the page name under "PAGE_NAME_KEY" in the arguments bundle, matching the value
     * getPageName returns.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("PAGE_NAME_KEY", "Settings");
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        // Returns -1 instead of a layout resource id, because this page builds its whole view tree
        // in code in setupContent.
        return -1;
    }

    @Override
    protected View setupContent(View view) {
        // Must come first, since every build call below creates views with this context.
        context = getContext();

        LinearLayout contentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(layoutParams);

        // The sections appear in this order, with a divider before each section after the first.
        contentLayout.addView(buildPremiumView());
        contentLayout.addView(createDivider());
        contentLayout.addView(buildTargetSdkView());

        contentLayout.addView(createDivider());
        contentLayout.addView(buildAftercallView());

        contentLayout.addView(createDivider());
        contentLayout.addView(buildUserSettingsView());

        contentLayout.addView(createDivider());
        contentLayout.addView(buildCardListSizeView());

        contentLayout.addView(createDivider());
        contentLayout.addView(buildCallerInfoCardView());

        ScrollView scrollView = DebugUtil.createScrollView(context);
        scrollView.addView(contentLayout);

        return scrollView;
    }

    private View buildCallerInfoCardView() {
        LinearLayout cdoCards = new LinearLayout(context);
        LinearLayout.LayoutParams cardsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        cdoCards.setLayoutParams(cardsParams);
        cdoCards.setOrientation(LinearLayout.VERTICAL);

        TextView text = new TextView(context);
        text.setText("Caller info card settings:");
        text.setTextColor(Color.BLACK);
        cdoCards.addView(text, cardsParams);

        LinearLayout radioGroup = new LinearLayout(context);
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);

        // Creates options 0 to 3, where each index is the sort order value that its button saves.
        for (int i = 0; i < 4; i++) {
            Button button = createNumberButton(i);
            radioGroup.addView(button);
        }

        cdoCards.addView(radioGroup);

        return cdoCards;
    }

    // Builds one option button; the selected option is shown in green and saved on click
    private Button createNumberButton(final int number) {
        LinearLayout.LayoutParams numberLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Reads the saved sort order again for each button; with a stored value of 2, only
        // "callT/t" is drawn green.
        int selectedValue = CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().getCardSortOrder();

        final Button numberClick = new Button(context);
        numberClick.setLayoutParams(numberLayoutParams);
        // Gives the button its index as text, which the switch below replaces with a label for 0
        // to 3.
        numberClick.setText(number + "");
        if (selectedValue == number) {
            numberClick.setTextColor(Color.GREEN);
        } else {
            numberClick.setTextColor(Color.BLACK);
        }
        numberClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns every remembered option black so that only the clicked one ends up green;
                // the null checks skip any field that has not been set.
                if (ranButton != null) ranButton.setTextColor(Color.BLACK);
                if (callsButton != null) callsButton.setTextColor(Color.BLACK);
                if (callTimeButton != null) callTimeButton.setTextColor(Color.BLACK);
                if (totalTimeButton != null) totalTimeButton.setTextColor(Color.BLACK);

                numberClick.setTextColor(Color.GREEN);
                // Persists the index of this button, so clicking "calls/t" stores 1.
                CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().setCardSortOrder(
                        number
                );

            }
        });
        // Records the button in its matching field so that later clicks can reset it; when the
        // content is built again, the fields point at the new buttons.
        switch (number) {
            case 0:
                numberClick.setText("ran");
                ranButton = numberClick;
                break;
            case 1:
                numberClick.setText("calls/t");
                callsButton = numberClick;
                break;
            case 2:
                numberClick.setText("callT/t");
                callTimeButton = numberClick;
                break;
            case 3:
                numberClick.setText("totalT");
                totalTimeButton = numberClick;
                break;
            default:
                break;
        }
        return numberClick;
    }

    @Override
    protected void onContentCreated(View content) {

    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public String getPageName() {
        return "Settings";
    }
}
