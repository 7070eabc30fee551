/*
 * Inflates its layout lazily on the first getRootView call and passes itself to the binding as the
 * click target, so each on*Clicked method runs from a button in that layout. The caller's number
 * is read from getCallData at click time rather than stored. The Activity call-back path goes
 * through TelephonyUtil; every other action ends in open, which adds a new-task flag when the
 * context is not an Activity, then starts the intent and calls minimizeWic.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.calldorado.android.R;
import com.calldorado.android.databinding.CdoViewpageMoreBinding;
import com.calldorado.search.contact.ContactApi;
import com.calldorado.search.data_models.Contact;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.util.TelephonyUtil;

import unnamed.CdoLogger;
import unnamed.LocaleStringsProvider;

/**
 * The "More" page: buttons that act on the caller's number in other apps (call back, contacts,
 * messages, e-mail, calendar and a web search). Its layout binding (cdo_viewpage_more) routes
 * the clicks to the on*Clicked methods.
 */
public class MoreViewPage extends CalldoradoFeatureView
{
	private final static String TAG = "MoreViewPage";

	private CdoViewpageMoreBinding binding;

	public MoreViewPage(Context context)
	{
		super(context);
	}

	@Override
	public boolean isActionTab()
	{
		return false;
	}

	@Override
	public Drawable getIcon()
	{
		return AppCompatResources.getDrawable(context, R.drawable.cdo_ic_cards);
	}

	@Override
	public View getRootView()
	{
		if (binding == null)
		{
			// Inflated only once; later calls return the same root, and until this runs binding
			// stays null, which updateContactButton checks for.
			binding = CdoViewpageMoreBinding.inflate(LayoutInflater.from(context));
			// Hands this object to the layout as its click target, which is how the buttons reach
			// the public on*Clicked methods.
			binding.setOnClickClass(this);
			binding.buttonCallback.setText(LocaleStringsProvider.forContext(context).callBack);
			updateContactButton();
		}
		return binding.getRoot();
	}

	/**
	 * The number was just saved to the phonebook: the contacts button now edits the contact.
	 */
	public void changeViewIfNumberAdded()
	{
		updateContactButton();
	}

	private void updateContactButton()
	{
		if (binding == null)
		{
			return;
		}
		LocaleStringsProvider.LocaleStrings strings = LocaleStringsProvider.forContext(context);
		// Looks up the phonebook on every call, so the label follows the number's current state:
		// editContact when a contact matches, save otherwise.
		binding.buttonContacts.setText(findContact() != null ? strings.editContact : strings.save);
	}

	private String getNumber()
	{
		return getCallData(context).getPhone();
	}

	private Contact findContact()
	{
		String number = getNumber();
		// An empty or null number skips the lookup and counts as no contact, so the button then
		// offers saving.
		return TextUtils.isEmpty(number) ? null : ContactApi.getApi().getContact(context, number);
	}

	public void onCallBackClicked()
	{
		String number = getNumber();
		if (TextUtils.isEmpty(number))
		{
			return;
		}
		// Only an Activity context goes to TelephonyUtil; any other context gets a dialer intent,
		// which shows the number without placing the call.
		if (context instanceof Activity)
		{
			TelephonyUtil.handleCallClick((Activity) context, number);
		}
		else
		{
			open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))));
		}
	}

	/**
	 * Shows the caller's contact, or offers to save the number when it is not in the phonebook.
	 */
	public void onContactClicked()
	{
		Contact contact = findContact();
		if (contact != null)
		{
			// The lookup URI from the id and lookup key keeps pointing at the contact even if its
			// row id changes.
			Uri contactUri = ContactsContract.Contacts.getLookupUri(contact.getId(), contact.getLookupKey());
			open(new Intent(Intent.ACTION_VIEW, contactUri));
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
			// Pre-fills the number so the contacts app opens its save-or-pick screen with it
			// already entered.
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, getNumber());
			open(intent);
		}
	}

	public void onSmsClicked()
	{
		// nullToEmpty keeps a missing number from becoming the text "null"; an empty number opens
		// a message with no recipient.
		open(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(nullToEmpty(getNumber())))));
	}

	public void onEmailClicked()
	{
		open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
	}

	/**
	 * A new calendar event to call the caller back.
	 */
	public void onCalendarClicked()
	{
		String name = getCallData(context).getContactViewName();
		// Falls back to the number when the contact name is empty, for example "" and "555" give
		// who = "555".
		String who = TextUtils.isEmpty(name) ? nullToEmpty(getNumber()) : name;
		Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
		intent.putExtra(CalendarContract.Events.TITLE,
				LocaleStringsProvider.forContext(context).callBackTemplate.replace("###", who));
		open(intent);
	}

	/**
	 * A web search for the number.
	 */
	public void onBrowserClicked()
	{
		// Uri.encode escapes the number for the query, for example "+45 1234" becomes
		// "%2B45%201234", so the plus sign is not read as a space.
		String url = "https://www.google.com/search?q=" + Uri.encode(nullToEmpty(getNumber()));
		open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private void open(Intent intent)
	{
		CdoLogger.debug(TAG, "open: " + intent);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on
		// Android, so the flag is added only in that case.
		if (!(context instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		startActivity(intent);
		minimizeWic();
	}

	private static String nullToEmpty(String s)
	{
		return s == null ? "" : s;
	}
}
