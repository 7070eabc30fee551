/*
 * Builds and runs a floating in-call card. It inflates the card, listens for phone-state changes
 * and for the "search" shared preference, and on each change calls refreshLayout. refreshLayout
 * destroys the card once the phone is idle or the number is an emergency one; otherwise it picks a
 * loading, result or search screen and sets texts, colors and icons to match. Action buttons built
 * from the feature page list open a feature in a revealed panel, which is either its own
 * WindowManager window (overlay mode) or part of the dialog activity. The constructor runs
 * initViews, and setupDone keeps refreshLayout idle until that setup is complete. A main-thread
 * runnable reposts itself every second to show call duration, and destroy detaches the change
 * listeners and stops that runnable.
 */
package com.calldorado.ui.wic;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.search.Search;
import com.calldorado.search.data_models.Item;
import com.calldorado.search.manual_search.CDOSearchProcessListener;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.shared_wic_aftercall.FeatureViews;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoStaticFeatureView;
import com.calldorado.ui.shared_wic_aftercall.viewpager.WicAftercallViewPager;
import com.calldorado.ui.views.CircleImageView;
import com.calldorado.ui.views.custom.BoundedScrollView;
import com.calldorado.ui.views.custom.CdoSearchView;
import com.calldorado.ui.views.custom.CustomConstraintLayout;
import com.calldorado.util.AppUtils;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.DeviceUtil;
import com.calldorado.util.TelephonyUtil;
import com.calldorado.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.CdoLogger;
import unnamed.ContactAvatar;
import unnamed.LocaleStringsProvider;
import unnamed.PhoneStateData;
import unnamed.TranslationCompat;

/**
 * Implements both listener interfaces so that initViews can register this instance for preference
 * and phone-state changes; both paths end in refreshLayout.
 */
public class WicLayout implements SharedPreferences.OnSharedPreferenceChangeListener, PhoneStateData.ChangeListener {
	private static final String 	TAG = "WicLayout";
	/**
	 * Share of screen width given to the card by percentOfScreenWidth. For a 1080 px wide screen,
	 * 1080 * 96 / 100 gives 1036 px. The field is static, so every instance uses the same value.
	 */
	private static int 				widthPercent 					= 96;
	/**
	 * The last screen chosen by the visibility setters: 0 searching, 1 result, 2 search. It is -1
	 * until the first of them runs, and the minimized layout leaves it unchanged.
	 */
	private int 					viewState 						= -1;
	private Context 				context;
	private CdoSearchView 			searchView;
	/**
	 * Cleared on the first successful search callback.
	 */
	private boolean 				awaitingSearchResult 			= true;
	/**
	 * Lets the typing stat go out only once per card, on the first counted text change.
	 */
	private boolean 				firstTypingPending 				= true;
	private ContactAvatar 			contactImageHelper;
	private CircleImageView 		contactImage;
	/**
	 * Created on the constructing thread, so timerRunnable runs on that thread's looper; destroy
	 * removes the runnable from this same handler.
	 */
	private Handler 				mainHandler 					= new Handler();
	/**
	 * -1 means the start time has not been read yet; timerRunnable loads it from the phone state
	 * data on its first active tick.
	 */
	public long 					callStartTime 					= -1;
	private WicLayoutBase.FocusListener focusListener;
	private ProgressBar 			progressBar;
	private TextView 				searchingText;
	private boolean 				hasUserSearched 				= false;
	private boolean 				searchInProgress 				= false;
	private WindowManager 			windowManager;
	private WindowManager.LayoutParams windowParams;
	/**
	 * Chooses between hosting the card and revealed panel as WindowManager overlays (true) or
	 * inside WicDialogActivity (false); most layout and reveal methods branch on it.
	 */
	private boolean 				wicOverlay;
	private ColorCustomization 		colorCustomization;
	private boolean 				phoneStateRinging 				= false;
	/**
	 * Set once by setupContactAndTime to the call-started label followed by the start time in
	 * HH:mm form.
	 */
	String 							currentTime 					= "";
	private WICController 			wicController;
	/**
	 * The first onTextChanged callback only flips this flag and is otherwise ignored; from the
	 * second callback on, text changes are counted.
	 */
	private boolean 				ignoreFirstTextChange 			= false;
	private boolean 				updateOnFirstAttach 			= false;
	/**
	 * Ensures the search-shown stat is sent at most once per card.
	 */
	private boolean 				searchShownLogged 				= false;
	private ViewGroup 				wicView;
	private ConstraintLayout 		rootView;
	private ImageView 				upperBg;
	private ImageView 				backButton;
	private FrameLayout 			contactImageContainer;
	private LottieAnimationView 	upperAnimation;
	private TextView 				upperHeader;
	private TextView 				upperBody;
	private ScrollView 				lowerScroll;
	private HorizontalScrollView 	lowerHScroll;
	/**
	 * Shared by showComponents and hideComponents. Each call re-clones it from a layout resource,
	 * so no constraints carry over between switches.
	 */
	private ConstraintSet 			constraintSet 					= new ConstraintSet();
	/**
	 * Tracks which layout variant is applied, so updateMinimizedState acts only on transitions.
	 * initViews sets it to the inverse of the controller's minimized state, so the first refresh
	 * always applies one variant.
	 */
	boolean 						minimizedLayoutShown;
	private LinearLayout 			actionContainer;
	private ImageView 				appIcon;
	/**
	 * Sizes copied from the upper background's layout parameters in initViews.
	 */
	private int 					viewWidth = 0, viewHeight = 0;
	private FeatureViews 			featureViews;
	private BoundedScrollView 		featureScroll;
	private CustomConstraintLayout 	revealedLayout;
	private WindowManager.LayoutParams revealParams;
	private LinearLayout 			revealBack;
	private ImageView 				searchButtonHidden;
	boolean 						componentsShown 				= false;
	private PhoneStateData 			phoneStateData;
	private Search 					search;
	/**
	 * Set by the delayed check in initViews when an incoming call still has no usable number after
	 * 3 s; computeState then returns the result screen.
	 */
	private boolean 				privateNumber 					= false;
	private boolean 				callerIdEnabled 				= true;
	/**
	 * False when no number can be expected: on API 28+ without READ_CALL_LOG, or below API 23 when
	 * the call is not incoming. Android 6 to 8 keep it true.
	 */
	private boolean 				shouldHaveNumber 				= true;
	/**
	 * Rebuilt from scratch by every setupActions call, together with the views in actionContainer.
	 */
	private ArrayList 				actionButtons 					= new ArrayList<>();
	/**
	 * Holds the button most recently created by setupActions; showFeature calls setupIcon on it
	 * for action tabs.
	 */
	private WicActionButton 		activeActionButton;
	private boolean 				setupDone 						= false; // Was the initial setup completed?
	// Window animation styles
	int[] 							windowAnimationStyles;
	/**
	 * Advanced by revealView on each overlay reveal. It cycles 0 to 5 alongside the six-entry
	 * windowAnimationStyles array.
	 */
	int 							animIndex 						= 0;
	/**
	 * Set when revealing in dialog mode had to expand a minimized card, so unrevealView minimizes
	 * it again and restores the earlier state.
	 */
	private boolean 				minimizedByReveal 				= false;
	/**
	 * Once true, timerRunnable writes the call duration into upperBody every second and setupTexts
	 * stops writing that view.
	 */
	private boolean 				callTimerRunning 				= false;
	/**
	 * Bound to the constructing thread. The search callbacks post refreshLayout through it rather
	 * than calling it directly.
	 */
	Handler 						searchHandler;

	/**
	 * Pointer and window coordinates captured on ACTION_DOWN; every ACTION_MOVE measures its
	 * offset against these values.
	 */
	private float dragStartRawY;
	private float dragStartRawX;
	/**
	 * Axis locks for the drag: moving horizontally past dragThreshold freezes vertical movement,
	 * and moving vertically past it freezes and resets horizontal translation.
	 */
	private boolean dragLockY;
	private boolean dragLockX;
	private int dragStartY;
	private int dragStartWinX;
	/**
	 * 50 dp in pixels, recomputed on every touch event.
	 */
	private int dragThreshold;
	/**
	 * Set during a move when the revealed view's top sits exactly at the status bar height or its
	 * bottom reaches the display height.
	 */
	private boolean draggedToTop;
	private boolean draggedToBottom;
	private boolean wicDismissed;

	/**
	 * Reused on each touch event and refilled from the default display, which avoids allocating
	 * per event.
	 */
	DisplayMetrics displayMetrics = new DisplayMetrics();
	private int metricsHeight;
	private int metricsWidth;
	private int displayHeight;
	private int displayWidth;

	/**
	 * Runs unrevealView and swallows any exception, so callers can invoke it in any reveal state.
	 */
	public void safeUnreveal() {
		try {
			unrevealView();
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the overlay window parameters and immediately sets their gravity and position through
	 * updateWindowLayout.
	 */
	public void setWindowParams(WindowManager.LayoutParams lp) {
		windowParams = lp;
		updateWindowLayout();
	}

	public void setWindowManager(WindowManager wm) {
		windowManager = wm;
	}

	/**
	 * Closes the panel and clears the current page with "", the same thing the panel's back button
	 * does.
	 */
	public void dismissReveal() {
		unrevealView();
		featureViews.setPage("");
	}

	/**
	 * Immediately updates the views.
	 */
	public void refreshLayout() {
		// Don't begin before setup is done.
		if (!setupDone) {
			return;
		}

		// Checks emergency status only once a search exists, using the device MCC and the search's
		// formatted number.
		final boolean isEmergency = search != null && TelephonyUtil.isEmergenzyNumber(CalldoradoApplication.getInstance(context).getMcc(context), search.getFormattedPhoneNumber());
		// An idle phone or an emergency number ends the card. Returning here keeps the view
		// updates below from running after destroy.
		if (phoneStateData.getPhoneState() == TelephonyManager.CALL_STATE_IDLE || isEmergency) {
			wicController.destroy(true, "PhoneStateListener");
			return;
		}

		CdoLogger.debug(TAG,
				"setupLayout: Search: " + search + "\nPhoneStateData: " + phoneStateData);

		// updateContent may switch the layout variant and sets visibility first. Colors and icons
		// are then applied to that result, and setupIcons recomputes the state on its own.
		updateContent();
		setupColors();
		setupIcons();
	}

	/**
	 * In overlay mode this only changes wicView's size and the windowParams fields; there is no
	 * updateViewLayout call here. In dialog mode the activity positions itself.
	 */
	public void updateWindowLayout() {
		if (wicOverlay) {
			// Does nothing until both setWindowParams and setWicView (or initViews) have supplied
			// their objects.
			if (windowParams == null || wicView == null) {
				return;
			}

			// Wrap content in both directions replaces the 96% width set in initViews, so the card
			// sizes to whichever layout variant is applied.
			wicView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			wicView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

			wicView.requestLayout();

			// With END and CENTER_VERTICAL gravity, x is measured from the right edge and y from
			// the vertical center of the screen.
			windowParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

			windowParams.windowAnimations = android.R.style.Animation_Translucent;
			// The first card keeps the default centered y; later cards return to the last saved
			// vertical location.
			if (!CalldoradoApplication.getInstance(context).getConfigs().getWicConfig().isFirstTimeWic()) {
				windowParams.y = CalldoradoApplication.getInstance(context).getConfigs().getWicConfig().getLastWicLocation();
			}
			// Edge devices get a 6 dp gap from the right edge; all other devices sit flush against
			// it.
			if(DeviceUtil.isEdgeDevice()){
				windowParams.x = CustomizationUtil.dpToPx(context,6);
			}else{
				windowParams.x = 0;
			}
		} else {
			// The dialog activity may not exist yet, so its instance is checked before it is asked
			// to position the card for the minimized or expanded state.
			if (WicDialogActivity.getInstance() != null) {
				WicDialogActivity.getInstance().setupPosition(wicController.isMinimized(), false);
			}
		}
	}

	protected ViewGroup getWicView() {
		return wicView;
	}

	protected ViewGroup getRevealedLayout() {
		return revealedLayout;
	}

	public void setWicView(ViewGroup view) {
		this.wicView = view;
	}

	/**
	 * Tints the lower scroll background only when caller ID is enabled. Dark mode uses the
	 * background color, and light mode uses the navigation color.
	 */
	public void applyBackgroundTint() {
		if (!callerIdEnabled) {
			return;
		}
		// Wrapping and mutating gives this view its own drawable state, so the tint does not reach
		// other users of the same drawable.
		Drawable d = lowerScroll.getBackground();
		if (CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getDarkModeUI()) {
			DrawableCompat.setTint(DrawableCompat.wrap(d).mutate(), CalldoradoApplication.getInstance(context).getColorCustomization().getBackground());
		} else {
			DrawableCompat.setTint(DrawableCompat.wrap(d).mutate(), CalldoradoApplication.getInstance(context).getColorCustomization().getNavigation(context));
		}
		lowerScroll.setBackground(d);
	}

	/**
	 * Detaches this instance from the phone state data and from preference changes, then cancels
	 * the pending timer tick, which stops its self-reposting loop.
	 */
	protected void destroy() {
		CdoLogger.debug(TAG, "destroy()");

		phoneStateData.setChangeListener(null);
		CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getPreferences().unregisterOnSharedPreferenceChangeListener(this);
		if (mainHandler != null) {
			mainHandler.removeCallbacks(timerRunnable);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		CdoLogger.debug(TAG, "onSharedPreferenceChanged: " + key);

		// Only the "search" key triggers work. The new search is reloaded from config, the card is
		// refreshed, and the feature views receive it too.
		if (key.equals("search")) {
			search = CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getSearch();
			refreshLayout();
			featureViews.updateViews(search);
		}
	}

	@Override
	public void onChanged(PhoneStateData phoneStateData2) {
		CdoLogger.debug(TAG, "onPhoneStateDataChanged: " + phoneStateData2);
		// Stores the new data before the post, so the posted refresh reads it. The work goes to
		// the main looper because Android views may be touched only on the main thread.
		phoneStateData = phoneStateData2;

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				refreshLayout();
				// setupActions reads featureViews and the action container, which exist only after
				// initViews completes.
				if (setupDone) {
					setupActions();
				}
			}
		});

	}

	/**
	 * Opens each native page in the reveal panel. showFeature clears featureScroll first, so when
	 * several native pages exist, the last one stays displayed.
	 */
	public void initNativeViews() {
		for (CalldoradoFeatureView view : (ArrayList<CalldoradoFeatureView>) featureViews.getPageList()) {
			if (view.isNativeView) {
				showFeature(view);
			}
		}
	}

	/**
	 * The fields used by initViews (context, overlay mode, focus listener and controller) are
	 * assigned before it runs; initViews builds the whole card.
	 */
	public WicLayout(Context context, boolean wicOverlay, WicLayoutBase.FocusListener focusListener) {
		// Six framework animation styles, matching the modulus animIndex uses in revealView.
		windowAnimationStyles = new int[] {android.R.style.Animation_Dialog, android.R.style.Animation_Activity, android.R.style.Animation_InputMethod, android.R.style.Animation_Toast, android.R.style.Animation_Translucent, android.R.style.Animation};
		searchHandler = new Handler();
		CdoLogger.debug(TAG, "WicLayout");
		this.context = context;
		this.wicOverlay = wicOverlay;
		this.focusListener = focusListener;
		// Fetched before initViews, which reads the controller's minimized state and wires the
		// back button to it.
		wicController = CalldoradoApplication.getInstance(context).getWicController();
		initViews();
	}

	/**
	 * Initialization order matters: listeners are registered and views looked up first, then the
	 * helpers below run, with feature views before the reveal layout and actions because both read
	 * featureViews. setupDone is set last.
	 */
	private void initViews() {
		// Inflating through a themed wrapper lets theme attributes in the layout resolve even when
		// the context is not an activity.
		ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.CdoAppTheme);

		search = CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getSearch();
		// These registrations are undone in destroy. From this point, callbacks may arrive, but
		// refreshLayout ignores them until setupDone is true.
		CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getPreferences().registerOnSharedPreferenceChangeListener(this);
		CalldoradoApplication.getInstance(context).getPhoneStateData().setChangeListener(this);
		wicView = (ViewGroup) LayoutInflater.from(ctw).inflate(R.layout.cdo_new_wic_layout, null);
		// Initial width is 96% of the screen width; updateWindowLayout later switches it to wrap
		// content in overlay mode.
		wicView.setLayoutParams(new ConstraintLayout.LayoutParams(percentOfScreenWidth(context, widthPercent), ViewGroup.LayoutParams.WRAP_CONTENT));
		rootView = wicView.findViewById(R.id.root_view);
		colorCustomization = CalldoradoApplication.getInstance(context).getColorCustomization();
		upperBg = wicView.findViewById(R.id.wic_upper_bg);

		backButton = wicView.findViewById(R.id.wic_upper_back_btn);
		upperAnimation = wicView.findViewById(R.id.wic_upper_imageview);
		upperHeader = wicView.findViewById(R.id.wic_upper_textview_header);
		upperBody = wicView.findViewById(R.id.wic_upper_textview_body);

		lowerScroll = wicView.findViewById(R.id.wic_lower_holder);
		lowerHScroll = wicView.findViewById(R.id.wic_lower_holder_h);
		actionContainer = wicView.findViewById(R.id.wic_lower_recycleview);
		appIcon = wicView.findViewById(R.id.wic_lower_native_btn);
		searchView = wicView.findViewById(R.id.searchview_wic);

		searchingText = wicView.findViewById(R.id.textView_searching);
		contactImageContainer = wicView.findViewById(R.id.contact_image_container);
		progressBar = wicView.findViewById(R.id.progress_new_wic);
		searchButtonHidden = wicView.findViewById(R.id.imageView_search_btn_hidden);
		viewHeight = upperBg.getLayoutParams().height;
		viewWidth = upperBg.getLayoutParams().width;
		// The upper back button toggles the controller between minimized and expanded; the next
		// refresh then applies the matching layout variant through updateMinimizedState.
		backButton.setOnClickListener(v -> wicController.minimizeOrExpand());

		// The inverse value ensures the first updateMinimizedState call sees a transition and
		// applies a layout variant.
		minimizedLayoutShown = !wicController.isMinimized();
		callerIdEnabled = CalldoradoApplication.getInstance(context).getConfigs().getHostAppConfig().isCallerIdEnabled();

		searchingText.setText(LocaleStringsProvider.forContext(context).searching);
		// Selecting the header lets it scroll if the layout gives it marquee ellipsizing.
		upperHeader.setSelected(true);

		// Example: Android 9 without READ_CALL_LOG sets shouldHaveNumber false, and so does
		// Android 5 on an outgoing call; API 23 to 27 skip both branches.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
					!= PackageManager.PERMISSION_GRANTED) {
				shouldHaveNumber = false;
			}
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (!CalldoradoApplication.getInstance(context).getPhoneStateData().isIncomingCall()) {
				shouldHaveNumber = false;
			}
		}

		// Each helper below depends on views found above. setupContactAndTime must run before any
		// refresh, because showContactImage uses the avatar it creates.
		applyBackgroundTint();
		setupFeatureViews();
		setupRevealLayout();
		setupActions();
		setupContactAndTime();
		setupSearchListener();

		// Starts a 3 s check for an incoming call that has no number yet. If a number was expected
		// and is still empty after normalizing, the caller is treated as private and the card
		// refreshes.
		if (TextUtils.isEmpty(phoneStateData.getPhoneNumber()) && phoneStateData.isIncomingCall()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (shouldHaveNumber && TextUtils.isEmpty(TelephonyUtil.normalizePhone(phoneStateData.getPhoneNumber()))) {
						privateNumber = true;
						refreshLayout();
					}
				}
			}, 3000);
		}

		// Only now can refreshLayout proceed; this call draws the first screen.
		setupDone = true;
		refreshLayout();
	}

	/**
	 * Besides creating FeatureViews, this adds a phone-state listener that reloads the card pages
	 * on every state other than idle.
	 */
	private void setupFeatureViews() {
		featureViews = new FeatureViews(context);
		featureViews.setFocusListener(focusListener);
		CalldoradoApplication.getInstance(context).getPhoneStateData().addPhoneStateListener((PhoneStateData.PhoneStateListener) state -> {
			CdoLogger.debug(TAG, state + "");

			if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() != TelephonyManager.CALL_STATE_IDLE) {
				featureViews.loadWicPages();
			}
		});
	}

	/**
	 * Switches the card to the vertical layout resource and stacks the action buttons vertically.
	 * On API 19+ the change animates as a 200 ms linear bounds transition. updateMinimizedState
	 * calls it when the controller is minimized.
	 */
	private void showComponents() {
		CdoLogger.debug(TAG, "showComponents: ");
		componentsShown = true;
		// ConstraintSet.applyTo also applies the visibilities stored in the cloned layout, which
		// is why updateMinimizedState re-hides lowerScroll afterwards.
		constraintSet.clone(context, R.layout.cdo_new_wic_layout_v);
		actionContainer.setOrientation(LinearLayout.VERTICAL);
		// The android.transition framework used here exists from API 19.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Transition changeBounds = new ChangeBounds();
			changeBounds.setInterpolator(new LinearInterpolator());
			changeBounds.setDuration(200);
			TransitionManager.beginDelayedTransition(rootView, changeBounds);
		}
		constraintSet.applyTo(rootView);
	}

	/**
	 * The reverse of showComponents: it restores the horizontal layout resource and the horizontal
	 * button row, with the same 200 ms transition.
	 */
	private void hideComponents() {
		CdoLogger.debug(TAG, "hideComponents: ");
		componentsShown = false;
		constraintSet.clone(context, R.layout.cdo_new_wic_layout);
		actionContainer.setOrientation(LinearLayout.HORIZONTAL);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Transition changeBounds = new ChangeBounds();
			changeBounds.setInterpolator(new LinearInterpolator());
			changeBounds.setDuration(200);
			TransitionManager.beginDelayedTransition(rootView, changeBounds);
		}
		// Returns the horizontal button row to its start before the constraints are swapped.
		lowerScroll.fullScroll(View.FOCUS_LEFT);
		constraintSet.applyTo(rootView);
	}

	/**
	 * Prepares the panel that shows one feature page. It sets the panel's colors and back button,
	 * the drag handler on its toolbar, and the overlay window parameters used when the panel is
	 * its own window.
	 */
	private void setupRevealLayout() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Overlay mode inflates a separate layout because the panel becomes a window of its own;
		// dialog mode uses the panel already nested in the card's root view.
		if (wicOverlay) {
			revealedLayout = (CustomConstraintLayout) inflater
					.inflate(R.layout.cdo_wic_revealed_view_anim, null);
		} else {
			revealedLayout = rootView.findViewById(R.id.revealed_layout);
		}
		// Full screen width; the height wraps the content.
		revealedLayout.setLayoutParams(new ConstraintLayout.LayoutParams(percentOfScreenWidth(context, 100), ViewGroup.LayoutParams.WRAP_CONTENT));
		featureScroll = revealedLayout.findViewById(R.id.feature_container);
		featureScroll.setBackgroundColor(colorCustomization.getBackground());
		// Caps the feature container's height so that long feature pages scroll inside it instead
		// of growing the panel.
		featureScroll.setMaxHeight(350);

		revealBack = revealedLayout.findViewById(R.id.reveal_layout_back);
		revealBack.setBackgroundColor(colorCustomization.getToolbar());
		((ImageView) revealedLayout.findViewById(R.id.reveal_layout_back_btn)).setColorFilter(colorCustomization.getFeatureViewClose());
		// Clicking the wrapper around the back button closes the panel and clears the current page
		// name.
		final View backBtnWrapper = revealedLayout.findViewById(R.id.reveal_layout_back_btn_wrapper);
		revealedLayout.findViewById(R.id.reveal_layout_back_btn).setBackground(ViewUtil.changeDrawableColor(revealedLayout.findViewById(R.id.reveal_layout_back_btn).getBackground(),
				colorCustomization.getAccent(context)));

		ViewUtil.setCircularRipple(context,backBtnWrapper,colorCustomization.getAccent(context));

		backBtnWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				unrevealView();
				featureViews.setPage("");
			}
		});
		// Must run after revealBack is looked up, because the touch listener is attached to it.
		setupDragListener();

		// The panel window spans the screen width. NOT_TOUCH_MODAL passes touches outside it to
		// the windows behind, WATCH_OUTSIDE_TOUCH still reports them, and the last two flags let
		// it appear over the lock screen.
		revealParams = new WindowManager.LayoutParams(DeviceUtil.getScreenWidth(
				context),
				WindowManager.LayoutParams
						.WRAP_CONTENT,
				ViewUtil.getWindowType(context),
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
						WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
						WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				PixelFormat.TRANSLUCENT);

		// Only logs attach and detach.
		revealedLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				CdoLogger.debug(TAG, "onViewAttachedToWindow: ");
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				CdoLogger.debug(TAG, "onViewDetachedFromWindow: ");
			}
		});

		revealedLayout.setEventListener(new CustomConstraintLayout.EventListener() {
		});
	}

	/**
	 * Opens the panel. In overlay mode the card root is hidden and the panel is added as a window
	 * at the card's current y. In dialog mode a minimized card is expanded first and the activity
	 * is positioned for the panel.
	 */
	private void revealView() {
		if (wicOverlay) {
			rootView.setVisibility(View.GONE);
			WindowManager.LayoutParams p = revealParams;
			// Copying the card's y makes the panel appear at the same height the card occupied.
			p.y = windowParams.y;
			p.windowAnimations = android.R.style.Animation_InputMethod;
			// Cycles 0 to 5, matching the six entries of windowAnimationStyles.
			animIndex = (animIndex + 1) % 6;
			// Adding a view that is already attached throws IllegalStateException. It is
			// swallowed, so a second reveal only updates visibility.
			try {
				windowManager.addView(revealedLayout, p);
			} catch (IllegalStateException e) {
			}
		} else {
			// Remembering that the reveal caused the expansion lets unrevealView minimize the card
			// again later.
			if (wicController.isMinimized()) {
				minimizedByReveal = true;
				wicController.minimizeOrExpand();
			}
			WicDialogActivity.getInstance().setupPosition(false, true);
		}
		revealedLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Closes the panel by undoing revealView: the overlay window is removed and the card root
	 * shown again, or the dialog is repositioned and re-minimized if the reveal had expanded it.
	 */
	private void unrevealView() {
		CdoLogger.debug(TAG, "unrevealView: ");
		if (wicOverlay) {
			rootView.setVisibility(View.VISIBLE);
			revealParams.windowAnimations = android.R.style.Animation_InputMethod;
			if (revealedLayout != null) {
				try {
					// removeView throws IllegalArgumentException when the panel is not attached;
					// that case is ignored, so repeated closes are harmless.
					windowManager.removeView(revealedLayout);
				} catch (IllegalArgumentException ignored) {
				}
			}
		} else {
			// Position is restored for the current minimized state before the minimize toggle
			// below, which may change that state again.
			WicDialogActivity.getInstance().setupPosition(wicController.isMinimized(), false);
			if (minimizedByReveal) {
				minimizedByReveal = false;
				wicController.minimizeOrExpand();
			}
		}
		revealedLayout.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the action button row from the page list. One button is added per page that should
	 * show, is not native, and only while caller ID is enabled. With no pages, lowerScroll is
	 * removed; with caller ID off, it is hidden. Any exception ends the rebuild silently.
	 */
	private void setupActions() {
		try {
			// The host app icon loads asynchronously and is drawn with 6 dp rounded corners into
			// the native button.
			AppUtils.getAppIconAsync(context, icon -> {
				int height = CustomizationUtil.dpToPx(context, 6);
				Bitmap b = ViewUtil.getRoundCornerBitmap(icon, height);
				appIcon.setImageBitmap(b);
			});

			// Clearing both the list and the container first keeps repeated calls (for example one
			// per phone-state change) from duplicating buttons.
			actionButtons.clear();
			actionContainer.removeAllViews();
			callerIdEnabled = CalldoradoApplication.getInstance(context).getConfigs().getHostAppConfig().isCallerIdEnabled();
			CdoLogger.debug(TAG, "setupActions");
			for (CalldoradoFeatureView view : (ArrayList<CalldoradoFeatureView>) featureViews.getPageList()) {

				if (!view.shouldShow()) {
					continue;
				}

				if (view.isNativeView || !callerIdEnabled) {
					continue;
				}

				CdoLogger.debug(TAG, "setupActions: " + view.getTabTag());

				activeActionButton = new WicActionButton(context, view, actionButton -> showFeature(actionButton.getFeatureView()));
				// The test counts every page, including those skipped above. With fewer than 4
				// pages, each button gets weight 1 so the buttons share the row evenly; otherwise
				// they keep their natural width.
				if (featureViews.getPageList().size() < 4) {
					activeActionButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
				}
				actionButtons.add(activeActionButton);
				actionContainer.addView(activeActionButton);
			}

			// With an empty page list there is nothing to show below the card, so lowerScroll is
			// taken out of the root view.
			if (featureViews.getPageList().size() < 1) {
				rootView.removeView(lowerScroll);
				lowerScroll.invalidate();
				return;
			}

			// Caller ID off keeps the row's space in the layout but hides it.
			if (!callerIdEnabled) {
				lowerScroll.setVisibility(View.INVISIBLE);
				return;
			}

			try {
				lowerScroll.fullScroll(View.FOCUS_LEFT);
			} catch (Exception e) {
				CdoLogger.debug(TAG, "setupActions: attempt to fullScroll, exception = " + e);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Opens one page. The container is cleared and a tab-click stat is sent. Action tabs only run
	 * their selection and icon update and never open the panel; other pages are moved into
	 * featureScroll and revealed with toolbar colors chosen by native or regular type.
	 */
	private void showFeature(CalldoradoFeatureView featureView) {
		try {
			featureScroll.removeAllViews();
			WicAftercallViewPager.sentTabClickedStat(context, featureView, true, false);

			if (featureView.isActionTab()) {
				featureView.onSelected();
				activeActionButton.setupIcon();
			}

			View view = featureView.getRootView();
			// A page without a root view stops here, after any action-tab handling.
			if (view == null) {
				return;
			}

			// Native pages get their own toolbar and close-button colors; all other pages use the
			// regular feature colors.
			if (featureView.isNativeView) {
				revealBack.setBackgroundColor(colorCustomization.getNativeFieldToolbar());
				((ImageView) revealedLayout.findViewById(R.id.reveal_layout_back_btn)).setColorFilter(colorCustomization.getNativeFieldClose());
			} else {
				revealBack.setBackgroundColor(colorCustomization.getToolbar());
				((ImageView) revealedLayout.findViewById(R.id.reveal_layout_back_btn)).setColorFilter(colorCustomization.getFeatureViewClose());
			}

			if (!featureView.isActionTab()) {
				// A view can have only one parent, so the page is detached from any earlier
				// container before it is added here.
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}

				// Records the page's simple class name as the current page; closing the panel
				// resets it to "".
				featureViews.setPage(featureView.getClass().getSimpleName());

				featureScroll.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				revealView();
			}
		} catch (ActivityNotFoundException anf) {
			// A missing activity for the page is reported as a stats event, and the panel stays
			// closed.
			StatsReceiver.broadcastStats(context, "NL_ECWicLayout.java_addFeatureToContainer", null);
		}
	}

	// 0 = loading screen, 1 = result screen, 2 = search screen
	private int computeState() {
		// Rules are checked in order, and the first match wins. Private numbers and caller ID off
		// jump straight to the result screen.
		CdoLogger.debug(TAG, "getState: shouldHaveNumber: " + shouldHaveNumber + "\nisPrrivateNumber: " + privateNumber +
				"\nhasUserSearched: " + hasUserSearched + "\nsearch: " + search + "\nphoneStateData: " + phoneStateData +
				"\nCallerIdEnabled: " + callerIdEnabled);

		if (privateNumber || !callerIdEnabled) {
			return 1;
		}

		// Example: an incoming call on Android 9 without READ_CALL_LOG shows the search screen.
		// After the user searches, hasUserSearched makes this and the later empty-number test
		// fail, so searchInProgress gives 0 and its end gives 1.
		if (!shouldHaveNumber && !hasUserSearched && phoneStateData.isIncomingCall()) {
			return 2;
		}

		// A number is expected but no search result exists yet, so the card stays on the loading
		// screen. An incoming call with an empty number and no user search instead shows the
		// search screen.
		if (search == null && shouldHaveNumber) {
			return 0;
		} else if (TextUtils.isEmpty(phoneStateData.getPhoneNumber()) && !hasUserSearched && phoneStateData.isIncomingCall()) {
			return 2;
		}

		// Reached once a search exists or no number is expected: loading while the user's search
		// runs, otherwise the result.
		if (searchInProgress) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * The layout variant is set first. A minimized card hides all texts whatever the state;
	 * otherwise the visibility matches computeState, and only the result screen writes texts.
	 */
	private void updateContent() {
		updateMinimizedState();
		if (wicController.isMinimized()) {
			setupMinimizedVisibility();
		} else {
			int state = computeState();
			switch (state){
				case 0:
					setupSearchingVisibility();
					break;
				case 1:
					setupResultVisibility();
					setupTexts();
					break;
				case 2:
					setupSearchVisibility();
					break;
			}
		}
	}

	/**
	 * Hides every text and the search field, and leaves viewState as it was.
	 */
	private void setupMinimizedVisibility() {
		upperHeader.setVisibility(View.GONE);
		upperBody.setVisibility(View.GONE);
		searchingText.setVisibility(View.GONE);
		searchView.setVisibility(View.GONE);
	}

	/**
	 * Result screen: the header and body are shown, and the searching label and search field are
	 * hidden.
	 */
	private void setupResultVisibility() {
		CdoLogger.debug(TAG, "setupViewsVisibility: result screen");
		viewState = 1;
		upperHeader.setVisibility(View.VISIBLE);
		upperBody.setVisibility(View.VISIBLE);
		searchingText.setVisibility(View.GONE);
		searchView.setVisibility(View.GONE);
	}

	private void setupSearchingVisibility() {
		CdoLogger.debug(TAG, "setupViewsVisibility: searching screen");
		viewState = 0;
		upperHeader.setVisibility(View.GONE);
		upperBody.setVisibility(View.GONE);
		searchingText.setVisibility(View.VISIBLE);
		searchView.setVisibility(View.GONE);
	}

	private void setupSearchVisibility() {
		CdoLogger.debug(TAG, "setupViewsVisibility: search screen");
		viewState = 2;

		upperHeader.setVisibility(View.GONE);
		upperBody.setVisibility(View.GONE);
		searchingText.setVisibility(View.GONE);
		searchView.setVisibility(View.VISIBLE);

		// Sends the search-shown stat once per card: the ringing and off-hook states use different
		// event names, and any other state sends nothing but still sets the flag.
		if (!searchShownLogged) {
			if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_RINGING) {
				StatsReceiver.broadCastWicClickEvent(context, "wic_c_search_shown");
			} else if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_OFFHOOK) {
				StatsReceiver.broadCastWicClickEvent(context, "wic_d_search_shown");
			}
			searchShownLogged = true;
		}
	}

	/**
	 * Acts only when the controller's state differs from minimizedLayoutShown. It then swaps the
	 * constraint layout, reapplies the window layout and asks the controller to update its frame.
	 */
	private void updateMinimizedState() {
		if (wicController.isMinimized()) {
			if (!minimizedLayoutShown) {
				minimizedLayoutShown = true;
				showComponents();
				updateWindowLayout();
				wicController.updateFrameLayout();

				// Applying the constraint set resets lowerScroll's visibility from the layout
				// resource, so it is hidden again when caller ID is off.
				if (!callerIdEnabled) {
					lowerScroll.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			if (minimizedLayoutShown) {
				minimizedLayoutShown = false;
				hideComponents();
				updateWindowLayout();
				wicController.updateFrameLayout();

				if (!callerIdEnabled) {
					lowerScroll.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Used when caller ID is off: the header and body come from a native page that is a static
	 * feature view. Every other page reaches the error log line.
	 */
	private void initStaticFeatureTexts() {
		for (CalldoradoFeatureView view : (ArrayList<CalldoradoFeatureView>) featureViews.getPageList()) {

			if (view.isNativeView && view instanceof CalldoradoStaticFeatureView) {
				CalldoradoStaticFeatureView svw = (CalldoradoStaticFeatureView) view;
				upperHeader.setText(svw.getWicTopText());
				upperBody.setText(svw.getWicBottomText());
				continue;
			}
			CdoLogger.error(TAG, "Cannot initialize the static fields. You have to extend CalldoradoStaticFeatureView as your native field.");
		}
	}

	/**
	 * Fills the result screen. The header gets the first search item's name, the spam label or the
	 * punctuation-stripped private-number label. The body gets the number or the incoming-call
	 * label, or is left to the duration timer.
	 */
	private void setupTexts() {

		// Re-read on each call, so a change in host config takes effect on the next refresh.
		callerIdEnabled = CalldoradoApplication.getInstance(context).getConfigs().getHostAppConfig().isCallerIdEnabled();
		if (!callerIdEnabled) {
			initStaticFeatureTexts();
			return;
		}

		String wicUpper = "";
		String wicLower = "";
		// Prefers the formatted number and falls back to the raw number when normalizing the
		// formatted one gives an empty string.
		String numberToShow = TelephonyUtil.normalizePhoneForWic(phoneStateData.getFormattedNumber());

		if (TextUtils.isEmpty(numberToShow)) {
			numberToShow = TelephonyUtil.normalizePhoneForWic(phoneStateData.getPhoneNumber());
		}

		// An answered incoming call starts the duration timer; a ringing one shows the number, or
		// the incoming-call label when there is none. An outgoing call shows the number, or starts
		// the timer when the number is empty.
		if (phoneStateData.isIncomingCall()) {
			if (phoneStateData.getPhoneState() == TelephonyManager.CALL_STATE_OFFHOOK) {
				callTimerRunning = true;
			} else {
				if (TextUtils.isEmpty(numberToShow)) {
					wicLower = LocaleStringsProvider.forContext(context).incomingCall;
				} else {
					wicLower = numberToShow;
				}
			}
		} else {
			if (TextUtils.isEmpty(numberToShow)) {
				callTimerRunning = true;
			} else {
				wicLower = numberToShow;
			}
		}

		CdoLogger.debug(TAG, "setupTexts: wicLower = " + wicLower + " incoming = " + phoneStateData.isIncomingCall() + ", phoneState = " + phoneStateData.getPhoneState() + ", number = " + numberToShow);

		// Only a non-empty item list can supply the first item's name; otherwise the header falls
		// back to the private-number label.
		if (search != null && search.getItems() != null && search.getItems().size() > 0) {

			Item firstItem = search.getItems().get(0);

			if (search.getItems() != null && firstItem != null
					&& firstItem.getName() != null && !firstItem.getName().isEmpty()) {
				wicUpper = firstItem.getName();

			} else {
				// A flagged first item without a name shows the spam label instead of the
				// private-number label.
				if (search.isFirstItemFlagged()) {
					wicUpper = LocaleStringsProvider.forContext(context).spamCallerUpper;
				} else {
					// The \p{P} pattern removes every Unicode punctuation character, so an
					// ellipsis of three dots in the label disappears entirely.
					wicUpper = LocaleStringsProvider.forContext(context).privateNumberEllipsis.replaceAll("\\p{P}", "");

				}
			}

		} else {
			wicUpper = LocaleStringsProvider.forContext(context).privateNumberEllipsis.replaceAll("\\p{P}", "");
		}

		CdoLogger.debug(TAG, "setupTexts: WicUpper = " + wicUpper + ", search = " + search);

		upperHeader.setText(wicUpper);
		// While the timer runs it owns upperBody, so the body text is written here only before the
		// timer starts.
		if (!callTimerRunning) {
			upperBody.setText(wicLower);
		}

	}

	/**
	 * Sets the upper background and text colors for dark or light mode. A flagged first item then
	 * overrides both with white text on the spam background, because those checks run last.
	 */
	private void setupColors() {
		//Header text color and Body text color
		if (CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getDarkModeUI()) {
			upperBg.setBackgroundResource(R.drawable.cdo_new_wic_upper_background_darkmode);
			upperHeader.setTextColor(colorCustomization.getInfoBottomIconAlt(false));
			// Alpha 205 of 255 leaves the body at about 80% opacity of the header color.
			upperBody.setTextColor(ColorUtils.setAlphaComponent(colorCustomization.getInfoBottomIconAlt(false), 205));
		} else {
			upperBg.setBackgroundResource(R.drawable.cdo_new_wic_upper_bacground);
			upperHeader.setTextColor(colorCustomization.getTextColor());
			upperBody.setTextColor(colorCustomization.getTextColor());
		}

		if (search != null && search.isFirstItemFlagged()) {
			upperHeader.setTextColor(Color.WHITE);
			upperBody.setTextColor(Color.WHITE);
		}

		if (search != null && search.isFirstItemFlagged()) {
			// setBackground exists from API 16; older versions use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				upperBg.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.cdo_new_wic_upper_bacground_spam));
			} else {
				CdoLogger.debug(TAG, "setSpamState: imagee");
				upperBg.setBackground(ContextCompat.getDrawable(context, R.drawable.cdo_new_wic_upper_bacground_spam));
			}
		}
	}

	/**
	 * Tints the back arrow, then sets the upper image for the current state. State 0 plays a
	 * spinner, state 1 shows a page image, spam icon, incoming-call animation or contact avatar,
	 * and state 2 shows a search icon.
	 */
	private void setupIcons() {

		int color;
		// White keeps the arrow visible on the spam background; otherwise it uses the accent
		// color.
		if (search != null && search.isFirstItemFlagged()) {
			color = Color.WHITE;
		} else {
			color = colorCustomization.getAccent(context);
		}

		Drawable backBtnImg = null;
		// Vector drawables are loaded through VectorDrawableCompat below API 21. The arrow points
		// left when the card is minimized and right when it is expanded.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			backBtnImg = VectorDrawableCompat.create(context.getResources(),
				wicController.isMinimized() ? R.drawable.cdo_ic_cdo_left : R.drawable.cdo_ic_cdo_right, null);
		} else {
			backBtnImg = context.getResources().getDrawable(wicController.isMinimized() ? R.drawable.cdo_ic_cdo_left : R.drawable.cdo_ic_cdo_right);
		}

		rootView.findViewById(R.id.wic_upper_back_btn).setBackground(ViewUtil.changeDrawableColor(backBtnImg, color));

		switch (computeState()) {
			case 0: {
				upperAnimation.setAnimation(R.raw.cdo_spinner);
				// Skipping playAnimation while the spinner is already animating keeps repeated
				// refreshes from restarting it.
				if (!upperAnimation.isAnimating()) {
					upperAnimation.playAnimation();
				}
				break;
			}
			case 1: {
				// With caller ID off, the circle image of each native static page is applied in
				// turn, so the last such page wins.
				if (!callerIdEnabled) {
					for (CalldoradoFeatureView view : (ArrayList<CalldoradoFeatureView>) featureViews.getPageList()) {
						if (view.isNativeView && view instanceof CalldoradoStaticFeatureView) {
							upperAnimation.setImageDrawable(((CalldoradoStaticFeatureView) view).getCircleImage());
						}
					}
				} else if (search != null && search.isFirstItemFlagged()) {

					Drawable img = null;

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						img = VectorDrawableCompat.create(context.getResources(),
								R.drawable.cdo_ic_spam_caller, null);

					} else {
						img = context.getResources().getDrawable(R.drawable.cdo_ic_spam_caller);
					}

					upperAnimation.setImageDrawable(img);
				} else {
					// Only a ringing incoming call shows the incoming-call animation; answered
					// incoming calls and all outgoing calls show the contact avatar.
					if (phoneStateData.isIncomingCall()) {
						if (phoneStateData.getPhoneState() == TelephonyManager.CALL_STATE_RINGING) {
							upperAnimation.setAnimation(R.raw.cdo_incoming_call);
							if (!upperAnimation.isAnimating()) {
								upperAnimation.playAnimation();
							}
						} else {
							showContactImage();
						}
					} else {
						showContactImage();
					}
				}
				break;
			}
			case 2:
				Drawable img = null;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					img = VectorDrawableCompat.create(context.getResources(),
						R.drawable.cdo_ic_search_light, null);
				} else {
					img = context.getResources().getDrawable(R.drawable.cdo_ic_search_light);
				}
				upperAnimation.setImageDrawable(img);
				break;
		}
	}

	/**
	 * Replaces the animation view with the contact avatar bound to the current search. It needs
	 * setupContactAndTime to have created the avatar first.
	 */
	private void showContactImage() {
		upperAnimation.setVisibility(View.GONE);
		contactImageContainer.setVisibility(View.VISIBLE);

		// Binds the avatar to the search's first item (position 0).
		contactImageHelper.bindContact(search, 0);
		// The avatar may still be attached from an earlier refresh; a view can have only one
		// parent, so it is detached before being re-added.
		if (contactImage.getParent() != null) {
			((ViewGroup) contactImage.getParent()).removeView(contactImage);
		}
		contactImageContainer.addView(contactImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Creates the avatar helper, hands the focus listener to the search view, builds the
	 * call-started label and starts the timer loop.
	 */
	private void setupContactAndTime() {
		int imageSize = CustomizationUtil.convertDpToPixel(52, context);
		new ViewGroup.LayoutParams(imageSize, imageSize);

		contactImageHelper = new ContactAvatar(context);
		contactImage = contactImageHelper.getAvatarView();

		searchView.setFocusListener(focusListener);

		long timeWhenCalledLong = phoneStateData.getTimeWhenCallWasInitiated();
		// The US locale with HH:mm gives a 24-hour time with Western digits, for example 14:05.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
		currentTime = LocaleStringsProvider.forContext(context).callStartedLabel + " " + sdf.format(timeWhenCalledLong);

		// The first tick runs almost at once; each later tick reposts itself at 1000 ms.
		mainHandler.postDelayed(timerRunnable, 1);
	}

	/**
	 * Ticks every second. An idle phone destroys the card and stops the loop by not reposting.
	 * Before setupTexts starts the timer, it only reposts. Once started, it shows the minutes and
	 * seconds elapsed since the call began.
	 */
	Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			if (phoneStateData.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
				wicController.destroy(true, TAG);
				return;
			}
			if (!callTimerRunning) {
				mainHandler.postDelayed(timerRunnable, 1000);
				return;
			}
			// The start time is read on the first active tick and kept in callStartTime from then
			// on.
			if (callStartTime == -1) {
				callStartTime = CalldoradoApplication.getInstance(context).getPhoneStateData().getTimeWhenCallWasInitiated();
			}
			try {
				// Example: 3,725,000 ms elapsed gives 3725 s. The next line removes whole hours,
				// leaving 125 s, which yields 2 minutes and 5 seconds shown as 02:05.
				long now = (int) (System.currentTimeMillis() - callStartTime) / 1000;
				now = now - ((int) now / 3600 * 3600);
				// Minutes and seconds are zero-padded to two digits; any value of 0 or less shows
				// as "00".
				int min = (int) now / 60;
				String ret2 = min <= 0 ? "00" : min < 10 ? "0" + min : "" + min;
				int sec = (int) (now - min * 60);
				String sec2 = sec <= 0 ? "00" : sec < 10 ? "0" + sec : "" + sec;
				if (callTimerRunning) {
					upperBody.setText(LocaleStringsProvider.forContext(context).duration + " " + ret2 + ":" + sec2);
					if (upperBody.getLineCount() > 1) {
						upperBody.setText(LocaleStringsProvider.forContext(context).duration + " " + ret2 + ":" + sec2);
					}
				}
			} catch (Exception ignore) {
			} finally {
				// The repost sits in finally, so the loop continues even when formatting throws.
				mainHandler.postDelayed(timerRunnable, 1000);
			}
		}
	};


	/**
	 * Connects the search field to the screen state. Sending a search moves to loading, success or
	 * failure clears searchInProgress and refreshes, and text changes send a typing stat once.
	 */
	private void setupSearchListener() {
		CdoLogger.debug(TAG, "setupEditText() " + focusListener);
		searchView.setSearchListener(new CDOSearchProcessListener() {
			@Override
			public void onSearchSent() {
				CdoLogger.debug(TAG, "onSearchSent: ");
				// Records in WIC config that a search was started from this card.
				CalldoradoApplication.getInstance(context).getConfigs().getWicConfig().setAcAfterSearchFromWic(true);
				hasUserSearched = true;
				searchInProgress = true;
				// Refreshing after the flags are set makes computeState return 0 (loading) for the
				// user's search.
				searchHandler.post(new Runnable() {
					@Override
					public void run() {
						refreshLayout();
					}
				});
				if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_RINGING) {
					StatsReceiver.broadCastWicClickEvent(context, "wic_c_search");
				} else if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_OFFHOOK) {
					StatsReceiver.broadCastWicClickEvent(context, "wic_d_search");
				}
			}

			@Override
			public void onSearchSuccess(boolean automatic) {
				// Clearing searchInProgress lets computeState leave the loading screen on the
				// refresh posted below.
				awaitingSearchResult = false;
				searchInProgress = false;
				searchHandler.post(new Runnable() {
					@Override
					public void run() {
						refreshLayout();
					}
				});
				CdoLogger.debug(TAG, "onSearchSuccess: " + automatic);
				if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_RINGING && awaitingSearchResult) {
				} else if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_OFFHOOK) {
				}
			}

			@Override
			public void onSearchFailed(String extra) {
				// After a failure, a card that had no expected number moves to the result screen.
				// With a number expected and no search yet, computeState keeps returning 0.
				searchInProgress = false;
				searchHandler.post(new Runnable() {
					@Override
					public void run() {
						refreshLayout();
					}
				});
				CdoLogger.debug(TAG, "onSearchFailed()");
			}

			@Override
			public void onTextChanged(String text) {
				// The first change callback is skipped, so only later edits count as typing.
				if (!ignoreFirstTextChange) {
					ignoreFirstTextChange = true;
					return;
				}
				// The typing stat goes out once, and only while ringing or off-hook; in other
				// states firstTypingPending stays true.
				if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_RINGING && firstTypingPending) {
					StatsReceiver.broadCastWicClickEvent(context, "wic_search_typing");
					firstTypingPending = false;
				} else if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_OFFHOOK && firstTypingPending) {
					StatsReceiver.broadCastWicClickEvent(context, "wic_search_typing");
					firstTypingPending = false;
				}
			}
		});
	}

	/**
	 * Returns the given percentage of the default display's width in pixels, using integer math.
	 */
	public static int percentOfScreenWidth(Context context, int percentage) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		// Multiplying before dividing keeps precision: 1080 * 96 / 100 is 1036, whereas dividing
		// first would give 0 for any percentage below 100.
		return (metrics.widthPixels * percentage) / 100;
	}

	/**
	 * Dragging the panel toolbar moves the overlay panel vertically through revealParams.y and
	 * slides the card rightward with translation. Whichever axis passes the threshold first locks
	 * the other.
	 */
	private void setupDragListener() {
		revealBack.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Without the base layout or a window manager there is nothing to move, so the
				// event is left unhandled.
				if (CalldoradoApplication.getInstance(context).getWicController().getWicLayoutBase() == null || windowManager == null) {
					return false;
				}
				dragThreshold = CustomizationUtil.dpToPx(context, 50);
				View wicLayoutBaseView = CalldoradoApplication.getInstance(context).getWicController().getWicLayoutBase().getWicView();
				Display display = windowManager.getDefaultDisplay();
				displayHeight = display.getHeight();
				displayWidth = display.getWidth();
				windowManager.getDefaultDisplay().getMetrics(displayMetrics);
				metricsHeight = displayMetrics.heightPixels;
				metricsWidth = displayMetrics.widthPixels;

				// Display sizes and the 50 dp threshold are refreshed above on every event, so
				// they follow rotation between gestures.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						CdoLogger.debug(TAG, "action_down");
						// The start values from ACTION_DOWN are the reference for every move;
						// returning true keeps the rest of the gesture coming to this listener.
						dragStartY = revealParams.y;
						dragStartRawY = event.getRawY();
						dragStartWinX = revealParams.x;
						dragStartRawX = event.getRawX();
						return true;
					}
					case MotionEvent.ACTION_UP: {
						CdoLogger.debug(TAG, "e_up 8");
						// Releasing always snaps the card's horizontal translation back to 0.
						WicSlideAnimation.resetTranslation(wicLayoutBaseView);
						KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
						boolean isPhoneLocked = myKM.inKeyguardRestrictedInputMode();
						Configs configs = CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs();
						CdoLogger.debug(TAG, "isPhoneLocked " + isPhoneLocked);
						configs.getWicConfig().getLastWicLocation();
						if (draggedToTop) {
							CdoLogger.debug(TAG, "e_up 9");
							int topPos = -(displayHeight / 2);
							CdoLogger.debug(TAG, "WIC SCREEN save top position at " + topPos);
						} else if (draggedToBottom) {
							CdoLogger.debug(TAG, "e_up 10");
							int bottomPos = (displayHeight / 2);
							CdoLogger.debug(TAG, "WIC SCREEN save bottom position at " + bottomPos);
						} else {
							CdoLogger.debug(TAG, "e_up 11");
							try {
								final int currPos = revealParams.y;
								CdoLogger.debug(TAG, "WIC SCREEN current position at " + currPos);
							} catch (IllegalArgumentException e) {
								CdoLogger.debug(TAG, "windowManager IllegalArgumentException ", e);
							}
						}
						// Clearing both locks lets the next gesture start with free movement on
						// either axis.
						dragLockX = false;
						dragLockY = false;
						return true;
					}
					case MotionEvent.ACTION_MOVE:
						CdoLogger.debug(TAG, "event move 1");
						if (wicLayoutBaseView == null) {
							return false;
						}
						CdoLogger.debug(TAG, "event move 2   lockX = " + dragLockX + ",    lockY = " + dragLockY);
						// y is limited to a range around the screen center. Example: 2000 px
						// height, 400 px panel and 60 px status bar give a top bound of 60 + 200 -
						// 1000 = -740 and a bottom bound of 1000 - 200 = 800, so a target of -900
						// becomes -740.
						if (dragStartY + (int) (event.getRawY() - dragStartRawY) < DeviceUtil.getStatusBarHeight(context) + revealedLayout.getHeight() / 2 - metricsHeight / 2) {
							revealParams.y = DeviceUtil.getStatusBarHeight(context) + revealedLayout.getHeight() / 2 - metricsHeight / 2;
						} else if (dragStartY + (int) (event.getRawY() - dragStartRawY) > metricsHeight / 2 - revealedLayout.getHeight() / 2) {
							revealParams.y = metricsHeight / 2 - revealedLayout.getHeight() / 2;
						} else {
							// Inside the bounds, y follows the pointer unless a horizontal drag
							// has locked it.
							if (!dragLockY) {
								revealParams.y = dragStartY + (int) (event.getRawY() - dragStartRawY);
							}

							// Only rightward movement translates the card; leftward pointer
							// movement is not applied.
							if (!dragLockX && (int) (event.getRawX() - dragStartRawX) > 0) {
								TranslationCompat.setTranslationX(wicLayoutBaseView, dragStartWinX +
										(int) (event.getRawX() - dragStartRawX));
							}

							// A horizontal distance past the threshold locks vertical movement for
							// the rest of this gesture.
							int xDistance = Math.abs((int) event.getRawX() - (int) dragStartRawX);
							CdoLogger.debug(TAG, "xDistance = " + xDistance + ",     threshold = " + dragThreshold);
							if (xDistance > dragThreshold) {
								dragLockY = true;
							}

							// A vertical distance past the threshold locks horizontal movement and
							// puts the card back to zero translation.
							int yDistance = Math.abs((int) event.getRawY() - (int) dragStartRawY);
							CdoLogger.debug(TAG, "yDistance = " + yDistance);
							if (yDistance > dragThreshold) {
								dragLockX = true;
								TranslationCompat.setTranslationX(wicLayoutBaseView, 0);
							}

							try {
								final View viewToCheck = revealedLayout;
								if (viewToCheck != null) {
									int[] revealedViewLocation = new int[2];
									viewToCheck.getLocationOnScreen(revealedViewLocation);
									// The top flag needs the panel's screen top to equal the
									// status bar height exactly, and the bottom flag needs the top
									// plus the card height to equal the display height; any other
									// position clears both.
									if (revealedViewLocation[1] == DeviceUtil.getStatusBarHeight(context)) {
										draggedToTop = true;
									} else if (revealedViewLocation[1] + wicLayoutBaseView.getHeight() == displayHeight) {
										draggedToBottom = true;
									} else {
										draggedToTop = false;
										draggedToBottom = false;
									}

									CdoLogger.debug(TAG, "lp.y=" + revealParams.y + " lp.x=, " + "wicDraggedToTop="
											+ draggedToTop + ", wicDraggedToBottom=" + draggedToBottom);
									CdoLogger.debug(TAG, "onTouch LayoutParams: " + revealParams);

									final ViewManager windowManager2 = windowManager;
									if (windowManager2 != null) {
										// Applies the new y to the panel window; an
										// IllegalArgumentException, such as for a panel that is
										// not attached, is logged and ignored.
										windowManager2.updateViewLayout(revealedLayout, revealParams);
									}
								}
							} catch (IllegalArgumentException e) {
								CdoLogger.debug(TAG, "windowManager IllegalArgumentException ", e);
							}
							return true;
						}
						break;
				}

				return false;
			}

		});
	}
}
