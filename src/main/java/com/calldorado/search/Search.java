/*
 * Holds the result of a caller lookup: a return code, a client id and a list of items, though
 * nearly every reader looks only at the first item and its first phone, address or contact. A
 * result is built from a server JSON reply by fromJson, or from an address-book contact by
 * createFromContact, which also stores it in the WIC or communication config; toJson turns it back
 * into JSON. The static helpers null-check the search before reading it, while the instance
 * methods expect items to be set. broadcastSearchAction sends a local broadcast and then, on the
 * main thread, passes the result held in the communication config to the static listener list.
 */
package com.calldorado.search;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.search.contact.ContactApi;
import com.calldorado.search.data_models.Address;
import com.calldorado.search.data_models.Contact;
import com.calldorado.search.data_models.Item;
import com.calldorado.search.data_models.Phone;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.util.TelephonyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CdoLogger;
import unnamed.DebugUtil;
import unnamed.LocaleStringsProvider;

public class Search implements Serializable {
    private static final String LOG_TAG = "Search";
    /**
     * Shared by every caller in the process. List order is notification order, which is why
     * addListener can insert at the front.
     */
    private static List listeners = new ArrayList();
    /**
     * Starts at -1, so a reply with no "ret" key keeps -1. fromJson treats that like any other
     * non-zero code and returns without reading items.
     */
    private Integer returnCode = -1;
    /**
     * Only read by toJson and toString. Nothing in this class assigns it beyond the empty default.
     */
    private String clientId = "";

    /**
     * Index 0 is the entry that the getters, flags and display logic all read.
     */
    private ArrayList<Item> items = new ArrayList();
    private boolean fromContact = false;
    private boolean manualSearch = false;

    /**
     * Instances come only from fromJson, createFromContact and createEmpty.
     */
    private Search() {
    }

    /**
     * A null search or null list makes this a silent no-op rather than an error.
     */
    public static void addItem(Search s, Item i) {
        if (s != null && s.getItems() != null) {
            s.getItems().add(i);
        }
    }

    public static Item getFirstItem(Search s) {
        if (s != null) {
            if (s.getItems() != null && s.getItems().size() > 0) {
                return s.getItems().get(0);
            }
        }
        return null;
    }

    /**
     * Each key is read in its own try block, so a missing or mistyped key leaves that field at its
     * default instead of aborting. Example: {"ret":100,"phone":"+1 555","country-iso":"US"} yields
     * code 100 and one item holding a phone with that formatted number and an address with ISO
     * "US".
     */
    public static Search fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Search s = new Search();
        try {
            s.returnCode = json.getInt("ret");
        } catch (JSONException jsone) {
        }
        // Any non-zero code, including the -1 default, returns here, so items are parsed only when
        // "ret" is exactly 0.
        if (s.returnCode.intValue() != 0) {
            // 100: number not found, only the formatted number and country are returned
            if (s.returnCode.intValue() == 100) {
                try {
                    setPhoneNumber(json.getString("phone"), s);
                } catch (JSONException jsone) {
                }
                try {
                    setCountryIso(json.getString("country-iso"), s);
                } catch (JSONException jsone) {
                }
            }
            return s;
        }
        try {
            // A JSONException partway through the array keeps the items already added and drops
            // the rest.
            JSONArray jiarray = json.getJSONArray("items");
            for (int i = 0; i < jiarray.length(); i++) {
                s.items.add(Item.fromJson(jiarray.getJSONObject(i)));
            }
        } catch (JSONException jsone) {
        }
        return s;
    }

    /**
     * Writes into the first phone of the first item, creating either one if it is absent. This
     * lets the phone and country-iso steps in fromJson land on the same item. A null or empty
     * string changes nothing.
     */
    private static void setPhoneNumber(String formattedNumberFromServer, Search s) {
        if (!TextUtils.isEmpty(formattedNumberFromServer)) {
            Item i = s.items.isEmpty() ? new Item() : s.items.get(0);
            Phone p = i.getPhones().isEmpty() ? new Phone() : i.getPhones().get(0);
            p.setFormattedNumber(formattedNumberFromServer);
            // Emptiness is tested again after the choice above, so a new phone is appended only
            // when the list had none. An existing phone is updated in place.
            if (i.getPhones().isEmpty()) {
                i.getPhones().add(p);
            }
            if (s.items.isEmpty()) {
                s.items.add(i);
            }
        }
    }

    /**
     * Same pattern as setPhoneNumber, but it sets the raw number. It expects a non-null search
     * whose first item has a non-null phone list.
     */
    public static void setRawPhoneNumber(String rawPhoneNumber, Search s) {
        if (!TextUtils.isEmpty(rawPhoneNumber)) {
            Item i = s.items.isEmpty() ? new Item() : s.items.get(0);
            Phone p = i.getPhones().isEmpty() ? new Phone() : i.getPhones().get(0);
            p.setRawNumber(rawPhoneNumber);
            if (i.getPhones().isEmpty()) {
                i.getPhones().add(p);
            }
            if (s.items.isEmpty()) {
                s.items.add(i);
            }
        }
    }

    /**
     * Same create-or-reuse pattern applied to the first address. It attaches to whichever item is
     * first, including one added earlier by createFromContact.
     */
    private static void setCountryIso(String countryIso, Search s) {
        if (!TextUtils.isEmpty(countryIso)) {
            Item i = s.items.isEmpty() ? new Item() : s.items.get(0);
            Address a = i.getAddresses().isEmpty() ? new Address() : i.getAddresses().get(0);
            a.setCountryISO(countryIso);
            if (i.getAddresses().isEmpty()) {
                i.getAddresses().add(a);
            }
            if (s.items.isEmpty()) {
                s.items.add(i);
            }
        }
    }

    /**
     * ret, clid and items are each put in separate try blocks, so a failure on one key still
     * returns the others.
     */
    public static JSONObject toJson(Search search) {
        if (search == null) {
            CdoLogger.debug(LOG_TAG, "bad Json");
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("ret", search.getReturnCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("clid", search.getClientId());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        JSONArray jIarray = new JSONArray();
        Iterator localIterator = search.getItems().iterator();
        while (localIterator.hasNext()) {
            jIarray.put(Item.toJson((Item) localIterator.next()));
        }
        try {
            json.put("items", jIarray);
        } catch (JSONException e22) {
            e22.printStackTrace();
        }
        return json;
    }

    public static boolean hasItems(Search s) {
        if (!(s == null || s.getItems() == null || s.getItems().size() <= 0)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the raw number, not the formatted one, and null rather than "" when no phone exists.
     */
    public static String getPhoneNumber(Search s) {
        if (hasItems(s) && s.getItems().get(0).getPhones() != null && s.getItems().get(0).getPhones().size() > 0) {
            return s.getItems().get(0).getPhones().get(0).getRawNumber();
        }
        return null;
    }

    public static String getName(Search s) {
        if (hasItems(s)) {
            return s.getItems().get(0).getName();
        }
        return null;
    }

    public static boolean hasAddress(Search s) {
        if (s == null || s.getItems() == null || s.getItems().size() <= 0 || s.getItems().get(0).getAddresses() == null || s.getItems().get(0).getAddresses().size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when no contact matches the normalized number or when the contact's item cannot
     * be loaded. Otherwise it builds a search with code 0 and fromContact set, and stores it in
     * the config chosen by searchFromWic.
     */
    public static Search createFromContact(Context context, String normalizedPhoneNumber, String phoneNumber, boolean searchFromWic) {
        // Resets the debug timing kept under INVESTIGATION_KEY_SERVER_RESULT before the local
        // lookup.
        DebugUtil.clearInvestigationTime(context, "INVESTIGATION_KEY_SERVER_RESULT");
        CalldoradoApplication app=CalldoradoApplication.getInstance(context);
        Contact contact = ContactApi.getApi().getContact(context, normalizedPhoneNumber);
        if (contact != null) {
            Search s = new Search();
            s.setReturnCode(Integer.valueOf(0));
            s.setFromContact(true);

            CdoLogger.debug(LOG_TAG, "createSearchFromContact: normalizedPhoneNumber = " + normalizedPhoneNumber +
                    ", rawNumber = " + phoneNumber +
                    ", contact.getId())= " + contact.getId());

            Item item = ContactApi.getApi().getContactItem(context, contact.getId());
            if (item != null) {
                // The number from the phone state replaces the first phone's raw number, so later
                // reads return what was actually dialled or received.
                if (item.getPhones() != null && item.getPhones().size() != 0) {
                    CdoLogger.debug(LOG_TAG, "createSearchFromContact always set the number received from the phonestate");

                    if (item.getPhones() != null) {
                        item.getPhones().get(0).setRawNumber(phoneNumber);
                    }
                } else {
                    // A contact with no phones gets one whose type is "unknown". That makes
                    // isUnknownNumber true for this search even though the return code is 0.
                    Phone p = new Phone();
                    p.setRawNumber(phoneNumber);
                    p.setFormattedNumber(phoneNumber);
                    p.setType("unknown");

                    ArrayList<Phone> listPhone = new ArrayList<>();
                    listPhone.add(p);
                    item.setPhones(listPhone);
                }

                // The name is replaced only when it is the empty string. A null name stays null.
                if (item.getName() != null && item.getName().equals("")) {
                    item.setName(contact.getName());
                }
                item.setDatasourceName("contact");

                List<Contact> list = new ArrayList<>();
                list.add(contact);
                item.setContacts(list);

                addItem(s, item);


                // The ISO comes from the raw number. An empty result leaves the addresses
                // untouched, because setCountryIso ignores empty input.
                String iso = TelephonyUtil.getPhoneNumberISO(context, phoneNumber);
                setCountryIso(iso, s);

                // This is the same item added just above, since addItem put it into an empty list.
                Item item2 = getFirstItem(s);
                CdoLogger.info(LOG_TAG, "createSearchFromContact item getIsBusiness(): " + item2.isBusiness());

                // broadcastSearchAction reads only the communication config, so a WIC search
                // stored here is not the one sent to listeners.
                if(searchFromWic){
                    app.getConfigs().getWicConfig().setSearch(s, LOG_TAG);
                }else {
                    app.getConfigs().getCommunicationConfig().setSearch(s, LOG_TAG);
                }


                return s;
            }
        }
        return null;
    }

    /**
     * Builds one item holding one phone with raw number "". getFirstPhoneNumber then returns ""
     * and getPhoneAt(0) returns that phone instead of failing. The return code stays -1.
     */
    public static Search createEmpty() {
        Search s = new Search();

        ArrayList<Item> itemList = new ArrayList<>();
        Item item = new Item();

        ArrayList<Phone> phoneList = new ArrayList<>();
        Phone phone = new Phone();
        phone.setRawNumber("");
        phoneList.add(phone);
        item.setPhones(phoneList);

        itemList.add(item);
        s.setItems(itemList);

        return s;
    }

    /**
     * There is no duplicate check, so adding the same listener twice notifies it twice.
     * removeListener drops only the first occurrence.
     */
    public static void addListener(Listener listener, boolean atFront) {
        if (atFront) {
            listeners.add(0, listener);
        } else {
            listeners.add(listener);
        }
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends the local broadcast first, then notifies listeners asynchronously with the
     * communication-config result, always passing firstNotification as false.
     */
    public static void broadcastSearchAction(Context context) {
        ComponentName comp = new ComponentName(context, CallerIdActivity.class);
        Intent searchResultBroadcastintent = new Intent("SEARCH_BROADCAST_ACTION");
        searchResultBroadcastintent.setAction("SEARCH_BROADCAST_ACTION");
        searchResultBroadcastintent.setComponent(comp);
        searchResultBroadcastintent.setPackage(context.getPackageName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(searchResultBroadcastintent);

        // The listeners (the call services' notifications) are told of the stored result on the
        // main thread, where they post their delayed updates.
        final Search search = CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getSearch();
        // The search is captured before posting, so listeners get the value stored at broadcast
        // time. Iterating a copy lets a listener remove itself inside onSearchResult without
        // disturbing the loop.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Object listener : new ArrayList<>(listeners)) {
                ((Listener) listener).onSearchResult(search, false);
            }
        });
    }

    public Integer getReturnCode() {
        return this.returnCode;
    }

    public void setReturnCode(Integer returnCode) {
        this.returnCode = returnCode;
    }

    public String getClientId() {
        return this.clientId;
    }

    public ArrayList<Item> getItems() {
        return this.items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public Integer getItemCount() {
        return Integer.valueOf(getItems().size());
    }

    /**
     * Returns null when position is at or past the item count.
     */
    public String getNameAt(int position) {
        if (getItemCount().intValue() > position) {
            CdoLogger.debug(LOG_TAG,"***getNAme(). getITemCount() = " + getItemCount());
            return getItems().get(position).getName();
        }
        return null;
    }

    /**
     * Rounds half up, so a rating of 3.5 gives 4 and 3.49 gives 3.
     */
    public Integer getRatingAt(int position) {
        if (getItemCount().intValue() > position) {
            return Integer.valueOf(Math.round(getItems().get(position).getRating()));
        }
        return null;
    }

    /**
     * Returns that item's first phone. It expects the item to have at least one.
     */
    public Phone getPhoneAt(int position) {
        if (getItemCount().intValue() > position) {
            return getItems().get(position).getPhones().get(0);
        }
        return null;
    }

    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append("Search [ret=").append(this.returnCode).append(", clid=").append(this.clientId);
        Iterator localIterator = this.items.iterator();
        while (localIterator.hasNext()) {
            ret.append(((Item) localIterator.next()).toString());
        }
        ret.append("]");
        return ret.toString();
    }

    /**
     * Returns "" rather than null when no phone is present, unlike the static getPhoneNumber.
     */
    public String getFirstPhoneNumber() {
        String number = "";
        if (!(getItems() == null || getItems().isEmpty() || getItems().get(0) == null || getItems().get(0).getPhones() == null || getItems().get(0).getPhones().isEmpty())) {
            if (getItems().get(0).getPhones().get(0) != null) {
                number = getItems().get(0).getPhones().get(0).getRawNumber();
            }
        }
        return number;
    }

    /**
     * True when the code is 100, or when the first phone's type is exactly "unknown". Every
     * missing-data check and any exception fall back to the code-only answer.
     */
    public boolean isUnknownNumber() {
        boolean unknown = getReturnCode().intValue() == 100;
        try {
            if (getItems() == null) {
                return unknown;
            }
            if (getItems().isEmpty()) {
                return unknown;
            }
            if (getItems().get(0) == null) {
                return unknown;
            }
            if (getItems().get(0).getPhones() == null) {
                return unknown;
            }
            if (getItems().get(0).getPhones().isEmpty()) {
                return unknown;
            }
            if (getItems().get(0).getPhones().isEmpty()) {
                return unknown;
            }
            if (getItems().get(0).getPhones().get(0) == null) {
                return unknown;
            }
            if (getItems().get(0).getPhones().get(0).getType() == null) {
                return unknown;
            }
            return unknown || "unknown".equals(getItems().get(0).getPhones().get(0).getType());
        } catch (Exception e) {
            e.printStackTrace();
            return unknown;
        }
    }

    /**
     * Precedence is contact name, then the localized spam label, then the first item's name. A
     * contact-based search with no attached contact returns null even if its item has a name.
     */
    public String getDisplayName(Context context) {
        String name = null;
        if (this.fromContact) {
            if (getFirstContact() != null) {
                name = getFirstContact().getName();
            }
        } else if (isFirstItemFlagged()) {
            name = LocaleStringsProvider.forContext(context).spamCallerUpper;
        } else if (getItems() != null && getItems().size() > 0 && getItems().get(0) != null) {
            name=getItems().get(0).getName();
            CdoLogger.debug(LOG_TAG, "Search is: " + this.toString());

        }
        return name;
    }

    public Contact getFirstContact() {
        if (getItems() == null || getItems().size() <= 0 || getItems().get(0).getContacts() == null || getItems().get(0).getContacts().size() <= 0) {
            return null;
        }
        return getItems().get(0).getContacts().get(0);
    }

    public boolean isFromContact() {
        return this.fromContact;
    }

    public void setFromContact(boolean fromContact) {
        this.fromContact = fromContact;
    }

    /**
     * Checks run in order, so a flagged first item returns 8 even for a contact. Code 100 returns
     * 6 only for non-contact searches. Example: an incoming, unfinished call with code 0 and no
     * spam flag returns 3.
     */
    public int getCallState(boolean isIncomingCall, boolean isCurrentCallCompleted) {
        if (isFirstItemFlagged()) {
            return 8;
        }

        if (!isFromContact() && getReturnCode().intValue() == 100) {
            return 6;
        }
        if (isCurrentCallCompleted) {
            return 2;
        }
        if (isIncomingCall) {
            return 3;
        }
        return 4;

    }

    /**
     * Returns the country ISO of the first item's first address, or "" when there is no item, no
     * address or an empty ISO.
     */
    public String getCountryZipCode() {
        String countryZipCode = "";
        if (getItems() == null || getItems().size() <= 0) {
            return countryZipCode;
        }
        Item item = getItems().get(0);
        if (item.getAddresses() == null || !item.hasAddresses()) {
            return countryZipCode;
        }
        String zip = item.getAddresses().get(0).getCountryISO();
        if (zip == null || zip.isEmpty()) {
            return countryZipCode;
        }
        CdoLogger.debug(LOG_TAG, "countryZipCode = " + zip);
        return zip;
    }

    /**
     * Reads the spam flag of the first item and is false when there are no items. Both
     * getDisplayName and getCallState rely on it.
     */
    public boolean isFirstItemFlagged() {
        if (hasItems(this)) {
            return getItems().get(0).isSpam();
        }
        return false;
    }

    public boolean isManualSearch() {
        return manualSearch;
    }

    public void setManualSearch(boolean manualSearch) {
        this.manualSearch = manualSearch;
    }

    /**
     * Returns null when there is no item or phone. It expects the first item's phone list to be
     * non-null.
     */
    public String getFormattedPhoneNumber() {
        String number = null;
        if (getItems() != null && !getItems().isEmpty() && !getItems().get(0).getPhones().isEmpty() && getItems().get(0).getPhones().get(0) != null) {
            number = getItems().get(0).getPhones().get(0).getFormattedNumber();
        }
        return number;
    }

    /**
     * Called on the main thread from broadcastSearchAction, with firstNotification set to false
     * there.
     */
    public interface Listener {
        void onSearchResult(Search search, boolean firstNotification);
    }
}
