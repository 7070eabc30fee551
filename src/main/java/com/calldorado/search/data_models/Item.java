/*
 * Holds one search result and converts it to and from JSON. fromJson reads each key in its own try
 * block, so a missing or mistyped key leaves that field at its default while the rest still parse;
 * nested arrays are handed to the Address, Phone, Email and Url fromJson methods. toJson writes
 * back the same keys, and the static helpers read the first address or append entries. The getters
 * return the item's own lists, so a caller's changes show up in later toJson and toString output.
 */
package com.calldorado.search.data_models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CdoLogger;

@SuppressWarnings("unchecked")
public class Item implements Serializable {
	private String id = null;
	private String label = null;
	/**
	 * Stays "unknown" unless the JSON has a "type" string; business is derived from this value in
	 * fromJson.
	 */
	private String type = "unknown";
	private String name = "";
	private String datasourceId = "";
	private String datasourceName = "";
	private String deeplink = "";
	private String datasourceUrl = "";
	/**
	 * The lists start empty and are filled by fromJson or the add helpers, never replaced except
	 * through setPhones.
	 */
	private ArrayList<String> categories = new ArrayList();
	private ArrayList<Address> addresses = new ArrayList();
	private ArrayList<Phone> phones = new ArrayList();
	private ArrayList<Email> emails = new ArrayList();
	private ArrayList<Url> urls = new ArrayList();
	/**
	 * Null until getContacts creates it; fromJson never reads it and toJson never writes it.
	 */
	private List<Contact> contacts = null;
	private float rating = 0;
	private Boolean ratingEnabled = false;
	private Boolean business = false;
	private Boolean spam = false;
	private String targetInfo = null;
	/**
	 * spamRating and listPosition use -1 for unset; this class never changes them and only
	 * toString shows them.
	 */
	private Integer spamRating = -1;
	private Integer listPosition = -1;
	private Boolean tbContact  = false;
	private Long createdTime = null;
	private Long expiryTime = null;
	private int sortIndex = 0;

	public Item() {
		super();
	}

    /**
     * Returns null for a null item or an empty list, e.g. an item parsed from JSON with no
     * "addresses" key gives null.
     */
    public static Address getFirstAddress(Item item){
        if(item != null && item.addresses != null && item.addresses.size() > 0){
            return item.addresses.get(0);
        }
        return null;
    }

    public static String getName(Item item) {
    	if (item != null && item.getName() != null) {
    		return item.getName();
    	}
    	return null;
    }

	/**
	 * The city, region and postal-code helpers return null when there is no first address,
	 * otherwise whatever that Address holds, which may itself be null.
	 */
	public static String getFirstAddressCity(Item item) {
		Address address = getFirstAddress(item);
		return address == null ? null : address.getCity();
	}

	public static String getFirstAddressRegion(Item item) {
		Address address = getFirstAddress(item);
		return address == null ? null : address.getState();
	}

	public static String getFirstAddressPostalCode(Item item) {
		Address address = getFirstAddress(item);
		return address == null ? null : address.getZip();
	}

    /**
     * A null item makes this a no-op; the address value is not checked, so a null entry can be
     * added.
     */
    public static void addAddress(Item item, Address address){
        if(item != null){
            item.addresses.add(address);
        }
    }

    /**
     * A null phone is skipped, but the item is dereferenced unchecked, so callers must pass a
     * non-null item; addEmail follows the same rule.
     */
    public static void addPhone(Item item, Phone phone){
        if(phone != null){
            item.phones.add(phone);
        }
    }

    public static void addEmail(Item item, Email email){
        if(email != null){
            item.emails.add(email);
        }
    }
	
	/**
	 * The argument must be non-null, since the first getString call is made outside any null
	 * check; every JSONException is swallowed per key.
	 */
	public static Item fromJson(JSONObject jsonObject){
		Item item = new Item();
		
		try {
			item.id = jsonObject.getString("id");
		} catch (JSONException ignored) {
		}
		
		try {
			item.type = jsonObject.getString("type");
			// business is true only when type equals "business" ignoring case, e.g. "Business"
			// gives true and "person" gives false; with no "type" key both keep their defaults.
			item.business = "business".equalsIgnoreCase(item.type);
		} catch (JSONException ignored) {
		}
		
		try {
			item.name = jsonObject.getString("name");
		} catch (JSONException ignored) {
		}
		
		try{
			item.spam = jsonObject.getBoolean("spam");
		} catch (JSONException ignored){	
		}

		try{
			// The rating is read as a string and parsed, so "4.5" gives 4.5f; a missing key or
			// text like "n/a" leaves 0.
			item.rating = Float.parseFloat(jsonObject.getString("rating"));
		} catch (JSONException | NumberFormatException ignored){
		}

		try{
			item.ratingEnabled = jsonObject.getBoolean("rating_enable");
			// Reads the key a second time only for the log line; on a missing key the assignment
			// above already threw, so this is skipped.
			CdoLogger.debug("Item", "ratingEnabled " + jsonObject.getBoolean("rating_enable"));
		} catch (JSONException ignored){
		}

		try {
			item.datasourceId = jsonObject.getString("datasource_id");
		} catch (JSONException ignored) {
		}
        
        try {
			item.datasourceName = jsonObject.getString("datasource_name");
		} catch (JSONException ignored) {
		}

        try {
			item.deeplink = jsonObject.getString("deeplink");
		} catch (JSONException ignored) {
		}

        try {
			item.datasourceUrl = jsonObject.getString("datasource_url");
		} catch (JSONException ignored) {
		}

		try {
			// An element that fails to parse throws out of the loop, so entries before it are kept
			// and later ones dropped; the address, phone, email and url arrays behave the same
			// way.
			JSONArray jsonArr = jsonObject.getJSONArray("category");
			for(int i = 0; i < jsonArr.length(); i++){
				item.categories.add(jsonArr.getString(i));
			}

		} catch (JSONException ignored) {
		}

		try {
			JSONArray jsonArr = jsonObject.getJSONArray("addresses");
			for(int i = 0; i < jsonArr.length(); i++){
				item.addresses.add(Address.fromJson(jsonArr.getJSONObject(i)));
			}
		} catch (JSONException ignored) {
		}

		try {
            JSONArray jsonArr = jsonObject.getJSONArray("phones");
			for(int i = 0; i < jsonArr.length(); i++){
				item.phones.add(Phone.fromJson(jsonArr.getJSONObject(i)));
			}
		} catch (JSONException ignored) {
		}

		try {
			JSONArray jsonArr = jsonObject.getJSONArray("emails");
			for(int i = 0; i < jsonArr.length(); i++){
				item.emails.add(Email.fromJson(jsonArr.getJSONObject(i)));
			}

		} catch (JSONException ignored) {
		}		
		try {
			JSONArray jsonArr = jsonObject.getJSONArray("urls");
			for(int i = 0; i < jsonArr.length(); i++){
				item.urls.add(Url.fromJson(jsonArr.getJSONObject(i)));
			}

		} catch (JSONException ignored) {
		}	

		try{
			item.tbContact = jsonObject.getBoolean("tbc");
		} catch (JSONException ignored){
		}

		return item;
		
	}

	/**
	 * The item must be non-null; contacts, targetInfo, spamRating, listPosition, the times and
	 * sortIndex are not written, so a round trip through fromJson resets them to defaults.
	 */
	public static JSONObject toJson(Item item) {
		JSONObject jsonObject = new JSONObject();
		
		try {
			// JSONObject.put with a null value removes the key, so an item with no id produces
			// JSON without "id".
			jsonObject.put("id", item.getId());
		} catch (JSONException ignored) {
		}
		
		try {
			jsonObject.put("type", item.getType());
		} catch (JSONException ignored) {
		}
		
		try {
			jsonObject.put("spam", item.isSpam());
		} catch (JSONException ignored) {
		}
		
		try {
			jsonObject.put("name", item.getName());
		} catch (JSONException ignored) {
		}
		
		try {
			jsonObject.put("rating", item.getRating());
		} catch (JSONException ignored) {
		}

		try {
			jsonObject.put("rating_enable", item.getRatingEnabled());
		} catch (JSONException ignored) {
		}
		
		try {
			jsonObject.put("datasource_id", item.getDatasourceId());
		} catch (JSONException ignored) {
		}
		
		try {
			jsonObject.put("datasource_name", item.getDatasourceName());
		} catch (JSONException ignored) {
		}
		
		try {
			jsonObject.put("deeplink", item.getDeeplink());
		} catch (JSONException ignored) {
		}
		
		try {
			jsonObject.put("datasource_url", item.getDatasourceUrl());
		} catch (JSONException ignored) {
		}


		// Each list key is written even when empty, so rereading the JSON yields empty lists
		// rather than missing ones.
		JSONArray categoryArray = new JSONArray();
		ArrayList<String> catArray = item.getCategories();
		for (String category : catArray) {
			categoryArray.put(category);
		}
		
		try {
			jsonObject.put("category", categoryArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONArray addressArray = new JSONArray();
		ArrayList<Address> addresses = item.getAddresses();
		for (Address address : addresses) {
			addressArray.put(Address.toJson(address));
		}
		try {
			jsonObject.put("addresses", addressArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}


		JSONArray phoneArray = new JSONArray();
		// Iterates a shallow copy of the phone list; the copy is only read and never stored back.
		ArrayList<Phone> phones = (ArrayList<Phone>) item.getPhones().clone();
		for (Phone phone : phones) {
			phoneArray.put(Phone.toJson(phone));
		}
		try {
			jsonObject.put("phones", phoneArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		JSONArray emailArray = new JSONArray();
		ArrayList<Email> emails = item.getEmails();
		for (Email email : emails) {
			emailArray.put(Email.toJson(email));
		}
		try {
			jsonObject.put("emails", emailArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		JSONArray urlsArray = new JSONArray();
		ArrayList<Url> urls = item.getUrls();
		for (Url url : urls) {
			urlsArray.put(Url.toJson(url));
		}
		try {
			jsonObject.put("urls", urlsArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		
		try {
			jsonObject.put("tbc", item.getTbContact());
		} catch (JSONException ignored) {
		}

		
		return jsonObject;
	}
	
	public Boolean isSpam() {
		return spam;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDatasourceId() {
		return datasourceId;
	}

    public String getDatasourceName(){
        return datasourceName;
    }

    public void setDatasourceName(String datasourceName) { this.datasourceName = datasourceName; }

    public String getDeeplink() { return deeplink; }

    public String getDatasourceUrl() { return datasourceUrl; }

    public ArrayList<String> getCategories(){
        return categories;
    }

    public ArrayList<Address> getAddresses(){
        return addresses;
    }

    public ArrayList<Phone> getPhones() { return phones; }

    /**
     * Replaces the list reference, so later addPhone, hasPhones and toJson calls use the new list.
     */
    public void setPhones(ArrayList<Phone> phones) { this.phones = phones; }

    public ArrayList<Email> getEmails(){
        return emails;
    }

    public ArrayList<Url> getUrls(){
        return urls;
    }

    public float getRating(){
        return rating;
    }

    public Boolean getRatingEnabled(){
        return ratingEnabled;
    }

    public Boolean isBusiness() {
		return business;
	}

	
	/**
	 * Lists every category, address, phone, email and url inline, then fields that toJson omits
	 * such as targetInfo, spamRating and listPosition.
	 */
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append("Item [id=").append(id).append(", type=")
		.append(type).append(", name=").append(name)
		.append(", datasource_id=").append(datasourceId)
        .append(", datasource_name=").append(datasourceName)
        .append(", deeplink=").append(deeplink)
        .append(", datasource_url=").append(datasourceUrl)
        .append(", tbContact=").append(tbContact);

		for (String category : (ArrayList<String>)categories) {
			stringBuilder.append(", category=").append(category);
		}
		
		for (Address address : (ArrayList<Address>)addresses) {
			stringBuilder.append(address.toString());
		}
		
		// Phones and emails are walked through shallow copies, while categories, addresses and
		// urls are walked directly.
		for (Phone phone : (ArrayList<Phone>)phones.clone()) {
			stringBuilder.append(phone);
		}
		
		for (Email email : (ArrayList<Email>)emails.clone()) {
			stringBuilder.append(email.toString());
		}
		
		for (Url url : (ArrayList<Url>)urls) {
			stringBuilder.append(url.toString());
		}
		stringBuilder.append(", rating=").append(rating)
		.append(", ratingEnabled=").append(ratingEnabled)
		.append(", isBusiness=").append(business)
		.append(", targetInfo=").append(targetInfo)
		.append(", spamRating=").append(spamRating)
		.append(", listPosition=").append(listPosition)
		.append("]");
		return stringBuilder.toString();

	}


	public Boolean getTbContact() {
		return tbContact;
	}

	/**
	 * True when at least one address is present, e.g. after fromJson read a non-empty "addresses"
	 * array.
	 */
	public boolean hasAddresses() {
		if(!addresses.isEmpty()){
			return true;
		}
		return false;
	}


    public boolean hasPhones() {
		if(!phones.isEmpty()){
			return true;
		}
		return false;
	}
    
    /**
     * Creates and stores an empty list on first call, so callers can add contacts to the returned
     * list and see them on later calls.
     */
    public List<Contact> getContacts() {
		if (contacts == null) {
			contacts = new ArrayList();
		}
		return contacts;
	}
    
    public void setContacts(List<Contact> contacts) {
    	this.contacts = contacts;
    }

}
