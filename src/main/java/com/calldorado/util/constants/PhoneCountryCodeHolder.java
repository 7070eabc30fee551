/*
 * Holds one fixed table of ISO code, English name and calling code per country and turns it into
 * three lookup maps on request. Each getter walks the table in order and builds a new HashMap on
 * every call, so callers get their own map they can change without affecting others, but the work
 * is repeated each time. The three maps differ only in which column is the key. Only the
 * calling-code map has to settle codes shared by several countries, and it does so by keeping the
 * first row.
 */
package com.calldorado.util.constants;

import java.util.HashMap;

/**
 * International calling codes by country. ISO codes are lower case, as the telephony service
 * reports them. Where several countries share a code, the country listed first owns it in the
 * code-to-country table (getMccCodeTable).
 */
public class PhoneCountryCodeHolder {

    // {ISO code, English name, calling code}
    private static final String[][] COUNTRIES = {
            {"us", "United States", "1"}, {"ca", "Canada", "1"}, {"ag", "Antigua and Barbuda", "1268"},
            {"ai", "Anguilla", "1264"}, {"as", "American Samoa", "1684"}, {"bb", "Barbados", "1246"},
            {"bm", "Bermuda", "1441"}, {"bs", "Bahamas", "1242"}, {"dm", "Dominica", "1767"},
            {"do", "Dominican Republic", "1809"}, {"gd", "Grenada", "1473"}, {"gu", "Guam", "1671"},
            {"jm", "Jamaica", "1876"}, {"kn", "Saint Kitts and Nevis", "1869"}, {"ky", "Cayman Islands", "1345"},
            {"lc", "Saint Lucia", "1758"}, {"mp", "Northern Mariana Islands", "1670"}, {"ms", "Montserrat", "1664"},
            {"pr", "Puerto Rico", "1787"}, {"sx", "Sint Maarten", "1721"}, {"tc", "Turks and Caicos Islands", "1649"},
            {"tt", "Trinidad and Tobago", "1868"}, {"vc", "Saint Vincent and the Grenadines", "1784"},
            {"vg", "British Virgin Islands", "1284"}, {"vi", "U.S. Virgin Islands", "1340"},
            {"ru", "Russia", "7"}, {"kz", "Kazakhstan", "7"},
            {"eg", "Egypt", "20"}, {"za", "South Africa", "27"}, {"gr", "Greece", "30"}, {"nl", "Netherlands", "31"},
            {"be", "Belgium", "32"}, {"fr", "France", "33"}, {"es", "Spain", "34"}, {"hu", "Hungary", "36"},
            {"it", "Italy", "39"}, {"va", "Vatican City", "39"}, {"ro", "Romania", "40"}, {"ch", "Switzerland", "41"},
            {"at", "Austria", "43"}, {"gb", "United Kingdom", "44"}, {"gg", "Guernsey", "44"}, {"im", "Isle of Man", "44"},
            {"je", "Jersey", "44"}, {"dk", "Denmark", "45"}, {"se", "Sweden", "46"}, {"no", "Norway", "47"},
            {"sj", "Svalbard and Jan Mayen", "47"}, {"pl", "Poland", "48"}, {"de", "Germany", "49"},
            {"pe", "Peru", "51"}, {"mx", "Mexico", "52"}, {"cu", "Cuba", "53"}, {"ar", "Argentina", "54"},
            {"br", "Brazil", "55"}, {"cl", "Chile", "56"}, {"co", "Colombia", "57"}, {"ve", "Venezuela", "58"},
            {"my", "Malaysia", "60"}, {"au", "Australia", "61"}, {"cx", "Christmas Island", "61"},
            {"cc", "Cocos (Keeling) Islands", "61"}, {"id", "Indonesia", "62"}, {"ph", "Philippines", "63"},
            {"nz", "New Zealand", "64"}, {"sg", "Singapore", "65"}, {"th", "Thailand", "66"}, {"jp", "Japan", "81"},
            {"kr", "South Korea", "82"}, {"vn", "Vietnam", "84"}, {"cn", "China", "86"}, {"tr", "Turkey", "90"},
            {"in", "India", "91"}, {"pk", "Pakistan", "92"}, {"af", "Afghanistan", "93"}, {"lk", "Sri Lanka", "94"},
            {"mm", "Myanmar", "95"}, {"ir", "Iran", "98"},
            {"ss", "South Sudan", "211"}, {"ma", "Morocco", "212"}, {"eh", "Western Sahara", "212"},
            {"dz", "Algeria", "213"}, {"tn", "Tunisia", "216"}, {"ly", "Libya", "218"}, {"gm", "Gambia", "220"},
            {"sn", "Senegal", "221"}, {"mr", "Mauritania", "222"}, {"ml", "Mali", "223"}, {"gn", "Guinea", "224"},
            {"ci", "Ivory Coast", "225"}, {"bf", "Burkina Faso", "226"}, {"ne", "Niger", "227"}, {"tg", "Togo", "228"},
            {"bj", "Benin", "229"}, {"mu", "Mauritius", "230"}, {"lr", "Liberia", "231"}, {"sl", "Sierra Leone", "232"},
            {"gh", "Ghana", "233"}, {"ng", "Nigeria", "234"}, {"td", "Chad", "235"},
            {"cf", "Central African Republic", "236"}, {"cm", "Cameroon", "237"}, {"cv", "Cape Verde", "238"},
            {"st", "Sao Tome and Principe", "239"}, {"gq", "Equatorial Guinea", "240"}, {"ga", "Gabon", "241"},
            {"cg", "Republic of the Congo", "242"}, {"cd", "Democratic Republic of the Congo", "243"},
            {"ao", "Angola", "244"}, {"gw", "Guinea-Bissau", "245"}, {"io", "British Indian Ocean Territory", "246"},
            {"sc", "Seychelles", "248"}, {"sd", "Sudan", "249"}, {"rw", "Rwanda", "250"}, {"et", "Ethiopia", "251"},
            {"so", "Somalia", "252"}, {"dj", "Djibouti", "253"}, {"ke", "Kenya", "254"}, {"tz", "Tanzania", "255"},
            {"ug", "Uganda", "256"}, {"bi", "Burundi", "257"}, {"mz", "Mozambique", "258"}, {"zm", "Zambia", "260"},
            {"mg", "Madagascar", "261"}, {"re", "Reunion", "262"}, {"yt", "Mayotte", "262"}, {"zw", "Zimbabwe", "263"},
            {"na", "Namibia", "264"}, {"mw", "Malawi", "265"}, {"ls", "Lesotho", "266"}, {"bw", "Botswana", "267"},
            {"sz", "Eswatini", "268"}, {"km", "Comoros", "269"}, {"sh", "Saint Helena", "290"}, {"er", "Eritrea", "291"},
            {"aw", "Aruba", "297"}, {"fo", "Faroe Islands", "298"}, {"gl", "Greenland", "299"},
            {"gi", "Gibraltar", "350"}, {"pt", "Portugal", "351"}, {"lu", "Luxembourg", "352"}, {"ie", "Ireland", "353"},
            {"is", "Iceland", "354"}, {"al", "Albania", "355"}, {"mt", "Malta", "356"}, {"cy", "Cyprus", "357"},
            {"fi", "Finland", "358"}, {"ax", "Aland Islands", "358"}, {"bg", "Bulgaria", "359"}, {"lt", "Lithuania", "370"},
            {"lv", "Latvia", "371"}, {"ee", "Estonia", "372"}, {"md", "Moldova", "373"}, {"am", "Armenia", "374"},
            {"by", "Belarus", "375"}, {"ad", "Andorra", "376"}, {"mc", "Monaco", "377"}, {"sm", "San Marino", "378"},
            {"ua", "Ukraine", "380"}, {"rs", "Serbia", "381"}, {"me", "Montenegro", "382"}, {"xk", "Kosovo", "383"},
            {"hr", "Croatia", "385"}, {"si", "Slovenia", "386"}, {"ba", "Bosnia and Herzegovina", "387"},
            {"mk", "North Macedonia", "389"}, {"cz", "Czech Republic", "420"}, {"sk", "Slovakia", "421"},
            {"li", "Liechtenstein", "423"}, {"fk", "Falkland Islands", "500"}, {"bz", "Belize", "501"},
            {"gt", "Guatemala", "502"}, {"sv", "El Salvador", "503"}, {"hn", "Honduras", "504"}, {"ni", "Nicaragua", "505"},
            {"cr", "Costa Rica", "506"}, {"pa", "Panama", "507"}, {"pm", "Saint Pierre and Miquelon", "508"},
            {"ht", "Haiti", "509"}, {"gp", "Guadeloupe", "590"}, {"bl", "Saint Barthelemy", "590"},
            {"mf", "Saint Martin", "590"}, {"bo", "Bolivia", "591"}, {"gy", "Guyana", "592"}, {"ec", "Ecuador", "593"},
            {"gf", "French Guiana", "594"}, {"py", "Paraguay", "595"}, {"mq", "Martinique", "596"},
            {"sr", "Suriname", "597"}, {"uy", "Uruguay", "598"}, {"cw", "Curacao", "599"}, {"bq", "Caribbean Netherlands", "599"},
            {"tl", "East Timor", "670"}, {"nf", "Norfolk Island", "672"}, {"bn", "Brunei", "673"}, {"nr", "Nauru", "674"},
            {"pg", "Papua New Guinea", "675"}, {"to", "Tonga", "676"}, {"sb", "Solomon Islands", "677"},
            {"vu", "Vanuatu", "678"}, {"fj", "Fiji", "679"}, {"pw", "Palau", "680"}, {"wf", "Wallis and Futuna", "681"},
            {"ck", "Cook Islands", "682"}, {"nu", "Niue", "683"}, {"ws", "Samoa", "685"}, {"ki", "Kiribati", "686"},
            {"nc", "New Caledonia", "687"}, {"tv", "Tuvalu", "688"}, {"pf", "French Polynesia", "689"},
            {"tk", "Tokelau", "690"}, {"fm", "Micronesia", "691"}, {"mh", "Marshall Islands", "692"},
            {"kp", "North Korea", "850"}, {"hk", "Hong Kong", "852"}, {"mo", "Macau", "853"}, {"kh", "Cambodia", "855"},
            {"la", "Laos", "856"}, {"bd", "Bangladesh", "880"}, {"tw", "Taiwan", "886"}, {"mv", "Maldives", "960"},
            {"lb", "Lebanon", "961"}, {"jo", "Jordan", "962"}, {"sy", "Syria", "963"}, {"iq", "Iraq", "964"},
            {"kw", "Kuwait", "965"}, {"sa", "Saudi Arabia", "966"}, {"ye", "Yemen", "967"}, {"om", "Oman", "968"},
            {"ps", "Palestine", "970"}, {"ae", "United Arab Emirates", "971"}, {"il", "Israel", "972"},
            {"bh", "Bahrain", "973"}, {"qa", "Qatar", "974"}, {"bt", "Bhutan", "975"}, {"mn", "Mongolia", "976"},
            {"np", "Nepal", "977"}, {"tj", "Tajikistan", "992"}, {"tm", "Turkmenistan", "993"}, {"az", "Azerbaijan", "994"},
            {"ge", "Georgia", "995"}, {"kg", "Kyrgyzstan", "996"}, {"uz", "Uzbekistan", "998"}
    };

    /**
     * ISO code to calling code, e.g. "dk" to 45.
     */
    public HashMap<String, Integer> getCountryCodeTable() {
        // A new map per call. Each row adds its ISO code with the calling code parsed from text,
        // so "1268" becomes 1268 and "1" becomes 1. Shared codes cause no clash here because the
        // key is the ISO code: "us" and "ca" both map to 1.
        HashMap<String, Integer> table = new HashMap<>();
        for (String[] country : COUNTRIES) {
            // Integer.valueOf parses the whole string in base 10, so a code such as "1684" stays
            // one number and is never split into 1 and 684. A non-numeric entry in the table would
            // throw NumberFormatException here.
            table.put(country[0], Integer.valueOf(country[2]));
        }
        // Keys are the lower-case ISO codes as stored, so a lookup with "DK" finds nothing and get
        // returns null; callers must lower-case first.
        return table;
    }

    /**
     * English country name to ISO code, e.g. "Denmark" to "dk".
     */
    public HashMap<String, String> getCountryNameTable() {
        // A new map per call, keyed by the name exactly as written in the table. Lookups are
        // case-sensitive and must use the same spelling, e.g. "Ivory Coast" or "Eswatini"; any
        // other form returns null.
        HashMap<String, String> table = new HashMap<>();
        for (String[] country : COUNTRIES) {
            // If two rows carried the same name, put would keep the later row's ISO code, unlike
            // getMccCodeTable, which keeps the first.
            table.put(country[1], country[0]);
        }
        return table;
    }

    /**
     * Calling code to ISO code, e.g. 45 to "dk"; a shared code goes to the first country listed.
     */
    public HashMap<Integer, String> getMccCodeTable() {
        // Keys are the calling codes from the third column, compared as whole numbers, so 1 and
        // 1268 are separate keys and a number's prefix must be looked up at its exact length.
        HashMap<Integer, String> table = new HashMap<>();
        for (String[] country : COUNTRIES) {
            Integer code = Integer.valueOf(country[2]);
            // This containsKey check is what gives a shared code to the first country listed: 1
            // stays "us" though "ca" follows, 7 stays "ru" before "kz", 44 stays "gb" and 262
            // stays "re". Without it each later row would overwrite the earlier one, so 1 would
            // end as "ca" and 44 as "je". Reordering rows therefore changes the results.
            if (!table.containsKey(code)) {
                table.put(code, country[0]);
            }
        }
        // Each calling code in the table has exactly one key here, but only one ISO code per code
        // survives, so this map cannot list all countries that share a code; getCountryCodeTable
        // covers the other direction.
        return table;
    }
}
