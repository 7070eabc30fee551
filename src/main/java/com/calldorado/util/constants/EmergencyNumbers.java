/*
 * Builds one static table when the class loads, mapping each MCC to its emergency numbers. A bulk
 * call first gives a list of European MCCs the shared 112-only array. Per-country calls then add
 * new MCCs or replace entries with longer lists. Because HashMap.put replaces an existing key, the
 * last call that names an MCC decides its numbers, so the order of the static block matters.
 */
package com.calldorado.util.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Emergency numbers by mobile country code (MCC, the first three digits of the network operator),
 * as TelephonyUtil.isEmergenzyNumber looks them up. A call to one of them gets no caller id.
 */
public class EmergencyNumbers {

    /**
     * Every MCC in the first bulk call holds this same array, not a copy.
     */
    private static final String[] EU = {"112"};

    /**
     * A lookup by an MCC that no put names returns null rather than an empty array.
     */
    public static final Map<String, String[]> emergencyMap = new HashMap<>();

    static {
        // This call must run first. For example, 208 gets {112} here and the later put for 208
        // replaces it with 112, 15, 17 and 18. MCCs named only here keep just 112.
        put(EU, "204", "206", "208", "212", "213", "214", "216", "218", "219", "220", "222", "226", "228",
                "230", "231", "232", "238", "240", "244", "246", "247", "248", "259", "260", "262", "268",
                "270", "272", "274", "276", "278", "280", "282", "283", "284", "288", "290", "292", "293",
                "294", "295", "297");
        // Countries whose national numbers are dialled besides (or instead of) 112.
        put(new String[]{"112", "100", "166", "199"}, "202");
        put(new String[]{"112", "15", "17", "18"}, "208");
        put(new String[]{"112", "091", "092", "061", "080"}, "214");
        put(new String[]{"112", "104", "105", "107"}, "216");
        put(new String[]{"112", "113", "115", "118"}, "222");
        put(new String[]{"112", "117", "118", "144"}, "228");
        put(new String[]{"112", "150", "155", "158"}, "230", "231");
        put(new String[]{"112", "122", "133", "144"}, "232");
        put(new String[]{"999", "112"}, "234", "235");
        put(new String[]{"112", "114"}, "238");
        put(new String[]{"112", "110", "113"}, "242");
        put(new String[]{"112", "101", "102", "103"}, "250", "255", "257");
        put(new String[]{"112", "997", "998", "999"}, "260");
        put(new String[]{"112", "110"}, "262");
        put(new String[]{"112", "999"}, "272");
        put(new String[]{"112", "155", "156"}, "286");
        put(new String[]{"911", "112"}, "302", "310", "311", "312", "313", "314", "315", "316", "334");
        put(new String[]{"112", "100", "101", "102", "108"}, "404", "405", "406");
        put(new String[]{"112", "100", "101", "102"}, "425");
        put(new String[]{"911", "997", "998", "999"}, "420");
        put(new String[]{"999", "998", "997", "112"}, "424");
        put(new String[]{"110", "119"}, "440", "441");
        put(new String[]{"112", "119"}, "450");
        put(new String[]{"999", "112"}, "454", "502", "525");
        put(new String[]{"110", "119", "120", "122"}, "460");
        put(new String[]{"110", "119", "112"}, "466");
        put(new String[]{"000", "112", "106"}, "505");
        put(new String[]{"112", "110", "113", "118"}, "510");
        put(new String[]{"911", "112"}, "515");
        put(new String[]{"191", "199", "1669"}, "520");
        put(new String[]{"111", "112"}, "530");
        put(new String[]{"122", "123", "180"}, "602");
        put(new String[]{"10111", "10177", "112"}, "655");
        put(new String[]{"911", "107", "100", "101"}, "722");
        put(new String[]{"190", "192", "193"}, "724");
    }

    /**
     * Maps each given MCC to the numbers array itself, so all MCCs from one call share one array
     * and a change to an element shows under all of them. A repeated MCC simply overwrites its
     * earlier entry.
     */
    private static void put(String[] numbers, String... mccs) {
        for (String mcc : mccs) {
            emergencyMap.put(mcc, numbers);
        }
    }
}
