/*
 * Stores the color for each UI element as a four-slot int array and picks which slot a caller
 * gets. The constructor reads a JSON string from the host app config, and parseJson copies each
 * recognised integer into the custom slot. The setters write the same slots, and toJson writes
 * them back out under the JSON key names. Getters read the communication config on every call:
 * spam (where a getter takes it) comes first, then a forced default UI, then dark mode, then a
 * non-zero custom value, and last a built-in default or another getter. Several getters fall back
 * to other getters, so changing one can change the colors returned by others.
 */
package com.calldorado.ui.data_models;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.calldorado.android.R;
import com.calldorado.configs.Configs;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CdoLogger;

public class ColorCustomization {

    /**
     * Every getter reads this on each call and no result is cached, so changes to the
     * communication flags show up on the next lookup. It is assigned only after parseJson has run,
     * which works because parseJson reads nothing but the JSON argument.
     */
    private Configs configs;

    // Each entry: [0] default, [1] custom (0 = unset), [2] spam, [3] dark mode
    private int[] acBg = new int[]{
            Color.parseColor("#FFFFFF"), 0, Color.parseColor("#FFFFFF"), Color.parseColor("#121212")
    };
    private int[] tabIconColor = new int[]{
            Color.parseColor("#FFFFFF"), 0, Color.parseColor("#FFFFFF"), Color.parseColor("#d66386")
    };
    private int[] cardBg = new int[]{
            Color.parseColor("#fafafa"), 0, Color.parseColor("#FFFFFF"), Color.parseColor("#121212")
    };
    private int[] cardHeaderText = new int[]{
            Color.parseColor("#212121"), 0, Color.parseColor("#000000"), Color.parseColor("#e0e0e0")
    };
    /**
     * Written as a raw ARGB literal rather than parsed. The leading 0xff byte makes it fully
     * opaque, the same form Color.parseColor returns for a six-digit hex string.
     */
    private int[] cardSecondaryColor = new int[]{
            0xffcccccc, 0, Color.parseColor("#000000"), Color.parseColor("#6C6C6C")
    };
    /**
     * The dark slot is 0 here and in the two dialog arrays below. Their getters have no dark-mode
     * branch, so dark mode resolves these colors like light mode.
     */
    private int[] dialogBg = new int[]{
            Color.parseColor("#FFFCF5"), 0, Color.parseColor("#FFFCF5"), 0
    };
    private int[] dialogHeaderText = new int[]{
            Color.parseColor("#000000"), 0, Color.parseColor("#000000"), 0
    };
    private int[] dialogSummaryText = new int[]{
            Color.parseColor("#000000"), 0, Color.parseColor("#000000"), 0
    };
    /**
     * The eight-digit hex puts alpha in the top byte, so the default (0x40) and the spam value
     * (0xA0) are both partly transparent.
     */
    private int[] acAdSeparatorColor = new int[]{
            Color.parseColor("#40000000"), 0, Color.parseColor("#A0000000"), 0
    };

    private int[] infoTopTextIcon = new int[]{
            Color.parseColor("#000000"), 0, Color.parseColor("#FFFFFF"), Color.parseColor("#e0e0e0")
    };
    private int[] infoTopBg = new int[]{
            Color.parseColor("#FFFFFF"), 0, Color.parseColor("#FFFFFF"), Color.parseColor("#484848")
    };
    private int[] infoBottomTextIcon = new int[]{
            Color.parseColor("#000000"), 0, Color.parseColor("#FFFFFF"), Color.parseColor("#e0e0e0")
    };
    private int[] infoBottomRightBg = new int[]{
            Color.parseColor("#E5E5E5"), 0, Color.parseColor("#E42D29"), Color.parseColor("#121212")
    };
    private int[] infoBottomLeftBg = new int[]{
            Color.parseColor("#E5E5E5"), 0, Color.parseColor("#B61318"), Color.parseColor("#121212")
    };
    private int[] infoCircleBorder = new int[]{
            Color.parseColor("#FFFFFF"), 0, Color.parseColor("#FFFFFF"), Color.parseColor("#121212")
    };
    private int[] infoCircleBg = new int[]{
            Color.parseColor("#424242"), 0, Color.parseColor("#E42D29"), Color.parseColor("#484848")
    };
    /**
     * The dark slot is 0, and getInfoCircleImage never checks dark mode, so this slot is never
     * returned.
     */
    private int[] infoCircleImage = new int[]{
            Color.parseColor("#FFFFFF"), 0, Color.parseColor("#FFFFFF"), 0
    };
    /**
     * Nothing in this class assigns slot 1, so it stays 0. Outside the spam, forced-default and
     * dark cases, getInfoBottomIconAlt therefore returns textColor[0] rather than anything from
     * this array.
     */
    private int[] infoBottomIconAlt = new int[]{
            Color.parseColor("#59595a"), 0, Color.parseColor("#FFFFFF"), Color.parseColor("#e0e0e0")
    };
    private int[] acStatusBar = new int[]{
            Color.parseColor("#424242"), 0, Color.parseColor("#000000"), 0
    };

    private int[] wicTextAndIconColor = new int[]{
            Color.parseColor("#979797"), 0, Color.parseColor("#FFFFFF"), 0
    };

    /**
     * Outside forced-default and dark mode, the resolved value of this array is the fallback for
     * main, toolbar, background and tabIconButtonText whenever their custom slots are 0.
     */
    private int[] wicBgColor = new int[]{
            Color.parseColor("#FFFFFF"), 0, Color.parseColor("#e42d29"), Color.parseColor("#121212")
    };

    private int[] dialogButtonTextColor = new int[]{
            Color.parseColor("#039BE5"), 0, Color.parseColor("#039BE5"), 0
    };

    /**
     * getFeatureButtonsColor falls back to slot 0 of this array, the built-in default, even when a
     * custom main accent has been set.
     */
    private int[] mainAccentColor = new int[]{
            Color.parseColor("#4585DF"), 0, Color.parseColor("#4585DF"), Color.parseColor("#d66386")
    };

    private int[] alternateAccent = new int[]{
            Color.parseColor("#FFFFFF"), 0, Color.parseColor("#FFFFFF"), Color.parseColor("#d66386")
    };


    private int[] main = new int[]{
            Color.parseColor("#FFFFFF"), 0, Color.parseColor("#FFFFFF"), Color.parseColor("#484848")
    };

    private int[] toolbar = new int[]{
            Color.parseColor("#FFFFFF"), 0, Color.parseColor("#FFFFFF"), Color.parseColor("#121212")
    };

    private int[] background = new int[]{
            Color.parseColor("#FFFFFF"), 0, Color.parseColor("#FFFFFF"), Color.parseColor("#121212")
    };

    /**
     * Slot 0 also ends the fallback chain of getInfoBottomIconAlt, so it feeds getTextColor,
     * getFeatureViewClose and getNativeFieldClose.
     */
    private int[] textColor = new int[]{
            Color.parseColor("#212121"), 0, Color.parseColor("#000000"), Color.parseColor("#e0e0e0")
    };

    private int[] navigation = new int[]{
            Color.parseColor("#212121"), 0, Color.parseColor("#4d9b2c"), Color.parseColor("#121212")
    };

    /**
     * Slot 3 is not fixed: setAccentSecondary overwrites it. In dark mode both getAccent and
     * getSelectedTabIcon return it.
     */
    private int[] accent = new int[]{
            Color.parseColor("#212121"), 0, Color.parseColor("#dd7a08"), Color.parseColor("#4585DF")
    };

    private int[] tabIconButtonText = new int[]{
            Color.parseColor("#FFFFFF"), 0, Color.parseColor("#FFFFFF"), Color.parseColor("#e0e0e0")
    };

    private int[] selectedTabIcon = new int[]{
            Color.parseColor("#FFFFFF"), 0, Color.parseColor("#badb84"), Color.parseColor("#e0e0e0")
    };

    private int[] featureViewClose = new int[]{
            Color.parseColor("#212121"), 0, Color.parseColor("#ab975d"), Color.parseColor("#e0e0e0")
    };

    private int[] nativeFieldToolbar = new int[]{
            Color.parseColor("#FFFFFF"), 0, Color.parseColor("#badb84"), Color.parseColor("#121212")
    };

    private int[] nativeFieldClose = new int[]{
            Color.parseColor("#212121"), 0, Color.parseColor("#FFFFFF"), Color.parseColor("#e0e0e0")
    };

    private int[] featureButtonsColor = new int[]{
            Color.parseColor("#FFFFFF"), 0, Color.parseColor("#FFFFFF"), Color.parseColor("#e0e0e0")
    };

    /**
     * Builds the color set from the host app config. A missing or unparsable color JSON leaves
     * every custom slot at 0, so all getters start from the built-in or fallback values.
     */
    public ColorCustomization(Configs configs) {
        String colorJson = configs.getHostAppConfig().getCustomColorJson();
        // TextUtils.isEmpty is true for both null and "", so neither case reaches the JSONObject
        // constructor.
        if (!TextUtils.isEmpty(colorJson)) {
            try {
                // A JSONException here means the whole string is not a JSON object. Bad values for
                // single keys are handled inside parseJson and do not end up here.
                parseJson(new JSONObject(colorJson));
            } catch (JSONException e) {
                // After a top-level parse failure no slot has been written, so every getter falls
                // through to its defaults.
                e.printStackTrace();
            }
        }
        // Stored last. An exception other than JSONException thrown earlier would leave no
        // instance at all, so every instance that exists has this field set.
        this.configs = configs;
    }

    /**
     * Copies each known key into slot 1 of its array and leaves keys that are absent untouched.
     * Each key has its own try block, so a value that getInt cannot convert skips only that key.
     * For example, {"CardBg": "red", "DialogBg": 16711680} still sets dialogBg[1] while cardBg[1]
     * stays 0.
     */
    private void parseJson(JSONObject json) {
        try {
            if (json.has("AcBg")) {
                // The AcBg value is logged at error level before it is stored, and getInt runs
                // twice for this key, once for the log and once for the assignment.
                CdoLogger.error("ColorCustomization","AcBG = " + json.getInt("AcBg"));
                // getInt accepts numbers and numeric strings. A stored 0 means unset to every
                // getter, so fully transparent black (0) can never be chosen as a custom color.
                acBg[1] = json.getInt("AcBg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (json.has("TabIconColor")) {
                tabIconColor[1] = json.getInt("TabIconColor");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (json.has("CardBg")) {
                cardBg[1] = json.getInt("CardBg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (json.has("CardHeaderText")) {
                cardHeaderText[1] = json.getInt("CardHeaderText");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (json.has("CardSecondaryColor")) {
                cardSecondaryColor[1] = json.getInt("CardSecondaryColor");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (json.has("DialogBg")) {
                dialogBg[1] = json.getInt("DialogBg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (json.has("DialogHeaderText")) {
                dialogHeaderText[1] = json.getInt("DialogHeaderText");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (json.has("DialogSummaryText")) {
                dialogSummaryText[1] = json.getInt("DialogSummaryText");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (json.has("AcAdSeparatorColor")) {
                acAdSeparatorColor[1] = json.getInt("AcAdSeparatorColor");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (json.has("InfoTopTextIcon")) {
                infoTopTextIcon[1] = json.getInt("InfoTopTextIcon");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("InfoTopBg")) {
                infoTopBg[1] = json.getInt("InfoTopBg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("InfoBottomTextIcon")) {
                infoBottomTextIcon[1] = json.getInt("InfoBottomTextIcon");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("InfoBottomRightBg")) {
                infoBottomRightBg[1] = json.getInt("InfoBottomRightBg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("InfoBottomLeftBg")) {
                infoBottomLeftBg[1] = json.getInt("InfoBottomLeftBg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("InfoCircleBorder")) {
                infoCircleBorder[1] = json.getInt("InfoCircleBorder");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("InfoCircleBg")) {
                infoCircleBg[1] = json.getInt("InfoCircleBg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("InfoCircleImage")) {
                infoCircleImage[1] = json.getInt("InfoCircleImage");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("AcStatusBar")) {
                acStatusBar[1] = json.getInt("AcStatusBar");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("WICTextAndIconColor")) {
                wicTextAndIconColor[1] = json.getInt("WICTextAndIconColor");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("WICBgColor")) {
                wicBgColor[1] = json.getInt("WICBgColor");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("DialogButtonTextColor")) {
                dialogButtonTextColor[1] = json.getInt("DialogButtonTextColor");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("mainAccentColor")) {
                mainAccentColor[1] = json.getInt("mainAccentColor");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // From mainAccentColor onward the keys are lower camel case, and has() is case-sensitive,
        // so "Main" or "Toolbar" would be ignored.
        try {
            if (json.has("main")) {
                main[1] = json.getInt("main");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("toolbar")) {
                toolbar[1] = json.getInt("toolbar");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("background")) {
                background[1] = json.getInt("background");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("textColor")) {
                textColor[1] = json.getInt("textColor");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("navigation")) {
                navigation[1] = json.getInt("navigation");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("accent")) {
                accent[1] = json.getInt("accent");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("tabIconButtonText")) {
                tabIconButtonText[1] = json.getInt("tabIconButtonText");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("selectedTabIcon")) {
                selectedTabIcon[1] = json.getInt("selectedTabIcon");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("featureViewClose")) {
                featureViewClose[1] = json.getInt("featureViewClose");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("nativeFieldToolbar")) {
                nativeFieldToolbar[1] = json.getInt("nativeFieldToolbar");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("nativeFieldClose")) {
                nativeFieldClose[1] = json.getInt("nativeFieldClose");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has("featureButtonsColor")) {
                featureButtonsColor[1] = json.getInt("featureButtonsColor");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a JSON object from slot 1 of each array, using the key names parseJson reads. Unset
     * entries are written as 0. Parsing that output again sets those slots back to 0, which the
     * getters still treat as unset, so the default-versus-custom state survives the round trip.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each put has its own try block, so a failure on one key does not stop the keys after
            // it from being written.
            jsonObject.put("AcBg", acBg[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("CardBg", cardBg[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("CardHeaderText", cardHeaderText[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("CardSecondaryColor", cardSecondaryColor[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("DialogBg", dialogBg[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("DialogHeaderText", dialogHeaderText[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("DialogSummaryText", dialogSummaryText[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("AcAdSeparatorColor", acAdSeparatorColor[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("InfoTopTextIcon", infoTopTextIcon[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("InfoTopBg", infoTopBg[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("InfoBottomTextIcon", infoBottomTextIcon[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("InfoBottomRightBg", infoBottomRightBg[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("InfoBottomLeftBg", infoBottomLeftBg[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("InfoCircleBorder", infoCircleBorder[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("InfoCircleBg", infoCircleBg[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("InfoCircleImage", infoCircleImage[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("AcStatusBar", acStatusBar[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("WICTextAndIconColor", wicTextAndIconColor[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("WICBgColor", wicBgColor[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("DialogButtonTextColor", dialogButtonTextColor[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("mainAccentColor", mainAccentColor[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("main", main[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("toolbar", toolbar[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("background", background[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("textColor", textColor[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("navigation", navigation[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("accent", accent[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("tabIconButtonText", tabIconButtonText[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("selectedTabIcon", selectedTabIcon[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("featureViewClose", featureViewClose[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("nativeFieldToolbar", nativeFieldToolbar[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("nativeFieldClose", nativeFieldClose[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("featureButtonsColor", featureButtonsColor[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The object is returned even if some puts failed; those keys are simply missing from it.
        return jsonObject;
    }

    /**
     * The Integer argument is unboxed into the int slot, so passing null throws
     * NullPointerException. Passing 0 returns the element to its unset state. This and the other
     * setters change only this object, not the config it was read from.
     */
    public void setAcBg(Integer acBg) {
        this.acBg[1] = acBg;
    }

    /**
     * Resolves in this order: forced default gives slot 0, dark mode gives slot 3, a non-zero
     * custom value gives slot 1, otherwise slot 0. With both flags off and no CardBg key, this
     * returns #fafafa. With dark mode on, it returns #121212 even if a custom color is set.
     */
    public int getCardBg() {

        if(configs.getCommunicationConfig().getServerForceDefaultUI()){
            return this.cardBg[0];
        }

        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.cardBg[3];
        }

        // The final default is this array's own slot 0. Some getters below fall back to another
        // getter here instead.
        return this.cardBg[1] != 0 ? this.cardBg[1] : this.cardBg[0];
    }

    public void setCardBg(Integer cardBg) {
        this.cardBg[1] = cardBg;
    }

    public int getCardHeaderText() {

        if(configs.getCommunicationConfig().getServerForceDefaultUI()){
            return this.cardHeaderText[0];
        }

        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.cardHeaderText[3];
        }

        return this.cardHeaderText[1] != 0 ? this.cardHeaderText[1] : this.cardHeaderText[0];
    }

    public void setCardHeaderText(Integer cardHeaderText) {
        this.cardHeaderText[1] = cardHeaderText;
    }

    public void setCardSecondaryColor(Integer cardSecondaryColor) {
        this.cardSecondaryColor[1] = cardSecondaryColor;
    }

    /**
     * Forced default wins, then a non-zero custom value, then the default. There is no dark-mode
     * step, so dark mode and light mode return the same color.
     */
    public int getDialogBg() {

        if(configs.getCommunicationConfig().getServerForceDefaultUI()){
            return this.dialogBg[0];
        }

        return this.dialogBg[1] != 0 ? this.dialogBg[1] : this.dialogBg[0];
    }

    public void setDialogBg(Integer dialogBg) {
        this.dialogBg[1] = dialogBg;
    }

    /**
     * Same resolution as getDialogBg: forced default, then custom, then default, with no dark-mode
     * step.
     */
    public int getDialogHeaderText() {
        if(configs.getCommunicationConfig().getServerForceDefaultUI()){
            return this.dialogHeaderText[0];
        }
        return this.dialogHeaderText[1] != 0 ? this.dialogHeaderText[1] : this.dialogHeaderText[0];
    }

    public void setDialogHeaderText(Integer dialogHeaderText) {
        this.dialogHeaderText[1] = dialogHeaderText;
    }

    /**
     * Resolves like the other dialog getters, with no dark-mode step.
     */
    public int getDialogSummaryText() {

        if(configs.getCommunicationConfig().getServerForceDefaultUI()){
            return this.dialogSummaryText[0];
        }

        return this.dialogSummaryText[1] != 0 ? this.dialogSummaryText[1] : this.dialogSummaryText[0];
    }

    public void setDialogSummaryText(Integer dialogSummaryText) {
        this.dialogSummaryText[1] = dialogSummaryText;
    }

    /**
     * No dark-mode step. With nothing set it returns the partly transparent #40000000, and forced
     * default returns the same value.
     */
    public int getAcAdSeparatorColor() {

        if(configs.getCommunicationConfig().getServerForceDefaultUI()){
            return this.acAdSeparatorColor[0];
        }

        return this.acAdSeparatorColor[1] != 0 ? this.acAdSeparatorColor[1] : this.acAdSeparatorColor[0];
    }

    public void setAcAdSeparatorColor(Integer acAdSeparatorColor) {
        this.acAdSeparatorColor[1] = acAdSeparatorColor;
    }

    /**
     * isSpam is checked before any config flag, so a spam call always gets slot 2 (#FFFFFF), even
     * when forced default or dark mode is on. With isSpam false, dark mode on and forced default
     * off, the result is #e0e0e0.
     */
    public int getInfoTopTextIcon(boolean isSpam) {
        if (isSpam) {
            return this.infoTopTextIcon[2];
        }

        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return this.infoTopTextIcon[0];
        }

        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.infoTopTextIcon[3];
        }

        return this.infoTopTextIcon[1] != 0 ? this.infoTopTextIcon[1] : this.infoTopTextIcon[0];
    }

    public void setInfoTopTextIcon(Integer infoTopTextIcon) {
        this.infoTopTextIcon[1] = infoTopTextIcon;
    }

    public void setInfoTopBg(Integer infoTopBg) {
        this.infoTopBg[1] = infoTopBg;
    }

    /**
     * Same order as getInfoTopTextIcon: spam, forced default, dark mode, custom, default.
     */
    public int getInfoBottomTextIcon(boolean isSpam) {
        if (isSpam) {
            return this.infoBottomTextIcon[2];
        }

        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return this.infoBottomTextIcon[0];
        }

        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.infoBottomTextIcon[3];
        }

        return this.infoBottomTextIcon[1] != 0 ? this.infoBottomTextIcon[1] : this.infoBottomTextIcon[0];
    }

    public void setInfoBottomTextIcon(Integer infoBottomTextIcon) {
        this.infoBottomTextIcon[1] = infoBottomTextIcon;
    }

    /**
     * A spam call gets #E42D29, while the left half gets #B61318 from getInfoBottomLeftBg. Outside
     * spam, both halves default to #E5E5E5 and to #121212 in dark mode.
     */
    public int getInfoBottomRightBg(boolean isSpam) {
        if (isSpam) {
            return this.infoBottomRightBg[2];
        }

        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return this.infoBottomRightBg[0];
        }

        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.infoBottomRightBg[3];
        }

        return this.infoBottomRightBg[1] != 0 ? this.infoBottomRightBg[1] : this.infoBottomRightBg[0];
    }

    public void setInfoBottomRightBg(Integer infoBottomRightBg) {
        this.infoBottomRightBg[1] = infoBottomRightBg;
    }

    /**
     * Resolves in the same spam-first order as getInfoBottomRightBg, but reads its own array.
     */
    public int getInfoBottomLeftBg(boolean isSpam) {
        if (isSpam) {
            return this.infoBottomLeftBg[2];
        }

        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return this.infoBottomLeftBg[0];
        }
        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.infoBottomLeftBg[3];
        }

        return this.infoBottomLeftBg[1] != 0 ? this.infoBottomLeftBg[1] : this.infoBottomLeftBg[0];
    }

    public void setInfoBottomLeftBg(Integer infoBottomLeftBg) {
        this.infoBottomLeftBg[1] = infoBottomLeftBg;
    }

    public void setInfoCircleBorder(Integer infoCircleBorder) {
        this.infoCircleBorder[1] = infoCircleBorder;
    }

    /**
     * Spam gives #E42D29. Otherwise it is forced default, then dark mode (#484848), then custom,
     * then the #424242 default.
     */
    public int getInfoCircleBg(boolean isSpam) {
        if (isSpam) {
            return this.infoCircleBg[2];
        }

        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return this.infoCircleBg[0];
        }
        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.infoCircleBg[3];
        }
        return this.infoCircleBg[1] != 0 ? this.infoCircleBg[1] : this.infoCircleBg[0];
    }

    public void setInfoCircleBg(Integer infoCircleBg) {
        this.infoCircleBg[1] = infoCircleBg;
    }

    /**
     * Has spam and forced-default steps but no dark-mode step, so slot 3 (0) is never returned.
     */
    public int getInfoCircleImage(boolean isSpam) {
        if (isSpam) {
            return this.infoCircleImage[2];
        }

        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return this.infoCircleImage[0];
        }

        return this.infoCircleImage[1] != 0 ? this.infoCircleImage[1] : this.infoCircleImage[0];
    }

    public void setInfoCircleImage(Integer infoCircleImage) {
        this.infoCircleImage[1] = infoCircleImage;
    }

    public void setAcStatusBar(Integer acStatusBar) {
        this.acStatusBar[1] = acStatusBar;
    }

    /**
     * Follows the usual order, except the last fallback is textColor[0] (#212121) rather than this
     * array's own default. #59595a is returned only when forced default is on.
     */
    public int getInfoBottomIconAlt (boolean isSpam) {
        if (isSpam) {
            return infoBottomIconAlt[2];
        }

        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return infoBottomIconAlt[0];
        }

        if(configs.getCommunicationConfig().getDarkModeUI()){
            return infoBottomIconAlt[3];
        }

        if (infoBottomIconAlt[1] != 0) {
            return infoBottomIconAlt[1];
        }

        // This reads the raw default slot of textColor, not getTextColor(). getTextColor itself
        // falls back to this method, so calling it here would make the two recurse into each
        // other.
        return textColor[0];
    }

    /**
     * Delegates to getAccent, so the same Context rules apply.
     */
    public int getAccentColorFor(Context context) {
        return getAccent(context);
    }

    /**
     * Takes a primitive int, unlike the other setters, so null cannot be passed here.
     */
    public void setMainAccentColor(int mainAccentColor) {
        this.mainAccentColor[1] = mainAccentColor;
    }

    public void setWicTextAndIconColor (Integer wicTextAndIconColor) {
        this.wicTextAndIconColor[1] = wicTextAndIconColor;
    }

    /**
     * This is the root of several fallback chains. When main, toolbar, background or
     * tabIconButtonText call it with false, both flags are already known to be off, so it returns
     * wicBgColor[1] if set, otherwise #FFFFFF.
     */
    public int getWicBgColor (boolean isSpam) {
        if (isSpam) {
            return this.wicBgColor[2];
        }

        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return this.wicBgColor[0];
        }

        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.wicBgColor[3];
        }

        return this.wicBgColor[1] != 0 ? this.wicBgColor[1] : this.wicBgColor[0];
    }

    public void setWicBgColor(Integer wicBgColor) {
        // Logs each write at debug level; the value itself is not logged.
        CdoLogger.debug("ColorCustomization","setting wic bg color");
        this.wicBgColor[1] = wicBgColor;
    }

    public void setDialogButtonTextColor (Integer dialogButtonTextColor) {
        this.dialogButtonTextColor[1] = dialogButtonTextColor;
    }

    public int getDialogButtonTextColor () {
        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return this.dialogButtonTextColor[0];
        }
        return this.dialogButtonTextColor[1] != 0 ? this.dialogButtonTextColor[1] : this.dialogButtonTextColor[0];
    }

    public void setTabIconColor (Integer tabIconColor) {
        this.tabIconColor[1] = tabIconColor;
    }

    public void setAlternateAccent (Integer alternateAccent) {
        this.alternateAccent[1] = alternateAccent;
    }

    public void setMain(Integer main) {
        this.main[1] = main;
    }

    /**
     * Spam gives main[2] before the flags are checked. With no custom main and a custom wicBgColor
     * of, say, 0xFF336699, the result is 0xFF336699, taken through getWicBgColor(false).
     */
    public int getMain(boolean isSpam) {
        if (isSpam) {
            return this.main[2];
        }

        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return this.main[0];
        }

        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.main[3];
        }

        // Passes false so the fallback uses the non-spam WIC background; the spam case has already
        // returned above.
        return this.main[1] != 0 ? this.main[1] : getWicBgColor(false);
    }

    public void setToolbar(Integer toolbar) {
        this.toolbar[1] = toolbar;
    }

    /**
     * No spam parameter. Forced default gives #FFFFFF and dark mode gives #121212. Otherwise it is
     * the custom toolbar color or, failing that, the resolved WIC background.
     */
    public int getToolbar() {
        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return this.toolbar[0];
        }
        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.toolbar[3];
        }

        return this.toolbar[1] != 0 ? this.toolbar[1] : getWicBgColor(false);
    }

    public void setBackground(Integer background) {
        this.background[1] = background;
    }

    /**
     * Resolves the same way as getToolbar, with the WIC background as the final fallback.
     */
    public int getBackground() {
        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return this.background[0];
        }
        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.background[3];
        }
        return this.background[1] != 0 ? this.background[1] : getWicBgColor(false);
    }

    public void setTextColor(Integer textColor) {
        this.textColor[1] = textColor;
    }

    /**
     * With both flags off and no custom value, it calls getInfoBottomIconAlt(false). That method
     * finds slot 1 of its array at 0 and returns textColor[0], so the chain ends at #212121
     * without recursing back here.
     */
    public int getTextColor() {
        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return this.textColor[0];
        }
        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.textColor[3];
        }
        return this.textColor[1] != 0 ? this.textColor[1] : getInfoBottomIconAlt(false);
    }

    public void setNavigation(Integer navigation) {
        this.navigation[1] = navigation;
    }

    /**
     * context is used only on the last fallback. When forced default, dark mode or a custom value
     * applies, a null Context is never dereferenced.
     */
    public int getNavigation(Context context) {
        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return this.navigation[0];
        }
        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.navigation[3];
        }
        // The final fallback is the colorPrimary resource read through the single-argument
        // Resources.getColor, so it follows the app's resource values rather than this array.
        return this.navigation[1] != 0 ? this.navigation[1] : context.getResources().getColor(R.color.colorPrimary);
    }

    public void setAccent(Integer accent) {
        this.accent[1] = accent;
    }

    /**
     * Unlike every other setter, this writes the dark slot. That changes what getAccent,
     * getAccentColorFor and getSelectedTabIcon return in dark mode.
     */
    public void setAccentSecondary(Integer accent) {
        this.accent[3] = accent;
    }

    /**
     * Forced default gives #212121, and dark mode gives accent[3], which defaults to #4585DF.
     * Otherwise it returns the custom accent or the colorAccent resource from context.
     */
    public int getAccent(Context context) {
        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return this.accent[0];
        }
        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.accent[3];
        }
        return this.accent[1] != 0 ? this.accent[1] : context.getResources().getColor(R.color.colorAccent);
    }

    public void setTabIconButtonText(Integer tabIconButtonText) {
        this.tabIconButtonText[1] = tabIconButtonText;
    }

    public void setFeatureButtonsColor(Integer featureButtonsColor) {
        this.featureButtonsColor[1] = featureButtonsColor;
    }
    /**
     * The last fallback is the fixed mainAccentColor[0] (#4585DF), so setMainAccentColor has no
     * effect on this getter.
     */
    public int getFeatureButtonsColor() {
        if(configs.getCommunicationConfig().getServerForceDefaultUI()){
            return this.featureButtonsColor[0];
        }

        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.featureButtonsColor[3];
        }
        return this.featureButtonsColor[1] != 0 ? this.featureButtonsColor[1] : mainAccentColor[0];
    }

    /**
     * Forced default gives #FFFFFF and dark mode gives #e0e0e0. Otherwise it returns the custom
     * value or the resolved WIC background.
     */
    public int getTabIconButtonText() {
        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return this.tabIconButtonText[0];
        }
        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.tabIconButtonText[3];
        }
        return this.tabIconButtonText[1] != 0 ? this.tabIconButtonText[1] : getWicBgColor(false);
    }

    /**
     * Writes the same slot as setTabIconColor and the TabIconColor JSON key, so the last of these
     * to run wins.
     */
    public void setTabIconColorAlt(Integer tabIconColorAlt) {
        this.tabIconColor[1] = tabIconColorAlt;
    }

    /**
     * In dark mode this returns accent[3] rather than its own dark slot, so setAccentSecondary
     * decides its dark color.
     */
    public int getSelectedTabIcon() {
        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return selectedTabIcon[0];
        }
        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.accent[3];
        }

        // The fallback goes through getTabIconButtonText. With nothing customised, that ends at
        // getWicBgColor(false) and returns #FFFFFF.
        return this.selectedTabIcon[1] != 0 ? this.selectedTabIcon[1] : getTabIconButtonText();
    }

    public void setFeatureViewClose(Integer featureViewClose) {
        this.featureViewClose[1] = featureViewClose;
    }

    /**
     * The usual order applies, and the fallback chain ends at textColor[0] through
     * getInfoBottomIconAlt(false).
     */
    public int getFeatureViewClose() {
        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return featureViewClose[0];
        }
        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.featureViewClose[3];
        }
        return this.featureViewClose[1] != 0 ? this.featureViewClose[1] : getInfoBottomIconAlt(false);
    }

    public void setNativeFieldToolbar(Integer nativeFieldToolbar) {
        this.nativeFieldToolbar[1] = nativeFieldToolbar;
    }
    /**
     * With both flags off and nothing customised, this goes through getToolbar to
     * getWicBgColor(false) and returns #FFFFFF. The flags are re-checked at each step but are
     * already false by then.
     */
    public int getNativeFieldToolbar() {

        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return nativeFieldToolbar[0];
        }

        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.nativeFieldToolbar[3];
        }

        return this.nativeFieldToolbar[1] != 0 ? this.nativeFieldToolbar[1] : getToolbar();
    }

    public void setNativeFieldClose(Integer nativeFieldClose) {
        this.nativeFieldClose[1] = nativeFieldClose;
    }

    /**
     * This is the longest fallback chain: getFeatureViewClose, then getInfoBottomIconAlt(false),
     * then textColor[0]. With nothing customised the result is #212121. None of these getters
     * calls back into an earlier one, and a new fallback that did would loop without end.
     */
    public int getNativeFieldClose() {
        if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
            return nativeFieldClose[0];
        }

        if(configs.getCommunicationConfig().getDarkModeUI()){
            return this.nativeFieldClose[3];
        }

        return this.nativeFieldClose[1] != 0 ? this.nativeFieldClose[1] : getFeatureViewClose();
    }

}
