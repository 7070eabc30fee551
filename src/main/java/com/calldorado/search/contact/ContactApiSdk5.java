package com.calldorado.search.contact;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import com.calldorado.search.data_models.Contact;
import com.calldorado.search.data_models.Item;
import com.calldorado.search.data_models.Phone;

import java.util.ArrayList;
import java.util.List;

import unnamed.CdoLogger;

/**
 * The phonebook through the ContactsContract provider. Reads need READ_CONTACTS and writes
 * WRITE_CONTACTS; without the permission a read finds nothing and a write saves nothing.
 */
public class ContactApiSdk5 extends ContactApi {

	private static final String TAG = "ContactApiSdk5";

	private static boolean granted(Context c, String permission) {
		return c != null && ContextCompat.checkSelfPermission(c, permission) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public Contact getContactByPhone(Context c, String phoneNumber) {
		if (phoneNumber == null || phoneNumber.isEmpty() || !granted(c, "android.permission.READ_CONTACTS")) {
			return null;
		}
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY,
				ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER};
		try (Cursor cursor = c.getContentResolver().query(uri, projection, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(0);
				return new Contact(id, id, cursor.getString(1), cursor.getString(2), cursor.getString(3));
			}
		} catch (Exception e) {
			CdoLogger.error(TAG, "getContactByPhone: " + e.getMessage());
		}
		return null;
	}

	@Override
	public boolean saveWithPhoneEditor(Activity a, Item item) {
		if (a == null || item == null) {
			return false;
		}
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, item.getName());
		if (item.getPhones() != null && !item.getPhones().isEmpty()) {
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, item.getPhones().get(0).getRawNumber());
		}
		try {
			a.startActivity(intent);
			return true;
		} catch (Exception e) {
			CdoLogger.error(TAG, "saveWithPhoneEditor: " + e.getMessage());
			return false;
		}
	}

	@Override
	public boolean save(Context c, Item item) {
		if (item == null || !granted(c, "android.permission.WRITE_CONTACTS")) {
			return false;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, item.getName())
				.build());
		if (item.getPhones() != null) {
			for (Phone phone : item.getPhones()) {
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.getRawNumber())
						.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
						.build());
			}
		}
		try {
			c.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			CdoLogger.error(TAG, "save: " + e.getMessage());
			return false;
		}
	}

	@Override
	public String findPhone(Context c, String phone) {
		Contact contact = getContactByPhone(c, phone);
		return contact != null ? contact.getName() : null;
	}

	@Override
	public boolean isPhoneOrGoogleContact(Context c, Contact contact) {
		if (contact == null || !granted(c, "android.permission.READ_CONTACTS")) {
			return false;
		}
		String[] projection = {ContactsContract.RawContacts.ACCOUNT_TYPE};
		try (Cursor cursor = c.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection,
				ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(contact.getId())}, null)) {
			while (cursor != null && cursor.moveToNext()) {
				String type = cursor.getString(0);
				// A raw contact with no account is stored on the phone itself.
				if (type == null || type.equals("com.google") || type.toLowerCase().contains("phone")) {
					return true;
				}
			}
		} catch (Exception e) {
			CdoLogger.error(TAG, "isPhoneOrGoogleContact: " + e.getMessage());
		}
		return false;
	}

	@Override
	public Item getContactItem(Context c, int id) {
		if (!granted(c, "android.permission.READ_CONTACTS")) {
			return null;
		}
		Item item = null;
		try (Cursor cursor = c.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[]{ContactsContract.Contacts.DISPLAY_NAME},
				ContactsContract.Contacts._ID + "=?", new String[]{String.valueOf(id)}, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				item = new Item();
				item.setName(cursor.getString(0));
			}
		} catch (Exception e) {
			CdoLogger.error(TAG, "getContactItem: " + e.getMessage());
		}
		if (item == null) {
			return null;
		}
		ArrayList<Phone> phones = new ArrayList<>();
		try (Cursor cursor = c.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER},
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{String.valueOf(id)}, null)) {
			while (cursor != null && cursor.moveToNext()) {
				Phone phone = new Phone();
				phone.setRawNumber(cursor.getString(0));
				phone.setFormattedNumber(cursor.getString(1) != null ? cursor.getString(1) : cursor.getString(0));
				phones.add(phone);
			}
		} catch (Exception e) {
			CdoLogger.error(TAG, "getContactItem phones: " + e.getMessage());
		}
		item.setPhones(phones);
		return item;
	}

	@Override
	public List<Contact> getAllContacts(Context c) {
		List<Contact> contacts = new ArrayList<>();
		if (!granted(c, "android.permission.READ_CONTACTS")) {
			return contacts;
		}
		String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
		try (Cursor cursor = c.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)) {
			while (cursor != null && cursor.moveToNext()) {
				int id = cursor.getInt(0);
				contacts.add(new Contact(id, id, cursor.getString(1), cursor.getString(2), cursor.getString(3)));
			}
		} catch (Exception e) {
			CdoLogger.error(TAG, "getAllContacts: " + e.getMessage());
		}
		return contacts;
	}
}
