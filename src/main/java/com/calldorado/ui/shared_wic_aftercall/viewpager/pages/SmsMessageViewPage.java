/*
 * Builds and runs a quick-reply SMS page that answers the current caller with one of three
 * localized canned replies, a typed personal message, or one of the two recent personal messages
 * the list returns. getRootView inflates the layout once and caches it in the static root, wiring
 * radio buttons and message texts to the selection listener and the action icons to onSendClicked.
 * A send tap either sends directly through SmsManager, asks for SEND_SMS and resumes in
 * onRequestPermissionsResult, or opens the messaging app with the text prefilled. The binding, the
 * view lists, selectedCheckbox and root are static, so every instance shares them.
 * setAftercall(false), aftercallDestroyed and onDarkModeChanged clear root so the next getRootView
 * builds the views again.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.databinding.DataBindingUtil;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.android.databinding.CdoViewpageSmsMessageBinding;
import com.calldorado.permissions.PermissionUtil;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.util.SnackbarUtil;
import com.calldorado.util.TelephonyUtil;
import com.calldorado.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.CdoLogger;
import unnamed.LocaleStringsProvider;
import unnamed.PersistentStringList;
import unnamed.SnackbarCallback;

public class SmsMessageViewPage extends CalldoradoFeatureView {

	private static final String TAG = "SmsMessageViewPage";

	/**
	 * Static, so it always points at the most recently inflated layout, whichever instance
	 * inflated it.
	 */
	private static CdoViewpageSmsMessageBinding binding;

	/**
	 * Five radio buttons: indices 0 to 2 are the canned replies, and 3 and 4 are the two
	 * recent-message rows.
	 */
	private static ArrayList<RadioButton> checkBoxes = new ArrayList<>();
	/**
	 * Message texts indexed the same way as checkBoxes, so textViews.get(i) belongs to
	 * checkBoxes.get(i).
	 */
	private static ArrayList<TextView> textViews = new ArrayList<>();
	/**
	 * Six action icons: 0 to 2 send the canned replies, 3 sends the personal message, and 4 and 5
	 * belong to the recent rows, so recent row r (3 or 4) has its icon at r + 1.
	 */
	private static ArrayList<View> actionViews = new ArrayList<>();
	/**
	 * Index into checkBoxes of the chosen message, or -1 when nothing is chosen, as after touching
	 * the personal field or after a send.
	 */
	private static int selectedCheckbox = 0;
	private static ConstraintLayout root;

	/**
	 * Store of sent personal messages, created again on every getRootView call; setupRecentLayout
	 * reads its first two entries.
	 */
	private PersistentStringList recentMessagesList;

	private CalldoradoApplication calldoradoApplication;
	private ColorCustomization colorCustomization;
	private Drawable editDrawable;


	private Drawable customSend;
	private Drawable customDelete;
	private SnackbarCallback snackBarListener;
	/**
	 * The tapped action index and phone number are kept here while the SEND_SMS prompt is open,
	 * because the result arrives later in onRequestPermissionsResult.
	 */
	private int indexAfterPrompt;
	private String phoneNumberAfterPrompt;
	/**
	 * Request code for the SEND_SMS prompt; onRequestPermissionsResult ignores results carrying
	 * any other code.
	 */
	private static final int PERMISSIONS_REQUEST_SMS = 55;


	/**
	 * Handles taps on the six action icons: a send for indices 0 to 3 and for the selected recent
	 * row, otherwise a delete of that recent row.
	 */
	private View.OnClickListener onSendClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = actionViews.indexOf(v);
			// Did we click something we don't care about?
			if (index == -1) {
				return;
			}

			// Stats are reported before the send or delete; sendSmsClickStats itself skips delete
			// taps.
			sendSmsClickStats(index);

			// A recent icon sends only when its row is selected: with selectedCheckbox 3, index 4
			// gives 4 == 3 + 1 and sends, while index 5 falls to the delete branch.
			if (index <= 3 || index == selectedCheckbox + 1) {
				boolean smsDeniedForever = calldoradoApplication.getConfigs().getClientConfig().isSmsPermissionDeniedForever();

				// The number comes from the phone state data and is normalized, and an empty
				// result routes to the messaging app instead of a direct send.
				String phoneNumber = TelephonyUtil.normalizePhone(CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneNumber());

				boolean smsPermissionStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;

				CdoLogger.debug(TAG, "Phonenumber " + phoneNumber + " smsPermissionStatus " + smsPermissionStatus + " smsPermissionDeniedForever "
						+ smsDeniedForever + " isAftercall " + isAftercall);


				CdoLogger.debug(TAG, "smsPermissionDeniedForever : " + smsDeniedForever + " phoneNumber : "
						+ phoneNumber + " smsPermissionStatus : " + smsPermissionStatus + " isAftercall : " + isAftercall);


				// Direct send needs both the granted permission and a non-empty number.
				if (smsPermissionStatus && phoneNumber.length() > 0) {
					CdoLogger.debug(TAG, "send message for position: " + index);
					String text = getSmsText(index);
					sendMessage(text, phoneNumber);
				} else {
					// The system prompt is shown only on the aftercall screen and only if the user
					// has not denied the permission permanently; the cast assumes context is an
					// Activity.
					if (!smsPermissionStatus && phoneNumber.length() > 0 && isAftercall && !smsDeniedForever) {

						indexAfterPrompt = index;
						phoneNumberAfterPrompt = phoneNumber;

						ActivityCompat.requestPermissions((Activity) context,
								new String[]{Manifest.permission.SEND_SMS}, PERMISSIONS_REQUEST_SMS);
					} else {
						// Any other case, such as no number or a permanent denial, falls back to
						// the messaging app, which needs no permission.
						if (isAftercall) {
							StatsReceiver.broadCastAfterCallClickEvent(context, "ac_sms_send_native");
						}
						openSmsActivity(index, phoneNumber);
					}
				}
			} else {
				// Delete path: recent row r has its icon at r + 1, so index 5 removes the text of
				// textViews.get(4), and the recent rows are laid out again.
				recentMessagesList.remove(textViews.get(index - 1).getText().toString());
				setupRecentLayout();
			}

		}
	};
	/**
	 * Moves the selection to the tapped radio button or message text; both lists share indices, so
	 * either lookup gives the same row.
	 */
	private View.OnClickListener onCheckBoxSelectedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Close keyboard if needed
			if (binding.cdoSmsMessagePersonalMessageEt.hasFocus()) {
				// Dropping focus from the personal field is what closes the keyboard; the field's
				// touch listener makes it focusable in touch mode again.
				binding.cdoSmsMessagePersonalMessageEt.setFocusable(false);
			}
			// A chosen list message takes over the send, so the personal send icon is hidden even
			// if text remains.
			if (binding.cdoSmsMessagePersonalMessageEt.getText().toString().length() > 0) {
				binding.cdoSmsMessagePersonalIv.setVisibility(View.INVISIBLE);
			}

			// The old row is cleared before selectedCheckbox changes, since unselectMessage styles
			// by the current index.
			unselectMessage(selectedCheckbox);

			if (v instanceof RadioButton) {
				selectedCheckbox = checkBoxes.indexOf(v);
			} else {
				// A message text was clicked instead of its radio button
				selectedCheckbox = textViews.indexOf(v);
			}
			selectMessage(selectedCheckbox);

		}
	};

	/**
	 * Replaces both listeners when a cached view is reused. The selection listener also reports a
	 * quick-SMS stat on the aftercall screen, and the send listener reads the number from
	 * getCallData instead of the phone state, skipping normalization. getRootView then attaches
	 * the new listeners to every row.
	 */
	private void updateOnClick() {
		onCheckBoxSelectedListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAftercall) {
					// Reported on every selection tap on the aftercall screen, before the
					// selection changes.
					StatsReceiver.broadCastAfterCallClickEvent(context, "aftercall_click_quick_sms");
				}

				// Close keyboard if needed
				if (binding.cdoSmsMessagePersonalMessageEt.hasFocus()) {
					binding.cdoSmsMessagePersonalMessageEt.setFocusable(false);
				}
				if (binding.cdoSmsMessagePersonalMessageEt.getText().toString().length() > 0) {
					binding.cdoSmsMessagePersonalIv.setVisibility(View.INVISIBLE);
				}

				unselectMessage(selectedCheckbox);

				if (v instanceof RadioButton) {
					selectedCheckbox = checkBoxes.indexOf(v);
				} else {
					// A message text was clicked instead of its radio button
					selectedCheckbox = textViews.indexOf(v);
				}
				selectMessage(selectedCheckbox);

			}
		};
		onSendClicked = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = actionViews.indexOf(v);
				sendSmsClickStats(index);
				if (index <= 3 || index == selectedCheckbox + 1) {
					boolean smsDeniedForever = calldoradoApplication.getConfigs().getClientConfig().isSmsPermissionDeniedForever();
					// The number is taken as stored in the call data, with no normalization step.
					String phoneNumber = getCallData(context).getPhone();

					boolean smsPermissionStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;

					CdoLogger.debug(TAG, "smsPermissionDeniedForever : " + smsDeniedForever + " phoneNumber : "
							+ phoneNumber + " smsPermissionStatus : " + smsPermissionStatus + " isAftercall : " + isAftercall);


					if (smsPermissionStatus && phoneNumber.length() > 0) {
						CdoLogger.debug(TAG, "send message for position: " + index);
						String text = getSmsText(index);
						sendMessage(text, phoneNumber);
					} else {
						if (!smsPermissionStatus && phoneNumber.length() > 0 && isAftercall && !smsDeniedForever) {

							indexAfterPrompt = index;
							phoneNumberAfterPrompt = phoneNumber;

							ActivityCompat.requestPermissions((Activity) context,
									new String[]{Manifest.permission.SEND_SMS}, PERMISSIONS_REQUEST_SMS);
						} else {
							openSmsActivity(index, phoneNumber);
						}
					}
				} else {
					// Delete path for a recent icon whose row is not selected; the text is read
					// only to be logged and then removed.
					String msgSaved = textViews.get(index - 1).getText().toString();
					CdoLogger.debug(TAG, "onClick: msgSaved: " + msgSaved);
					String msg = textViews.get(index - 1).getText().toString();
					recentMessagesList.remove(textViews.get(index - 1).getText().toString());
					setupRecentLayout();
				}

			}
		};
		// Attaches the new send listener to the first canned reply's icon through the cached root;
		// getRootView then sets it on all six icons.
		root.getViewById(R.id.cdo_sms_message_suggestion_1_iv).setOnClickListener(onSendClicked);
	}

	/**
	 * Keeps the application and its colour customization, which the build and the styling methods
	 * read.
	 */
	public SmsMessageViewPage(Context context) {
		super(context);
		this.context = context;
		calldoradoApplication = CalldoradoApplication.getInstance(context);
		colorCustomization = calldoradoApplication.getColorCustomization();

	}

	/**
	 * Empties the shared lists and selects the first canned reply, so a rebuild never keeps views
	 * from an older layout.
	 */
	private void initValues() {
		textViews.clear();
		checkBoxes.clear();
		actionViews.clear();
		selectedCheckbox = 0;
	}


	/**
	 * Returns row index to its idle look; -1 means no row is chosen and is ignored. Canned rows
	 * hide their send icon and take the normal text colour, while recent rows swap their icon at
	 * index + 1 back to the dimmed delete bin.
	 */
	private void unselectMessage(int index) {
		CdoLogger.debug(TAG, "unselectMessage: " + index + " from " + actionViews.size());
		if (index == -1) return;
		checkBoxes.get(index).setChecked(false);

		if (index < 3) {
			actionViews.get(index).setVisibility(View.INVISIBLE);
			textViews.get(index).setTextColor(colorCustomization.getTextColor());
		} else {
			// Delete icon here
			CdoLogger.debug(TAG, "unselectMessage: change icon to cross");

			// A fresh drawable is loaded so tinting and alpha do not change the icon shown in
			// other rows; alpha 95 of 255 gives roughly 37% opacity.
			Drawable deleteCDrawable = AppCompatResources.getDrawable(context, R.drawable.cdo_ic_delete_bin);
			deleteCDrawable = ViewUtil.changeDrawableColor(deleteCDrawable, colorCustomization.getTextColor());
			deleteCDrawable.setAlpha(95);
			((ImageView) actionViews.get(index + 1)).setImageDrawable(deleteCDrawable);

		}

	}

	/**
	 * Marks row index as chosen: canned rows show their send icon and use the accent colour for
	 * the text, while recent rows turn their delete icon at index + 1 into an accent-tinted send
	 * icon.
	 */
	private void selectMessage(int index) {
		CdoLogger.debug(TAG, "selectMessage: " + index);
		checkBoxes.get(index).setChecked(true);

		if (index < 3) {
			actionViews.get(index).setVisibility(View.VISIBLE);
			textViews.get(index).setTextColor(colorCustomization.getAccent(context));
		} else {
			// Send icon here
			CdoLogger.debug(TAG, "selectMessage: change icon to send");
			Drawable customDrawable = AppCompatResources.getDrawable(context, R.drawable.cdo_ic_send);
			customDrawable = ViewUtil.changeDrawableColor(customDrawable, colorCustomization.getAccent(context));
			((ImageView) actionViews.get(index + 1)).setImageDrawable(customDrawable);
		}

	}


	/**
	 * Maps an action index to its text: 0 to 2 read the canned reply, 3 reads the personal field,
	 * and a recent icon reads textViews.get(index - 1) only if its row is selected; any other
	 * index gives "".
	 */
	private String getSmsText(int index) {
		CdoLogger.debug(TAG, "getSmsText: index " + index + " out of " + textViews.size());
		String msg = "";
		if (index < 3) {
			msg = textViews.get(index).getText().toString();
		} else {
			if (index == 3) {
				// Every call for index 3 stores the personal text in the recent list, including
				// calls from openSmsActivity and the permission result.
				recentMessagesList.add(binding.cdoSmsMessagePersonalMessageEt.getText().toString());
				msg = binding.cdoSmsMessagePersonalMessageEt.getText().toString();
			} else if (selectedCheckbox + 1 == index) {
				msg = textViews.get(index - 1).getText().toString();
			}
		}
		return msg;
	}

	private void resetLayoutForIntent() {
		setupRecentLayout();

		((TextView) binding.cdoSmsMessagePersonalMessageEt).setText("");

		unselectMessage(selectedCheckbox);
		selectedCheckbox = -1;
	}

	/**
	 * Hands the message to the messaging app after reporting the send: aftercall and wic screens
	 * use different stats, and the wic stat also depends on whether the phone is ringing.
	 */
	private void openSmsActivity(final int index, final String phoneNumber) {
		if (!isAftercall) {
			if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_RINGING) {
				StatsReceiver.broadCastWicClickEvent(context, "wic_c_sms_send");
			} else {
				StatsReceiver.broadCastWicClickEvent(context, "wic_d_sms_send");
			}
		} else {
			StatsReceiver.broadCastAfterCallClickEvent(context, "ac_sms_send");
		}

		hideRevealView();
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		// With no number the URI names no recipient, leaving the user to choose one in the
		// messaging app.
		if (phoneNumber.length() == 0) {
			sendIntent.setData(Uri.parse("sms:"));
		} else {
			sendIntent.setData(Uri.parse("sms:" + phoneNumber));
		}

		CdoLogger.debug(TAG, context + "");
		// getSmsText is called again here, so a personal message is stored in the recent list at
		// this point.
		sendIntent.putExtra("sms_body", getSmsText(index));
		// NEW_TASK is needed when the start is made from a context that is not an Activity.
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(sendIntent);

		minimizeWic();
	}

	/**
	 * Reports which message was chosen. Only send taps on action indices 0–5 are reported, and any
	 * other index or a delete tap returns without a stat.
	 */
	private void sendSmsClickStats(int index) {

		// Only send taps are reported: out-of-range indices, and recent icons whose row is not
		// selected (the delete taps), return without a stat.
		if (index < 0 || index >= actionViews.size() || (index > 3 && index != selectedCheckbox + 1)) {
			return;
		}
		String statsName = "";
		// Index 3 is the personal message; recent rows at action index i read the text at i - 1.
		String chosenMessage = index < 3 ? textViews.get(index).getText().toString()
				: index == 3 ? binding.cdoSmsMessagePersonalMessageEt.getText().toString()
				: textViews.get(index - 1).getText().toString();
		// The chosen text is compared with the current localized canned replies; any text matching
		// none of them, such as a personal or recent message, is reported as customized.
		String cantTalk = LocaleStringsProvider.forContext(context).cantTalkSorry;
		String call = LocaleStringsProvider.forContext(context).callLaterQuestion;
		String onTheWay = LocaleStringsProvider.forContext(context).onMyWay;

		if (chosenMessage.equals(cantTalk)) {
			if (isAftercall) {
				statsName = "aftercall_click_canttalkrightnow";
			} else {

				statsName = "wic_click_canttalkrightnow";
			}
		} else if (chosenMessage.equals(call)) {
			if (isAftercall) {
				statsName = "aftercall_click_callyoulater";
			} else {
				statsName = "wic_click_smscalllater";
			}
		} else if (chosenMessage.equals(onTheWay)) {
			if (isAftercall) {
				statsName = "aftercall_click_smsonmyway";
			} else {
				statsName = "wic_click_smsonmyway";
			}
		} else {
			if (isAftercall) {
				statsName = "aftercall_click_smscustomize";
			} else {
				statsName = "wic_click_smscustomize";
			}
		}

		if (!statsName.isEmpty()) {
			StatsReceiver.broadcastStats(context, statsName, null);
		}
	}

	/**
	 * Applies one visibility to every message row and to the personal and recent section views,
	 * hiding the picker while the success tick shows.
	 */
	private void setAllViewsVisibility(int visibility) {
		for (TextView tv : textViews) {
			tv.setVisibility(visibility);
		}
		for (View iv : actionViews) {
			iv.setVisibility(visibility);
		}
		for (RadioButton cb : checkBoxes) {
			cb.setVisibility(visibility);
		}
		binding.cdoSmsMessagePersonalMessageEt.setVisibility(visibility);
		binding.cdoSmsMessageRecentTv.setVisibility(visibility);
		binding.cdoSmsMessagePersonalMessageIv.setVisibility(visibility);
		binding.cdoSmsMessageDummyLine1.setVisibility(visibility);
		binding.cdoSmsMessageDummyLine2.setVisibility(visibility);
	}

	/**
	 * Runs 3 seconds after a successful send: it shows the picker again, hides the success views,
	 * clears the personal text and rebuilds the recent rows so a newly stored message appears.
	 */
	private void resetLayout() {
		for (TextView tv : textViews) {
			tv.setVisibility(View.VISIBLE);
		}
		for (RadioButton cb : checkBoxes) {
			cb.setVisibility(View.VISIBLE);
		}
		binding.cdoSmsMessagePersonalMessageEt.setVisibility(View.VISIBLE);
		binding.cdoSmsMessagePersonalMessageIv.setVisibility(View.VISIBLE);
		binding.cdoSmsMessageRecentTv.setVisibility(View.VISIBLE);
		binding.cdoSmsMessageDummyLine1.setVisibility(View.VISIBLE);
		binding.cdoSmsMessageDummyLine2.setVisibility(View.VISIBLE);
		// GONE removes the success views from the layout, so they take no space while the picker
		// shows.
		binding.cdoSmsMessageSuccess.setVisibility(View.GONE);
		binding.cdoSmsMessageTickAvd.setVisibility(View.GONE);
		binding.cdoSmsMessageTickBorder.setVisibility(View.GONE);
		// Clearing the text also fires the TextWatcher, which hides the personal send icon and
		// dims the edit icon again.
		binding.cdoSmsMessagePersonalMessageEt.setText("");
		setupRecentLayout();
	}

	/**
	 * Sends message to phone through SmsManager. A missing value or a SIM that is unknown, absent,
	 * PIN or PUK locked or network locked produces an error, which is shown in a snackbar; any
	 * other SIM state counts as ready.
	 */
	private void sendMessage(String message, String phone) {
		CdoLogger.debug(TAG, "sendMessage: " + message + ", " + phone);
		String errorMessage = "";
		if (phone != null && phone.length() > 0 && message != null && message.length() > 0) {
			TelephonyManager tMgr = (TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE);

			// States not listed here leave errorMessage empty, so the send goes ahead.
			switch (tMgr.getSimState()) {
				case TelephonyManager.SIM_STATE_UNKNOWN:
					errorMessage = "SIM_STATE_UNKNOWN";
					break;

				case TelephonyManager.SIM_STATE_ABSENT:
					errorMessage = "SIM_STATE_ABSENT";
					break;

				case TelephonyManager.SIM_STATE_PIN_REQUIRED:
					errorMessage = "SIM_STATE_PIN_REQUIRED";
					break;

				case TelephonyManager.SIM_STATE_PUK_REQUIRED:
					errorMessage = "SIM_STATE_PUK_REQUIRED";
					break;

				case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
					errorMessage = "SIM_STATE_NETWORK_LOCKED";
					break;
			}

		} else {
			errorMessage = "MISSING PHONE NUMBER OR MESSAGE";
		}


		if (!errorMessage.equals("")) {
			// An error was detected, so the SMS is not sent
			CdoLogger.debug(TAG, "We could not send a sms due to error: " + errorMessage);
			onFailedToSendSms(errorMessage);
		} else {
			// Without SEND_SMS nothing is sent and nothing is shown.
			if (PermissionUtil.hasPermission(context, Manifest.permission.SEND_SMS)) {

				SmsManager smsManager = SmsManager.getDefault();
				CdoLogger.debug(TAG, "SMS STEP 1");
				// divideMessage splits long text into SMS-sized parts; the null intents mean no
				// sent or delivery callback is received.
				smsManager.sendMultipartTextMessage(phone, null,
						smsManager.divideMessage(message), null, null);

				// The picker is hidden while the success text and animated tick show.
				setAllViewsVisibility(View.GONE);

				binding.cdoSmsMessageSuccess.setVisibility(View.VISIBLE);
				binding.cdoSmsMessageTickAvd.setVisibility(View.VISIBLE);
				binding.cdoSmsMessageTickBorder.setVisibility(View.VISIBLE);
				CdoLogger.debug(TAG, "SMS STEP 2");
				// No row stays chosen after a send, so selectedCheckbox becomes -1.
				unselectMessage(selectedCheckbox);
				selectedCheckbox = -1;
				// The Handler uses the calling thread's looper, and the layout is restored 3000 ms
				// later.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						resetLayout();
					}
				}, 3000);

				// Below Lollipop the tick is shown as a static drawable; from Lollipop on it is
				// created as an animated vector and started.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					Drawable d1 = AppCompatResources.getDrawable(context, R.drawable.cdo_tick_avd);
					binding.cdoSmsMessageTickAvd.setImageDrawable(d1);
				} else {
					AnimatedVectorDrawableCompat avd = null;

					avd = AnimatedVectorDrawableCompat.create(context, R.drawable.cdo_tick_avd);

					binding.cdoSmsMessageTickAvd.setImageDrawable(avd);
					avd.start();
				}

				// The same stat names as openSmsActivity, so direct sends and sends through the
				// messaging app are both counted.
				if (!isAftercall) {
					if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_RINGING) {
						StatsReceiver.broadCastWicClickEvent(context, "wic_c_sms_send");
					} else {
						StatsReceiver.broadCastWicClickEvent(context, "wic_d_sms_send");
					}
				} else {
					StatsReceiver.broadCastAfterCallClickEvent(context, "ac_sms_send");
				}
				CdoLogger.debug(TAG, "SMS STEP 3");
			}
		}
	}


	/**
	 * Colours a radio button: on Lollipop and later the button tint uses idleColor when unchecked
	 * and checkColor when checked; the first state spec that matches wins, and the unchecked spec
	 * matches only buttons that are not checked.
	 */
	private void setupRadioButtonColor(RadioButton checkBox, int checkColor, int idleColor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ColorStateList colorStateList = new ColorStateList(
					new int[][]{
							new int[]{-android.R.attr.state_checked}, // unchecked
							new int[]{android.R.attr.state_checked}  // checked
					},
					new int[]{
							idleColor,
							checkColor
					}
			);

			checkBox.setButtonTintList(colorStateList);
		}

		// Radio buttons are text views too, so the text selection color is set as well
		checkBox.setHighlightColor(colorCustomization.getAccent(context));
	}

	/**
	 * Null or empty errors are ignored; otherwise the localized failure text with the error name
	 * appended is shown in a snackbar on the page root.
	 */
	private void onFailedToSendSms(String error) {
		if (error == null || error.isEmpty()) return;
		CdoLogger.debug(TAG, "Failed to send SMS. Error: " + error);
		SnackbarUtil.showSnackbar(context, binding.root, LocaleStringsProvider.forContext(context).failedSms + error);

	}

	public void setSnackBarListener(SnackbarCallback snackBarListener) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
		// An empty grantResults array, as when the prompt is cancelled, is ignored.
		if (requestCode == PERMISSIONS_REQUEST_SMS && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// The text is read again at this point, so the personal field's current contents
				// are sent for index 3.
				sendMessage(getSmsText(indexAfterPrompt), phoneNumberAfterPrompt);
			} else {
				// A denial with no rationale to show is treated as permanent, so later taps skip
				// the prompt and open the messaging app.
				if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[0])) {
					calldoradoApplication.getConfigs().getClientConfig().setSmsPermissionDeniedForever(true);
				}
			}
		}
	}

	@Override
	public boolean shouldShow() {
		return true;
	}


	@Override
	public void setAftercall(boolean isAftercall) {
		super.setAftercall(isAftercall);
		// Leaving the aftercall screen drops the shared layout so the next getRootView builds it
		// for the new screen.
		if (!isAftercall) {
			// Drop the cached view so it is built again
			root = null;
		}
	}

	@Override
	public Drawable getIcon() {
		return AppCompatResources.getDrawable(context, R.drawable.cdo_ic_quick_reply);
	}

	@Override
	public boolean isActionTab() {
		return false;
	}

	@Override
	public void aftercallDestroyed() {
		super.aftercallDestroyed();
		// The shared layout is dropped so the next page instance builds its own views.
		root = null;
	}


	@Override
	public View getRootView() {
		// Recreated on every call so a cached layout still reads the current stored list.
		recentMessagesList = new PersistentStringList(context, "recent_messages_list2");

		// The full build runs only when no layout is cached; a cached layout just gets its
		// listeners replaced.
		if (root == null) {


			CdoLogger.debug(TAG, "getView: Creating view");
			final LayoutInflater inflater =
					(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			binding = DataBindingUtil.inflate(inflater, R.layout.cdo_viewpage_sms_message, null, false);

			// initValues clears the shared lists; checkBoxes and actionViews are then replaced by
			// new lists, while textViews is refilled in place.
			initValues();

			checkBoxes = new ArrayList<>();
			checkBoxes.add(binding.cdoSmsMessageSuggestion1Cb);
			checkBoxes.add(binding.cdoSmsMessageSuggestion2Cb);
			checkBoxes.add(binding.cdoSmsMessageSuggestion3Cb);
			checkBoxes.add(binding.cdoSmsMessageRecent1Cb);
			checkBoxes.add(binding.cdoSmsMessageRecent2Cb);

			// The same listener instance serves all five radio buttons and all five texts, and it
			// finds the row with indexOf.
			for (final RadioButton cb : checkBoxes) {
				cb.setOnClickListener(onCheckBoxSelectedListener);
				setupRadioButtonColor(cb, colorCustomization.getAccent(context), colorCustomization.getTextColor());


			}

			textViews.add(binding.cdoSmsMessageSuggestion1Tv);
			textViews.add(binding.cdoSmsMessageSuggestion2Tv);
			textViews.add(binding.cdoSmsMessageSuggestion3Tv);
			textViews.add(binding.cdoSmsMessageRecent1Tv);
			textViews.add(binding.cdoSmsMessageRecent2Tv);
			for (final View tvMessage : textViews) {
				tvMessage.setOnClickListener(onCheckBoxSelectedListener);
				ViewUtil.setRipple(context, tvMessage, false);
				// Moves the ripple hotspot to the touch point; returning false lets the click
				// listener still receive the tap.
				tvMessage.setOnTouchListener((v, event) -> {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						v.getBackground().setHotspot(event.getX(), event.getY());
					return false;
				});
			}

			((TextView) binding.cdoSmsMessageSuggestion1Tv).setText(LocaleStringsProvider.forContext(context).cantTalkSorry);
			((TextView) binding.cdoSmsMessageSuggestion2Tv).setText(LocaleStringsProvider.forContext(context).callLaterQuestion);
			((TextView) binding.cdoSmsMessageSuggestion3Tv).setText(LocaleStringsProvider.forContext(context).onMyWay);
			((TextView) binding.cdoSmsMessageSuccess).setText(LocaleStringsProvider.forContext(context).messageSent);
			((TextView) binding.cdoSmsMessageRecentTv).setText(LocaleStringsProvider.forContext(context).recent);
			// The order of adds fixes the action indices that onSendClicked and getSmsText rely
			// on.
			actionViews = new ArrayList<>();

			// One tinted drawable instance is shared by the three canned send icons.
			Drawable customDrawable = AppCompatResources.getDrawable(context, R.drawable.cdo_ic_send);
			customDrawable = ViewUtil.changeDrawableColor(customDrawable, colorCustomization.getAccent(context));

			actionViews.add(binding.cdoSmsMessageSuggestion1Iv);
			actionViews.add(binding.cdoSmsMessageSuggestion2Iv);
			actionViews.add(binding.cdoSmsMessageSuggestion3Iv);
			binding.cdoSmsMessageSuggestion1Iv.setImageDrawable(customDrawable);
			binding.cdoSmsMessageSuggestion2Iv.setImageDrawable(customDrawable);
			binding.cdoSmsMessageSuggestion3Iv.setImageDrawable(customDrawable);

			actionViews.add(binding.cdoSmsMessagePersonalIv);
			actionViews.add(binding.cdoSmsMessageRecent1DeleteTv);
			actionViews.add(binding.cdoSmsMessageRecent2DeleteTv);

			// One listener handles both send and delete taps, telling them apart by list index.
			for (View v : actionViews) {
				v.setOnClickListener(onSendClicked);
			}

			((TextView) binding.cdoSmsMessagePersonalMessageEt).setHint(LocaleStringsProvider.forContext(context).writePersonalMessage);
			((TextView) binding.cdoSmsMessagePersonalMessageEt).setTextColor(colorCustomization.getTextColor());
			((TextView) binding.cdoSmsMessagePersonalMessageEt).setHintTextColor(ColorUtils.setAlphaComponent(colorCustomization.getTextColor(), 95));

			// Touching the personal field clears any chosen row, sets selectedCheckbox to -1,
			// opens the keyboard and makes the field focusable again after the selection listener
			// disabled it.
			binding.cdoSmsMessagePersonalMessageEt.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					unselectMessage(selectedCheckbox);
					selectedCheckbox = -1;
					getKeyboard();
					binding.cdoSmsMessagePersonalMessageEt.setFocusableInTouchMode(true);

					// Existing personal text makes its send icon visible again, since a list
					// selection had hidden it.
					if (binding.cdoSmsMessagePersonalMessageEt.getText().toString().length() > 0) {
						binding.cdoSmsMessagePersonalIv.setVisibility(View.VISIBLE);
					}
					// Returning false lets the field handle the touch normally, placing the
					// cursor.
					return false;
				}
			});
			((TextView) binding.cdoSmsMessagePersonalMessageEt).addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// The editDrawable field is read when the text changes; it is assigned later
					// in this same build, before the view is returned.
					if (s.length() > 0) {
						binding.cdoSmsMessagePersonalIv.setVisibility(View.VISIBLE);
						editDrawable.setAlpha(255);
						ViewUtil.changeDrawableColor(editDrawable, colorCustomization.getAccent(context));
					} else {
						binding.cdoSmsMessagePersonalIv.setVisibility(View.INVISIBLE);
						editDrawable.setAlpha(95);
						ViewUtil.changeDrawableColor(editDrawable, colorCustomization.getTextColor());
					}


				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			((TextView) binding.cdoSmsMessageRecentTv).setTextColor(colorCustomization.getTextColor());

			// The divider lines use the text colour at alpha 95 of 255, the same dimmed tone as
			// the hint.
			binding.cdoSmsMessageDummyLine1.setBackgroundColor(ColorUtils.setAlphaComponent(colorCustomization.getTextColor(), 95));
			binding.cdoSmsMessageDummyLine2.setBackgroundColor(ColorUtils.setAlphaComponent(colorCustomization.getTextColor(), 95));

			((TextView) binding.cdoSmsMessageSuggestion1Tv).setTextColor(colorCustomization.getTextColor());
			((TextView) binding.cdoSmsMessageSuggestion2Tv).setTextColor(colorCustomization.getTextColor());
			((TextView) binding.cdoSmsMessageSuggestion3Tv).setTextColor(colorCustomization.getTextColor());
			((TextView) binding.cdoSmsMessageRecent1Tv).setTextColor(colorCustomization.getTextColor());
			((TextView) binding.cdoSmsMessageRecent2Tv).setTextColor(colorCustomization.getTextColor());
			((TextView) binding.cdoSmsMessageSuccess).setTextColor(colorCustomization.getTextColor());

			// Separate drawables back the edit, send and delete icons, and each is tinted before
			// it is attached.
			editDrawable = AppCompatResources.getDrawable(context, R.drawable.cdo_ic_edit);
			customSend = AppCompatResources.getDrawable(context, R.drawable.cdo_ic_send);
			customDelete = AppCompatResources.getDrawable(context, R.drawable.cdo_ic_delete_bin);

			ViewUtil.changeDrawableColor(editDrawable, colorCustomization.getTextColor());
			ViewUtil.changeDrawableColor(customSend, colorCustomization.getAccent(context));
			ViewUtil.changeDrawableColor(customDelete, colorCustomization.getTextColor());

			// Idle icons are dimmed to alpha 95; the TextWatcher sets the edit icon back to 255
			// once text is typed.
			editDrawable.setAlpha(95);
			customDelete.setAlpha(95);

			// Both recent rows share one delete drawable; selectMessage replaces a row's icon with
			// a fresh send drawable rather than changing this one.
			binding.cdoSmsMessageRecent1DeleteTv.setImageDrawable(customDelete);
			binding.cdoSmsMessageRecent2DeleteTv.setImageDrawable(customDelete);
			binding.cdoSmsMessagePersonalMessageIv.setBackgroundDrawable(editDrawable);
			binding.cdoSmsMessagePersonalIv.setBackgroundDrawable(customSend);

			// Runs before root is cached so the recent rows match the stored list on first
			// display.
			setupRecentLayout();

			root = (ConstraintLayout) binding.getRoot();
		} else {
			// A cached layout keeps its views, but the listeners are replaced and attached again
			// to every row and icon.
			updateOnClick();
			for (View tv : textViews) {
				tv.setOnClickListener(onCheckBoxSelectedListener);
			}
			for (RadioButton cb : checkBoxes) {
				cb.setOnClickListener(onCheckBoxSelectedListener);
			}
			for (View v : actionViews) {
				v.setOnClickListener(onSendClicked);
			}
		}
		return root;
	}

	@Override
	public void onDarkModeChanged(boolean darkMode) {
		super.onDarkModeChanged(darkMode);
		// Drop the cached view so it is built again
		root = null;
	}

	/**
	 * Shows the recent section from the first two stored messages: the header, dividers and first
	 * row appear when at least one exists, and the second row only when there are two. With one
	 * message, row 1 shows its text and row 2 is GONE.
	 */
	public void setupRecentLayout() {
		// head(2) is expected to return at most two entries, since only two rows exist.
		List<String> recentMessages = recentMessagesList.head(2);
		int showChecks = recentMessages.size() > 0 ? View.VISIBLE : View.GONE;
		int showFirst = recentMessages.size() > 1 ? View.VISIBLE : View.GONE;
		binding.cdoSmsMessageRecentTv.setVisibility(showChecks);
		binding.cdoSmsMessageDummyLine1.setVisibility(showChecks);
		binding.cdoSmsMessageDummyLine2.setVisibility(showChecks);
		binding.cdoSmsMessageRecent1Cb.setVisibility(showChecks);
		binding.cdoSmsMessageRecent1Tv.setVisibility(showChecks);
		binding.cdoSmsMessageRecent1DeleteTv.setVisibility(showChecks);
		binding.cdoSmsMessageRecent2Cb.setVisibility(showFirst);
		binding.cdoSmsMessageRecent2Tv.setVisibility(showFirst);
		binding.cdoSmsMessageRecent2DeleteTv.setVisibility(showFirst);
		// Texts are set only for visible rows; a hidden row keeps whatever text it last had.
		if (showChecks == View.VISIBLE) {
			((TextView) binding.cdoSmsMessageRecent1Tv).setText(recentMessages.get(0));
		}
		if (showFirst == View.VISIBLE) {
			((TextView) binding.cdoSmsMessageRecent2Tv).setText(recentMessages.get(1));

		}

	}
}
