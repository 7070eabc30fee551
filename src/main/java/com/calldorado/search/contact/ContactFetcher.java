/*
 * Keeps a task type, a ContactApi and a ContactListener given to the constructor for this
 * AsyncTask. FIND_PHONE, GET_CONTACT and SAVE_CONTACT are instance fields, not static, so reading
 * them needs an existing instance.
 */
package com.calldorado.search.contact;

import android.os.AsyncTask;

public class ContactFetcher extends AsyncTask {

	public final int FIND_PHONE = 0;
	public final int GET_CONTACT = 1;
	public final int SAVE_CONTACT = 2;

	private ContactListener contactListener;
	private ContactApi contact;
	private int taskType;

	public ContactFetcher(int taskType, ContactApi contact, ContactListener contactListener) {
		this.taskType = taskType;
		this.contact = contact;
		this.contactListener = contactListener;
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		return null;
	}


	public interface ContactListener {
		void onDone();
	}
}
