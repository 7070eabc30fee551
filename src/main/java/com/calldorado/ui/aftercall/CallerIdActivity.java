/*
 * Runs the screen shown after a call ends. onCreate loads the stored search result, or rebuilds it
 * from a notification intent, and derives the call type, number and contact state. It then builds
 * the caller-info card and header, wires the view model's navigation callbacks and starts ad
 * loading. One fragment container switches between the main after-call page, weather, live news
 * topics and a single news item, and the one-second ad timer pauses or resumes to follow it.
 * Lifecycle callbacks track foreground time, home presses, ad expiry and key locks. Local
 * broadcasts, permission results and activity results feed late data back into the card.
 */
package com.calldorado.ui.aftercall;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.appvestor.adssdk.ads.manager.AvAds;
import com.appvestor.adssdk.ads.model.ads.AdModel;
import com.appvestor.adssdk.ads.model.ads.NoAdAvailable;
import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.badge.HomeKeyWatcher;
import com.calldorado.badge.SearchBadge;
import com.calldorado.configs.AdConfig;
import com.calldorado.configs.Configs;
import com.calldorado.receivers.LegacyForegroundService;
import com.calldorado.receivers.chain.PhoneStateReceiver;
import com.calldorado.search.Search;
import com.calldorado.search.contact.ContactApi;
import com.calldorado.search.data_models.Contact;
import com.calldorado.search.data_models.Item;
import com.calldorado.search.data_models.Phone;
import com.calldorado.stats.StatsDispatcher;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.BaseActivity;
import com.calldorado.ui.OverlayGuideActivity;
import com.calldorado.ui.aftercall.card_views.CardCallerInfo;
import com.calldorado.ui.aftercall.fragments.AftercallFragment;
import com.calldorado.ui.aftercall.fragments.AftercallViewModel;
import com.calldorado.ui.aftercall.weather.WeatherFragment;
import com.calldorado.ui.debug_dialog_items.DebugActivity;
import com.calldorado.ui.dialogs.DialogHandler;
import com.calldorado.ui.news.data.NewsItemKotlin;
import com.calldorado.ui.settings.data_models.Setting;
import com.calldorado.ui.settings.data_models.SettingFlag;
import com.calldorado.ui.views.CarouselView;
import com.calldorado.ui.views.SvgFontView;
import com.calldorado.ui.views.custom.CalldoradoCustomView;
import com.calldorado.ui.wic.DialogLayout;
import com.calldorado.util.CampaignUtil;
import com.calldorado.util.CdoNetworkManager;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.DeviceUtil;
import com.calldorado.util.GenericCompletedListener;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.KUtilsKt;
import com.calldorado.util.NotificationUtil;
import com.calldorado.util.PermissionsUtil;
import com.calldorado.util.SnackbarUtil;
import com.calldorado.util.StringUtil;
import com.calldorado.util.TelephonyUtil;
import com.calldorado.util.UpgradeUtil;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdUtils;
import unnamed.CallDurationTracker;
import unnamed.CardListItem;
import unnamed.CdoLogger;
import unnamed.CountdownTimer;
import unnamed.DebugUtil;
import unnamed.HomeKeyLocker;
import unnamed.LiveNewsFragment;
import unnamed.LocaleStringsProvider;
import unnamed.NewsItemFragment;
import unnamed.NewsUtils;
import unnamed.PageImpressionSender;
import unnamed.PermissionUtil;
import unnamed.PhoneStateData;
import unnamed.RemoteConfigManager;
import unnamed.SettingsHandler;
import unnamed.TopicEntity;
import unnamed.UnansweredCallList;

/**
 * Most state lives in instance fields written by onCreate and parseIntentData and read later by
 * click handlers, lifecycle callbacks and the inner CarouselListener. The home-press and onDestroy
 * executors and the overlay polling thread also touch some of them, and the foreground-time
 * updates in onPause and in the home-press task synchronize on the activity.
 */
public class CallerIdActivity extends BaseActivity implements
		CdoNetworkManager.CdoNetworkListener {
	private static final String TAG = "AftercallActivity";
	/**
	 * Wall-clock time at which the activity was created; parseIntentData may replace it with the
	 * "aftercallTime" extra when the screen is opened from a notification. It is the fallback
	 * start for isAdExpired, goes into the scheduled notification bundle and, outside the
	 * notification case, is the time shown on the caller card.
	 */
	public long aftercallTimeMs;
	/**
	 * Last created instance, assigned in onCreate; getInstance hands it to the contact-intent,
	 * permission and snackbar helpers.
	 */
	private static CallerIdActivity instance;
	/**
	 * Starts at 6 and is replaced in parseIntentData by the search's call state; a spam item
	 * forces 8 and a nameless item forces 6. getCallTypeLabel, setupContactCard, editContact and
	 * the notification stats branch on it.
	 */
	private int callType = 6;
	private Item item;
	private boolean isCallCompleted;
	private boolean isIncoming;
	String phoneNumber;
	/**
	 * True when the first search item is a business; passed to the unanswered-call list and to the
	 * carousel.
	 */
	private boolean hasItemFlag;
	private boolean isInContacts = false;
	private boolean isSpam = false;
	private Search search;
	/**
	 * Written only by CarouselListener.onEnableSettings.
	 */
	private Screen pendingCallback = null;

	/** Screens the after-call waits to return from. */
	private enum Screen {
		ENABLE_SETTINGS_SCREEN
	}
	/**
	 * Holds CardListItem entries; after a contact save, the entry of type 410 is swapped for a
	 * freshly built carousel.
	 */
	private ArrayList carouselItems = new ArrayList<>();
	private CardCallerInfo callerInfoCard;
	boolean isManualSearch;
	private boolean isContentHidden = false;
	private String contactName;
	private String formattedNumber;
	/**
	 * permissionKeys and permissionStatus are parallel: the character at a key's index in the
	 * status string records that permission's state as '0', '1' or '2', written by
	 * updatePermissionStatus and persisted under "permissionDeniedDoNotAskAgainStatus".
	 */
	private ArrayList permissionKeys;
	private String permissionStatus;
	/**
	 * The value "fromSaveButton" makes a granted contacts request continue straight into
	 * addToContacts.
	 */
	private String permissionRequestOrigin;
	private CollapsingToolbarLayout collapsingToolbar;
	private boolean showContactCard = true;
	private DialogLayout smsDialogLayout;
	private WindowManager windowManager;
	private boolean isBackgroundDark = false;
	private RelativeLayout phoneImageLayout;
	private ImageView appLogoView;
	private View topContainer;
	private View shadowView;
	private TextView contactNameView;
	private View callLayout;
	private CarouselView carouselView;
	private boolean isTriggeredFromHost = false;
	private Dialog quickSmsDialog = null;
	private Configs configs;
	private String searchDisplayName = "";
	/**
	 * Recorded before the SEND_SMS request; the never-ask-again branch in
	 * onRequestPermissionsResult shows the settings prompt only while it is true.
	 */
	private boolean smsRationaleNeeded = true;
	/**
	 * Copied from the WIC config in onCreate and handed to the caller card.
	 */
	private boolean searchFromWic = false;
	private AdConfig.ClickBehaviour adConfig;
	private CalldoradoApplication calldoradoApp;
	private ViewGroup rootView;

	private String currentFragmentName = AftercallFragment.class.getSimpleName();
	private HomeKeyWatcher homeKeyWatcher;
	private HomeKeyLocker homeKeyLocker;
	/**
	 * Set in onStop and cleared in onResume; the home-press task skips its no-fill and time
	 * bookkeeping when it is already set.
	 */
	boolean isStopped = false;
	/**
	 * Set when the home press or onDestroy has closed the screen and counted the last interval, so
	 * onPause does not count it a second time.
	 */
	boolean isClosedByUser = false;
	long callDuration = 0;
	/**
	 * Set from the "aftercallFromNotification" extra; it switches the number, duration and time
	 * source and the notification handling in parseIntentData.
	 */
	boolean aftercallFromNotification = false;
	private PhoneStateData phoneStateData;
	private Contact originalContact = null;
	/**
	 * Set when the home-press task has already reported a no-fill, so onDestroy does not report it
	 * again.
	 */
	private boolean noFillReported;
	private Dialog genericDialog;
	private boolean isDarkMode;
	private CalldoradoCustomView customView;
	private AdModel currentAd;
	private AdUtils.AdManagerAd adResult;
	/**
	 * Set once an ad view has reached the view model; gates the onStart key lock and both no-fill
	 * reports.
	 */
	private boolean isAdFilled;
	// Aftercall view model: receives UI events and holds the navigation callbacks
	private AftercallViewModel viewModel;
	/**
	 * True when launched from the overlay-permission notification; together with the remote config
	 * variant it selects the overlay request, snackbar and deferred stats paths.
	 */
	private boolean isOverlayNotification = false;
	/**
	 * In the variant-1 overlay flow the first onResume only sets this flag; later resumes check
	 * the permission.
	 */
	private boolean isOverlayFirstResume = false;

	/**
	 * Fires the "adshown_1sec_ac" stat through its callback. It is started with 1000 ms when an ad
	 * renders on the main page, paused whenever another fragment or the news detail is shown, and
	 * resumed in onResume and on return to the main page.
	 */
	private CountdownTimer adTimer;
	/**
	 * Created only when the device was not interactive at ad setup; it reruns initAds(true) once
	 * the device becomes usable and is unregistered in onDestroy.
	 */
	private DeviceInteractableReceiver deviceInteractableReceiver;
	private String adUnitId = "";
	/**
	 * Zero until an ad renders; from then on isAdExpired measures age from here instead of from
	 * aftercallTimeMs.
	 */
	private long lastAdRenderTime = 0;

	/**
	 * Back navigation in priority order: an SMS overlay window is removed first, the news item
	 * page goes back to the topics list, weather and live news go back to the main page, and from
	 * the main page the screen closes through exitAfterCall.
	 */
	private final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
		@Override
		public void handleOnBackPressed() {
			CdoLogger.debug(TAG, "t3");
			// smsDialogLayout is cleared even when removeView throws, so the next back press moves
			// on to fragment navigation instead of failing on the same window again.
			if (windowManager != null && smsDialogLayout != null) {
				CdoLogger.debug(TAG, "removing sms dialog");
				try {
					CdoLogger.debug(TAG, "t0");
					windowManager.removeView(smsDialogLayout);
					CdoLogger.debug(TAG, "t1calleridactivity");
					smsDialogLayout = null;
				} catch (Exception e) {
					CdoLogger.debug(TAG, "t2");
					smsDialogLayout = null;
					e.printStackTrace();
				}
			} else if (!currentFragmentName.equals(WeatherFragment.class.getSimpleName()) &&
					!currentFragmentName.equals(LiveNewsFragment.class.getSimpleName())) {
				if (currentFragmentName.equals(NewsItemFragment.class.getSimpleName())) {
					showTopicFragment("");
				} else {
					exitAfterCall();
				}
			} else {
				showFragment(AftercallFragment.class);
			}
		}
	};
	/**
	 * Loop condition for the overlay polling thread; onActivityResult clears it when the settings
	 * screen returns, which ends the polling without bringing the screen forward.
	 */
	private boolean isOverlayPermissionPending = true;

	private CoordinatorLayout snackbarLayout;
	/**
	 * Static, so the lock is shared by every instance and two overlay requests cannot interleave
	 * their check-and-set of isOverlayRequested.
	 */
	private static ReentrantLock overlayLock = new ReentrantLock();
	private Snackbar snackbar;
	/**
	 * Cleared when the snackbar's action is tapped, which silences the dismissal log for that
	 * dismissal.
	 */
	private boolean showDismissMessage = true;
	private Thread overlayPermissionThread;
	/**
	 * Set after each overlay request and reset in onResume, so repeated taps before the user comes
	 * back start at most one settings screen and one polling thread.
	 */
	private boolean isOverlayRequested = false;
	/**
	 * One-shot receiver registered by parseIntentData when no search was stored yet. On arrival it
	 * unregisters itself, reruns parseIntentData to pick up the now-stored search, refreshes the
	 * card and forwards the result to the view model.
	 */
	private BroadcastReceiver searchReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			CdoLogger.debug(TAG, "Search received");
			LocalBroadcastManager.getInstance(CallerIdActivity.this).unregisterReceiver(searchReceiver);
			parseIntentData();
			callerInfoCard.update(search);
			if (search != null) {
				viewModel.sendEvent(new AftercallViewModel.AftercallEvent.OnSearchResult(search));
			}
		}
	};
	/**
	 * Also one-shot, and registered again in each onResume. The duration extra defaults to -1 when
	 * missing and is handed to the card unchanged.
	 */
	private BroadcastReceiver callLogReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int callDuration = intent.getIntExtra("CALL_LOG_BROADCAST_EXTRA", -1);
			CdoLogger.debug(TAG, "Call log received with a call duration of: " + callDuration);
			LocalBroadcastManager.getInstance(CallerIdActivity.this).unregisterReceiver(callLogReceiver);
			callerInfoCard.updateCallLogInfo(callDuration);
		}
	};
	private AppCompatTextView contactNameTextView;
	/**
	 * Guards calculateAnimationMargins so its body runs only once; the measured values below are
	 * reused by every later layout pass.
	 */
	private boolean areMarginsCalculated = false;
	/**
	 * Fraction of the collapsible call area still shown, computed in the layout listener;
	 * updateContentVisibility compares it to 0.7.
	 */
	private double scrollProgress = 0;
	private int horizontalMargin;
	private int contentHeight;
	ViewGroup.LayoutParams callLayoutParams;
	/**
	 * Seven dp in pixels, set in setupViews; it is the collapsed-height floor in the scroll
	 * progress formula.
	 */
	private static int animationMarginPx;
	/**
	 * Set in onCreate from isDeviceLockedDeprecated; onStart clears it when it applies the key
	 * lock on the second start.
	 */
	private boolean isDeviceLocked = false;
	private boolean needsAdRefresh;
	private boolean adsInitialized;
	private Handler handler;
	private Runnable unlockRunnable;
	/**
	 * Counts onStart calls; the key lock applies only on the second one.
	 */
	private int startCount;
	/**
	 * Drawn in onCreate from 0 to 99. onStart locks the keys only when it is below the configured
	 * limit, so a limit of 30 admits buckets 0 to 29, about 30 of every 100 after-calls.
	 */
	private int randomBucket = 0;

	boolean saveClicked = false;
	boolean isTopicShown = false;
	private int pauseCount = 0;
	private boolean reservedStateFlag = false;
	private boolean reservedViewFlag = false;

	/**
	 * Registered for "DARK_MODE_EVENT" in onCreate and unregistered in the onDestroy executor.
	 */
	BroadcastReceiver darkModeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// isDarkMode keeps the shown mode, so onResume still sees the change and rebuilds the views.
			viewModel.sendEvent(new AftercallViewModel.AftercallEvent.NotifyDarkModeChanged(configs.getCommunicationConfig().getDarkModeUI()));
		}
	};

	/**
	 * Sends the back-click stat and runs the EULA-ignored handling; finish runs even when either
	 * of them throws.
	 */
	private void exitAfterCall() {
		try {
			StatsReceiver.broadcastStats(this, "aftercall_click_back_active", null);
			CdoLogger.debug(TAG, "exit inter 1");
			handleEulaIgnored();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	/**
	 * Used only in the variant-3 overlay flow. The indefinite snackbar stays until its action is
	 * used; the action marks the dismissal as intentional and starts the overlay request.
	 */
	private void showSnackbar() {
		snackbarLayout = rootView.findViewById(R.id.cdo_snackbar_cl);
		snackbarLayout.setVisibility(View.VISIBLE);
		snackbar = Snackbar.make(snackbarLayout, LocaleStringsProvider.forContext(CallerIdActivity.this).enableCallInfoFuture, Snackbar.LENGTH_INDEFINITE);
		snackbar.setAction(LocaleStringsProvider.forContext(CallerIdActivity.this).enableLabel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDismissMessage = false;
				requestOverlayPermission();
			}
		});

		snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
			@Override
			public void onDismissed(Snackbar transientBottomBar, int event) {
				super.onDismissed(transientBottomBar, event);
				if (showDismissMessage) {
					CdoLogger.debug(TAG, "onDismissed: DISMISSED");
				}
			}

			@Override
			public void onShown(Snackbar transientBottomBar) {
				super.onShown(transientBottomBar);
				CdoLogger.debug(TAG, "onShown: SHOWN");
			}

		});

		snackbar.show();
	}


	/**
	 * Opens the system overlay-permission screen for this package, shows a guide on top and starts
	 * a thread that polls every 200 ms, up to 100 times, about 20 seconds. If the permission
	 * appears while the request is still pending, the thread brings this activity back to the
	 * front. The whole check-and-start runs under the static lock.
	 */
	private void requestOverlayPermission() {
		CdoLogger.debug(TAG, "requestOverlay: " + isOverlayRequested);

		ReentrantLock lock = overlayLock;
		lock.lock();
		// Skipped below API 23, when a request already happened since the last resume, or when
		// overlays are already allowed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isOverlayRequested && !PermissionUtil.canDrawOverlays(this)) {
			StatsReceiver.broadcastNotificationsStats(this, "overlay_permission_notification_overlay_shown_first");
			CdoLogger.debug(TAG, "onClick: Request overlay");
			Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			// Request code 11553 is handled in onActivityResult, which clears
			// isOverlayPermissionPending and so stops the polling.
			startActivityForResult(intent, 11553);
			showOverlayGuide();
			isOverlayPermissionPending = true;
			overlayPermissionThread = new Thread() {
				@Override
				public void run() {
					int count = 0;
					// Poll for the overlay permission for up to 100 * 200 ms
					while (!Settings.canDrawOverlays(CallerIdActivity.this) && isOverlayPermissionPending && count < 100) {

						count++;
						try {
							CdoLogger.debug(TAG, "run: still no permission");
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

					// Leaving the loop with the request still pending and count under 100 means
					// the permission was granted. Granting after 3.1 s leaves count at 16 and the
					// screen is reordered to front; reaching 100 polls, or a return through
					// onActivityResult, skips it.
					if (isOverlayPermissionPending && count < 100) {
						StatsReceiver.broadcastNotificationsStats(CallerIdActivity.this, "overlay_permission_notification_overlay_accepted_first");

						Intent showIntent = new Intent(CallerIdActivity.this, CallerIdActivity.class);
						showIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

						// startActivity is used above API 29 and startActivityIfNeeded at or below
						// it, both with REORDER_TO_FRONT so the existing instance is reused.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
							CallerIdActivity.this.startActivity(showIntent);
						} else {
							CallerIdActivity.this.startActivityIfNeeded(showIntent, 0);
						}

					}
				}
			};
			overlayPermissionThread.start();
		}
		// Set even when the branch above was skipped; onResume resets it.
		isOverlayRequested = true;
		lock.unlock();
	}

	/**
	 * Posted with a 300 ms delay on a Handler bound to the calling thread's looper, so the caller
	 * must run on a looper thread; both callers run on the main thread.
	 */
	private void showOverlayGuide() {
		Intent guideIntent = new Intent(this, OverlayGuideActivity.class);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(guideIntent);
			}
		}, 300);
	}

	/**
	 * Posts an unlock of homeKeyLocker for the configured block time plus 1 ms; a block time of
	 * 5000 unlocks the keys 5001 ms later. handler and unlockRunnable are kept so onDestroy can
	 * cancel the post, and the runnable only logs when no locker exists.
	 */
	private void scheduleUnlockHomeKeys() {
		handler = new Handler();
		unlockRunnable = () -> {
			if (homeKeyLocker != null) {
				homeKeyLocker.unlock();
				CdoLogger.debug(TAG, "Home and Back keys are unlocked");
			} else {
				CdoLogger.error(TAG, "homeKeyLocker == null - not unlocking");
			}
		};

		handler.postDelayed(unlockRunnable, calldoradoApp.getConfigs().getAdConfig().getBlockTime() + 1);
	}

	/**
	 * Swaps the container to the given fragment class. Leaving from the main page first sends
	 * Dismissed. Arriving at the main page starts the ad timer afresh when an ad rendered while
	 * another page was showing (needsAdRefresh) and otherwise resumes it; any other page pauses
	 * it.
	 */
	private void showFragment(Class clazz){
		if (currentFragmentName.equals(AftercallFragment.class.getSimpleName())){
			viewModel.sendEvent(AftercallViewModel.AftercallEvent.Dismissed.INSTANCE);
		}
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_container_view, clazz, null)
				.setReorderingAllowed(true)
				.commit();
		currentFragmentName = clazz.getSimpleName();
		if (currentFragmentName.equals(AftercallFragment.class.getSimpleName())) {

			if (needsAdRefresh) {
				needsAdRefresh = false;

				if (adTimer != null) {

					adTimer.startTimer(1000);
				}
			} else {

				if (adTimer != null) {

					adTimer.resume();
				}
			}
		} else {

			if (adTimer != null) {

				adTimer.pause();
			}
		}
	}

	/**
	 * Hands the news item and its position to NewsItemFragment through a fragment result set
	 * before the transaction, which the fragment manager keeps until a listener for
	 * "newsItemBundleKey" registers. The ad timer is paused and stays paused until showFragment
	 * brings back the main page.
	 */
	private void showNewsDetail(NewsItemKotlin newsItem, int position){
		if (adTimer != null) {
			adTimer.pause();
		}
		if (currentFragmentName.equals(AftercallFragment.class.getSimpleName())){
			viewModel.sendEvent(AftercallViewModel.AftercallEvent.Dismissed.INSTANCE);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("newsItemKey", newsItem);
		bundle.putSerializable("newsPositionKey", position);
		getSupportFragmentManager().setFragmentResult("newsItemBundleKey", bundle);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_container_view, NewsItemFragment.class, null)
				.setReorderingAllowed(true)
				.commit();
		currentFragmentName = NewsItemFragment.class.getSimpleName();
	}

	/**
	 * A blank topic keeps the view model's current topic, which is how back from a news item
	 * returns to the same topic list.
	 */
	private void showTopicFragment(String topic){
		if (adTimer != null) {
			adTimer.pause();
		}
		if (currentFragmentName.equals(AftercallFragment.class.getSimpleName())){
			viewModel.sendEvent(AftercallViewModel.AftercallEvent.Dismissed.INSTANCE);
		}
		if(!topic.isBlank()) {
			viewModel.setCurrentTopic(topic);
		}
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_container_view, LiveNewsFragment.class, null)
				.setReorderingAllowed(true)
				.commit();
		currentFragmentName = LiveNewsFragment.class.getSimpleName();
	}

	/**
	 * Called from onCreate when the aftercall config hides system navigation; sticky immersive
	 * mode lets a swipe show the bars briefly before they hide again.
	 */
	private void hideSystemUi() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	/**
	 * Inflates the root layout and pads its top by the status bar inset, so content starts below
	 * the bar. It must run before setContentView(rootView) and before any lookup on rootView.
	 * Light mode asks for dark status bar icons.
	 */
	private void setupWindowInsets() {
		if (!isDarkMode) {
			WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);
		}
		rootView = (ConstraintLayout) getLayoutInflater().inflate(R.layout.cdo_aftercall_constraints, null);
		ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
			v.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0);
			return insets;
		});
	}

	/**
	 * When the device is interactive and unlocked, attaches observers to the app's ad sources and
	 * renders whichever delivers a usable ad. Otherwise it records a pocket-call stat and waits on
	 * DeviceInteractableReceiver, which calls this again with postRendering true so the later
	 * render counts as post-rendered rather than in time.
	 */
	private void initAds(boolean postRendering) {
		if (isDeviceInteractiveNoKeyguard()) {
			CdoLogger.debug(TAG, "Device interactable!");
			// This observer is attached only when AdUtils.resolveFlagToggle allows it for the
			// debug and aftercall configs; null and NoAdAvailable values are ignored.
			if(AdUtils.resolveFlagToggle(configs.getDebugConfig(), configs.getAftercallConfig())) {
				calldoradoApp.getAdModelLiveData().observe(this, nativeAd -> {
					if (nativeAd != null && !(nativeAd instanceof NoAdAvailable)) {
						currentAd = nativeAd;
						handleAdRendered(postRendering);
					}
				});
			}
			// An empty list only logs. A non-empty list is rendered only while adRequested is
			// true, and handleAdRendered clears that flag on success, so further list updates are
			// ignored until the flag is set again.
			calldoradoApp.getAds().getAdList().observe(this, adList -> {

				if (adList.isEmpty()) {
					CdoLogger.debug(TAG, "Ad list is empty");
				} else {
					if (!calldoradoApp.adRequested) {
						return;
					}
					currentAd = calldoradoApp.getAds().getNativeAd();
					if (currentAd instanceof NoAdAvailable) {
						CdoLogger.debug(TAG, "No ad set as we have NoAdAvailable from AvAds");
						IntentUtil.sendFirebaseEventIfPossible(this, "ac_ad_not_available", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, null);
						return;
					}

					handleAdRendered(postRendering);
				}
			});
		} else {
			StatsReceiver.broadcastStats(this, "ac_ad_pocket_call", null);
			IntentUtil.sendFirebaseEventIfPossible(this, "ac_ad_pocket_call", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, null);
			CdoLogger.debug(TAG, "Device not interactable");
			deviceInteractableReceiver = new DeviceInteractableReceiver(() -> {
				CdoLogger.debug(TAG, "Device is now interactable!");
				initAds(true);
				return null;
			});
			deviceInteractableReceiver.register(this);
		}
	}
	/**
	 * Builds the ad view through AdUtils; a null result or view leaves all state unchanged. On
	 * success it notifies the view model, clears the request flag, starts the timer or defers it
	 * through needsAdRefresh when another page is visible, sends the in-time or post-rendered stat
	 * and stamps lastAdRenderTime.
	 */
	private void handleAdRendered(boolean postRendering) {

		adUnitId = currentAd.getAdUnit();

		adResult = AdUtils.createAdView(this, calldoradoApp.getAds(), currentAd);
		if (adResult != null && adResult.getAdView() != null) {

			onAdFilled(adResult.getAdView(), adResult.getProviderName(), adUnitId);
			calldoradoApp.adRequested = false;
			if (currentFragmentName.equals(AftercallFragment.class.getSimpleName())) {

				if (adTimer != null) {

					adTimer.startTimer(1000);
				}
			} else {
				needsAdRefresh = true;
			}

			if (postRendering) {
				StatsReceiver.broadcastStats(this, "ac_ad_post_rendered", null);
				IntentUtil.sendFirebaseEventIfPossible(this, "ac_ad_post_rendered", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, null);
			} else {
				StatsReceiver.broadcastStats(this, "ac_ad_in_time_rendered", null);
				IntentUtil.sendFirebaseEventIfPossible(this, "ac_ad_in_time_rendered", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, null);
			}
			lastAdRenderTime = System.currentTimeMillis();
		}
	}

	/**
	 * An ad counts as expired after one hour (3,600,000 ms). With nothing rendered the hour runs
	 * from aftercallTimeMs, otherwise from lastAdRenderTime. A render 59 minutes before onResume
	 * gives false and one 61 minutes before gives true; with no render, a screen created 2 hours
	 * ago gives true.
	 */
	private boolean isAdExpired() {

		if (System.currentTimeMillis() - aftercallTimeMs >= 3600000
				&& lastAdRenderTime == 0) {
			return true;
		} else if (lastAdRenderTime == 0) {
			return false;
		}

		return System.currentTimeMillis() - lastAdRenderTime >= 3600000;
	}

	/**
	 * The first fill of this instance records the first ad fill in the aftercall config; every
	 * fill pushes the view to the view model, sends the fill-type stats and sets isAdFilled.
	 */
	private void onAdFilled(View adView, String origin, String adUnit) {
		if (!adsInitialized) {
			adsInitialized = true;
			configs.getAftercallConfig().recordFirstAdFill();
		}

		viewModel.sendEvent(new AftercallViewModel.AftercallEvent.NotifyAdReady(adView));
		StatsReceiver.broadCastFillType(getApplicationContext(), "ActivityFillOld", adUnit);
		StatsReceiver.broadCastFillType(getApplicationContext(), "ActivityFill", adUnit);
		StatsReceiver.broadCastFillType(getApplicationContext(), "ActivityFill_ac", adUnit);
		StatsReceiver.broadCastAdsSdkAdLoadedEvent(getApplicationContext(), configs.getAdConfig(), origin, adUnit);

		isAdFilled = true;
	}

	/**
	 * Cancels the foreground service's persistent notification once the screen opens; any failure
	 * from the notification manager is only printed.
	 */
	private void cancelServiceNotification() {
		try {
			NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(LegacyForegroundService.PERSISTENT_NOTIFICATION_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean shouldShowAfterUpdate(Configs configs) {
		return configs.getClientConfig().isSendFirstAfterCallAfterUpgrade();
	}

	/**
	 * Clears the config flag after the stat, so only the first after-call following an upgrade
	 * sends "after_update_first_aftercall".
	 */
	private void recordAfterUpdate(Configs configs) {
		StatsReceiver.broadcastStats(this, "after_update_first_aftercall", null);
		configs.getClientConfig().setSendFirstAfterCallAfterUpgrade(false);
	}

	/**
	 * For new users outside manual searches, sends the first-aftercall events once, guarded by
	 * "firstAftercallStatSent" in "conversion_prefs"; commit writes the flag synchronously before
	 * returning. The counter below runs whatever the first-aftercall outcome was.
	 */
	private void sendFirstAftercallStats() {
		SharedPreferences prefs = getSharedPreferences("conversion_prefs", Context.MODE_PRIVATE);
		if (configs.getPermissionsConfig().checkNewUser()) {
			if (!isManualSearch) {
				if (!prefs.getBoolean("firstAftercallStatSent", false)) {
					if (!CampaignUtil.isOrganicUser(this)) {
						StatsReceiver.broadcastStats(this, "first_aftercall_campaign", null);
					}

					IntentUtil.sendFirebaseEventIfPossible(this, "first_aftercall", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, "");

					StatsReceiver.broadcastStats(this, "first_aftercall", null);

					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("firstAftercallStatSent", true).commit();
				}
			}
		}

		incrementAftercallCounter();
	}

	/**
	 * The stored count defaults to 1 and is read, then stored incremented, so the first call reads
	 * 1 and writes 2. A milestone stat goes out when the read value is 1, 2, 5, 10, 20, 50 or 100;
	 * reading 5 sends "aftercall_count_5" and stores 6.
	 */
	private void incrementAftercallCounter() {
		if (configs.getPermissionsConfig().checkNewUser()) {
			SharedPreferences sharedPreferences = getSharedPreferences("conversion_prefs", Context.MODE_PRIVATE);
			long aftercallCount = sharedPreferences.getLong("aftercall_counter", 1);
			sharedPreferences.edit().putLong("aftercall_counter", (aftercallCount + 1)).apply();

			if (aftercallCount == 1 || aftercallCount == 2 || aftercallCount == 5 || aftercallCount == 10 || aftercallCount == 20 || aftercallCount == 50 || aftercallCount == 100) {
				StatsReceiver.broadcastStats(this, "aftercall_count_" + aftercallCount, null);
			}
		}
	}

	/**
	 * Tells the view model the main page closed. If the EULA is still unaccepted and the aftercall
	 * EULA state is 1, it stamps the ignored time and sets the state to 0, so the ignored event
	 * goes out once until the state is set to 1 again.
	 */
	private void handleEulaIgnored() {
		viewModel.sendEvent(AftercallViewModel.AftercallEvent.Dismissed.INSTANCE);
		if (!calldoradoApp.getConfigs().getClientConfig().isEulaAccepted()) {
			if (calldoradoApp.getConfigs().getAftercallConfig().getEulaState() == 1) {
				calldoradoApp.getConfigs().getClientConfig().setEulaPromptIgnoredTime(System.currentTimeMillis());
				calldoradoApp.getConfigs().getAftercallConfig().setEulaState(0);
				IntentUtil.sendFirebaseEventIfPossible(this, "WB_User_EULA_Ignored", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, "");
			}
		}
	}

	/**
	 * Unregistering first keeps a second call from parseIntentData from adding the receiver twice.
	 */
	private void registerSearchReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(searchReceiver);
		IntentFilter filter = new IntentFilter("SEARCH_BROADCAST_ACTION");
		filter.addAction("SEARCH_BROADCAST_ACTION");
		LocalBroadcastManager.getInstance(this).registerReceiver(searchReceiver, filter);
	}

	private void registerCallLogReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(callLogReceiver);
		IntentFilter filter = new IntentFilter("CALL_LOG_BROADCAST_ACTION");
		filter.addAction("CALL_LOG_BROADCAST_ACTION");
		LocalBroadcastManager.getInstance(this).registerReceiver(callLogReceiver, filter);
	}

	/**
	 * Launched from the host app, the icon behaves like back. Otherwise it opens the host's
	 * launcher activity with "onAppIconClick" and closes this screen; a missing launch intent
	 * throws and is caught before finish runs.
	 */
	private void onAppIconClicked(View view) {
		CdoLogger.debug(TAG, "isTriggeredFromHost " + isTriggeredFromHost);
		try {
			if (isTriggeredFromHost) {
				onBackPressed();
			} else {
				Intent startAppIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
				startAppIntent.putExtra("onAppIconClick", true);
				startActivity(startAppIntent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the header views on rootView and applies theme colours: the top container takes the
	 * main colour only for non-spam calls, and the logo hides when the configured logo size is -1.
	 * It needs setContentView to have run, because top_container is looked up through the
	 * activity; onResume calls it again when dark mode changes.
	 */
	private void setupLayoutViews() {
		CdoLogger.debug(TAG, "using constraintlayout");
		appLogoView = rootView.findViewById(R.id.app_logo);

		GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				CalldoradoApplication.getInstance(this).getColorCustomization().getMain(isSpam),
				Color.TRANSPARENT
		});
		background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		background.setShape(GradientDrawable.RECTANGLE);


		phoneImageLayout = rootView.findViewById(R.id.phone_image);
		shadowView = rootView.findViewById(R.id.shadow_below);
		ImageView appIconView = rootView.findViewById(R.id.cdo_aftercall_app_icon);
		try {
			appIconView.setImageDrawable(getPackageManager().getApplicationIcon(getPackageName()));
			appIconView.setOnClickListener(
					v -> {

						StatsReceiver.broadcastStats(this, "aftercall_app_icon_click", null);
						onAppIconClicked(v);
					}


			);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		shadowView.setVisibility(View.GONE);

		if (!isSpam) {
			topContainer = rootView.findViewById(R.id.top_container);
			findViewById(R.id.top_container).setBackgroundColor(CalldoradoApplication.getInstance(this).getColorCustomization().getMain(isSpam));
		}

		callLayout = rootView.findViewById(R.id.ll_call);
		RelativeLayout appImageLayout = rootView.findViewById(R.id.app_image);
		SvgFontView arrowIcon = new SvgFontView(this, R.font.arrow_left);

		if (isSpam) {
			arrowIcon.setColor(Color.parseColor("#ffffff"));
		} else {
			arrowIcon.setColor(CalldoradoApplication.getInstance(this).getColorCustomization().getInfoTopTextIcon(isSpam));
		}
		arrowIcon.setSize(16);

		contactNameView = rootView.findViewById(R.id.contact_name_mini);
		collapsingToolbar = rootView.findViewById(R.id.expanded_infocard_layout);


		updateBackgroundForProgress(0);

		if (configs.getAftercallConfig().getLogoSize() == -1) {
			appLogoView.setVisibility(View.GONE);
		} else {
			appLogoView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Formats the creation time as hours, minutes, seconds and unpadded milliseconds, for example
	 * "09:05:03:42", into the debug config.
	 */
	private void saveTimestamp() {

		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss:S");
		calldoradoApp.getConfigs().getDebugConfig().setCallerIdCreatedTime(dateFormat.format(timestamp));
	}

	/**
	 * Derives call state, search data, numbers and flags. With no stored search it registers
	 * searchReceiver and goes on to the fallbacks; the receiver calls this method again once the
	 * search is stored. After the numbers settle it updates the unanswered-call list and schedules
	 * or clears the follow-up notification.
	 */
	private void parseIntentData() {
		aftercallFromNotification = getIntent().getBooleanExtra("aftercallFromNotification", false);
		isCallCompleted = phoneStateData.isLastCallSuccessful();
		isIncoming = phoneStateData.isIncomingCall();

		search = configs.getCommunicationConfig().getSearch();
		if (search == null) {
			CdoLogger.debug(TAG, "parseSearch()   search is null");
			registerSearchReceiver();
		} else {
			CdoLogger.debug(TAG, "Search object = " + search.toString());
			callType = search.getCallState(isIncoming, isCallCompleted);
			CdoLogger.debug(TAG, "Search. type = " + callType);
			Item item = Search.getFirstItem(search);
			this.item = item;
			if (item != null) {
				hasItemFlag = this.item.isBusiness();
				if (this.item.isSpam()) {
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor editor = pref.edit();
					// Spam numbers are kept as one comma-joined string with the newest first.
					// Adding "333" to "111,222" gives "333,111,222"; adding it to an empty list
					// gives "333,". A number already present is not added again.
					String num = pref.getString("key_spam_number_list", "");
					String checkNum;
					if (!search.getFormattedPhoneNumber().isEmpty()) {
						checkNum = search.getFormattedPhoneNumber();
					} else {
						checkNum = search.getFirstPhoneNumber();
					}
					boolean found = false;
					for (String spamNum : num.split(",")) {
						if (spamNum.equals(checkNum)) {
							found = true;
							break;
						}

					}
					if (!found) {
						editor.putString("key_spam_number_list", checkNum + "," + num);
						editor.apply();
					}
					isSpam = true;
					callType = 8;
					CdoLogger.debug(TAG, "SPAM item.getType() = " + this.item.getType());
				} else if (this.item.getName() == null || this.item.getName().length() == 0) {
					CdoLogger.debug(TAG, "item.getType() = " + this.item.getType());
					callType = 6;
				}
			}
			phoneNumber = search.getFirstPhoneNumber();
			isInContacts = search.isFromContact();

			formattedNumber = search.getFormattedPhoneNumber();
			searchDisplayName = search.getCountryZipCode();
			CdoLogger.debug(TAG, "phoneNumber = " + phoneNumber + ",     formattedPhoneNumber = " + formattedNumber);
		}

		// Without a number from the search, the phone-state number is used, except after a search
		// started from the WIC.
		if (TextUtils.isEmpty(phoneNumber)) {
			if (!configs.getWicConfig().isAcAfterSearchFromWic()) {
				phoneNumber = phoneStateData.getPhoneNumber();
			}
		}

		// The formatted number falls back to phoneNumber and then to the phone state's formatted
		// number.
		if (TextUtils.isEmpty(formattedNumber)) {
			formattedNumber = phoneNumber;

		}
		if (TextUtils.isEmpty(formattedNumber)) {
			formattedNumber = phoneStateData.getFormattedNumber();
		}

		isManualSearch = getIntent().getBooleanExtra("manualSearch", false);

		if (isManualSearch) {
			// A manual search takes its number from the "searchNumber" extra and marks the caller
			// as a contact when the cleaned number maps to a contact with a name.
			String searchNumber = getIntent().getStringExtra("searchNumber");
			if (!TextUtils.isEmpty(searchNumber)) {
				phoneNumber = searchNumber;
			}

			String baseNumber = StringUtil.getCleanPhoneNo(phoneNumber);

			CdoLogger.debug(TAG, "baseNumber = " + baseNumber);

			Contact contact = ContactApi.getApi().getContact(this, baseNumber);
			if (contact != null && contact.getName() != null && !contact.getName().isEmpty()) {
				isInContacts = true;
			}
		}
		if (search != null) {
			search.setManualSearch(isManualSearch);
		}

		// An aftercall opened from a notification takes the number, call duration and aftercall
		// time from the intent, overriding everything set above. A missing extra keeps the
		// current value.
		if (aftercallFromNotification) {
			if (getIntent().hasExtra("phoneNumber")) {
				phoneNumber = getIntent().getStringExtra("phoneNumber");
			}
			CdoLogger.debug(TAG, "full searchString2 = " + search);
			callDuration = getIntent().getLongExtra("callDuration", callDuration);
			aftercallTimeMs = getIntent().getLongExtra("aftercallTime", aftercallTimeMs);

			// callType 3 and 4 select their own notification stats; every other type counts as
			// latest call.
			if (callType == 3) {
				StatsReceiver.broadcastStats(this, "after_call_shown_from_notification_missed_call", null);
			} else if (callType == 4) {
				StatsReceiver.broadcastStats(this, "after_call_shown_from_notification_no_answer", null);
			} else {
				StatsReceiver.broadcastStats(this, "after_call_shown_from_notification_latest_call", null);
			}
			StatsReceiver.broadcastStats(this, "after_call_shown_from_notification", null);
		}

		reportAftercallCreated();

		scheduleNotification();

		CdoLogger.debug(TAG, "v2 Phone number =" + phoneNumber + ", formattedPhoneNumber=" + formattedNumber);
	}

	/**
	 * For an uncompleted call, adds the formatted number to the unanswered-call list with the
	 * search's country code, or with the private-number text stripped of its dots when there is
	 * none. A completed call removes that number's entries instead.
	 */
	private void reportAftercallCreated() {
		if (!isCallCompleted) {
			String countryCode = null;
			if (search != null) {
				countryCode = search.getCountryZipCode();
			}

			UnansweredCallList.getInstance(this).addItem(formattedNumber,
					(countryCode == null || countryCode.isEmpty()) ?
							LocaleStringsProvider.forContext(this).privateNumberEllipsis.replace(".", "") :
							countryCode,

					System.currentTimeMillis(), isIncoming, hasItemFlag);
		} else {
			UnansweredCallList.getInstance(this).removeItemsFor(formattedNumber);
		}

		CdoLogger.debug(TAG, "Phone number =" + phoneNumber + ", formattedPhoneNumber=" + formattedNumber);
		DebugUtil.markInvestigationTime(this, "INVESTIGATION_KEY_AFTERCALL_CREATED");
	}

	private void scheduleNotification() {
		// Only schedule the notification when not a manual search, not triggered from the host app and not a WIC search
		if (!isManualSearch &&
				!isTriggeredFromHost &&
				PermissionsUtil.isCalldoradoAccepted(this) &&
				!configs.getWicConfig().isAcAfterSearchFromWic()) {
			// Opened from a notification, the originating notification is removed and its list
			// slot set to "none:0"; -1 means no id was passed. Otherwise, when notifications are
			// enabled, a new after-call notification is scheduled on a separate thread with the
			// call type, label, time and serialized phone state.
			if (aftercallFromNotification) {
				int notificationId = getIntent().getIntExtra("notificationId", -1);
				// Remove the notification this aftercall was opened from
				if (notificationId != -1) {

					NotificationUtil.removeExistingNotification(this, notificationId);
					NotificationUtil.updateNotificationList(this, "none" + ":0", notificationId);
				}
			} else {
				if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
					Thread t1 = new Thread(() -> {
						CdoLogger.debug(TAG, "Creating new notification");
						Bundle bundle = new Bundle();
						bundle.putInt("screen_type", callType);
						bundle.putString("screenName", getCallTypeLabel());
						bundle.putLong("aftercallTime", aftercallTimeMs);
						bundle.putString("phoneStateData", phoneStateData.toString());
						NotificationUtil.scheduleAfterCallNotification(this, search, bundle);
					});
					t1.start();
				}
			}
		}
	}

	/**
	 * Shows a staging banner after the given delay and reposts itself every 10 seconds while the
	 * staging flag stays on and rootView exists.
	 */
	private void showStagingMode(final int milisToShow) {
		int miliseconds = milisToShow;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (CallerIdActivity.this != null && rootView != null && CalldoradoApplication.getInstance(CallerIdActivity.this).getConfigs().getCommunicationConfig().getStaging()) {
					SnackbarUtil.showSnackbar(CallerIdActivity.this, rootView, "STAGING MODE ENABLED!");
					showStagingMode(10000);
				}
			}
		}, miliseconds);
	}

	/**
	 * Order matters: setupContactCard creates callerInfoCard, which setupLayoutListener reads, and
	 * animationMarginPx must be set before the first layout pass. setSelected(true) lets a marquee
	 * name scroll.
	 */
	private void setupViews() {

		rootView.setBackgroundColor(CalldoradoApplication.getInstance(this).getColorCustomization().getBackground());

		contactNameTextView = rootView.findViewById(R.id.contact_name_mini);

		setupContactCard();

		if (CalldoradoApplication.getInstance(this).getConfigs().getCommunicationConfig().getStaging()) {
			showStagingMode(0);
		}

		animationMarginPx = CustomizationUtil.dpToPx(this, 7);

		contactNameTextView.setSelected(true);
		setupLayoutListener();
	}

	/**
	 * Layout type 0 has no collapsing header, so no listener is added. Otherwise each layout pass
	 * measures once and hands the view model a callback that sets the call area's height to the
	 * given offset and recomputes scrollProgress. With contentHeight 400 and margin 20, an offset
	 * of 210 gives (210-20)/(400-20) = 0.5, hiding the details, and 400 gives 1.0.
	 */
	private void setupLayoutListener() {
		if (callerInfoCard.getLayoutType() == 0) return;
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				calculateAnimationMargins();
				viewModel.sendEvent(new AftercallViewModel.AftercallEvent.OnGlobalLayout(this, contentHeight, animationMarginPx, offset -> {
					callLayoutParams.height = offset;
					callLayout.setLayoutParams(callLayoutParams);
					scrollProgress = (double) (offset - animationMarginPx) / (contentHeight - animationMarginPx);
					updateContentVisibility();
					return null;
				}));
			}
		});
	}

	/**
	 * Needs measured views, so it runs from the first global layout pass and never recomputes.
	 * horizontalMargin centres the name on screen: width 1080, name 300, container x 40 and width
	 * 100 give (1080-300)/2 - 140 = 250.
	 */
	private void calculateAnimationMargins() {
		if (areMarginsCalculated) return;
		areMarginsCalculated = true;

		CdoLogger.debug(TAG, "calculateAnimationMargins: ");

		callLayoutParams = callLayout.getLayoutParams();
		contentHeight = callLayout.getMeasuredHeight();

		FrameLayout container = rootView.findViewById(R.id.rl_contactview_container);
		int contactNameWidth = contactNameTextView.getMeasuredWidth();
		float containerCenterX = container.getX() + container.getMeasuredWidth();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		horizontalMargin = (int) ((metrics.widthPixels - contactNameWidth) / 2 - containerCenterX);
	}

	/**
	 * Hides the detail views once progress drops below 0.7 and shows them again above it;
	 * isContentHidden makes each switch happen once per crossing, and exactly 0.7 changes nothing.
	 * The phone image returns only when the host config allows it.
	 */
	private void updateContentVisibility() {
		if (scrollProgress < 0.7 && !isContentHidden) {
			CustomizationUtil.convertDpToPixel(12, this);
			isContentHidden = true;

			rootView.findViewById(R.id.phonenumber).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.rl_contactview_container).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.call_duration).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.call_status).setVisibility(View.INVISIBLE);
			phoneImageLayout.setVisibility(View.INVISIBLE);


		} else if (scrollProgress > 0.7 && isContentHidden) {
			CustomizationUtil.convertDpToPixel(12, this);
			isContentHidden = false;
			rootView.findViewById(R.id.phonenumber).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.call_duration).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.rl_contactview_container).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.call_status).setVisibility(View.VISIBLE);
			if (CalldoradoApplication.getInstance(this).getConfigs().getHostAppConfig().isPhoneImageVisible()) {
				phoneImageLayout.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Chooses the title text, then builds the CardCallerInfo that owns the call details. Spam
	 * shows the spam label; a contact shows the search contact's name, the item's name or unknown;
	 * a non-contact shows unknown for type 6, otherwise the item name, or nothing without an item.
	 * With no search, only type 6 gets a text.
	 */
	private void setupContactCard() {
		LinearLayout contactLayout = new LinearLayout(this);
		contactLayout.setOrientation(LinearLayout.VERTICAL);
		String contactText = null;
		if (search != null) {
			if (callType == 8) {
				contactText = LocaleStringsProvider.forContext(this).spamCallerUpper;
			} else {
				if (isInContacts) {
					if (search.isFromContact()) {
						contactText = search.getFirstContact().getName();
					} else if (Search.hasItems(search)) {
						contactText = item.getName();
					} else {
						contactText = LocaleStringsProvider.forContext(this).unknownContact;
					}
				} else {
					if (callType == 6) {
						contactText = LocaleStringsProvider.forContext(this).unknownContact;
					} else {
						if (item != null) {
							contactText = item.getName();
						}
					}
				}
			}
			CdoLogger.debug(TAG, "contactViewName 1 = " + contactText);

		} else {
			if (callType == 6) {
				contactText = LocaleStringsProvider.forContext(this).unknownContact;
			}
		}

		long callduration = phoneStateData.getCurrentCallLength();
		String callTypeLabel = getCallTypeLabel();


		CdoLogger.debug(TAG, "manualSearch = " + isManualSearch);

		CdoLogger.debug(TAG, "contactViewName 2 = " + contactText);
		long timeBeforeCardCallInfo = System.currentTimeMillis() - aftercallTimeMs;
		CdoLogger.debug("acTimer", "time_beforeCreateCallerInfo = " + timeBeforeCardCallInfo);

		// Opened from a notification, the card shows the hangup time from the restored phone state
		// instead of this screen's creation time.
		long aftercallTime;
		if (aftercallFromNotification) {
			aftercallTime = phoneStateData.getTimeAtHangup();
		} else {
			aftercallTime = aftercallTimeMs;
		}
		callerInfoCard = new CardCallerInfo(
				this,
				rootView,
				this,
				callTypeLabel,
				contactText,
				formattedNumber,
				callduration,
				isSpam,
				search, aftercallTime,
				aftercallFromNotification,
				searchFromWic, new CardCallerInfo.AcContentViewListener() {
			@Override
			public void onPhoneClicked() {
				// The stored search is read again at click time, so a search that arrived after
				// creation supplies the dialled number.
				String numberToUse;
				Search currentSearch = configs.getCommunicationConfig().getSearch();
				if (currentSearch != null) {
					numberToUse = currentSearch.getFormattedPhoneNumber();
				} else {
					numberToUse = phoneNumber;
				}
				TelephonyUtil.handleCallClick(CallerIdActivity.this, numberToUse);

				CdoLogger.debug(TAG, "onCall: phoneNumber=" + phoneNumber + ", " +
						"phoneStateDataInstance.getPhoneNumber()=" + phoneStateData.getPhoneNumber() + ", " +
						"phoneStateDataInstance.getFormattedNumber()=" + phoneStateData.getFormattedNumber());
				if(search != null) {
					CdoLogger.debug(TAG, "onCall: " + search.toString());
				}

				if(!isManualSearch) {
					StatsReceiver.broadCastAfterCallClickEvent(CallerIdActivity.this, "aftercall_click_call");
				}
			}

			@Override
			public void onContactClicked() {
				StatsReceiver.broadcastStats(CallerIdActivity.this, "aftercall_avatar_click", null);
				// With the debug config on, tapping the avatar opens DebugActivity in a new task
				// excluded from recents.
				if (calldoradoApp.getConfigs().getDebugConfig().getDebugConfig()) {
					StatsReceiver.broadcastStats(CallerIdActivity.this, "aftercall_avatar_click_debug_open", null);
					Intent intent = new Intent(CallerIdActivity.this, DebugActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					startActivity(intent);
				}
			}
		}, () -> {
			showSmsError(null);
		});
		CdoLogger.debug(TAG, "setupContactView: " + callerInfoCard.toString());
	}

	/**
	 * Maps callType and call direction to the status label. For 6 and 8, a manual search reads as
	 * search result; otherwise an incoming call gives completed or missed and an outgoing one
	 * gives completed or no answer. Type 6, outgoing and not completed gives noAnswerOption. Types
	 * outside 1 to 6 and 8 give an empty string.
	 */
	private String getCallTypeLabel() {

		String status = "";

		switch (callType) {
			case 6:
			case 8:
				if (isManualSearch) {
					return LocaleStringsProvider.forContext(this).searchResult;
				}
				if (isIncoming) {
					if (isCallCompleted) {
						status = LocaleStringsProvider.forContext(this).completedCall;
					} else {
						status = LocaleStringsProvider.forContext(this).missedCall;
					}
				} else {
					if (isCallCompleted) {
						status = LocaleStringsProvider.forContext(this).completedCall;
					} else {
						status = LocaleStringsProvider.forContext(this).noAnswerOption;
						break;
					}
				}

				break;

			case 1:
				status = LocaleStringsProvider.forContext(this).searchResult;
				break;
			case 2:
				status = LocaleStringsProvider.forContext(this).completedCall;
				break;
			case 3:
				status = LocaleStringsProvider.forContext(this).missedCall;
				break;
			case 4:
				status = LocaleStringsProvider.forContext(this).noAnswer;
				break;
			case 5:
				status = LocaleStringsProvider.forContext(this).noAnswer;
				break;
		}
		CdoLogger.debug(TAG, "getCallType: Type=" + callType + ", manualSearch=" + isManualSearch + ", isIncoming=" + isIncoming + ", completedCall=" + isCallCompleted + ", status=" + status);
		return status;
	}

	/**
	 * Opens the system insert-contact screen with result code 888, using the search item when
	 * there is one, else a new item holding only the phone-state number; that new item replaces
	 * the field.
	 */
	private void addToContacts() {
		if (search != null && item != null) {
			IntentUtil.addContactIntentInsert(CallerIdActivity.getInstance(), item, 888);
		} else {
			ArrayList<Phone> phones = new ArrayList<Phone>();
			Phone phone = new Phone();
			phone.setRawNumber(calldoradoApp.getPhoneStateData().getPhoneNumber());
			phones.add(phone);
			item = new Item();
			item.setPhones(phones);
			IntentUtil.addContactIntentInsert(CallerIdActivity.getInstance(), item, 888);
		}
	}

	/**
	 * Replaces one character of the status string at the key's index and persists the result; keys
	 * not in the list are ignored. From "000", WRITE_CONTACTS at index 1 with '2' gives
	 * "0"+"2"+"0" = "020"; the last index has no tail to append.
	 */
	private void updatePermissionStatus(String permission, char status) {
		if (permission != null && permissionKeys.contains(permission)) {
			int index = permissionKeys.indexOf(permission);
			String newPermissionStatus = permissionStatus.substring(0, index) + status;
			if (index < permissionStatus.length() - 1) {
				newPermissionStatus += permissionStatus.substring(index + 1);
			}
			permissionStatus = newPermissionStatus;
			android.preference.PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
					.putString("permissionDeniedDoNotAskAgainStatus", permissionStatus).apply();
		}
	}

	/**
	 * Picks the number that identifies the contact to edit, then opens the edit screen with result
	 * code 889. A contact uses the cleaned caller number with a search, the phone-state number
	 * without one; a non-contact of type 6 uses the raw phone-state number and other non-contacts
	 * pass null. With no item, a new item is built from the phone-state number.
	 */
	private void editContact(Contact contactObject) {
		String baseNumber = null;
		if (item != null) {
			CdoLogger.debug(TAG, "onEditClickable()    item not null");
			if (phoneNumber == null || TextUtils.isEmpty(phoneNumber)) {
				ArrayList<Phone> phones = new ArrayList<Phone>();
				Phone phone = new Phone();
				phone.setRawNumber(calldoradoApp.getPhoneStateData().getPhoneNumber());
				phones.add(phone);
				item = new Item();
				item.setPhones(phones);
			}
			CdoLogger.debug(TAG, "onEditClickable()    number = " + phoneNumber);
			if (isInContacts) {
				CdoLogger.debug(TAG, "onEditClickable()    1");
				if (search != null) {
					CdoLogger.debug(TAG, "onEditClickable()    2");
					baseNumber = StringUtil.getCleanPhoneNo(phoneNumber);
				} else {
					baseNumber = StringUtil.getCleanPhoneNo(calldoradoApp.getPhoneStateData().getPhoneNumber());
				}
			} else {

				CdoLogger.debug(TAG, "onEditClickable()    3");
				if (callType == 6) {
					baseNumber = phoneStateData.getPhoneNumber();
				}
			}

			if (search == null && isInContacts) {
				CdoLogger.debug(TAG, "onEditClickable()    4");
				baseNumber = calldoradoApp.getPhoneStateData().getPhoneNumber();

			}

			CdoLogger.debug(TAG, "onEditClickable()    baseNumber = " + baseNumber);

			IntentUtil.editContactIntent(CallerIdActivity.getInstance(), item, baseNumber, 889);

		} else {

			CdoLogger.debug(TAG, "onEditClickable()    item null");
			ArrayList<Phone> phones = new ArrayList<Phone>();
			Phone phone = new Phone();
			phone.setRawNumber(calldoradoApp.getPhoneStateData().getPhoneNumber());
			phones.add(phone);
			item = new Item();
			item.setPhones(phones);

			baseNumber = StringUtil.getCleanPhoneNo(calldoradoApp.getPhoneStateData().getPhoneNumber());
			IntentUtil.editContactIntent(CallerIdActivity.getInstance(), item, baseNumber, 889);
		}
	}


	/**
	 * Rebuilds the carousel from the current label, name, number and contact flags;
	 * onActivityResult uses it after a contact was saved.
	 */
	private View createCarouselView() {
		CdoLogger.debug(TAG, "isInContacts = " + isInContacts);
		carouselView = new CarouselView(this, getCallTypeLabel(), contactName,
				phoneNumber, hasItemFlag,
				isSpam, search != null, search, isInContacts, new com.calldorado.ui.aftercall.CarouselListener(CallerIdActivity.this));
		return carouselView;
	}

	/**
	 * Sets the call area height to 0 before a dark-mode rebuild; the cast requires callLayout to
	 * sit in a ConstraintLayout.
	 */
	private void collapseCallLayout() {
		ConstraintLayout.LayoutParams callLayoutParams = (ConstraintLayout.LayoutParams) callLayout.getLayoutParams();
		callLayoutParams.height = 0;
		callLayout.setLayoutParams(callLayoutParams);
	}

	public static CallerIdActivity getInstance() {
		return instance;
	}

	/**
	 * Without SEND_SMS it requests the permission with code 69, and the result handler reopens
	 * this dialog on grant. With permission it shows the quick-SMS dialog, whose choice sends
	 * through sendSms and then closes it.
	 */
	final void showQuickSmsDialog() {
		CdoLogger.debug(TAG, "showQuickSmsDialog()");
		smsRationaleNeeded = true;

		if (!PermissionUtil.hasPermission(CallerIdActivity.this, Manifest.permission.SEND_SMS)) {
			// Read before the request: a pending rationale means an earlier plain denial, so the
			// later settings prompt is skipped.
			if (ActivityCompat.shouldShowRequestPermissionRationale(CallerIdActivity.this, Manifest.permission.SEND_SMS)) {
				smsRationaleNeeded = false;
			} else {
				smsRationaleNeeded = true;
			}
			ActivityCompat.requestPermissions(CallerIdActivity.getInstance(),
					new String[]{Manifest.permission.SEND_SMS},
					69);
		} else {
			// We have permission
			quickSmsDialog = DialogHandler.showQuickSmsDialog(CallerIdActivity.this, false, new DialogHandler.SMSCallback() {
				@Override
				public void onSmsSelected(String message) {
					CdoLogger.debug(TAG, "onSMSChosen()    message = " + message);
					try {
						sendSms(message);
						if (quickSmsDialog != null) {
							quickSmsDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCancelled() {
					CdoLogger.debug(TAG, "onCancel()");
					if (quickSmsDialog != null) {
						quickSmsDialog.dismiss();
					}
				}


			});

			quickSmsDialog.show();

		}
	}

	/**
	 * Whole days since first install, 86,400,000 ms each, decide three one-time events, each
	 * guarded by its own config flag. At 15 days, the 7- and 14-day events go out if not sent yet
	 * and the 30-day one waits. If the package lookup fails, installTime stays 0 and the count
	 * runs from the epoch, so every threshold passes.
	 */
	private void checkRetentionEvents() {
		long currentTime = System.currentTimeMillis();
		long installTime = 0;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			installTime = packageInfo.firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		long timeDiffMin = (currentTime - installTime) / 86400000L;
		CdoLogger.debug(TAG, "timeDiffMin = " + timeDiffMin);

		if (timeDiffMin >= 7 && !calldoradoApp.getConfigs().getCommunicationConfig().get7DaysRetentionFireStatSent()) {

			IntentUtil.sendFirebaseEventIfPossible(this, "cdo_7days_retention", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, "user_active_at_least_7days");
			calldoradoApp.getConfigs().getCommunicationConfig().set7DaysRetentionFireStatSent(true);

		}
		if (timeDiffMin >= 14 && !calldoradoApp.getConfigs().getCommunicationConfig().get14DaysRetentionFireStatSent()) {


			IntentUtil.sendFirebaseEventIfPossible(this, "cdo_14days_retention", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, "user_active_at_least_14days");
			calldoradoApp.getConfigs().getCommunicationConfig().set14DaysRetentionFireStatSent(true);

		}

		if (timeDiffMin >= 30 && !calldoradoApp.getConfigs().getCommunicationConfig().get30DaysRetentionFireStatSent()) {

			IntentUtil.sendFirebaseEventIfPossible(this, "cdo_30days_retention", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, "user_active_at_least_30days");
			calldoradoApp.getConfigs().getCommunicationConfig().set30DaysRetentionFireStatSent(true);

		}

	}

	/**
	 * Switches the call area between the solid main colour at progress 0.46 and above and a
	 * lighter drawable below it; isBackgroundDark limits the work to one change per crossing.
	 * Below the threshold, non-spam uses the background colour in dark mode or the accent at alpha
	 * 25 of 255 in light mode, and spam uses the info bottom gradient.
	 */
	private void updateBackgroundForProgress(float progress) {
		if (progress >= 0.46f) {
			if (!isBackgroundDark) {
				callLayout.setBackgroundColor(CalldoradoApplication.getInstance(this).getColorCustomization().getMain(isSpam));
				isBackgroundDark = true;
			}
		} else {
			if (isBackgroundDark) {
				if (!isSpam) {
					GradientDrawable lightModeGradientcolor;
					if (configs.getCommunicationConfig().getDarkModeUI()) {
						lightModeGradientcolor = new GradientDrawable(
								GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
								CalldoradoApplication.getInstance(this).getColorCustomization().getBackground(),
								CalldoradoApplication.getInstance(this).getColorCustomization().getBackground()
						});
					} else {
						lightModeGradientcolor = new GradientDrawable(
								GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
								ColorUtils.setAlphaComponent(CalldoradoApplication.getInstance(this).getColorCustomization().getAccent(this), 25),

								ColorUtils.setAlphaComponent(CalldoradoApplication.getInstance(this).getColorCustomization().getAccent(this), 25)

						});

					}

					callLayout.setBackgroundDrawable(lightModeGradientcolor);
				} else {
					GradientDrawable darkModeGradientColor;
					darkModeGradientColor = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
							new int[]{
									CalldoradoApplication.getInstance(this).getColorCustomization().getInfoBottomLeftBg(true),
									CalldoradoApplication.getInstance(this).getColorCustomization().getInfoBottomRightBg(true)
							});


					callLayout.setBackgroundDrawable(darkModeGradientColor);

				}
				isBackgroundDark = false;

			}


		}
	}

	/**
	 * Null or empty messages are ignored; others show the localized failure text followed by the
	 * message.
	 */
	private void showSmsError(String errorMessage) {
		if (errorMessage != null && !errorMessage.isEmpty()) {
			CdoLogger.debug(TAG, "Failed to send SMS. Error: " + errorMessage);
			SnackbarUtil.showSnackbar(this, rootView, LocaleStringsProvider.forContext(this).failedSms + errorMessage);
		}
	}

	/**
	 * Synchronized because it is called from onResume on the main thread and from the home-press
	 * executor.
	 */
	private synchronized void refreshAds() {
		calldoradoApp.requestAds();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		CdoLogger.debug(TAG, "onCreate() instance address = " + this);


		if (KUtilsKt.isGestureNavigationEnabled(this)) {
			StatsReceiver.reportNavGesturesEnabledStat(this);
		}

		// Registered with the dispatcher so backPressedCallback handles every back press for this
		// activity.
		getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
		cancelServiceNotification();
		// The view model drives navigation: dismissing the main page opens weather, a topic opens
		// live news, a news item opens its detail and close returns to the main page. onDestroy
		// sets all four callbacks to null so the view model, which can outlive this activity,
		// holds no reference to it.
		viewModel = new ViewModelProvider(this).get(AftercallViewModel.class);
		viewModel.setOnDismiss(() -> {
			showFragment(WeatherFragment.class);
			return null;
		});

		viewModel.setOnTopicClick((topic) -> {
			showTopicFragment(topic);
			return null;
		});

		viewModel.setOnNewsItemClick((newsItem, position) -> {
			showNewsDetail(newsItem, position);
			return null;
		});

		viewModel.setOnClose(() -> {
			showFragment(AftercallFragment.class);
			return null;
		});

		// After one second the aftercall config's blocked flag is cleared; calldoradoApp is
		// assigned further down in this method, and the posted check guards against it being
		// absent.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (calldoradoApp != null) {
					calldoradoApp.getConfigs().getAftercallConfig().setBlocked(false);
				}

			}
		}, 1000);

		isOverlayNotification = getIntent().getBooleanExtra("overlayNotification", false);
		boolean triggerFromHostExtra = getIntent().getBooleanExtra("triggerAcFromHost", false);
		// Launches from the overlay notification or the host app reset the stored call values
		// before anything reads them.
		if (isOverlayNotification || triggerFromHostExtra) {
			PhoneStateReceiver.resetCallValues(this, false, true);
		}
		if (isOverlayNotification) {
			NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(NotificationUtil.OVERLAY_NOTIFICATION_ID);
		}

		// Variant 1 with overlays still denied asks for the permission at once; in variant 1 the
		// usual creation stats are deferred to onResume in any case.
		if (isOverlayNotification && RemoteConfigManager.getInstance(this).getVariant() == 1 && !Settings.canDrawOverlays(this)) {
			StatsReceiver.broadcastNotificationsStats(this, "overlay_permission_notification_clicked_first");
			requestOverlayPermission();
		}

		if (isOverlayNotification && RemoteConfigManager.getInstance(this).getVariant() != 0 && RemoteConfigManager.getInstance(this).getVariant() != 1) {
			StatsReceiver.broadcastNotificationsStats(this, "overlay_permission_notification_clicked_first");
			StatsReceiver.broadcastStats(this, "overlay_permission_notification_aftercall_shown_" + RemoteConfigManager.getInstance(this).getVariantName(), null);
		}
		// Set before parseIntentData so a notification's "aftercallTime" extra can replace it.
		aftercallTimeMs = System.currentTimeMillis();
		isDeviceLocked = isDeviceLockedDeprecated();

		calldoradoApp = CalldoradoApplication.getInstance(getApplicationContext());
		calldoradoApp.setAftercallTimestamp(System.currentTimeMillis());
		// loadConfigs runs before getConfigs so the reads below see current settings.
		calldoradoApp.loadConfigs();
		configs = calldoradoApp.getConfigs();
		configs.getAdConfig().setAdTimestampUpdate(false);
		adConfig = configs.getAdConfig().getAdClickBehaviour();

		if (!configs.getAftercallConfig().getShouldShowSystemNavUI()) {
			hideSystemUi();
		}

		getWindow().getDecorView().post(() -> {
			CdoLogger.debug(TAG, "run: view is rendered");
			DebugUtil.markInvestigationTime(CallerIdActivity.this, "INVESTIGATION_KEY_AFTERCALL_RENDERED");
			StatsReceiver.broadcastStats(CallerIdActivity.this, "ac_rendered", null);
		});

		this.phoneStateData = calldoradoApp.getPhoneStateData();

		// From a notification, the search JSON and phone-state string in the intent replace the
		// stored ones before parseIntentData reads them; a JSON error leaves the stored search and
		// the phone state as they were.
		if (getIntent().getBooleanExtra("aftercallFromNotification", false)) {
			aftercallFromNotification = true;
			try {
				JSONObject json = new JSONObject(getIntent().getStringExtra("search"));
				Search searchFromNotification = Search.fromJson(json);
				calldoradoApp.getConfigs().getCommunicationConfig().setSearch(searchFromNotification, "AftercallActivity");
				phoneStateData = PhoneStateData.fromString(getIntent().getStringExtra("phoneStateData"), this);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		timeWrapPrefs = getApplicationContext().getSharedPreferences("TimeWrap", Context.MODE_PRIVATE);

		searchFromWic = configs.getWicConfig().isAcAfterSearchFromWic();

		CdoLogger.debug(TAG, "**********searchFromWIC = " + searchFromWic);

		// Home presses are handled on a one-off executor. Unless the screen already stopped, a
		// missing ad is reported as no-fill, the screen is marked closed by user and the open
		// interval counted if onPause has not done so; then the total time is logged and reset,
		// watching stops and ads are requested again.
		homeKeyWatcher = new HomeKeyWatcher(this);

		homeKeyWatcher.setListener(new HomeKeyWatcher.Listener() {
			@Override
			public void onRecentAppsPressed() {
				StatsReceiver.broadcastStats(CallerIdActivity.this, "on_ac_recentapps_button_click", null);
			}

			@Override
			public void onHomePressed() {
				StatsReceiver.broadcastStats(CallerIdActivity.this, "on_ac_home_button_click", null);
				ExecutorService executor = Executors.newSingleThreadExecutor();
				executor.execute(() -> {
					CdoLogger.debug(TAG, "onHomePressed: starts");
					if (!isStopped) {
						if (!isAdFilled) {
							noFillReported = true;
							CdoLogger.debug(TAG, "onHomePressed: report nofill");
							StatsReceiver.broadcastStats(CallerIdActivity.this, "noshow_noactivity", null);
							StatsReceiver.broadCastFillType(getApplicationContext(), "ActivityNoFill", null);
							IntentUtil.sendFirebaseEventIfPossible(CallerIdActivity.this, "noshow_noactivity", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
						}
						synchronized (CallerIdActivity.this) {
							isClosedByUser = true;
							// onPause may already have added this interval.
							if (pauseElapsedMs < resumeElapsedMs) {
								accumulateForegroundTime();
							}
						}
						handleEulaIgnored();
					}
					synchronized (CallerIdActivity.this) {
						if (totalForegroundTime != 0) {
							logTotalTime();
						} else {
							CdoLogger.debug(TAG, "onDestroy: no total time");
						}
						totalForegroundTime = 0;
					}
					homeKeyWatcher.stop();
					refreshAds();
				});

				executor.shutdown();
			}
		});
		homeKeyWatcher.start();
		// Topic data is refreshed on a background thread when the news cache has expired.
		if (NewsUtils.isCacheExpired(getApplicationContext())) {
			new Thread(() -> {
				Context context = getApplicationContext();
				if (context != null) {
					UpgradeUtil.configRequest(getApplicationContext(), "TopicsRefresh");
				}
			}).start();
		}


		if (getIntent().hasExtra("triggerAcFromHost") && getIntent().getBooleanExtra("triggerAcFromHost", false)) {
			isTriggeredFromHost = true;
		}

		randomBucket = new Random().nextInt(100);
		calldoradoApp.getConfigs().getAftercallConfig().setAftercallCount(calldoradoApp.getConfigs().getAftercallConfig().getAftercallCount() + 1);
		try {
			instance = this;
		} catch (IllegalStateException e) {
			CdoLogger.debug(TAG, "Exception. Need to use a Theme.AppCompat theme in this activity. e = " + e.getMessage());
		}

		isScreenInForeground = true;

		// Must run before the views are built, because setupContactCard and the status label read
		// callType, the numbers and the search.
		parseIntentData();

		isDarkMode = configs.getCommunicationConfig().getDarkModeUI();

		// setupWindowInsets creates rootView, so it must precede setContentView and
		// setupLayoutViews.
		setupWindowInsets();
		setContentView(rootView);

		setupLayoutViews();

		long timeAfterSetLayout = System.currentTimeMillis() - aftercallTimeMs;
		CdoLogger.debug("aftercallTime", "time_afterBind = " + timeAfterSetLayout);

		setupViews();

		long timeAfterSetupViews = System.currentTimeMillis() - aftercallTimeMs;
		CdoLogger.debug("aftercallTime", "time_afterSetup = " + timeAfterSetupViews);

		// In the variant-1 overlay flow these creation stats are skipped here and sent by onResume
		// once the permission is found granted.
		if (!isOverlayNotification || RemoteConfigManager.getInstance(this).getVariant() != 1) {
			StatsReceiver.broadCastActivityShown(getApplicationContext(), System.currentTimeMillis(), isIncoming);
			StatsReceiver.broadcastActiveUserOldPing(this);
			StatsReceiver.broadcastActiveUserPing(this);
			PageImpressionSender.sendPageImpression(this);
			sendFirstAftercallStats();
			IntentUtil.sendFirebaseEventIfPossible(this, "aftercall_created", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, "New aftercall created");
		}
		if (shouldShowAfterUpdate(configs)) {
			recordAfterUpdate(configs);
		}

		// Shares the "firstAftercallStatSent" flag with sendFirstAftercallStats, so this block
		// sends the first-aftercall events only when that call was skipped in the overlay flow and
		// the flag is still unset.
		SharedPreferences prefs = getSharedPreferences("conversion_prefs", Context.MODE_PRIVATE);
		if (configs.getPermissionsConfig().checkNewUser()) {
			if (!isManualSearch) {
				if (!prefs.getBoolean("firstAftercallStatSent", false)) {
					if (!CampaignUtil.isOrganicUser(this)) {
						StatsReceiver.broadcastStats(this, "first_aftercall_campaign", null);
					}

					IntentUtil.sendFirebaseEventIfPossible(this, "first_aftercall", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, "");
					StatsReceiver.broadcastStats(this, "first_aftercall", null);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("firstAftercallStatSent", true).apply();
				}
			}
		}

		// The key order sets each permission's position in the status string; with no stored
		// value, all three start at '0'.
		permissionKeys = new ArrayList<String>();
		permissionKeys.add(Manifest.permission.READ_PHONE_STATE);
		permissionKeys.add(Manifest.permission.WRITE_CONTACTS);
		permissionKeys.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		permissionStatus = android.preference.PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString(
				"permissionDeniedDoNotAskAgainStatus", "000");//default permission denied status
		saveTimestamp();

		// A locker exists only when home-key locking is enabled and, on Android 6 and later,
		// overlays are allowed; onStart and the scheduled unlock both accept a null locker.
		if (calldoradoApp.getConfigs().getAftercallConfig().isHomeKeyLockEnabled()) {
			if (DeviceUtil.isAndroid6OrAbove()) {
				if (PermissionUtil.canDrawOverlays(this)) {
					homeKeyLocker = new HomeKeyLocker();
				}
			} else {
				homeKeyLocker = new HomeKeyLocker();
			}
		}

		StatsReceiver.broadcastStats(this, "aftercall_created", null);
		checkRetentionEvents();

		IntentFilter intentFilter = new IntentFilter("DARK_MODE_EVENT");

		LocalBroadcastManager.getInstance(this).registerReceiver(darkModeReceiver, intentFilter);
		if (isOverlayNotification && RemoteConfigManager.getInstance(this).getVariant() == 3) {
			showSnackbar();
		}

		customView = CalldoradoApplication.getInstance(this).getCustomView();

		// Launches from the overlay notification or the host reset the ad state and re-initialise
		// ads; other launches initialise them only when none exist yet.
		if (configs.getAdConfig().isShowAds()) {

			if (isOverlayNotification || triggerFromHostExtra) {
				calldoradoApp.refreshAdState();
				calldoradoApp.initAds();
			} else {
				if (calldoradoApp.getAds() == null) {
					calldoradoApp.initAds();
				}

			}
			initAds(false);

		}

		// Created after initAds; LiveData delivers values to the observers only once the activity
		// is started, which comes after this line.
		adTimer = new CountdownTimer(() -> {
			StatsReceiver.broadcastStats(CallerIdActivity.this, "adshown_1sec_ac", null);
			return null;
		});

	}

	/**
	 * For a manual search the number is resolved from "searchNumber". Without a number a bare
	 * "sms:" view opens the messaging app; with one, a chooser lists apps that can message it. A
	 * missing app is only logged.
	 */
	public void openSmsApp() {
		try {

			if (isManualSearch && (getIntent().getStringExtra("searchNumber") != null)) {
				phoneNumber = TelephonyUtil.getPhoneNo(getApplicationContext(),
						getIntent().getStringExtra("searchNumber"),
						search, null, false);
			}

			if (TextUtils.isEmpty(phoneNumber)) {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.setData(Uri.parse("sms:"));
				startActivity(sendIntent);
			} else {
				//Open sms app with number in sms group
				Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phoneNumber, null));
				startActivity(Intent.createChooser(sendIntent, null));
			}
		} catch (ActivityNotFoundException e) {
			CdoLogger.debug(TAG, "Exception in onSMS(). e = " + e.getMessage());
		}
	}

	/**
	 * Below Android 6, or when targeting below 23, the contact is written without a runtime
	 * request. Otherwise both contact permissions must be held, or they are requested with origin
	 * "fromSaveButton" and a grant continues into addToContacts. A failed package lookup assumes
	 * target 23.
	 */
	public void onSaveContactClicked() {
		ContactApi.getApi().setHasContactBeenSet(false);
		int targetSdkVersion = 23;
		try {
			final PackageInfo info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			targetSdkVersion = info.applicationInfo.targetSdkVersion;
		} catch (PackageManager.NameNotFoundException e) {
			CdoLogger.debug(TAG, "NameNotFoundException: " + e.getMessage());
			targetSdkVersion = 23;
		}
		// backwards compatibility for Android versions below 6
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || targetSdkVersion < 23) {
			// We have no runtime permission
			addToContacts();
		} else {
			// This is a 6 or above device and targetSdk is at least 23. We need to runtime
			// request permission
			if (PermissionUtil.hasPermission(getApplicationContext(), Manifest.permission.WRITE_CONTACTS)
					&& PermissionUtil.hasPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS)) {
				addToContacts();
			} else {
				requestContactPermissions("fromSaveButton");
			}
		}

		if (!isManualSearch) {
			StatsReceiver.broadCastAfterCallClickEvent(this, "aftercall_click_save");
		}
	}

	/**
	 * The contact as it stood before editing is kept in originalContact so the 889 result can tell
	 * whether anything changed.
	 */
	public void onEditContactClicked() {
		originalContact = ContactApi.getApi().getContactByPhone(this, phoneNumber);
		ContactApi.getApi().setHasContactBeenSet(false);

		editContact(originalContact);

		if (!isManualSearch) {
			StatsReceiver.broadCastAfterCallClickEvent(this, "aftercall_click_edit");
		}
	}

	/**
	 * Both contact permissions are requested under code 60; toArray with a one-slot array still
	 * returns both entries.
	 */
	public void requestContactPermissions(String requestOrigin) {
		permissionRequestOrigin = requestOrigin;
		ArrayList<String> permissionList = new ArrayList<String>();
		permissionList.add(Manifest.permission.WRITE_CONTACTS);
		permissionList.add(Manifest.permission.READ_CONTACTS);
		ActivityCompat.requestPermissions(CallerIdActivity.getInstance(),
				permissionList.toArray(new String[1]), 60);
	}

	/**
	 * Opens this app's system details page in a new task kept out of recents.
	 */
	public void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + getPackageName()));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivityForResult(intent, 61);

	}

	/**
	 * Every result goes to the view model first. For code 60 only the first entry decides: a grant
	 * stores '0', saves settings and, from the save button, adds the contact; a denial stores '1'
	 * when the system would still show a rationale and '2' otherwise, and '2' also offers the
	 * settings screen.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		viewModel.sendEvent(new AftercallViewModel.AftercallEvent.OnPermissionResult(requestCode, permissions, grantResults));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			if (grantResults != null && grantResults.length != 0) {
				if (requestCode == 60) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						updatePermissionStatus(permissions[0], '0');
						saveEnabledSettings();
						if (permissionRequestOrigin.equals("fromSaveButton")) {
							addToContacts();
						}
					} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale
								(CallerIdActivity.this, permissions[0])) {
							updatePermissionStatus(permissions[0], '1');
						} else {
							updatePermissionStatus(permissions[0], '2');
							CustomizationUtil.showMaterialDesignDialog(this,
									LocaleStringsProvider.forContext(this).freeAftercall,
									LocaleStringsProvider.forContext(this).aftercallPermissionsPrompt,
									getString(android.R.string.yes),
									LocaleStringsProvider.forContext(this).cancelButton,
									new CustomizationUtil.MaterialDialogListener() {
										@Override
										public void onButtonYes(Dialog dialog) {
											dialog.dismiss();
											openAppSettings();
										}

										@Override
										public void onButtonNo(Dialog dialog) {
											dialog.dismiss();
										}

									}
							);
						}
					}
				} else if (requestCode == 68) {
					// On a READ_PHONE_STATE grant the call is placed, and a snackbar appears if
					// the call intent reports failure.
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE) &&
								PermissionUtil.hasPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
							IntentUtil.callIntent(this,
									phoneNumber,
									new GenericCompletedListener() {
										@Override
										public void onComplete(Object callFailed) {
											SnackbarUtil.showSnackbar(getInstance(), rootView,
													LocaleStringsProvider.forContext(getInstance()).cantCallNumber);
										}
									});
							updatePermissionStatus(permissions[0], '0');
						}
					} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(CallerIdActivity.this, permissions[0])) {
							updatePermissionStatus(permissions[0], '1');
						} else {
							updatePermissionStatus(permissions[0], '2');
						}
					}
				} else if (requestCode == 69) {
					// On grant the SMS dialog is reopened. A denial without rationale means
					// never-ask-again, and the settings prompt then appears only when
					// smsRationaleNeeded was kept true.
					if (permissions[0].equals(Manifest.permission.SEND_SMS)) {
						// We have sms permission
						if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							StatsReceiver.broadcastStats(this, "aftercall_sms_permission_accept", null);
							showQuickSmsDialog();
						} else {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
								// User denied again without choosing never ask again
								StatsReceiver.broadcastStats(this, "aftercall_sms_permission_deny", null);
							} else {
								CdoLogger.debug(TAG, "User clicked QuickSms, but has previously said 'never ask again'");
								StatsReceiver.broadcastStats(this, "aftercall_sms_permission_neveraskagain", null);
								if (smsRationaleNeeded) {
									CustomizationUtil.showMaterialDesignDialog(this,
											"SMS",
											LocaleStringsProvider.forContext(this).aftercallPermissionsPrompt,
											getString(android.R.string.yes),
											LocaleStringsProvider.forContext(this).cancelButton,
											new CustomizationUtil.MaterialDialogListener() {
												@Override
												public void onButtonYes(Dialog dialog) {
													dialog.dismiss();
													openAppSettings();
												}

												@Override
												public void onButtonNo(Dialog dialog) {
													dialog.dismiss();
												}

											}
									);
								}
							}
						}
					}
				} else if (requestCode == 70) {
					permissions[0].equals(Manifest.permission.READ_CALL_LOG);
				}
			}
		}
	}

	/**
	 * Snapshots the four call-type toggles from SettingsHandler into the host config and bumps the
	 * stored sst id by one.
	 */
	public void saveEnabledSettings() {
		Configs roomConfig = CalldoradoApplication.getInstance(this).getConfigs();


		SettingsHandler settingsHandler = SettingsHandler.getInstance(this);

		boolean enableDismissedCalls = settingsHandler.isDismissedCallsEnabled();
		boolean enableMissedCalls = settingsHandler.isMissedCallsEnabled();
		boolean enableCompletedCalls = settingsHandler.isCompletedCallsEnabled();
		boolean enableUnknownCalls = settingsHandler.isUnknownCallsEnabled();
		Setting setting = new Setting(enableDismissedCalls, enableMissedCalls,
				enableCompletedCalls, enableUnknownCalls);
		roomConfig.getHostAppConfig().saveSetting(setting, new SettingFlag(1));

		roomConfig.getCommunicationConfig()
				.setSstId(roomConfig.getCommunicationConfig().getSstId() + 1);
	}

	/**
	 * 11553 returns from the overlay settings screen, the native field code is forwarded to the
	 * registered callback, and 888 and 889 return from the insert and edit contact screens. The
	 * contact cases refresh the card only when saveClicked is true and a contact is found by the
	 * cleaned or the raw number.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		CdoLogger.debug(TAG, "onActivityResult()        requestCode = " + requestCode + ",          resultCode = " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 11553:
				isOverlayPermissionPending = false;
				if (isOverlayNotification && Settings.canDrawOverlays(this)) {
					StatsReceiver.broadcastNotificationsStats(this, "overlay_permission_notification_overlay_accepted_first");
				}
				break;
			case Calldorado.NATIVE_FIELD_ACTIVITY_RESULT:
				Calldorado.OnActivityResultCallback callback = CalldoradoApplication.getInstance(this).getActivityResultCallback();
				if (callback != null) {
					callback.onActivityResult(resultCode, data);
				}
				break;
			case 888:
				CdoLogger.debug(TAG, "onActivityResult()    save_contact      saveClicked = " + saveClicked + ",        phoneNumber = " + phoneNumber);
				if (saveClicked) {
					if (callerInfoCard != null) {
						String baseNumber = StringUtil.getCleanPhoneNo(phoneNumber);
						Contact contact = ContactApi.getApi().getContactByPhone(CallerIdActivity.this, baseNumber);
						if (contact == null) {
							CdoLogger.debug(TAG, "onActivityResult()    context is null      baseNumber = " + baseNumber);
							contact = ContactApi.getApi().getContactByPhone(CallerIdActivity.this, phoneNumber);
						}

						if (contact != null) {
							CdoLogger.debug(TAG, "Updating view after save      isInContacts = " + isInContacts);

							callerInfoCard.updateView(contact);
							contactName = contact.getName();
							// The first save of an unknown caller flips isInContacts and rebuilds
							// the carousel entry of type 410 with the new contact flag.
							if (!isInContacts) {
								isInContacts = true;
								for (int m = 0; m < carouselItems.size(); m++) {
									CardListItem listItem = (CardListItem) carouselItems.get(m);
									if (listItem.getType() == 410) {
										CdoLogger.debug(TAG, "replacing carousel");

										CardListItem card = new CardListItem();
										card.setType(410);
										card.setContentView(createCarouselView());

										carouselItems.set(m, card);
										break;
									}
								}
							}
							CdoLogger.debug(TAG, "onActivityResult()        phone = " + item.getPhones().get(0));
							SnackbarUtil.showSnackbar(CallerIdActivity.this, rootView, LocaleStringsProvider.forContext(CallerIdActivity.this).contactSaved);
						}
					}
				}
				break;
			case 889:
				CdoLogger.debug(TAG, "onActivityResult()    edit_contact");
				if (saveClicked) {
					if (callerInfoCard != null) {
						String baseNumber = StringUtil.getCleanPhoneNo(phoneNumber);
						Contact contact = ContactApi.getApi().getContactByPhone(CallerIdActivity.this, baseNumber);
						if (contact == null) {
							CdoLogger.debug(TAG, "onActivityResult()    context is null      baseNumber = " + baseNumber);
							contact = ContactApi.getApi().getContactByPhone(CallerIdActivity.this, phoneNumber);
						}

						if (contact != null) {
							CdoLogger.debug(TAG, "Updating view after edit      isInContacts = " + isInContacts);

							callerInfoCard.updateView(contact);
							contactName = contact.getName();

							CdoLogger.debug(TAG, "onActivityResult()        phone = " + item.getPhones().get(0));
							if (originalContact != null) {
								// Changed means any of id, lookup key, name, person id or phone
								// differs, or one of the compared strings is null; only then is
								// the saved snackbar shown and the new contact kept as the
								// baseline.
								if (!(contact.getId() == originalContact.getId() && contact.getLookupKey() != null && contact.getLookupKey().equals(originalContact.getLookupKey()) &&

										contact.getName() != null && contact.getName().equals(originalContact.getName()) && contact.getPersonId() == originalContact.getPersonId() &&

										contact.getPhone() != null && contact.getPhone().equals(originalContact.getPhone()))) {
									CdoLogger.debug(TAG, "Contact was changed by user during edit");

									originalContact = contact;
									SnackbarUtil.showSnackbar(CallerIdActivity.this, rootView, LocaleStringsProvider.forContext(CallerIdActivity.this).contactSaved);
								} else {
									CdoLogger.debug(TAG, "Contact was not changed by user during edit");
								}
							} else {
								SnackbarUtil.showSnackbar(CallerIdActivity.this, rootView, LocaleStringsProvider.forContext(CallerIdActivity.this).contactSaved);
							}
						}
					}
				}
				break;

		}
	}

	/**
	 * The key lock applies on the second start of a screen created while the device was locked,
	 * once an ad has filled. Home and back keys lock only when enabled, the random bucket is below
	 * the limit and a locker exists, so bucket 17 with limit 30 locks; the unlock is scheduled
	 * either way.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		startCount++;

		if (isDeviceLocked && isAdFilled && startCount == 2) {
			isDeviceLocked = false;

			int randomBucketLimit = calldoradoApp.getConfigs().getAftercallConfig().getRandomBucketLimit();
			if (calldoradoApp.getConfigs().getAftercallConfig().isHomeKeyLockEnabled()
					&& randomBucket < randomBucketLimit && homeKeyLocker != null) {
				homeKeyLocker.lock(this);
			}

			scheduleUnlockHomeKeys();
		}

		if (customView != null) {
			try {
				CdoLogger.debug(CalldoradoCustomView.TAG, "executeOnStart()");
				customView.executeOnStart();
			} catch (Exception e) {
				CdoLogger.error(CalldoradoCustomView.TAG, "executeOnStart() failed", e);
			}
		}
	}

	/**
	 * Refreshes per-resume state: the overlay request gate opens again, ads are requested, a
	 * dark-mode change rebuilds the views, the call-log receiver is registered, the resume time is
	 * stamped for foreground accounting, and an expired ad is dropped.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CdoLogger.debug(TAG, "onResume:");

		calldoradoApp.screenState = CalldoradoApplication.ScreenState.AFTERCALL_SCREEN;
		isOverlayRequested = false;
		// In the variant-1 flow the first resume belongs to creation. A later resume without
		// overlay permission closes the screen through a posted finish; with permission it sends
		// the creation stats skipped in onCreate, on every such resume.
		if (isOverlayNotification && RemoteConfigManager.getInstance(this).getVariant() == 1) {
			CdoLogger.debug(TAG, "onResume: from overlay");
			if (!isOverlayFirstResume) {
				isOverlayFirstResume = true;
			} else if (!Settings.canDrawOverlays(this)) {
				new Handler().post(() -> CallerIdActivity.this.finish());
				return;
			} else {
				sendFirstAftercallStats();
				StatsReceiver.broadCastActivityShown(getApplicationContext(), System.currentTimeMillis(), isIncoming);
				StatsReceiver.broadcastActiveUserOldPing(this);
				StatsReceiver.broadcastActiveUserPing(this);
				IntentUtil.sendFirebaseEventIfPossible(this, "aftercall_created", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, "New aftercall created");
				StatsReceiver.broadcastStats(this, "overlay_permission_notification_aftercall_shown_" + RemoteConfigManager.getInstance(this).getVariantName(), null);

			}
		}

		// Variant 2 with overlays allowed resends the current search to the view model on each
		// resume.
		if (isOverlayNotification && Settings.canDrawOverlays(this) && RemoteConfigManager.getInstance(this).getVariant() == 2) {
			viewModel.sendEvent(new AftercallViewModel.AftercallEvent.OnSearchResult(search));
		}

		if (customView != null) {
			try {
				CdoLogger.debug(CalldoradoCustomView.TAG, "executeOnResume()");
				customView.executeOnResume();
			} catch (Exception e) {
				CdoLogger.error(CalldoradoCustomView.TAG, "executeOnResume() failed", e);
			}
		}

		refreshAds();
		// Dark mode setting changed, rebuild the views for the new mode
		if (configs.getCommunicationConfig().getDarkModeUI() != isDarkMode) {
			collapseCallLayout();
			// Flipping isDarkMode before the rebuild keeps this branch from running again on the
			// next resume.
			isDarkMode = !isDarkMode;
			viewModel.sendEvent(new AftercallViewModel.AftercallEvent.NotifyDarkModeChanged(isDarkMode));
			showFragment(AftercallFragment.class);
			setupLayoutViews();
			setupViews();

		}

		SearchBadge.destroy();
		registerCallLogReceiver();

		// Start of the foreground interval that accumulateForegroundTime closes.
		resumeElapsedMs = SystemClock.elapsedRealtime();
		isStopped = false;
		callerInfoCard.setBackgroundDrawable();
		if (adTimer != null) {
			adTimer.resume();
		}

		// Dropping the ad resets lastAdRenderTime, so expiry is measured from aftercallTimeMs
		// again; until a new ad renders, later resumes keep taking this branch.
		if (isAdExpired()) {

				lastAdRenderTime = 0;
				currentAd = null;
				calldoradoApp.startAdCountdown();
				StatsReceiver.broadcastStats(this, "ad_man_ad_requested", null);
				IntentUtil.EXTERNAL_BROADCAST_TYPE firebase = IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase;
				IntentUtil.sendFirebaseEventIfPossible(this, "ad_man_ad_requested", firebase, null);

				StatsReceiver.broadcastStats(this, "ac_ad_expired", null);
				IntentUtil.sendFirebaseEventIfPossible(this, "ac_ad_expired", firebase, null);

		}
	}

	/**
	 * Removes the SMS overlay window, which is attached to the window manager rather than the
	 * activity, dismisses the quick SMS dialog and counts the foreground interval unless the home
	 * press already did.
	 */
	@Override
	protected void onPause() {
		CdoLogger.debug(TAG, "onPause()");
		CallDurationTracker.getInstance(this).unregisterCallLogListener(this);
		pauseCount++;
		if (customView != null) {
			try {
				CdoLogger.debug(CalldoradoCustomView.TAG, "executeOnPause()");
				customView.executeOnPause();
			} catch (Exception e) {
				CdoLogger.error(CalldoradoCustomView.TAG, "executeOnPause() failed", e);
			}
		}
		if (windowManager != null && smsDialogLayout != null) {
			try {
				windowManager.removeView(smsDialogLayout);
			} catch (Exception e) {
				e.printStackTrace();
			}
			windowManager = null;
			smsDialogLayout = null;
		}
		try {
			if (quickSmsDialog != null) {
				quickSmsDialog.dismiss();
			}
		} catch (Exception e) {
		}


		SearchBadge.destroy();
		// Synchronized with the home-press task, which may count the same interval from its own
		// thread.
		synchronized (this) {
			if (!isClosedByUser) {
				accumulateForegroundTime();
			}
		}

		if (adTimer != null) {
			adTimer.pause();
		}


		super.onPause();
	}

	/**
	 * Once stopped, the screen finishes itself when no ad is flagged as showing and the device is
	 * interactive and unlocked; a showing ad keeps it alive for this stop and clears the flag, so
	 * the next stop can finish it.
	 */
	@Override
	protected void onStop() {
		CdoLogger.debug(TAG, "onStop()");

		if (customView != null) {
			try {
				CdoLogger.debug(CalldoradoCustomView.TAG, "executeOnStop()");
				customView.executeOnStop();
			} catch (Exception e) {
				CdoLogger.error(CalldoradoCustomView.TAG, "executeOnStop() failed", e);
			}
		}

		isStopped = true;
		if (!calldoradoApp.adShowing && isDeviceInteractiveNoKeyguard()) {
			finish();
		}

		if (calldoradoApp.adShowing) {
			calldoradoApp.adShowing = false;
		}

		super.onStop();
	}

	/**
	 * Ad cleanup and view model callbacks are released on the main thread; the rest runs on a
	 * single-thread executor and may still run after super.onDestroy. That part unlocks keys,
	 * cancels the scheduled unlock, stops the home watcher, unregisters receivers, counts and logs
	 * foreground time, reports a no-fill not yet reported and handles an ignored EULA.
	 */
	@Override
	protected void onDestroy() {

		AvAds ads = calldoradoApp.getAds();
		if (ads != null) {
			if (currentAd != null) {
				ads.destroyAd(currentAd);
			}
			ads.getAdList().removeObservers(this);
		}
		viewModel.setOnDismiss(null);
		viewModel.setOnTopicClick(null);
		viewModel.setOnNewsItemClick(null);
		viewModel.setOnClose(null);

		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(() -> {
			CdoLogger.debug(TAG, "aftercall onDestroy()");
			configs.getAdConfig().setWaterfallSprintEnabled(false);
			if (homeKeyLocker != null) {
				homeKeyLocker.unlock();
				homeKeyLocker = null;
			}

			if (handler != null && unlockRunnable != null) {
				handler.removeCallbacks(unlockRunnable);
			}
			if (homeKeyWatcher != null) {
				try {
					homeKeyWatcher.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (genericDialog != null) {
				genericDialog.dismiss();
				genericDialog = null;
			}

			if (customView != null) {
				try {
					CdoLogger.debug(CalldoradoCustomView.TAG, "executeOnDestroy()");
					customView.executeOnDestroy();
				} catch (Exception e) {
					CdoLogger.error(CalldoradoCustomView.TAG, "executeOnDestroy() failed", e);
				}
			}


			if (windowManager != null && smsDialogLayout != null) {
				try {
					windowManager.removeView(smsDialogLayout);
					smsDialogLayout = null;
				} catch (Exception e) {
					e.printStackTrace();
					smsDialogLayout = null;
				}
			}


			ContactApi.getApi().setContact(null, false, "AftercallActivity");
			LocalBroadcastManager.getInstance(this).unregisterReceiver(searchReceiver);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(callLogReceiver);
			// Not stopped means the screen is torn down while visible, so that interval is counted
			// here.
			if (!isStopped) {
				isClosedByUser = true;
				accumulateForegroundTime();
			}
			if (totalForegroundTime != 0) {
				logTotalTime();
			} else {
				CdoLogger.debug(TAG, "onDestroy: no total time");
			}
			totalForegroundTime = 0;
			if (!isAdFilled && !noFillReported) {
				CdoLogger.debug(TAG, "onDestroy: sending nofill stat");
				StatsReceiver.broadcastStats(this, "noshow_noactivity", null);
				StatsReceiver.broadCastFillType(getApplicationContext(), "ActivityNoFill", null);
				IntentUtil.sendFirebaseEventIfPossible(this, "noshow_noactivity", IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
			}
			homeKeyWatcher.stop();
			LocalBroadcastManager.getInstance(this).unregisterReceiver(darkModeReceiver);

			if (!calldoradoApp.getConfigs().getClientConfig().isEulaAccepted()) {
				if (calldoradoApp.getConfigs().getAftercallConfig().getEulaState() == 1) {
					calldoradoApp.getConfigs().getClientConfig().setEulaPromptIgnoredTime(System.currentTimeMillis());
					calldoradoApp.getConfigs().getAftercallConfig().setEulaState(0);
					IntentUtil.sendFirebaseEventIfPossible(this, "WB_User_EULA_Ignored", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, "");
				}
			}
			StatsDispatcher.closeDatabase(this);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				CdoNetworkManager.getInstance(this, this).unregisterNetworkListener();
			}
		});
		executor.shutdown();
		if (deviceInteractableReceiver != null) {
			deviceInteractableReceiver.unregister(this);
		}
		super.onDestroy();
	}

	/**
	 * Adds a fixed entry before saving and swallows IllegalStateException from the superclass
	 * save.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		CdoLogger.debug(TAG, "onSaveInstanceStateCalled");
		try {
			outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
			super.onSaveInstanceState(outState);
		} catch (IllegalStateException e) {
		}
	}

	@Override
	public void onNetworkAvailable() {
	}

	/**
	 * Resolves the number for a manual search, then checks inputs and SIM state. A missing number
	 * or message, or an unknown, absent, PIN-locked, PUK-locked or network-locked SIM becomes an
	 * error shown in a snackbar; other SIM states send. divideMessage splits long text into parts
	 * sent as one multipart message. Without SEND_SMS nothing is sent or shown.
	 */
	public void sendSms(String message) {
		if (isManualSearch && (getIntent().getStringExtra("searchNumber") != null)) {
			phoneNumber = TelephonyUtil.getPhoneNo(getApplicationContext(),
					getIntent().getStringExtra("searchNumber"),
					search, null, false);
		}

		String error = "";

		CdoLogger.debug(TAG, "sms'ing number: " + phoneNumber);

		if (phoneNumber == null || phoneNumber.length() <= 0 || message == null || message.length() <= 0) {
			error = "MISSING PHONE NUMBER OR MESSAGE";
		} else {
			int simState = ((TelephonyManager) getSystemService(
					Context.TELEPHONY_SERVICE)).getSimState();

			CdoLogger.debug(TAG, "handleSMS: phoneNumber for SMS" + phoneNumber);

			switch (simState) {

				case TelephonyManager.SIM_STATE_UNKNOWN:
					error = "SIM_STATE_UNKNOWN";
					break;

				case TelephonyManager.SIM_STATE_ABSENT:
					error = "SIM_STATE_ABSENT";
					break;

				case TelephonyManager.SIM_STATE_PIN_REQUIRED:
					error = "SIM_STATE_PIN_REQUIRED";
					break;

				case TelephonyManager.SIM_STATE_PUK_REQUIRED:
					error = "SIM_STATE_PUK_REQUIRED";
					break;

				case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
					error = "SIM_STATE_NETWORK_LOCKED";
					break;

				default:
					break;
			}

		}

		if (!error.equals("")) {
			CdoLogger.debug(TAG, "We could not send a sms due to error: " + error);
			showSmsError(error);
		} else if (PermissionUtil.hasPermission(this, Manifest.permission.SEND_SMS)) {
			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> messageList =
					smsManager.divideMessage(message);

			smsManager.sendMultipartTextMessage(phoneNumber, null, messageList, null, null);
			SnackbarUtil.showSnackbar(this, rootView, LocaleStringsProvider.forContext(this).sendingSms);
		}
	}

	SharedPreferences timeWrapPrefs;

	/**
	 * Closes the interval opened in onResume and adds it in seconds. Resumed at elapsed 10,000 ms
	 * and closed at 13,500 ms adds 3.5 to totalForegroundTime. onResume must have run first,
	 * otherwise resumeElapsedMs is 0 and the whole uptime is added.
	 */
	public void accumulateForegroundTime() {
		pauseElapsedMs = SystemClock.elapsedRealtime();
		CdoLogger.debug(TAG, "executeOnPause: " + pauseElapsedMs + " : " + resumeElapsedMs);

		lastForegroundDuration = pauseElapsedMs - resumeElapsedMs;
		CdoLogger.debug(TAG, "executeOnPause: " + (lastForegroundDuration / 1000.0));
		double totalForegroundTimeInSec = lastForegroundDuration / 1000.0;
		CdoLogger.debug(TAG, "executeOnPause: totalForgroundTimeInSec = " + totalForegroundTimeInSec);
		CdoLogger.debug(TAG, "executeOnPause: total time before " + totalForegroundTime);
		totalForegroundTime += totalForegroundTimeInSec;
		CdoLogger.debug(TAG, "executeOnPause: total time after " + totalForegroundTime);
	}

	/**
	 * Elapsed-realtime stamps in milliseconds, unaffected by wall-clock changes;
	 * totalForegroundTime is kept in seconds.
	 */
	long pauseElapsedMs = 0, resumeElapsedMs = 0;
	private double totalForegroundTime;
	double lastForegroundDuration = 0;

	/**
	 * Stores the total seconds under "TotalForegroundTime" in the "TimeWrap" prefs synchronously,
	 * then sends the 1200 ms stat when a notification-opened screen was visible longer than 1.2 s;
	 * 1.5 s gives 1500 and sends it, 1.0 s does not.
	 */
	void logTotalTime() {
		SharedPreferences.Editor editor = timeWrapPrefs.edit();
		editor.putFloat("TotalForegroundTime", (float) totalForegroundTime);
		editor.commit();

		CdoLogger.debug(TAG, "executeOnPause: " + (totalForegroundTime * 1000.0));
		CdoLogger.debug(TAG, "eventSender total time: " + (int) (totalForegroundTime * 1000.0));
		if (totalForegroundTime * 1000.0 > 1200.0 && getIntent() != null && aftercallFromNotification) {
			CdoLogger.debug(TAG, "eventSender: send aftercall");
			StatsReceiver.broadcastStats(this, "ad_shown_1200ms_after_notification", null);
		} else {
			CdoLogger.debug(TAG, "eventSender: timespent was not long enough or not from notification ");
		}
	}

	/**
	 * Callback for the SMS choice: a chosen message or a cancel.
	 */
	public interface CustomSmsCallback {
		void onSmsChosen(String message);

		void onCancel();
	}

	/**
	 * Inner class, so it reads and writes the activity's fields directly; it maps carousel actions
	 * to calls, SMS, contact edits and view model events.
	 */
	class CarouselListener implements CarouselView.CarouselViewListener {

		private CallerIdActivity context;

		public CarouselListener(CallerIdActivity context) {
			this.context = context;
		}

		@Override
		public void onCall() {
			// Uses phoneNumber as it stands at click time; a failed call shows cantCallNumber.
			IntentUtil.callIntent(context,
					phoneNumber,
					new GenericCompletedListener() {
						@Override
						public void onComplete(Object callFailed) {
							SnackbarUtil.showSnackbar(context,
									rootView,
									LocaleStringsProvider.forContext(context).cantCallNumber);
						}
					});
		}

		@Override
		public void onSMS() {
			// Marks on the app object that SMS is being opened before the messaging app is
			// launched.
			CalldoradoApplication.getInstance(CallerIdActivity.this).setOpeningSms(true);
			openSmsApp();
			if (!isManualSearch) {
				StatsReceiver.broadCastAfterCallClickEvent(context, "aftercall_click_sms");
			}
		}

		@Override
		public void onSendSmsAction(String message) {
			// Not used anymore
		}

		@Override
		public void onCancel() {
			// Not used anymore
		}

		public void onEnableSettings() {
			pendingCallback = Screen.ENABLE_SETTINGS_SCREEN;
		}

		@Override
		public void onEditClicked() {
			onEditContactClicked();
		}

		@Override
		public void onAddContactClicked() {
			onSaveContactClicked();
		}

		@Override
		public void onShowSmsDialog() {
			// Adds a full-screen overlay window at most once while smsDialogLayout is set. It uses
			// the application-overlay type from Android 8 on and the phone type before it, and
			// NOT_TOUCH_MODAL lets touches outside reach windows behind. Cancel removes the
			// window; back and onPause remove it too.
			if (smsDialogLayout == null) {
				smsDialogLayout = new DialogLayout(context, false,
						new DialogHandler.SMSCallback() {
							@Override
							public void onSmsSelected(String message) {
								try {
									sendSms(message);
								} catch (Exception ignored) {
								}
							}

							@Override
							public void onCancelled() {
								try {
									windowManager.removeView(smsDialogLayout);
									smsDialogLayout = null;
								} catch (Exception ignored) {
								}
							}
						});

				windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				smsDialogLayout.setTag("smsDialogLayout");
				try {
					windowManager.addView(smsDialogLayout, new WindowManager.LayoutParams(
							WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.MATCH_PARENT,
							Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
									? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
									: WindowManager.LayoutParams.TYPE_PHONE,
							WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
							PixelFormat.TRANSLUCENT));
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		}

		/**
		 * Topic and news card clicks become view model events; the callbacks set in onCreate then
		 * open the topic or news fragments.
		 */
		@Override
		public void onTopicCardClick(TopicEntity topic, String title, ArrayList<NewsItemKotlin> newsItems) {
			CdoLogger.debug(TAG, "TopicFragment: Clicking item with id " + topic.getTopicId());

			viewModel.sendEvent(new AftercallViewModel.AftercallEvent.OnCardTopicClicked(topic.getTopicId(), title, newsItems));
		}

		@Override
		public void onNewsItemCardClick(int position, NewsItemKotlin newsItem) {
			viewModel.sendEvent(new AftercallViewModel.AftercallEvent.OnCardNewsItemClicked(position, newsItem));
		}

		@Override
		public void onShowMoreTapped(TopicEntity topic) {
			viewModel.sendEvent(new AftercallViewModel.AftercallEvent.OnCardShowMoreClicked(topic.getTopicId()));
		}
	}
}
