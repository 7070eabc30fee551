/*
 * Holds the settings and remembered state for the in-call window. They are loaded from the
 * "cdo_pref_wic" preferences file when the object is built, and each setter writes them back. A
 * setter first updates its field, then calls saveValue, which delegates to BaseConfig.saveValue;
 * every call here passes asynch true and secure false. Getters return the cached fields, except
 * isCheckboxVisible, which reads the preferences directly. searchPending and positionX/positionY
 * live only in memory, and several checks combine stored flags with
 * PermissionUtil.canDrawOverlays.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.calldorado.search.Search;

import unnamed.CdoLogger;
import unnamed.PermissionUtil;

public class WicConfig extends BaseConfig
{

	/**
	 * Log tag passed to every CdoLogger.debug call in this class.
	 */
	private static final String TAG = "pyg";

	/**
	 * Stays at 30 when no "wicDisplayTime" value has been stored, because loadPrefs passes the
	 * current field value as its default.
	 */
	private int displayTime = 30;
	/**
	 * Remains -1 until setLastWicLocation stores a position, since loadPrefs falls back to this
	 * initial value.
	 */
	private int lastWicLocation = -1;
	private int lastWicLocationOnLockedScreen = 0;
	private boolean locationSetFromWic = false;
	private boolean firstTimeWic = true;
	private boolean notAskWicPermissionAgain = false;
    private boolean wicPermissionDeniedBefore = false;
	private Object lock = new Object();
	/**
	 * Set by setSearch and cleared by consumeSearch, so only the first consume after a set sees
	 * true.
	 */
	private boolean searchPending;
	private boolean wicBlockPressed = false;
	private String wicType = "";
	private boolean wicMinimized = false;
	private int wicTextAndIconColor, wicBgColor;
	private boolean useOverlayWic = true,useActivityWic = true, searchOnWicEnabled = true, acAfterSearchFromWic = false;

	/**
	 * Fallback delays used by loadPrefs when "defaultWicDelay" or "lockedScreenWicDelay" has never
	 * been saved.
	 */
	private int defaultWicDelay = 200;
	private int lockedScreenWicDelay = 1000;
	private String className;
	private int startAnimationCounter;
	private boolean hasShare,hasContactImage;
	private int tooltipCounter,currentTooltipCount;
	/**
	 * Both coordinates start at -1 and are never written to preferences, so they reset with each
	 * new instance.
	 */
	private int positionX = -1;
	private float positionY = -1;
	private int spareValue = 1;
	private int smsPermissionStatus = -1;
	private String lastSmsMessageSent = "";
	private boolean wasLastCallRecorded = false;
	private int secondsToWait = 0;


	public WicConfig(Context con)
	{
		super(con);
		// wicPrefs must be assigned before loadPrefs, because every read there goes through it.
		wicPrefs = con.getSharedPreferences("cdo_pref_wic", Context.MODE_PRIVATE);
		// Field initialisers have already run at this point, so any missing key keeps its initial
		// value; for example, an empty file leaves defaultWicDelay at 200.
		loadPrefs();

	}

	/**
	 * Does nothing here; all values for this class come from wicPrefs in loadPrefs.
	 */
	@Override
	public void applyPreferences(SharedPreferences p, SharedPreferences cdoConfigPrefs)
	{

	}

	/**
	 * Chooses securePrefs when secure is true and wicPrefs otherwise; since every caller in this
	 * class passes false, all writes land in wicPrefs.
	 */
	void saveValue(String key, Object value, boolean asynch, boolean secure)
	{
		SharedPreferences prefs;

		if(secure)
		{
			prefs = securePrefs;
		}
		else
		{
			prefs = wicPrefs;
		}
		BaseConfig.saveValue(key, value, asynch, prefs);
	}

	/**
	 * Stored keys often differ from field names (for example, "willWaitForSms" holds secondsToWait
	 * and "contactimage" holds hasContactImage), so these keys must stay in step with the setters.
	 * Some defaults are fixed literals, not field values: hasContactImage true, tooltipCounter 4,
	 * startAnimationCounter 0.
	 */
	void loadPrefs()
	{
		defaultWicDelay = wicPrefs.getInt("defaultWicDelay",defaultWicDelay);
		lockedScreenWicDelay = wicPrefs.getInt("lockedScreenWicDelay",lockedScreenWicDelay);

		lastWicLocation = wicPrefs.getInt("cfgWindowLastWICLocation", lastWicLocation);
		lastWicLocationOnLockedScreen = wicPrefs.getInt("cfgWindowLastWICLocationOnLockedScreen", lastWicLocationOnLockedScreen);

		locationSetFromWic = wicPrefs.getBoolean("cfgWindowLastLocationSetFromWIC", false);
		firstTimeWic = wicPrefs.getBoolean("firstTimeWic", firstTimeWic);
        wicPermissionDeniedBefore = wicPrefs.getBoolean("cfgWicPermissionDeniedBefore", false);
        notAskWicPermissionAgain = wicPrefs.getBoolean("cfgNotAskWicPermissionAgain", false);
		wicBlockPressed = wicPrefs.getBoolean("wicBlockPressed", false);
		wicMinimized = wicPrefs.getBoolean ("wicMinimized", false);
		wicType = wicPrefs.getString("wicType", "");

		displayTime = wicPrefs.getInt("wicDisplayTime", displayTime);
		// Color.parseColor turns each hex string into an ARGB int, which is used only when no
		// colour has been stored.
		wicTextAndIconColor = wicPrefs.getInt("wicTextAndIconColor", Color.parseColor("#000000"));
		wicBgColor = wicPrefs.getInt("wicBgColor", Color.parseColor("#e4eaf1"));
		useOverlayWic = wicPrefs.getBoolean("useOverlayWic", useOverlayWic);
		useActivityWic = wicPrefs.getBoolean("useActivityWic", useActivityWic);
		searchOnWicEnabled = wicPrefs.getBoolean("searchOnWicEnabled", searchOnWicEnabled);
		acAfterSearchFromWic = wicPrefs.getBoolean("acAfterSearchFromWic", acAfterSearchFromWic);
		startAnimationCounter = wicPrefs.getInt("startAnimationCounter", 0);

		hasContactImage = wicPrefs.getBoolean("contactimage", true);
		hasShare = wicPrefs.getBoolean("hasShare", true);
		tooltipCounter = wicPrefs.getInt("tooltipCounter", 4);
		currentTooltipCount = wicPrefs.getInt("currentTooltipCount", 0);
		smsPermissionStatus = wicPrefs.getInt("smsPermissionStatus", smsPermissionStatus);
		lastSmsMessageSent = wicPrefs.getString("lastSmsMessageSent", lastSmsMessageSent);
		wasLastCallRecorded = wicPrefs.getBoolean("wasLastCallRecorded", false);
		secondsToWait = wicPrefs.getInt("willWaitForSms", 0);
	}

	/**
	 * True only when the activity form is allowed and the overlay permission is missing. For
	 * example, with useActivityWic true and no permission it returns true; once the permission is
	 * granted it returns false.
	 */
	public boolean shouldShowActivityWic(Context context)
	{
		if(useActivityWic && !PermissionUtil.canDrawOverlays(context))
			return true;
		return false;
	}

	/**
	 * Depends only on the live overlay permission; no stored flag is consulted.
	 */
	public boolean hasWicPermission(Context context)
	{
		if(PermissionUtil.canDrawOverlays(context))
			return true;
		return false;
	}

	public int getDefaultWicDelay()
	{
		return defaultWicDelay;
	}

	public void setDefaultWicDelay(int delayInMillis)
	{
		defaultWicDelay = delayInMillis;
		saveValue("defaultWicDelay", defaultWicDelay, true, false);
	}

	public int getLockedScreenWicDelay()
	{
		return lockedScreenWicDelay;
	}

	public void setLockedScreenWicDelay(int delayInMillis)
	{
		lockedScreenWicDelay = delayInMillis;
		saveValue("lockedScreenWicDelay", lockedScreenWicDelay, true, false);
	}

	public void setClassName(String name)
	{
		this.className=name;
		// the class name itself is used as the preference key
		saveValue(name, className, true, false);
	}

	public String getClassName()
	{
		// loadPrefs never reads className back, so a fresh instance returns null until
		// setClassName is called.
		return className;
	}

	public int getLastWicLocation()
	{
		return lastWicLocation;
	}

	/**
	 * Also raises locationSetFromWic and saves both keys, as two separate asynchronous writes.
	 */
	public void setLastWicLocation(int position)
	{
		lastWicLocation = position;
		locationSetFromWic = true;
		saveValue("cfgWindowLastWICLocation", lastWicLocation, true, false);
		saveValue("cfgWindowLastLocationSetFromWIC", true, true, false);
	}

	/**
	 * Shares the same "cfgWindowLastLocationSetFromWIC" flag as the unlocked-screen position.
	 */
	public void setLastWicLocationOnLockedScreen(int position)
	{
		CdoLogger.debug( TAG, "saving position   position = " + position);
		lastWicLocationOnLockedScreen = position;
		locationSetFromWic = true;
		saveValue("cfgWindowLastWICLocationOnLockedScreen",lastWicLocationOnLockedScreen, true, false);
		saveValue("cfgWindowLastLocationSetFromWIC", true, true, false);
	}


	public boolean getNotAskWicPermissionAgain()
	{
		return notAskWicPermissionAgain;
	}

	public void setNotAskWicPermissionAgain(boolean situation)
	{
		notAskWicPermissionAgain = situation;
		saveValue("cfgNotAskWicPermissionAgain",  notAskWicPermissionAgain, true, false);
	}

    public boolean getWicPermissionDeniedBefore()
    {
        return wicPermissionDeniedBefore;
    }

    public void setWicPermissionDeniedBefore(boolean situation)
    {
        wicPermissionDeniedBefore = situation;
        saveValue("cfgWicPermissionDeniedBefore",  wicPermissionDeniedBefore, true, false);
    }

    /**
     * searchPending lives only in this instance and is not persisted. The search itself is handed
     * to the shared CommunicationConfig.
     */
    public void setSearch(Search search, String from)
	{
		CdoLogger.debug(TAG, "setSearch: from=" + from + ", searchFromWic=" + search);
		searchPending = true;
		// Only the pending flag is kept here; the Search object goes to the CommunicationConfig
		// from Configs, using the context held by the base class.
		Configs.getInstance(context).getCommunicationConfig().setSearch(search, from);
	}
	
	/**
	 * Returns true at most once per pending search. Two setSearch calls followed by two
	 * consumeSearch calls give true, then false.
	 */
	public boolean consumeSearch()
	{
		if (searchPending)
		{
			searchPending = false;
			return true;
		}
		return false;
	}


	public boolean getLocationSetFromWic()
	{
		return locationSetFromWic;
	}

	/**
	 * Lets callers clear or set the flag that the two location setters always turn on.
	 */
	public void setLocationSetFromWic(boolean user)
	{
		this.locationSetFromWic = user;
		saveValue("cfgWindowLastLocationSetFromWIC", user, true, false);
	}

	public String getWicType()
	{
		return wicType;
	}

	public void setWicType(String type)
	{
		this.wicType=type;
		saveValue("wicType", type, true, false);
	}

	public boolean isWicMinimized()
	{
		return wicMinimized;
	}

	public void setWicMinimized(boolean wicMinimized)
	{
		this.wicMinimized=wicMinimized;
		saveValue("wicMinimized", wicMinimized, true, false);
	}

	public boolean isFirstTimeWic()
	{
		return firstTimeWic;
	}

	public void setFirstTimeWic(boolean firstTimeWic)
	{
		this.firstTimeWic=firstTimeWic;
		saveValue("firstTimeWic", firstTimeWic, true, false);

	}

	public void setUseOverlayWic(boolean useOverlayWic)
	{
		this.useOverlayWic=useOverlayWic;
		saveValue("useOverlayWic", useOverlayWic, true, false);
	}

	public void setUseActivityWic(boolean useActivityWic)
	{
		this.useActivityWic=useActivityWic;
		saveValue("useActivityWic", useActivityWic, true, false);
	}

	public void setSearchOnWicEnabled(boolean searchOnWicEnabled)
	{
		this.searchOnWicEnabled =searchOnWicEnabled;
		saveValue("searchOnWicEnabled", searchOnWicEnabled, true, false);
	}

	public boolean isAcAfterSearchFromWic()
	{
		return acAfterSearchFromWic;
	}

	public void setAcAfterSearchFromWic(boolean acAfterSearchFromWic)
	{
		this.acAfterSearchFromWic = acAfterSearchFromWic;
		saveValue("acAfterSearchFromWic", acAfterSearchFromWic, true, false);
	}

	public int getStartAnimationCounter()
	{
		return startAnimationCounter;
	}

	public void setStartAnimationCounter(int getL)
	{
		this.startAnimationCounter=getL;
		saveValue("startAnimationCounter", getL, true, false);
	}

	public void setHasShare(boolean share)
	{
		hasShare = share;
		saveValue("hasShare",share, true, false);
	}

	public void setHasContactImage(boolean hasContactImage)
	{
		this.hasContactImage = hasContactImage;
		saveValue("contactimage",hasContactImage, true, false);
	}

	public void setTooltipCounter(int tooltipCounter)
	{
		this.tooltipCounter = tooltipCounter;
		saveValue("tooltipCounter",tooltipCounter, true, false);
	}

	public int getCurrentTooltipCount()
	{
		return currentTooltipCount;
	}

	public void setCurrentTooltipCount(int currentTooltipCount)
	{
		this.currentTooltipCount = currentTooltipCount;
		saveValue("currentTooltipCount",currentTooltipCount, true, false);
	}

	/**
	 * Position values are kept only in memory; nothing is saved to preferences.
	 */
	public void setPositionX(int x)
	{
		positionX = x;
	}

	public void setPositionY(float y)
	{
		positionY = y;
	}

	public int getPositionX()
	{
		return positionX;
	}

	public float getPositionY()
	{
		return positionY;
	}

	public void setSmsPermissionStatus (int status)
	{
		smsPermissionStatus = status;
		saveValue("smsPermissionStatus",smsPermissionStatus, true, false);
	}

	public String getLastSmsMessageSent()
	{
		return lastSmsMessageSent;
	}

	public void setLastSmsMessageSent(String lastSmsMessageSent)
	{
		this.lastSmsMessageSent = lastSmsMessageSent;
		saveValue("lastSmsMessageSent",lastSmsMessageSent, true, false);
	}

	public void setSecondsToWait (int seconds)
	{
		secondsToWait =  seconds;
		saveValue("willWaitForSms",secondsToWait, true, false);
	}

	public int getSecondsToWait ()
	{
		return secondsToWait;
	}

	/**
	 * How many times the in-call overlay may be shown with its tooltip.
	 */
	public int getTooltipCounter()
	{
		return tooltipCounter;
	}

	/**
	 * The overlay form of the in-call screen is used when the server allows it and the overlay
	 * permission is granted.
	 */
	public boolean isOverlayEnabled(Context context)
	{
		return useOverlayWic && hasWicPermission(context);
	}

	/**
	 * The back-to-after-call badge is an overlay, so it needs the overlay permission.
	 */
	public boolean canShowBadge(Context context)
	{
		return hasWicPermission(context);
	}

	/**
	 * Whether the badge is still wanted while the overlay permission is missing.
	 */
	public boolean shouldShowBadge(Context context)
	{
		// Always the exact negation of canShowBadge, since both test only hasWicPermission.
		return !hasWicPermission(context);
	}

	/**
	 * Reads the preference on each call instead of caching it, and returns true when the key is
	 * absent.
	 */
	public boolean isCheckboxVisible()
	{
		return wicPrefs.getBoolean("checkboxVisible", true);
	}

	/**
	 * These setters write only to preferences and keep no field, so their values are not read back
	 * by loadPrefs.
	 */
	public void setCheckboxChecked(boolean checked)
	{
		saveValue("checkboxChecked", checked, true, false);
	}

	public void setOverlayAsked(boolean asked)
	{
		saveValue("overlayAsked", asked, true, false);
	}

	public void setWicDragged(boolean dragged)
	{
		saveValue("wicDragged", dragged, true, false);
	}

	/**
	 * The state the in-call screen is in (0 when it is first laid out).
	 */
	public void setWicState(int state)
	{
		saveValue("wicState", state, true, false);
	}

	public boolean getHasContactImage()
	{
		return hasContactImage;
	}
}
