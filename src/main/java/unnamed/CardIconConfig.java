/*
 * Holds the icon resource id for each aftercall card and action button, filled from the host app's
 * custom icon JSON or from the setters, and returns the id to draw. Each field is a two-slot
 * array: the built-in drawable and the custom value, where 0 means "not customized". The
 * constructor parses the JSON into the custom slots. Every getter passes its array to
 * resolveIconId, which picks a slot based on the server's force-default flag and the custom value.
 * toJson writes the custom slots back out under the same keys parseJson reads.
 */
package unnamed;

import android.text.TextUtils;

import com.calldorado.android.R;
import com.calldorado.configs.Configs;

import org.json.JSONException;
import org.json.JSONObject;

public class CardIconConfig {

	// Each entry holds the default drawable at [0] and the customized value at [1]
	private int[] greetingsCard = new int[]{
			R.drawable.cdo_ic_greetings,
			0
	};
	private int[] summaryCard = new int[]{
			R.drawable.cdo_ic_calll_summary,
			0
	};
	private int[] addressCard = new int[]{
			R.drawable.cdo_ic_map,
			0
	};
	private int[] alternativeBusinessCard = new int[]{
			R.drawable.cdo_ic_business,
			0
	};

	private int[] missedCallCard = new int[]{
			R.drawable.cdo_ic_missed_call_card,
			0
	};
	private int[] weatherCard = new int[]{
			R.drawable.cdo_ic_weather,
			0
	};
	private int[] newsCard = new int[]{
			R.drawable.cdo_ic_news,
			0
	};
	private int[] emailCard = new int[]{
			R.drawable.cdo_ic_email,
			0
	};
	private int[] historyCard = new int[]{
			R.drawable.cdo_ic_historical_facts,
			0
	};
	private int[] rateBusinessCard = new int[]{
			R.drawable.cdo_ic_rate,
			0
	};
	private int[] helpUsIdentifyCard = new int[]{
			R.drawable.cdo_ic_help,
			0
	};
	private int[] searchOnGoogleCard = new int[]{
			R.drawable.cdo_ic_search,
			0
	};
	private int[] warnYourFriendsCard = new int[]{
			R.drawable.cdo_ic_warn,
			0
	};
	private int[] favouriteCard = new int[]{
			R.drawable.cdo_ic_favourite,
			0
	};
	private int[] quotesCard = new int[]{
			R.drawable.cdo_ic_quotes,
			0
	};

	/**
	 * Action entries have 0 in the default slot as well, so until a custom value arrives their
	 * getters resolve to 0 instead of a drawable.
	 */
	private int[] callAction = new int[]{
			0, 0
	};
	private int[] saveContactAction = new int[]{
			0, 0
	};
	private int[] editContactAction = new int[]{
			0, 0
	};
	private int[] messageAction = new int[]{
			0, 0
	};
	private int[] quickMessageAction = new int[]{
			0, 0
	};
	private int[] settingsAction = new int[]{
			0, 0
	};
	/**
	 * Unlike the other actions, this one has a built-in drawable, so it resolves to cdo_ic_badge
	 * when not customized.
	 */
	private int[] backToAftercallAction = new int[]{
		R.drawable.cdo_ic_badge, 0
	};
	/**
	 * Read only by resolveIconId at lookup time, so getters must not run before the constructor
	 * finishes.
	 */
	private Configs configs;

	public CardIconConfig(Configs configs) {
		// When the host app supplies no JSON, or an empty string, parsing is skipped and every
		// custom slot keeps its initial 0.
		String customIconJson = configs.getHostAppConfig().getCustomIconJson();
		CdoLogger.info("IconCustomization", customIconJson);
		if (!TextUtils.isEmpty(customIconJson)) {
			// Malformed JSON is caught and printed, leaving all custom slots at 0, so every getter
			// falls back to its default drawable.
			try {
				JSONObject iconJsonObject = new JSONObject(customIconJson);
				parseJson(iconJsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Assigned after parsing because parseJson only writes the arrays and never reads configs.
		this.configs = configs;
	}

	/**
	 * Each key has its own try block, so a value that cannot be read as an int skips only that key
	 * and the rest are still applied. A key that is absent leaves the slot as it was, which is 0
	 * on first parse.
	 */
	private void parseJson(JSONObject jsonObject) {
		try {
			if (jsonObject.has("GreetingsCard")) {
				// For example, {"GreetingsCard": 5} sets greetingsCard to {cdo_ic_greetings, 5},
				// so getGreetingsCard returns 5 unless the server forces default UI.
				greetingsCard[1] = jsonObject.getInt("GreetingsCard");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			if (jsonObject.has("SummaryCard")) {
				summaryCard[1] = jsonObject.getInt("SummaryCard");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			if (jsonObject.has("AddressCard")) {
				addressCard[1] = jsonObject.getInt("AddressCard");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {

			if (jsonObject.has("AlternativeBusinessCard")) {
				alternativeBusinessCard[1] = jsonObject.getInt("AlternativeBusinessCard");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			if (jsonObject.has("MissedCallCard")) {
				missedCallCard[1] = jsonObject.getInt("MissedCallCard");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			if (jsonObject.has("WeatherCard")) {
				weatherCard[1] = jsonObject.getInt("WeatherCard");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			if (jsonObject.has("NewsCard")) {
				this.newsCard[1] = jsonObject.getInt("NewsCard");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			if (jsonObject.has("EmailCard")) {
				emailCard[1] = jsonObject.getInt("EmailCard");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			if (jsonObject.has("HistoryCard")) {
				historyCard[1] = jsonObject.getInt("HistoryCard");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			if (jsonObject.has("RateBusinessCard")) {
				rateBusinessCard[1] = jsonObject.getInt("RateBusinessCard");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			if (jsonObject.has("HelpUsIdentifyCard")) {
				helpUsIdentifyCard[1] = jsonObject.getInt("HelpUsIdentifyCard");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			if (jsonObject.has("SearchOnGoogleCard")) {
				searchOnGoogleCard[1] = jsonObject.getInt("SearchOnGoogleCard");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			if (jsonObject.has("WarnYourFriendsCard")) {
				warnYourFriendsCard[1] = jsonObject.getInt("WarnYourFriendsCard");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			if (jsonObject.has("FavouriteCard")) {
				favouriteCard[1] = jsonObject.getInt("FavouriteCard");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		// Action keys follow the same pattern; a JSON value of 0 is stored and means "use the
		// default slot".
		try {
			if (jsonObject.has("CallAction")) {
				callAction[1] = jsonObject.getInt("CallAction");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			if (jsonObject.has("SaveContactAction")) {
				saveContactAction[1] = jsonObject.getInt("SaveContactAction");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			if (jsonObject.has("EditContactAction")) {
				editContactAction[1] = jsonObject.getInt("EditContactAction");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			if (jsonObject.has("MessageAction")) {
				messageAction[1] = jsonObject.getInt("MessageAction");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			if (jsonObject.has("QuickMessageAction")) {
				quickMessageAction[1] = jsonObject.getInt("QuickMessageAction");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			if (jsonObject.has("SettingsAction")) {
				settingsAction[1] = jsonObject.getInt("SettingsAction");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			if (jsonObject.has("BackToAftercallAction")) {
				backToAftercallAction[1] = jsonObject.getInt("BackToAftercallAction");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the raw custom slots rather than resolved ids, so 0 stays "not customized" and the
	 * output keeps the key names parseJson accepts.
	 */
	public JSONObject toJson() {
		JSONObject object = new JSONObject();

		try {
			object.put("GreetingsCard", greetingsCard[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("SummaryCard", summaryCard[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("AddressCard", addressCard[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("AlternativeBusinessCard", alternativeBusinessCard[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("MissedCallCard", missedCallCard[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("WeatherCard", weatherCard[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			object.put("NewsCard", newsCard[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("EmailCard", emailCard[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			object.put("HistoryCard", historyCard[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("RateBusinessCard", rateBusinessCard[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			object.put("HelpUsIdentifyCard", helpUsIdentifyCard[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("SearchOnGoogleCard", searchOnGoogleCard[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("WarnYourFriendsCard", warnYourFriendsCard[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("FavouriteCard", favouriteCard[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("CallAction", callAction[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("SaveContactAction", saveContactAction[1]);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("EditContactAction", editContactAction[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("MessageAction", messageAction[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("QuickMessageAction", quickMessageAction[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("SettingsAction", settingsAction[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("BackToAftercallAction", backToAftercallAction[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}


		return object;
	}

	/**
	 * Resolves one two-slot entry: index 0 is the built-in drawable and index 1 is the custom
	 * value. The array passed must have at least two elements.
	 */
	public int resolveIconId(int[] iconConfig) {
		// A server-side force-default flag beats any customization, even -1.
		if (configs.getCommunicationConfig().getServerForceDefaultUI()) {
			return iconConfig[0];
		}

		int iconTmp = iconConfig[1];

		// Any non-zero custom value is returned as-is, -1 included, so callers get -1 as a
		// distinct value. Tracing it: {cdo_ic_weather, -1} returns -1, {cdo_ic_weather, 7} returns
		// 7, and {cdo_ic_weather, 0} returns cdo_ic_weather.
		if (iconTmp != 0) {
			if (iconTmp == -1) {
				return -1;
			} else {
				return iconTmp;
			}
		} else {
			return iconConfig[0];
		}
	}

	/**
	 * The setters below only write the custom slot. Passing 0 makes the getter return the default
	 * again, and passing -1 makes it return -1.
	 */
	public void setGreetingsCard(int res) {
		this.greetingsCard[1] = res;
	}

	public int getGreetingsCard() {
		return resolveIconId(greetingsCard);
	}

	/**
	 * Nothing in this class writes quotesCard's custom slot, so this returns cdo_ic_quotes.
	 */
	public int getQuotesCard() {
		return resolveIconId(quotesCard);
	}

	public void setSummaryCard(int res) {
		summaryCard[1] = res;
	}

	public int getSummaryCard() {
		return resolveIconId(summaryCard);
	}

	public void setAddressCard(int res) {
		this.addressCard[1] = res;
	}

	public int getAddressCard() {
		return resolveIconId(addressCard);
	}

	public void setAlternativeBusinessCard(int res) {
		this.alternativeBusinessCard[1] = res;
	}

	public int getAlternativeBusinessCard() {
		return resolveIconId(alternativeBusinessCard);
	}

	public void setMissedCallCard(int res) {
		this.missedCallCard[1] = res;
	}

	public int getMissedCallCard() {
		return resolveIconId(missedCallCard);
	}

	public void setWeatherCard(int res) {
		this.weatherCard[1] = res;
	}

	public int getWeatherCard() {
		return resolveIconId(weatherCard);
	}


	public void setNewsCard(int res) {
		this.newsCard[1] = res;
	}

	public int getNewsCard() {
		return resolveIconId(newsCard);
	}


	public void setEmailCard(int res) {
		this.emailCard[1] = res;
	}

	public int getEmailCard() {
		return resolveIconId(emailCard);
	}


	public void setHistoryCard(int res) {
		this.historyCard[1] = res;
	}

	public int getHistoryCard() {
		return resolveIconId(historyCard);
	}

	public void setRateBusinessCard(int res) {
		this.rateBusinessCard[1] = res;
	}

	public int getRateBusinessCard() {
		return resolveIconId(rateBusinessCard);
	}


	public void setHelpUsIdentifyCard(int res) {
		this.helpUsIdentifyCard[1] = res;
	}

	public int getHelpUsIdentifyCard() {
		return resolveIconId(helpUsIdentifyCard);
	}

	public void setSearchOnGoogleCard(int res) {
		this.searchOnGoogleCard[1] = res;
	}

	public int getSearchOnGoogleCard() {
		return resolveIconId(searchOnGoogleCard);
	}

	public void setWarnYourFriendsCard(int res) {
		this.warnYourFriendsCard[1] = res;
	}

	public int getWarnYourFriendsCard() {
		return resolveIconId(warnYourFriendsCard);
	}

	public int getFavouriteCard() {
		return resolveIconId(favouriteCard);
	}

	public void setCallAction(int res) {
		callAction[1] = res;
	}

	/**
	 * Returns 0 unless a custom value was set through JSON or setCallAction, since the default
	 * slot is 0.
	 */
	public int getCallAction() {
		return resolveIconId(callAction);
	}


	public void setSaveContactAction(int res) {
		saveContactAction[1] = res;
	}

	public int getSaveContactAction() {
		return resolveIconId(saveContactAction);
	}


	public void setEditContactAction(int res) {
		editContactAction[1] = res;
	}

	public int getEditContactAction() {
		return resolveIconId(editContactAction);
	}


	public void setMessageAction(int res) {
		messageAction[1] = res;
	}

	public int getMessageAction() {
		return resolveIconId(messageAction);
	}

	public void setQuickMessageAction(int res) {
		quickMessageAction[1] = res;
	}

	public int getQuickMessageAction() {
		return resolveIconId(quickMessageAction);
	}

	public void setSettingsAction(int res) {
		settingsAction[1] = res;
	}

	public void setBackToAftercallAction(int res) {
		backToAftercallAction[1] = res;
	}

	/**
	 * Falls back to cdo_ic_badge when no custom value is set and default UI is not forced.
	 */
	public int getBackToAftercallAction() {
		return resolveIconId(backToAftercallAction);
	}
}
