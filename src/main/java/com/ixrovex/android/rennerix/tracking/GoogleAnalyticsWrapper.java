/*
 * Sends the app's analytics events to Google Analytics through EasyTracker, using one lazily
 * created instance. Public fire methods map to fixed action names and may build a map of string
 * parameters. The private fireEvent turns that data into an event hit under one shared category
 * and sends it. startSession and endSession pass an Activity's start and stop on to EasyTracker.
 */
package com.ixrovex.android.rennerix.tracking;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.ixrovex.android.rennerix.RennerixApp;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalyticsWrapper
{
	/**
	 * Created on the first call and reused afterwards. The wrapper keeps no per-call state, so one
	 * instance serves every caller.
	 */
	public static GoogleAnalyticsWrapper getInstance()
	{
		if(instance == null)
		{
			instance = new GoogleAnalyticsWrapper();
		}

		return instance;
	}

	private GoogleAnalyticsWrapper()
	{
	}

	/**
	 * EasyTracker is fetched from the Activity on each call; pair this with endSession for the
	 * same Activity.
	 */
	public void startSession(Activity activity)
	{
		EasyTracker.getInstance(activity).activityStart(activity);
	}

	public void endSession(Activity activity)
	{
		EasyTracker.getInstance(activity).activityStop(activity);
	}

	/**
	 * Events without parameters pass null, which gives a null label and skips the extra fields.
	 */
	private void fireEvent(String action)
	{
		fireEvent(action, null);
	}

	/**
	 * Every event uses the same category with the name as the action; the label carries any extra
	 * data and the value is always null.
	 */
	private void fireEvent(String action, Map<String, String> data)
	{
		// The tracker comes from the RennerixApp context, so callers never need to supply a
		// Context to fire an event.
		EasyTracker easyTracker = EasyTracker.getInstance(RennerixApp.getContext());

		// If no tracker is returned, the event is dropped silently.
		if(easyTracker != null)
		{
			// Only standard fields are transmitted, so the extra data also goes in the label.
			MapBuilder builder = MapBuilder.createEvent(EVENTS_CATEGORY, action, data == null ? null : data.toString(), null);

			// Each map entry is also merged into the hit under its own key, alongside the standard
			// event fields.
			if(data != null)
			{
				builder.setAll(data);
			}

			// Sends the finished field map as one hit.
			easyTracker.send(builder.build());
		}
	}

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
	 * SKU is the only parameter, so for sku "premium" the label reads {SKU=premium}.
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
	 * Difficulty is turned into text; difficulty 2 gives the label {Difficulty=2}.
	 */
	public void fireManualGameStartEvent(int difficulty)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("Difficulty", String.valueOf(difficulty));
		fireEvent("ManualGameStart", data);
	}

	/**
	 * With two entries, the label's order follows HashMap iteration. It may read {GameName=Memory,
	 * Difficulty=1} or the reverse, so it should not be parsed by position.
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

	/**
	 * soundStatus is passed through exactly as given, with no check on its value.
	 */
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
	 * A progression of 12 is sent with the label {SessionProgression=12}.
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
	 * Filled lazily by getInstance and never reset.
	 */
	private static GoogleAnalyticsWrapper instance = null;

	/**
	 * Category shared by every event sent from fireEvent.
	 */
	private static final String EVENTS_CATEGORY = "android-trainer";
}
