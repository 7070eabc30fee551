package com.calldorado.search.contact;

import android.app.Activity;
import android.content.Context;

import com.calldorado.search.data_models.Contact;
import com.calldorado.search.data_models.Item;
import com.calldorado.search.data_models.Phone;

import java.util.ArrayList;
import java.util.List;

import unnamed.CdoLogger;

/**
 * Abstract access to the phonebook. getApi always builds a ContactApiSdk5. Each instance also
 * holds one shared Contact and a flag that say whether it was set.
 */
public abstract class ContactApi {

	// Singleton	
	private static volatile ContactApi contactApi = null;

	private static final String TAG = "ContactApi";

	protected ContactApi() {

	}

	/**
	 * Builds the single instance on first use. The second null check inside the lock stops two
	 * threads that both saw null from creating two instances.
	 */
	public static ContactApi getApi() {
		if (contactApi == null) {
			synchronized (ContactApi.class) {
				if (contactApi == null) {
					contactApi = new ContactApiSdk5();
				}
			}
		}
		return contactApi;
	}

	/**
	 * The next getApi call builds a new instance. The contact and flag stored on the old instance
	 * are not carried over.
	 */
	public static void reset() {
		contactApi = null;
	}


	/**
	 * This method will check if the phone number in a contact is in phonebook or not
	 * @param c, the current context
	 * @param phone
	 * @return a boolean, true if phone number exists, else it will be false
	 */

	private boolean find(Context c, String phone) {
		// A number counts as present whenever findPhone returns any non-null name.
		return findPhone(c, phone) != null;
	}

	/**
	 * This method checks for an item in your phonebook by iterating through all the phone numbers in the contact
	 * @param c, current context
	 * @param item
	 * @return true if the item is in the phonebook, else it will be false
	 */
	public boolean find(Context c, Item item) {
		// A null phone list means not found. The cast requires getPhones to return an ArrayList,
		// or a ClassCastException is thrown. The first matching raw number returns true, and the
		// remaining numbers are not checked.
		if (item.getPhones() != null) {
			for (Phone phone : (ArrayList<Phone>) item.getPhones()) {
				if (find(c, phone.getRawNumber())) {
					return true;
				}
			}
		}
		return false;
	}

	public abstract Contact getContactByPhone(Context c, String phoneNumber);

	public abstract boolean saveWithPhoneEditor(Activity a, Item item);

	/**
	 * This method will handle saving to phonebook.
	 * @param c, current context
	 * @param item, the current item
	 * @return a boolean
	 */
	public abstract boolean save(Context c, Item item);

	/**
	 * This is method will find the phone number in a phonebook
	 * @param c, current context
	 * @param phone
	 * @return contact name if found, else null
	 */
	public abstract String findPhone(Context c, String phone);

	/**
	 * This method will check whether the contact is a phone or google contact
	 * @param c, current context
	 * @param contact, the current contact
	 * @return a boolean, true if it is a phone or google contact. Else false
	 */
	public abstract boolean isPhoneOrGoogleContact(Context c, Contact contact);

	/**
	 * This method will get the contact item with the specified ID
	 * @param c, current context
	 * @param id
	 * @return an Item
	 */
	public abstract Item getContactItem(Context c, int id);


	/**
	 * This method will return a list of contacts
	 *
	 * @param c, current context
	 * @return a list of contacts
	 */
	public abstract List<Contact> getAllContacts(Context c);


	/**
	 * This method will find the contact name for the given phone number
	 * @param c, current context
	 * @param phоneNUmber
	 */
	public String getName(Context c, String phоneNUmber) {
		String name = findPhone(c, phоneNUmber);
		return name;
	}

	public Contact getContact(Context context, String phоneNUmber) {
		Contact contact = getContactByPhone(context, phоneNUmber);
		return contact;
	}

	private Contact contact = null;
	private boolean hasContactBeenSet = false;


	/**
	 * The flag is stored apart from the contact, so a null contact can still be marked as set.
	 * from is only written to the log.
	 */
	public void setContact(Contact contact, boolean hasContactBeenSet, String from) {
		CdoLogger.debug(TAG, "contact is null=" + (contact == null) +
				", hasContactBeenSet=" + hasContactBeenSet + ", from=" + from);
		this.hasContactBeenSet = hasContactBeenSet;
		this.contact = contact;
	}

	/**
	 * Returns whatever setContact stored last, which may be null.
	 */
	public Contact getContact() {
		CdoLogger.debug(TAG, "getContact: ");
		return contact;
	}

	public boolean getHasContactBeenSet() {
		CdoLogger.debug(TAG, "getHasContactBeenSet()     hasContactBeenSet = " + hasContactBeenSet);
		return hasContactBeenSet;
	}



	public void setHasContactBeenSet(boolean hasContactBeenSet) {
		CdoLogger.debug(TAG, "setHasContactBeenSet: current value= " + this.hasContactBeenSet + ", new value=" + hasContactBeenSet);
		this.hasContactBeenSet = hasContactBeenSet;
	}
}
