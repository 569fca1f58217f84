/*
 * Sends the app's named analytics events to Flurry through one lazily created instance. Each
 * public fire method maps to a fixed event name and goes through one of the two private fireEvent
 * overloads. Events that carry data add a small map of string parameters. startSession and
 * endSession pair with each other for the same Activity to open and close its Flurry session.
 */
package com.ixrovex.android.rennerix.tracking;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryWrapper
{
	/**
	 * Created on the first call and then reused. The wrapper keeps no instance state, so one
	 * object serves every caller.
	 */
	public static FlurryWrapper getInstance()
	{
		if(instance == null)
		{
			instance = new FlurryWrapper();
		}

		return instance;
	}

	private FlurryWrapper()
	{
	}

	/**
	 * Shortcut for events without parameters; passing null selects the parameterless logEvent call
	 * below.
	 */
	private void fireEvent(String eventId)
	{
		fireEvent(eventId, null);
	}

	/**
	 * A null map logs only the event name. Any non-null map, even an empty one, is sent as
	 * parameters.
	 */
	private void fireEvent(String eventId, Map<String, String> data)
	{
		if(data != null)
		{
			FlurryAgent.logEvent(eventId, data);
		}
		else
		{
			FlurryAgent.logEvent(eventId);
		}
	}

	public void startSession(Activity context)
	{
		// Hands the Activity and API_KEY to the agent; endSession closes the session for the same
		// Activity.
		FlurryAgent.onStartSession(context, API_KEY);
	}

	public void endSession(Activity context)
	{
		FlurryAgent.onEndSession(context);
	}

	/**
	 * The string passed to fireEvent is the event name reported to Flurry, so changing it changes
	 * what shows up in reports.
	 */
	public void fireTrainingTabEvent()
	{
		fireEvent("TrainingTab");
	}

	public void fireGamesTabEvent()
	{
		fireEvent("GamesTab");
	}

	public void firePerformanceTabEvent()
	{
		fireEvent("PerformanceTab");
	}

	public void fireUpgradeTabEvent()
	{
		fireEvent("UpgradeTab");
	}

	public void fireSettingsTabEvent()
	{
		fireEvent("SettingsTab");
	}

	public void fireTrainingPopupEvent()
	{
		fireEvent("TrainingPopup");
	}

	public void fireGamesPopupEvent()
	{
		fireEvent("GamesPopup");
	}

	public void firePerformancePopupEvent()
	{
		fireEvent("PerformancePopup");
	}

	public void fireUpgradePopupEvent()
	{
		fireEvent("UpgradePopup");
	}

	public void fireWelcomePopupEvent()
	{
		fireEvent("WelcomePopup");
	}

	public void fireSharePopupEvent()
	{
		fireEvent("SharePopup");
	}

	public void fireSettingsUsersTabEvent()
	{
		fireEvent("SettingsUsersTab");
	}

	public void fireSettingsScienceTabEvent()
	{
		fireEvent("SettingsScienceTab");
	}

	public void fireSettingsFeedbackTabEvent()
	{
		fireEvent("SettingsFeedbackTab");
	}

	public void fireSettingsShareTabEvent()
	{
		fireEvent("SettingsShareTab");
	}

	public void fireSettingsReminderTabEvent()
	{
		fireEvent("SettingsReminderTab");
	}

	public void fireSettingsLanguageTabEvent()
	{
		fireEvent("SettingsLanguageTab");
	}

	public void fireEditUserEvent()
	{
		fireEvent("EditUser");
	}

	public void fireAddUserEvent()
	{
		fireEvent("AddUser");
	}

	public void fireSwitchUserEvent()
	{
		fireEvent("SwitchUser");
	}

	public void firePurchaseClickedEvent()
	{
		fireEvent("PurchaseClicked");
	}

	/**
	 * Purchase outcome events carry the product SKU under the key "SKU" as their only parameter.
	 */
	public void firePurchaseCompletedEvent(String sku)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("SKU", sku);
		fireEvent("PurchaseCompleted", data);
	}

	public void firePurchaseCancelledEvent(String sku)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("SKU", sku);
		fireEvent("PurchaseCancelled", data);
	}

	public void firePurchaseErrorEvent(String sku)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("SKU", sku);
		fireEvent("PurchaseError", data);
	}

	public void firePerformanceCompareTabEvent()
	{
		fireEvent("PerformanceCompareTab");
	}

	public void firePerformanceTrackingTabEvent()
	{
		fireEvent("PerformanceTrackingTab");
	}

	public void fireGameClickedEvent()
	{
		fireEvent("GameClicked");
	}

	/**
	 * Parameters are string-to-string, so difficulty is converted to text: difficulty 3 is sent as
	 * "3".
	 */
	public void fireManualGameStartEvent(int difficulty)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("Difficulty", String.valueOf(difficulty));
		fireEvent("ManualGameStart", data);
	}

	/**
	 * Game events send the game name and difficulty together, so the map holds two entries, for
	 * example GameName=Memory and Difficulty=2.
	 */
	public void fireGameStartEvent(String gameName, int difficulty)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("GameName", gameName);
		data.put("Difficulty", String.valueOf(difficulty));
		fireEvent("GameStart", data);
	}

	public void fireGamePauseEvent()
	{
		fireEvent("GamePause");
	}

	public void fireGameResumeEvent(String gameName, int difficulty)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("GameName", gameName);
		data.put("Difficulty", String.valueOf(difficulty));
		fireEvent("GameResume", data);
	}

	public void fireGameHowToPlayEvent()
	{
		fireEvent("GameHowToPlay");
	}

	public void fireGameSoundToggleEvent(String soundStatus)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("SoundStatus", soundStatus);
		fireEvent("GameSoundToggle", data);
	}

	public void fireGameExitEvent(String gameName, int difficulty)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("GameName", gameName);
		data.put("Difficulty", String.valueOf(difficulty));
		fireEvent("GameExit", data);
	}

	public void firePayWallEvent()
	{
		fireEvent("Paywall");
	}

	public void fireSummaryEvent()
	{
		fireEvent("Summary");
	}

	public void fireSummaryRestartEvent(String gameName)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("GameName", gameName);
		fireEvent("SummaryRestart", data);
	}

	/**
	 * Session progression is sent as its decimal text, so -5 becomes "-5".
	 */
	public void fireSessionResultsEvent(int sessionProgression)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("SessionProgression", String.valueOf(sessionProgression));
		fireEvent("SessionResults", data);
	}

	public void fireAppRatedEvent()
	{
		fireEvent("AppRated");
	}

	public void fireCameFromLocalNotificationEvent()
	{
		fireEvent("CameFromLocalNotification");
	}

	public void fireRibbonShownEvent()
	{
		fireEvent("RibbonShown");
	}

	public void fireRibbonClickedEvent()
	{
		fireEvent("RibbonClicked");
	}

	public void fireRibbonAppClickedEvent()
	{
		fireEvent("RibbonAppClicked");
	}

	/**
	 * Set once by getInstance and never cleared.
	 */
	private static FlurryWrapper instance = null;
	/**
	 * Key passed to FlurryAgent.onStartSession in startSession.
	 */
	public static final String API_KEY = "YOUR_FLURRY_API_KEY";
}
