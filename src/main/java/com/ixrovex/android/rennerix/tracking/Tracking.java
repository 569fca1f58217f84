/*
 * Fans the app's analytics calls out to several tracking wrappers through one shared facade
 * object. Callers get the single instance from getInstance and call its fire methods. Each fire
 * method forwards to the FlurryWrapper and GoogleAnalyticsWrapper singletons in that order, and
 * FacebookWrapper also receives session start and end and completed purchases. startSession and
 * endSession take the current Activity and pass it along. The event and parameter name constants
 * are public, and no method in this class reads them.
 */
package com.ixrovex.android.rennerix.tracking;

import android.app.Activity;

public class Tracking {
    /**
     * None of the methods below read these names. Each fire method picks its event by calling a
     * dedicated wrapper method, so changing a value here does not change which wrapper method
     * runs.
     */
    public static final String TRAINING_POPUP_EVENT_ID = "TrainingPopup";
    public static final String GAMES_POPUP_EVENT_ID = "GamesPopup";
    public static final String PERFORMANCE_POPUP_EVENT_ID = "PerformancePopup";
    public static final String UPGRADE_POPUP_EVENT_ID = "UpgradePopup";
    public static final String WELCOME_POPUP_EVENT_ID = "WelcomePopup";
    public static final String SHARE_POPUP_EVENT_ID = "SharePopup";
    public static final String TRAINING_TAB_EVENT_ID = "TrainingTab";
    public static final String GAMES_TAB_EVENT_ID = "GamesTab";
    public static final String PERFORMANCE_TAB_EVENT_ID = "PerformanceTab";
    public static final String UPGRADE_TAB_EVENT_ID = "UpgradeTab";
    public static final String SETTINGS_TAB_EVENT_ID = "SettingsTab";
    public static final String SETTINGS_FEEDBACK_EVENT_ID = "SettingsFeedbackTab";
    public static final String SETTINGS_LANGUAGE_EVENT_ID = "SettingsLanguageTab";
    public static final String SETTINGS_REMINDER_EVENT_ID = "SettingsReminderTab";
    public static final String SETTINGS_SCIENCE_EVENT_ID = "SettingsScienceTab";
    public static final String SETTINGS_SHARE_EVENT_ID = "SettingsShareTab";
    public static final String SETTINGS_USER_EVENT_ID = "SettingsUsersTab";
    public static final String EDIT_USER_EVENT_ID = "EditUser";
    public static final String ADD_USER_EVENT_ID = "AddUser";
    public static final String SWITCH_USER_EVENT_ID = "SwitchUser";
    public static final String PURCHASE_CLICKED_EVENT_ID = "PurchaseClicked";
    public static final String PURCHASE_COMPLETED_EVENT_ID = "PurchaseCompleted";
    public static final String PURCHASE_CANCELED_EVENT_ID = "PurchaseCancelled";
    public static final String PURCHASE_ERROR_EVENT_ID = "PurchaseError";
    public static final String PERFORMANCE_COMPARE_EVENT_ID = "PerformanceCompareTab";
    public static final String PERFORMANCE_TRACKING_EVENT_ID = "PerformanceTrackingTab";
    public static final String GAME_CLICKED_EVENT_ID = "GameClicked";
    public static final String MANUAL_GAME_START_EVENT_ID = "ManualGameStart";
    public static final String GAME_START_EVENT_ID = "GameStart";
    public static final String GAME_PAUSE_EVENT_ID = "GamePause";
    public static final String GAME_RESUME_EVENT_ID = "GameResume";
    public static final String GAME_HOW_TO_PLAY_EVENT_ID = "GameHowToPlay";
    public static final String GAME_SOUND_TOGGLE_EVENT_ID = "GameSoundToggle";
    public static final String GAME_EXIT_EVENT_ID = "GameExit";
    public static final String SUMMARY_EVENT_ID = "Summary";
    public static final String SUMMARY_RESTART_EVENT_ID = "SummaryRestart";
    public static final String SESSION_RESULTS_EVENT_ID = "SessionResults";
    public static final String APP_PAYWALL_EVENT_ID = "Paywall";
    public static final String APP_RATED_EVENT_ID = "AppRated";
    public static final String CAME_FROM_LOCAL_NOTIFICATION_EVENT_ID = "CameFromLocalNotification";
    public static final String RIBBON_SHOWN_EVENT_ID = "RibbonShown";
    public static final String RIBBON_CLICKED_EVENT_ID = "RibbonClicked";
    public static final String RIBBON_APP_CLICKED_EVENT_ID = "RibbonAppClicked";

    /**
     * Keys for event parameters such as a purchase SKU or a game's difficulty. Like the event
     * names, nothing in this class uses them; the values themselves are passed to the wrappers as
     * plain arguments.
     */
    public static final String SKU_PARAMETER_KEY = "SKU";
    public static final String GAME_NAME_PARAMETER_KEY = "GameName";
    public static final String DIFFICULTY_PARAMETER_KEY = "Difficulty";
    public static final String SOUND_STATUS_PARAMETER_KEY = "SoundStatus";
    public static final String SESSION_PROGRESSION_PARAMETER_KEY = "SessionProgression";

    /**
     * Stays null until the first getInstance call. It is public and not final, so other code can
     * replace it or set it back to null; getInstance then returns the replacement or builds a
     * fresh object.
     */
    public static Tracking instance = null;

    /**
     * Lazily creates the instance on the first call and returns that same object on every later
     * call, as long as the field is not reassigned elsewhere.
     */
    public static Tracking getInstance() {
        if (instance == null) {
            instance = new Tracking();

        }
        return instance;
    }

    /**
     * Private, so code outside this class can only get an instance through getInstance.
     */
    private Tracking() {
    }

    /**
     * Has an empty body, so calling it has no effect and nothing here depends on it running before
     * startSession.
     */
    public void init() {
    }

    /**
     * Hands the same Activity to all three wrappers in a fixed order: Flurry, then Google
     * Analytics, then Facebook. If an earlier wrapper throws, the later ones are not started.
     */
    public void startSession( Activity context) {
        FlurryWrapper.getInstance().startSession(context);
        GoogleAnalyticsWrapper.getInstance().startSession(context);
        FacebookWrapper.getInstance().startSession(context);

	}

    /**
     * Same order as startSession, but the Facebook wrapper's endSession takes no Activity, unlike
     * the other two.
     */
    public void endSession(Activity context) {
        FlurryWrapper.getInstance().endSession(context);
        GoogleAnalyticsWrapper.getInstance().endSession(context);
        FacebookWrapper.getInstance().endSession();
	}

    /**
     * Empty body, so no wrapper is told when the app is opened from a push notification. Local
     * notifications are reported separately by fireCameFromLocalNotificationEvent.
     */
    public void fireOpenedFormPushNotificationEvent() {
    }

    /**
     * Reported only to Flurry; Google Analytics and Facebook get no paywall event from this class.
     */
    public void firePayWallEvent() {
        FlurryWrapper.getInstance().firePayWallEvent();
    }

    /**
     * Tab and popup events from here on all follow one pattern: no arguments, Flurry first and
     * then Google Analytics, with Facebook left out.
     */
    public void fireTrainingTabEvent() {
        FlurryWrapper.getInstance().fireTrainingTabEvent();
        GoogleAnalyticsWrapper.getInstance().fireTrainingTabEvent();
    }

    public void fireGamesTabEvent() {
        FlurryWrapper.getInstance().fireGamesTabEvent();
        GoogleAnalyticsWrapper.getInstance().fireGamesTabEvent();
    }

    public void firePerformanceTabEvent() {
        FlurryWrapper.getInstance().firePerformanceTabEvent();
        GoogleAnalyticsWrapper.getInstance().firePerformanceTabEvent();
    }

    public void fireUpgradeTabEvent() {
        FlurryWrapper.getInstance().fireUpgradeTabEvent();
        GoogleAnalyticsWrapper.getInstance().fireUpgradeTabEvent();
    }

    public void fireSettingsTabEvent() {
        FlurryWrapper.getInstance().fireSettingsTabEvent();
        GoogleAnalyticsWrapper.getInstance().fireSettingsTabEvent();
    }

    public void fireTrainingPopupEvent() {
        FlurryWrapper.getInstance().fireTrainingPopupEvent();
        GoogleAnalyticsWrapper.getInstance().fireTrainingPopupEvent();
    }

    public void fireGamesPopupEvent() {
        FlurryWrapper.getInstance().fireGamesPopupEvent();
        GoogleAnalyticsWrapper.getInstance().fireGamesPopupEvent();
    }

    public void firePerformancePopupEvent() {
        FlurryWrapper.getInstance().firePerformancePopupEvent();
        GoogleAnalyticsWrapper.getInstance().firePerformancePopupEvent();
    }

    public void fireUpgradePopupEvent() {
        FlurryWrapper.getInstance().fireUpgradePopupEvent();
        GoogleAnalyticsWrapper.getInstance().fireUpgradePopupEvent();
    }

    public void fireWelcomePopupEvent() {
        FlurryWrapper.getInstance().fireWelcomePopupEvent();
        GoogleAnalyticsWrapper.getInstance().fireWelcomePopupEvent();
    }

    public void fireSharePopupEvent() {
        FlurryWrapper.getInstance().fireSharePopupEvent();
        GoogleAnalyticsWrapper.getInstance().fireSharePopupEvent();
    }

    /**
     * Pairs with the SETTINGS_USER_EVENT_ID constant, whose value reads "SettingsUsersTab" with a
     * plural.
     */
    public void fireSettingsUsersTabEvent() {
        FlurryWrapper.getInstance().fireSettingsUsersTabEvent();
        GoogleAnalyticsWrapper.getInstance().fireSettingsUsersTabEvent();
    }

    public void fireSettingsScienceTabEvent() {
        FlurryWrapper.getInstance().fireSettingsScienceTabEvent();
        GoogleAnalyticsWrapper.getInstance().fireSettingsScienceTabEvent();
    }

    public void fireSettingsFeedbackTabEvent() {
        FlurryWrapper.getInstance().fireSettingsFeedbackTabEvent();
        GoogleAnalyticsWrapper.getInstance().fireSettingsFeedbackTabEvent();
    }

    public void fireSettingsShareTabEvent() {
        FlurryWrapper.getInstance().fireSettingsShareTabEvent();
        GoogleAnalyticsWrapper.getInstance().fireSettingsShareTabEvent();
    }

    public void fireSettingsReminderTabEvent() {
        FlurryWrapper.getInstance().fireSettingsReminderTabEvent();
        GoogleAnalyticsWrapper.getInstance().fireSettingsReminderTabEvent();
    }

    public void fireSettingsLanguageTabEvent() {
        FlurryWrapper.getInstance().fireSettingsLanguageTabEvent();
        GoogleAnalyticsWrapper.getInstance().fireSettingsLanguageTabEvent();
    }

    /**
     * Edit, add and switch user events carry no user details; only the fact that the action
     * happened reaches the wrappers.
     */
    public void fireEditUserEvent() {
        FlurryWrapper.getInstance().fireEditUserEvent();
        GoogleAnalyticsWrapper.getInstance().fireEditUserEvent();
    }

    public void fireAddUserEvent() {
        FlurryWrapper.getInstance().fireAddUserEvent();
        GoogleAnalyticsWrapper.getInstance().fireAddUserEvent();
    }

    public void fireSwitchUserEvent() {
        FlurryWrapper.getInstance().fireSwitchUserEvent();
        GoogleAnalyticsWrapper.getInstance().fireSwitchUserEvent();
    }

    public void firePurchaseClickedEvent() {
        FlurryWrapper.getInstance().firePurchaseClickedEvent();
        GoogleAnalyticsWrapper.getInstance().firePurchaseClickedEvent();
    }

    /**
     * The two arguments go to different places. For firePurchaseCompletedEvent("pro", "4.99"),
     * Flurry and Google Analytics receive "pro", and only Facebook receives "4.99". Neither string
     * is checked here, so a null is passed on as given.
     */
    public void firePurchaseCompletedEvent(String sku, String price) {
        FlurryWrapper.getInstance().firePurchaseCompletedEvent(sku);
        GoogleAnalyticsWrapper.getInstance().firePurchaseCompletedEvent(sku);
        FacebookWrapper.getInstance().firePurchaseCompletedEvent(price);
    }

    /**
     * Only Flurry and Google Analytics learn of a cancelled purchase; Facebook is told about
     * completed purchases only.
     */
    public void firePurchaseCancelledEvent(String sku) {
        FlurryWrapper.getInstance().firePurchaseCancelledEvent(sku);
        GoogleAnalyticsWrapper.getInstance().firePurchaseCancelledEvent(sku);
    }

    /**
     * Forwards the SKU of the failed purchase unchanged. No error detail reaches the wrappers from
     * here.
     */
    public void firePurchaseErrorEvent(String sku) {
        FlurryWrapper.getInstance().firePurchaseErrorEvent(sku);
        GoogleAnalyticsWrapper.getInstance().firePurchaseErrorEvent(sku);
    }

    public void firePerformanceCompareTabEvent() {
        FlurryWrapper.getInstance().firePerformanceCompareTabEvent();
        GoogleAnalyticsWrapper.getInstance().firePerformanceCompareTabEvent();
    }

    public void firePerformanceTrackingTabEvent() {
        FlurryWrapper.getInstance().firePerformanceTrackingTabEvent();
        GoogleAnalyticsWrapper.getInstance().firePerformanceTrackingTabEvent();
    }

    public void fireGameClickedEvent() {
        FlurryWrapper.getInstance().fireGameClickedEvent();
        GoogleAnalyticsWrapper.getInstance().fireGameClickedEvent();
    }

    /**
     * Forwards only the difficulty, with no game name, unlike fireGameStartEvent. The int is
     * passed unchanged, with no range check.
     */
    public void fireManualGameStartEvent(int difficulty) {
        FlurryWrapper.getInstance().fireManualGameStartEvent(difficulty);
        GoogleAnalyticsWrapper.getInstance().fireManualGameStartEvent(difficulty);
    }

    /**
     * Game name and difficulty are forwarded exactly as given to both wrappers.
     */
    public void fireGameStartEvent(String gameName, int difficulty) {
        FlurryWrapper.getInstance().fireGameStartEvent(gameName, difficulty);
        GoogleAnalyticsWrapper.getInstance().fireGameStartEvent(gameName, difficulty);
    }

    /**
     * Takes no arguments, while the matching resume and exit events carry the game name and
     * difficulty.
     */
    public void fireGamePauseEvent() {
        FlurryWrapper.getInstance().fireGamePauseEvent();
        GoogleAnalyticsWrapper.getInstance().fireGamePauseEvent();
    }

    /**
     * Resume repeats the game name and difficulty, so each resume event stands on its own without
     * a stored pause record.
     */
    public void fireGameResumeEvent(String gameName, int difficulty) {
        FlurryWrapper.getInstance().fireGameResumeEvent(gameName, difficulty);
        GoogleAnalyticsWrapper.getInstance().fireGameResumeEvent(gameName, difficulty);
    }

    public void fireGameHowToPlayEvent() {
        FlurryWrapper.getInstance().fireGameHowToPlayEvent();
        GoogleAnalyticsWrapper.getInstance().fireGameHowToPlayEvent();
    }

    /**
     * The sound status is a free-form string passed through unchanged. This class sets no fixed
     * set of values for it.
     */
    public void fireGameSoundToggleEvent(String soundStatus) {
        FlurryWrapper.getInstance().fireGameSoundToggleEvent(soundStatus);
        GoogleAnalyticsWrapper.getInstance().fireGameSoundToggleEvent(soundStatus);
    }

    /**
     * Exit carries the same pair of values as start and resume, so the wrappers receive matching
     * data for a game's start and its end.
     */
    public void fireGameExitEvent(String gameName, int difficulty) {
        FlurryWrapper.getInstance().fireGameExitEvent(gameName, difficulty);
        GoogleAnalyticsWrapper.getInstance().fireGameExitEvent(gameName, difficulty);
    }

    /**
     * Summary carries no values; the restart variant below adds the game name.
     */
    public void fireSummaryEvent() {
        FlurryWrapper.getInstance().fireSummaryEvent();
        GoogleAnalyticsWrapper.getInstance().fireSummaryEvent();
    }

    /**
     * Only the game name is forwarded; difficulty is not part of a restart event.
     */
    public void fireSummaryRestartEvent(String gameName) {
        FlurryWrapper.getInstance().fireSummaryRestartEvent(gameName);
        GoogleAnalyticsWrapper.getInstance().fireSummaryRestartEvent(gameName);
    }

    /**
     * The progression int is forwarded unchanged; zero or negative values are not filtered here.
     */
    public void fireSessionResultsEvent(int sessionProgression) {
        FlurryWrapper.getInstance().fireSessionResultsEvent(sessionProgression);
        GoogleAnalyticsWrapper.getInstance().fireSessionResultsEvent(sessionProgression);
    }

    /**
     * Rating is reported to Flurry and Google Analytics only, with no score attached.
     */
    public void fireAppRatedEvent() {
        FlurryWrapper.getInstance().fireAppRatedEvent();
        GoogleAnalyticsWrapper.getInstance().fireAppRatedEvent();
    }

    /**
     * Unlike the empty fireOpenedFormPushNotificationEvent, this one does reach both wrappers when
     * the app is opened from a local notification.
     */
    public void fireCameFromLocalNotificationEvent() {
        FlurryWrapper.getInstance().fireCameFromLocalNotificationEvent();
        GoogleAnalyticsWrapper.getInstance().fireCameFromLocalNotificationEvent();
    }

    /**
     * The shown, clicked and app-clicked ribbon events share one shape: no arguments, sent to
     * Flurry and then Google Analytics.
     */
    public void fireRibbonShownEvent() {
        FlurryWrapper.getInstance().fireRibbonShownEvent();
        GoogleAnalyticsWrapper.getInstance().fireRibbonShownEvent();
    }

    public void fireRibbonClickedEvent() {
        FlurryWrapper.getInstance().fireRibbonClickedEvent();
        GoogleAnalyticsWrapper.getInstance().fireRibbonClickedEvent();
    }

    /**
     * Records no details about the app that was clicked; the wrapper method takes no arguments.
     */
    public void fireRibbonAppClickedEvent() {
        FlurryWrapper.getInstance().fireRibbonAppClickedEvent();
        GoogleAnalyticsWrapper.getInstance().fireRibbonAppClickedEvent();
    }

}
