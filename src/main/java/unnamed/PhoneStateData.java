/*
 * Keeps the state of the current and previous phone call: direction, telephony state, number,
 * length, timestamps and mute. Each field is mirrored into the "PhoneState" SharedPreferences so a
 * new instance restores it. Most setters save synchronously and then notify the single
 * ChangeListener. setPhoneState also calls the registered PhoneStateListeners when the state
 * really changes, and setTimeAtHangup drops them. whenPhoneReady and setPhoneNumber share a
 * one-slot callback that fires once a non-empty number is known. fromString rebuilds an instance
 * by position from toString's output.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calldorado.Calldorado;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PhoneStateData {
	private static final String TAG = "Tih";
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

	private boolean incomingCall;
	private int phoneState;
	private String phoneNumber;
	private boolean lastCallSuccessful;
	private boolean blocked;
	private long currentCallLength;
	private long timeWhenCallWasInitiated;
	private long timeWhenPreviousCallWasInitiated;
	private boolean mutePressed = false;
	private long timeAtHangup;
	private boolean callEnded;
	private String formattedNumber;
	private SharedPreferences preferences;
	/**
	 * Listeners registered for the current call; they are called on real state changes and cleared
	 * by setTimeAtHangup.
	 */
	private List phoneStateListeners = new ArrayList<>();
	private Calldorado.OnPhoneReadyCallback phoneReadyCallback;
	private ChangeListener changeListener;
	/**
	 * Wall-clock millis of the last real state transition, persisted so it survives a new
	 * instance.
	 */
	private long phoneStateTime = 0;

	public PhoneStateData(Context context) {


		CdoLogger.debug(TAG, "new Phone state ... reading from shared preferences first ...");
		// All fields restore from this file, so two instances built from the same Context begin
		// with the same values.
		preferences = context.getSharedPreferences("PhoneState", Context.MODE_PRIVATE);

		this.incomingCall = preferences.getBoolean("mIsIncoming", false);
		// The stored flag is reset to false before being read back, so blocked starts false on
		// every construction.
		preferences.edit().putBoolean("blocked", false).apply();
		this.blocked = preferences.getBoolean("blocked", false);
		this.phoneState = preferences.getInt("mPhoneState", TelephonyManager.CALL_STATE_IDLE);
		this.phoneNumber = preferences.getString("phoneNumber", "");
		// Falls back to the restored raw number when no formatted number was saved.
		this.formattedNumber = preferences.getString("formattedNumber", phoneNumber);
		this.lastCallSuccessful = preferences.getBoolean("mIsTheLastCallSuccessful", false);
		this.currentCallLength = preferences.getLong("mLastCallLength", 0L);
		this.timeWhenCallWasInitiated = preferences.getLong("mTimeWhenCallWasInitiated", 0L);
		// With no saved previous time, it starts equal to the current initiation time.
		this.timeWhenPreviousCallWasInitiated = preferences.getLong("mPreviousTimeWhenCallWasInitiated", timeWhenCallWasInitiated);
		this.mutePressed = preferences.getBoolean("isMutePressed", mutePressed);
		this.timeAtHangup = preferences.getLong("timeAtHangup", timeAtHangup);
		this.phoneStateTime = preferences.getLong("phoneStateTime", phoneStateTime);
	}

	private void notifyChangeListener() {
		if (changeListener != null) {
			changeListener.onChanged(this);
		}
	}

	/**
	 * Values of any type outside the five checked are ignored, but the empty edit is still
	 * committed. commit() writes synchronously on the calling thread, so the value is on disk
	 * before listeners run.
	 */
	private void saveValue(String key, Object val) {
		SharedPreferences.Editor editor = preferences.edit();

		if (val instanceof Integer) {
			editor.putInt(key, (Integer) val);
		} else if (val instanceof String) {
			editor.putString(key, (String) val);
		} else if (val instanceof Boolean) {
			editor.putBoolean(key, (Boolean) val);
		} else if (val instanceof Long) {
			editor.putLong(key, (Long) val);
		} else if (val instanceof Float) {
			editor.putFloat(key, (Float) val);
		}
		editor.commit();
	}

	public interface ChangeListener {
		void onChanged(PhoneStateData data);
	}

	public interface PhoneStateListener {
		void onPhoneStateChanged(int state);
	}

	/**
	 * Reverses toString by splitting its body on ", " and reading each field by its index and
	 * prefix length. Indices 5 (blocked) and 8 (previous initiation time) are skipped. Each setter
	 * also persists, so parsing overwrites the stored state. On any exception the object is
	 * returned with the fields set so far plus values restored from preferences.
	 */
	public static PhoneStateData fromString(String serialized, Context c) {
		PhoneStateData data = new PhoneStateData(c);
		CdoLogger.debug(TAG, " Before: " + serialized);
		try {
			String[] sp = serialized.substring(14, serialized.length() - 1).split(", ");

			// Index 1 is "incomingCall=..."; that prefix is 13 characters, so substring(13) leaves
			// "true" or "false".
			data.setIncomingCall(sp[1].substring(13).equals("true"));
			int state;
			if (sp[2].substring(11).equals("offhook")) {
				state = TelephonyManager.CALL_STATE_OFFHOOK;
			} else if (sp[2].substring(11).equals("ringing")) {
				state = TelephonyManager.CALL_STATE_RINGING;
			} else if (sp[2].substring(11).equals("idle")) {
				state = TelephonyManager.CALL_STATE_IDLE;
			} else {
				// A state label toString wrote as "unknown" comes back as -1.
				state = -1;
			}
			data.setPhoneState(state);
			// The number is written inside single quotes, so both the 13-character "phoneNumber='"
			// prefix and the closing quote are dropped.
			data.setPhoneNumber(sp[3].substring(13, sp[3].length() - 1));
			data.setLastCallSuccessful(sp[4].substring(21).equals("true"));
			long l = Long.valueOf(sp[6].substring(18));
			// toString prints whole seconds, and the setter divides by 1000. For example,
			// "currentCallLength=42" becomes 42000 here and 42 once stored.
			data.setCurrentCallLength(l * 1000L);
			data.setTimeWhenCallWasInitiated(Long.valueOf(sp[7].substring(25)));
			data.setMutePressed(sp[9].substring(14).equals("true"));
			data.setTimeAtHangup(Long.valueOf(sp[10].substring(13)));
			data.setFormattedNumber(sp[11].substring(17, sp[11].length() - 1));
		} catch (Exception e) {
			CdoLogger.debug(TAG, "fromString: " + e);
		}
		CdoLogger.debug(TAG, " After: " + data.toString());

		return data;
	}


	/**
	 * Calls the new listener at once with the current state, so it does not wait for the next
	 * change.
	 */
	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
		notifyChangeListener();
	}

	public void setCallEnded(boolean callEnded) {
		this.callEnded = callEnded;
		notifyChangeListener();
	}

	public boolean isCallEnded() {
		return callEnded;
	}


	public synchronized boolean isLastCallSuccessful() {
		return lastCallSuccessful;
	}

	public synchronized void setLastCallSuccessful(boolean lastCallSuccessful) {
		this.lastCallSuccessful = lastCallSuccessful;
		saveValue("mIsTheLastCallSuccessful", lastCallSuccessful);
		notifyChangeListener();
	}


	public boolean isMutePressed() {
		return mutePressed;
	}

	public void setMutePressed(boolean mutePressed) {
		this.mutePressed = mutePressed;
		saveValue("isMutePressed", mutePressed);
		notifyChangeListener();
	}

	public long getCurrentCallLength() {
		CdoLogger.debug(TAG, "getCurrentCallLength: " + currentCallLength);

		return currentCallLength;
	}

	// Takes milliseconds and stores whole seconds
	public void setCurrentCallLength(long currentCallLength) {
		long callLengthInSeconds = 0L;
		if (currentCallLength >= 1000) {
			callLengthInSeconds = currentCallLength / 1000;
		}

		CdoLogger.debug(TAG, "setCurrentCallLength: " + currentCallLength + ", in seconds " + callLengthInSeconds);

		this.currentCallLength = callLengthInSeconds;

		saveValue("mLastCallLength", callLengthInSeconds);

		notifyChangeListener();
	}

	public boolean isIncomingCall() {
		return incomingCall;
	}

	public void setIncomingCall(boolean incomingCall) {
		CdoLogger.debug(TAG, "setIncomingCall()     mIsIncoming = " + incomingCall);
		this.incomingCall = incomingCall;
		saveValue("mIsIncoming", incomingCall);
		notifyChangeListener();
	}

	public int getPhoneState() {
		return phoneState;
	}
	public long getPhoneStateTime(){
		return phoneStateTime;
	}

	public void setPhoneState(int phoneState) {

		// The state is saved even when it has not changed; only the timestamp and the listener
		// calls depend on a real change.
		saveValue("mPhoneState", phoneState);

		if (this.phoneState != phoneState) {
			// The time is updated before listeners run, so they can read the new
			// getPhoneStateTime.
			phoneStateTime = System.currentTimeMillis();
			saveValue("phoneStateTime", phoneStateTime);
			this.phoneState = phoneState;

			Iterator<PhoneStateListener> listeners = this.phoneStateListeners.iterator();
			while (listeners.hasNext()) {
				PhoneStateListener listener = listeners.next();
				CdoLogger.debug(TAG, "setPhoneState: notify");
				listener.onPhoneStateChanged(phoneState);
			}

		}
		notifyChangeListener();
	}

	/**
	 * Called right away with the current state before it is added, so the listener knows the state
	 * without waiting for a transition.
	 */
	public void addPhoneStateListener(PhoneStateListener listener) {

		listener.onPhoneStateChanged(this.phoneState);
		phoneStateListeners.add(listener);
	}

	public long getTimeWhenCallWasInitiated() {
		return timeWhenCallWasInitiated;
	}

	public void setTimeWhenCallWasInitiated(long timeWhenCallWasInitiated) {
		CdoLogger.debug(TAG, "setTimeWhenCallWasInitiated()    mTimeWhenCallWasInitiated = " + timeWhenCallWasInitiated);
		// The current time moves to "previous" before being replaced, so two calls with t1 then t2
		// leave previous=t1 and current=t2.
		this.timeWhenPreviousCallWasInitiated = this.timeWhenCallWasInitiated;
		this.timeWhenCallWasInitiated = timeWhenCallWasInitiated;
		saveValue("mTimeWhenCallWasInitiated", timeWhenCallWasInitiated);
		saveValue("mPreviousTimeWhenCallWasInitiated", timeWhenPreviousCallWasInitiated);
		notifyChangeListener();
	}

	public String getPhoneNumber() {
		// Reads the stored value, not the field. setPhoneNumber saves the trimmed number, so both
		// agree after a set.
		return preferences.getString("phoneNumber", "");
	}

	/**
	 * Fires at once if a non-empty number is already known. Otherwise the callback is kept in a
	 * single slot, which a later call overwrites.
	 */
	public void whenPhoneReady(Calldorado.OnPhoneReadyCallback callback) {
		if (phoneNumber != null && phoneNumber.length() > 0) {
			callback.onPhoneReady(phoneNumber);
			this.phoneReadyCallback = null;
		} else {
			this.phoneReadyCallback = callback;
		}

		notifyChangeListener();
	}

	public void setPhoneNumber(String phoneNumber) {
		CdoLogger.debug(TAG, "setPhoneNumber()    number = " + phoneNumber);
		// A null number becomes "" and whitespace is trimmed before the emptiness check, so "  "
		// does not trigger the pending callback.
		this.phoneNumber = (phoneNumber != null ? phoneNumber : "").trim();
		if (this.phoneReadyCallback != null && !this.phoneNumber.isEmpty()) {
			this.phoneReadyCallback.onPhoneReady(this.phoneNumber);
			// Cleared after firing so the callback runs at most once per registration.
			this.phoneReadyCallback = null;
		}
		saveValue("phoneNumber", this.phoneNumber);
		notifyChangeListener();
	}

	public void setTimeAtHangup(long timeAtHangup) {
		this.timeAtHangup = timeAtHangup;
		saveValue("timeAtHangup", timeAtHangup);
		// Hangup ends the call, so the per-call state listeners are dropped and must be added
		// again for the next call.
		phoneStateListeners.clear();
		notifyChangeListener();
	}

	public long getTimeAtHangup() {
		return timeAtHangup;
	}


	public void setFormattedNumber(String fNumber) {
		CdoLogger.debug(TAG, "setFormattedNumber()     fNumber = " + fNumber);
		// A null or empty number is stored as "".
		this.formattedNumber = TextUtils.isEmpty(fNumber) ? "" : fNumber;
		saveValue("formattedNumber", this.formattedNumber);
		notifyChangeListener();
	}

	public String getFormattedNumber() {
		return formattedNumber;
	}


	/**
	 * fromString depends on the order, separators and prefix lengths of this text; reordering or
	 * renaming entries breaks parsing.
	 */
	@Override
	public String toString() {
		return "PhoneStateData{" +
				"sdf=" + dateFormat +
				", incomingCall=" + incomingCall +
				", phoneState=" + (phoneState == TelephonyManager.CALL_STATE_OFFHOOK ? "offhook" : phoneState == TelephonyManager.CALL_STATE_RINGING ? "ringing" : phoneState == TelephonyManager.CALL_STATE_IDLE ? "idle" : "unknown") +
				", phoneNumber='" + phoneNumber + '\'' +
				", currentCallCompleted=" + lastCallSuccessful +
				", blocked=" + blocked +
				", currentCallLength=" + currentCallLength +
				", timeWhenCallWasInitiated=" + timeWhenCallWasInitiated +
				", timeWhenPreviousCallWasInitiated=" + timeWhenPreviousCallWasInitiated +
				", isMutePressed=" + mutePressed +
				", timeAtHangup=" + timeAtHangup +
				", formattedNumber='" + formattedNumber + '\'' +
				", phoneStateSharedPreference=" + preferences +
				'}';
	}
}
