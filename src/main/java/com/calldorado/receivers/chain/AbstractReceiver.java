/*
 * Base of the receiver chain. Each link holds the context, the application singleton, the intent
 * it is working on and an optional next link to hand unhandled intents to. Static state is shared
 * by every link.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.CalldoradoApplication;
import com.calldorado.util.UpgradeUtil;

import java.util.concurrent.locks.ReentrantLock;

public abstract class AbstractReceiver {
	/**
	 * Shared across all receivers. PhoneStateReceiver.resetCallValues sets it back to false at
	 * each call reset.
	 */
	public static volatile boolean isInitialized = false;
	/**
	 * A single static lock shared by every subclass.
	 */
	public static final ReentrantLock chainLock = new ReentrantLock();

	protected Context context;
	protected CalldoradoApplication application;
	protected Intent pendingIntent;
	/**
	 * Null ends the chain. InitSdkReceiver forwards any intent it does not take to this link.
	 */
	protected AbstractReceiver nextReceiver;

	public AbstractReceiver(Context context) {
		this.context = context;
		// The singleton is resolved from the application context, not from the context passed in.
		application = CalldoradoApplication.getInstance(context.getApplicationContext());
	}

	protected static void resumeInit(Context context, Intent intent) {
		UpgradeUtil.resumeInit(context, intent);
	}

	public abstract void processIntent(Intent intent);

}
