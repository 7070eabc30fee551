/*
 * Answers phonebook questions and writes new contacts by querying the Contacts provider through
 * the context's ContentResolver. Each query opens its own cursor in try-with-resources, so the
 * cursor closes on every return, and any exception becomes a logged warning with null, false or an
 * empty or partial list as the answer. findPhone builds on getContactByPhone, getContactItem
 * gathers one contact's detail rows into an Item, and save and saveWithPhoneEditor take such an
 * Item into the phonebook, either directly as one batch or through the contacts app. No state is
 * shared between calls.
 */
package com.calldorado.search.contact;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.calldorado.search.data_models.Address;
import com.calldorado.search.data_models.Contact;
import com.calldorado.search.data_models.Email;
import com.calldorado.search.data_models.Item;
import com.calldorado.search.data_models.Phone;

import java.util.ArrayList;
import java.util.List;

import unnamed.CdoLogger;

/**
 * The phonebook through the ContactsContract provider (the contacts API since Android 2.0).
 * Reading needs READ_CONTACTS and saving WRITE_CONTACTS; without them every lookup answers
 * "not found".
 */
public class ContactApiSdk5 extends ContactApi {
	private static final String TAG = "ContactApiSdk5";

	/**
	 * Account types of contacts kept on the phone itself or synced with a Google account.
	 */
	private static final String ACCOUNT_TYPE_GOOGLE = "com.google";

	/**
	 * Gives the first row the provider's number lookup returns; when several contacts share the
	 * number, which one comes first is up to the provider. Null for a missing context, an empty
	 * number, no match or an error.
	 */
	@Override
	public Contact getContactByPhone(Context c, String phoneNumber) {
		if (c == null || TextUtils.isEmpty(phoneNumber)) {
			return null;
		}
		// Uri.encode escapes characters such as '+', spaces and '#', which would otherwise change
		// the path or start a fragment: "+45 12 34" becomes "%2B45%2012%2034".
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		// Cursor columns are read by position, so the indices 0 to 3 used below follow this
		// array's order; reordering it means changing those getters too.
		String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY,
				ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER};
		// A null cursor is allowed in try-with-resources; close is simply skipped for it.
		try (Cursor cursor = c.getContentResolver().query(uri, projection, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				int id = (int) cursor.getLong(0);
				// PhoneLookup rows are contacts, so the person id is the contact id.
				return new Contact(id, id, cursor.getString(1), cursor.getString(2), cursor.getString(3));
			}
		} catch (Exception e) {
			CdoLogger.warn(TAG, "getContactByPhone failed", e);
		}
		return null;
	}

	/**
	 * Name of the first matching contact, or null when nothing matches or the lookup fails.
	 */
	@Override
	public String findPhone(Context c, String phone) {
		Contact contact = getContactByPhone(c, phone);
		return contact == null ? null : contact.getName();
	}

	/**
	 * A contact can merge raw contacts from several accounts, and one local or Google raw contact
	 * is enough: an entry synced both from a work account and from Google gives true.
	 */
	@Override
	public boolean isPhoneOrGoogleContact(Context c, Contact contact) {
		if (c == null || contact == null) {
			return false;
		}
		String[] projection = {ContactsContract.RawContacts.ACCOUNT_TYPE};
		String selection = ContactsContract.RawContacts.CONTACT_ID + "=?";
		String[] args = {String.valueOf(contact.getId())};
		try (Cursor cursor = c.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
				projection, selection, args, null)) {
			if (cursor == null) {
				return false;
			}
			// Stops at the first matching raw contact; rows from other accounts are passed over.
			while (cursor.moveToNext()) {
				String accountType = cursor.getString(0);
				// A raw contact without an account is stored on the phone only.
				if (accountType == null || ACCOUNT_TYPE_GOOGLE.equals(accountType)) {
					return true;
				}
			}
		} catch (Exception e) {
			CdoLogger.warn(TAG, "isPhoneOrGoogleContact failed", e);
		}
		return false;
	}

	/**
	 * The contact as an Item: name, numbers, e-mail addresses and postal addresses.
	 */
	@Override
	public Item getContactItem(Context c, int id) {
		// The provider joins the contact's DISPLAY_NAME onto each data row, which is why column 8
		// can supply the name from any row.
		if (c == null) {
			return null;
		}
		String[] projection = {ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1,
				ContactsContract.Data.DATA2, ContactsContract.Data.DATA4, ContactsContract.Data.DATA7,
				ContactsContract.Data.DATA8, ContactsContract.Data.DATA9, ContactsContract.Data.DATA10,
				ContactsContract.Contacts.DISPLAY_NAME};
		// One row per detail: a contact with two numbers and an e-mail address yields at least
		// three rows, and rows of kinds not handled below, such as the structured name, are
		// skipped.
		String selection = ContactsContract.Data.CONTACT_ID + "=?";
		String[] args = {String.valueOf(id)};
		try (Cursor cursor = c.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				projection, selection, args, null)) {
			// No rows means the id is unknown or unreadable, and null is returned instead of an
			// empty Item.
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			Item item = new Item();
			do {
				// The name is set once, from the first row that carries one; later rows do not
				// overwrite it.
				if (TextUtils.isEmpty(item.getName()) && cursor.getString(8) != null) {
					item.setName(cursor.getString(8));
				}
				String mime = cursor.getString(0);
				if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mime)) {
					Phone phone = new Phone();
					phone.setRawNumber(cursor.getString(1));
					// The stored number is used unchanged for both the raw and the formatted form;
					// no formatting happens here.
					phone.setFormattedNumber(cursor.getString(1));
					// For phone rows DATA2 holds the type code, turned into a label by phoneType.
					phone.setType(phoneType(cursor.getInt(2)));
					Item.addPhone(item, phone);
				} else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mime)) {
					Email email = new Email();
					email.setAddress(cursor.getString(1));
					Item.addEmail(item, email);
				} else if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
					// DATA4 street, DATA7 city, DATA8 region, DATA9 postcode, DATA10 country.
					Address address = new Address();
					address.setStreet(cursor.getString(3));
					address.setCity(cursor.getString(4));
					address.setState(cursor.getString(5));
					address.setZip(cursor.getString(6));
					address.setCountry(cursor.getString(7));
					Item.addAddress(item, address);
				}
			} while (cursor.moveToNext());
			return item;
		} catch (Exception e) {
			// An exception mid-loop discards the rows already gathered; the caller gets null, not
			// a partial item.
			CdoLogger.warn(TAG, "getContactItem failed", e);
			return null;
		}
	}

	/**
	 * Only mobile, home and work get their own label; every other code, custom types included,
	 * becomes "other", and a custom label text is not read.
	 */
	private static String phoneType(int type) {
		switch (type) {
			case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
				return "mobile";
			case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
				return "home";
			case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
				return "work";
			default:
				return "other";
		}
	}

	/**
	 * One entry per phone row, not per person: a contact with two numbers appears twice with the
	 * same id. If reading fails midway, entries already added are still returned.
	 */
	@Override
	public List<Contact> getAllContacts(Context c) {
		List<Contact> contacts = new ArrayList<>();
		if (c == null) {
			return contacts;
		}
		String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER};
		// Sorted by display name; entries sharing a name keep the provider's order.
		try (Cursor cursor = c.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int id = (int) cursor.getLong(0);
					contacts.add(new Contact(id, id, cursor.getString(1), cursor.getString(2), cursor.getString(3)));
				}
			}
		} catch (Exception e) {
			CdoLogger.warn(TAG, "getAllContacts failed", e);
		}
		return contacts;
	}

	/**
	 * Writes the item as a new phone-only contact (name, numbers and e-mail addresses).
	 */
	@Override
	public boolean save(Context c, Item item) {
		if (c == null || item == null) {
			return false;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		// Operation 0 inserts the raw contact, and every data insert below takes its raw contact
		// id by back reference to index 0, so this insert must stay first. Null account type and
		// name make it a phone-only contact.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());
		// An item without name, numbers or e-mail addresses still inserts an empty raw contact.
		if (!TextUtils.isEmpty(item.getName())) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, item.getName())
					.build());
		}
		// Each number is saved as a mobile number whatever type the item gives it; entries that
		// are not Phone objects or have an empty raw number are skipped. A name plus two numbers
		// makes four operations, at indices 0 to 3.
		if (item.getPhones() != null) {
			for (Object o : item.getPhones()) {
				if (o instanceof Phone && !TextUtils.isEmpty(((Phone) o).getRawNumber())) {
					ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
							.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, ((Phone) o).getRawNumber())
							.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
							.build());
				}
			}
		}
		// E-mail addresses follow the numbers; the item's postal addresses are not written.
		if (item.getEmails() != null) {
			for (Object o : item.getEmails()) {
				if (o instanceof Email && !TextUtils.isEmpty(((Email) o).getAddress())) {
					ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
							.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
							.withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, ((Email) o).getAddress())
							.build());
				}
			}
		}
		try {
			// All operations go to the contacts authority in one applyBatch call; any exception it
			// throws, such as one for a missing WRITE_CONTACTS permission, gives false.
			c.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			CdoLogger.warn(TAG, "save failed", e);
			return false;
		}
	}

	/**
	 * Opens the contacts app's "new contact" screen filled with the item, for the user to save.
	 */
	@Override
	public boolean saveWithPhoneEditor(Activity a, Item item) {
		if (a == null || item == null) {
			return false;
		}
		// The insert screen takes one number and one e-mail address through these extras, so only
		// the first of each is passed, and only if it has the expected type.
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		// The raw-contact content type lets the system pick an app that can create a contact.
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		if (!TextUtils.isEmpty(item.getName())) {
			intent.putExtra(ContactsContract.Intents.Insert.NAME, item.getName());
		}
		if (item.getPhones() != null && !item.getPhones().isEmpty() && item.getPhones().get(0) instanceof Phone) {
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, item.getPhones().get(0).getRawNumber());
		}
		if (item.getEmails() != null && !item.getEmails().isEmpty() && item.getEmails().get(0) instanceof Email) {
			intent.putExtra(ContactsContract.Intents.Insert.EMAIL, item.getEmails().get(0).getAddress());
		}
		try {
			// Started from an Activity, so no new-task flag is needed; true only means the screen
			// opened, not that the user saved the contact.
			a.startActivity(intent);
			return true;
		} catch (Exception e) {
			// When no app can handle the intent, startActivity throws and false is returned.
			CdoLogger.warn(TAG, "saveWithPhoneEditor failed", e);
			return false;
		}
	}
}
