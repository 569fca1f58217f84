/*
 * Builds and shows the app's popup dialogs, chosen by an integer id, and records which ones the
 * user has acknowledged so they can be shown only once. showDialog picks a builder for each id:
 * InfoDialog for the info and level-lock ids, PromoDialog for the promo-style ids, a stock
 * AlertDialog for SHARE and GAME_LOCKED, and a full-screen AlertDialog with an inflated layout for
 * FIRST_RUN_INFO. It shows whatever it built and returns it, or returns null when no branch
 * matched. showDialogIfNecessary first checks a shared-preference string of '|'-joined display
 * keys, and button handlers append to that string through setDisplayed. Several branches fire a
 * Tracking event each time their dialog is built.
 */
package com.ixrovex.android.rennerix.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.googlecode.androidannotations.api.Scope;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.activities.UpgradeActivity_;
import com.ixrovex.android.rennerix.daos.GameDao;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.models.GameStatsModel;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.tracking.Tracking;
import com.ixrovex.android.rennerix.widgets.InfoDialog;
import com.ixrovex.android.rennerix.widgets.PromoDialog;
import com.ixrovex.android.rennerix.xml.Game;

/**
 * Singleton scope makes every injection point share one instance and therefore the same DAOs and
 * preference handle.
 */
@EBean(scope = Scope.Singleton)
public class Popups {

    /**
     * Bundle key for the string under which a dialog's shown state is recorded;
     * showDialogIfNecessary always fills it before calling showDialog.
     */
    public static final String DISPLAY_KEY = "display_key";
    /**
     * Bundle key for the int game id that the lock and unlock branches look up through gameDao.
     */
    public static final String GAME_ID_KEY = "game_id";
    /**
     * Bundle key for an int that ADVANCED_LOCKED turns into a GameStatsModel.GameLevel.
     */
    public static final String CURRENT_LEVEL_KEY = "current_level";
    /**
     * Bundle key for the text the SHARE dialog quotes and passes to the share call.
     */
    public static final String SHARE_MESSAGE = "share_message";

    /**
     * Dialog ids; each must stay distinct because String.valueOf(id) is also the default display
     * key, so TRAINING_INFO is recorded as "1" and PROMO as "11".
     */
    public static final int TRAINING_INFO = 1;
    public static final int GAMES_INFO = 2;
    public static final int PERFORMANCE_INFO = 3;
    public static final int UPGRADE_INFO = 4;
    public static final int INTERMEDIATE_LOCKED = 5;
    public static final int ADVANCED_LOCKED = 6;
    public static final int INTERMEDIATE_UNLOCKED = 7;
    public static final int ADVANCED_UNLOCKED = 8;
    public static final int SUBSCRIPTION_EXPIRED = 9;
    public static final int SHARE = 10;
    public static final int PROMO = 11;
    public static final int TRAINING_HISTORY_INFO = 12;
    public static final int FBI_INFO = 13;
    public static final int FIRST_RUN = 14;
    public static final int BENEFITS = 15;
    public static final int GAME_LOCKED = 16;
    public static final int FIRST_RUN_INFO = 17;

    @Bean
    public Utilities utilities;

    @Bean
    public GameDao gameDao;

    @Bean
    public UserDao userDao;

    /**
     * displayedPopups holds the record of acknowledged popups as a single '|'-joined string.
     */
    @Pref
    public IRennerixPreferences_ prefs;

    /**
     * Passes no Bundle, so it fits ids whose branch reads nothing from data.
     */
    public Dialog showDialog(final int dialogId, final Activity activity) {
        return showDialog(dialogId, activity, null);
    }

    /**
     * Walks the id through grouped if/else chains, fills alertDialog with the matching dialog,
     * then shows it at the end; FIRST_RUN_INFO shows and returns early instead.
     */
    public Dialog showDialog(final int dialogId, final Activity activity,
                             Bundle data) {

        // Stays null when nothing matches, for example INTERMEDIATE_LOCKED with a Bundle lacking
        // GAME_ID_KEY, and then nothing is shown and null is returned.
        Dialog alertDialog = null;

        if (isInfoDialog(dialogId)) {
            InfoDialog.Builder builder = new InfoDialog.Builder(activity);

            if (dialogId == TRAINING_INFO) {
                alertDialog = builder
                        .setTitle(activity.getString(R.string.popup_training_info_title))
                        .setMessage(activity.getString(R.string.popup_training_info_text))
                        .setPositiveButton(activity.getString(R.string.popup_training_info_button),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        // Recording the id here means a later
                                        // showDialogIfNecessary call with the default key skips
                                        // this dialog.
                                        setDisplayed(TRAINING_INFO);
                                    }
                                }).create();

                // Fires whenever the dialog is built, whether or not the button is ever pressed.
                Tracking.getInstance().fireTrainingPopupEvent();

            } else if (dialogId == GAMES_INFO) {

                alertDialog = builder
                        .setTitle(activity.getString(R.string.popup_games_info_title))
                        .setMessage(activity.getString(R.string.popup_games_info_text))
                        .setPositiveButton(activity.getString(R.string.popup_games_info_button),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        setDisplayed(GAMES_INFO);
                                    }
                                }).create();

                Tracking.getInstance().fireGamesPopupEvent();

            } else if (dialogId == PERFORMANCE_INFO) {

                alertDialog = builder
                        .setTitle(activity.getString(R.string.popup_performance_info_title))
                        .setMessage(activity.getString(R.string.popup_performance_info_text))
                        .setPositiveButton(activity.getString(R.string.popup_performance_info_button),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        setDisplayed(PERFORMANCE_INFO);
                                    }
                                }).create();

                Tracking.getInstance().firePerformancePopupEvent();

            } else if (dialogId == INTERMEDIATE_LOCKED && data.containsKey(GAME_ID_KEY)) {

                int gameId = data.getInt(GAME_ID_KEY);
                Game game = gameDao.getById(gameId);
                // The #UNLOCK_LEVEL placeholder takes the intermediate unlock score, so a score of
                // 40 puts "40" into the text.
                String popupText = activity.getString(R.string.popup_intermediate_locked_text).replace("#UNLOCK_LEVEL", String.valueOf(game.getIntermediateUnlockScore()));

                // A null listener records nothing, so this dialog can appear again on every
                // request.
                alertDialog = builder
                        .setTitle(activity.getString(R.string.popup_intermediate_locked_title))
                        .setMessage(popupText)
                        .setPositiveButton(activity.getString(R.string.popup_intermediate_locked_button), null)
                        .create();

            } else if (dialogId == ADVANCED_LOCKED && data.containsKey(GAME_ID_KEY) && data.containsKey(CURRENT_LEVEL_KEY)) {

                int gameId = data.getInt(GAME_ID_KEY);
                Game game = gameDao.getById(gameId);
                // The level travels as an int in the Bundle and is mapped back to the enum through
                // GameLevel.valueOf(int).
                GameStatsModel.GameLevel currentLevel = GameStatsModel.GameLevel.valueOf(data.getInt(CURRENT_LEVEL_KEY));
                String popupText = activity.getString(R.string.popup_advanced_locked_intermediate_text);

                // Beginners get their own wording, while every other level keeps the intermediate
                // text chosen above.
                if (currentLevel == GameStatsModel.GameLevel.BEGINNER) {
                    popupText = activity.getString(R.string.popup_advanced_locked_beginner_text);
                }

                // Both variants quote the advanced unlock score, the threshold of the tier still
                // locked.
                popupText = popupText.replace("#UNLOCK_LEVEL", String.valueOf(game.getAdvancedUnlockScore()));

                alertDialog = builder
                        .setTitle(activity.getString(R.string.popup_advanced_locked_title))
                        .setMessage(popupText)
                        .setPositiveButton(activity.getString(R.string.popup_advanced_locked_button), new View.OnClickListener() {

                            // Empty handler: pressing the button closes the dialog without
                            // recording it.
                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .create();


            } else if (dialogId == INTERMEDIATE_UNLOCKED && data.containsKey(GAME_ID_KEY)) {

                int gameId = data.getInt(GAME_ID_KEY);
                Game game = gameDao.getById(gameId);
                String popupText = activity.getString(R.string.popup_intermediate_unlocked_text);

                // Fills two placeholders: the game name, loaded by its resource name, and the
                // advanced unlock score, which is the next tier to reach after intermediate.
                popupText = popupText.replace("#GAME_NAME", utilities.loadStringResourceByName(game.getNameResource()))
                        .replace("#UNLOCK_LEVEL", String.valueOf(game.getAdvancedUnlockScore()));

                alertDialog = builder
                        .setTitle(activity.getString(R.string.popup_intermediate_unlocked_title))
                        .setMessage(popupText)
                        .setPositiveButton(activity.getString(R.string.popup_intermediate_unlocked_button), new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .create();


            } else if (dialogId == ADVANCED_UNLOCKED && data.containsKey(GAME_ID_KEY)) {

                int gameId = data.getInt(GAME_ID_KEY);
                Game game = gameDao.getById(gameId);
                String popupText = activity.getString(R.string.popup_advanced_unlocked_text);

                // Only the game name is substituted, since no higher tier remains to quote a score
                // for.
                popupText = popupText.replace("#GAME_NAME", utilities.loadStringResourceByName(game.getNameResource()));

                alertDialog = builder
                        .setTitle(activity.getString(R.string.popup_advanced_unlocked_title))
                        .setMessage(popupText)
                        .setPositiveButton(activity.getString(R.string.popup_advanced_unlocked_button), new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .create();

            } else if (dialogId == SUBSCRIPTION_EXPIRED) {

                // Not recorded on click, so the expiry notice appears each time it is requested.
                alertDialog = builder
                        .setTitle(activity.getString(R.string.popup_subscription_expired_title))
                        .setMessage(activity.getString(R.string.popup_subscription_expired_text))
                        .setPositiveButton(activity.getString(R.string.popup_subscription_expired_button), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).create();

            } else if (dialogId == UPGRADE_INFO) {

                alertDialog = builder
                        .setTitle(activity.getString(R.string.popup_upgrade_info_title))
                        .setMessage(activity.getString(R.string.popup_upgrade_info_text))
                        .setPositiveButton(activity.getString(R.string.popup_upgrade_info_button),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        // Recorded as shown only when the button is pressed;
                                        // dismissing the dialog another way leaves it eligible
                                        // again.
                                        setDisplayed(UPGRADE_INFO);
                                    }
                                })
                        .create();
                Tracking.getInstance().fireUpgradePopupEvent();

            } else if (dialogId == GAME_LOCKED && data.containsKey(GAME_ID_KEY)) {
                data.getInt(GAME_ID_KEY);

                String popupText = activity.getString(R.string.popup_game_locked_text);

                // Uses a stock AlertDialog, unlike the rest of this group, to get both an OK and
                // an upgrade button.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);

                alertDialog = alertBuilder
                        .setTitle(activity.getString(R.string.popup_game_locked_title))
                        .setMessage(popupText)
                        .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton(activity.getString(R.string.popup_game_locked_upgrade_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Upgrading needs a current user id; without a user the press just
                                // closes the dialog.
                                UserModel currentUser = userDao.getCurrentUser();
                                if (currentUser != null) {
                                    UpgradeActivity_.intent(activity).userId(currentUser.getId()).start();
                                }
                            }
                        })
                        .create();
            }

        }

        else if (isPromoDialog(dialogId)) {
            // PromoDialog builder serves the promotional and HTML-info ids.
            PromoDialog.Builder builder = new PromoDialog.Builder(activity);

            if (dialogId == PROMO) {
                alertDialog = builder
                        .setMessage(activity.getString(R.string.popup_promo))
                        .setActionButton(activity.getString(R.string.popup_learn_more_button),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Recorded before navigating, so leaving through either
                                        // button counts as seen.
                                        setDisplayed(PROMO);
                                        UserModel currentUser = userDao.getCurrentUser();
                                        if (currentUser != null) {
                                            UpgradeActivity_
                                                    .intent(activity)
                                                    .userId(currentUser.getId())
                                                    .start();
                                        }
                                    }
                                })
                        .setCloseButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Closing also records the promo, so it is not offered again
                                // through showDialogIfNecessary.
                                setDisplayed(PROMO);
                            }
                        })
                        .create();
            } else if (dialogId == TRAINING_HISTORY_INFO) {
                // The message is an HTML string resource parsed with Html.fromHtml; no buttons are
                // set and nothing is recorded.
                alertDialog = builder
                        .setTitle(activity.getString(R.string.popup_training_history_title))
                        .setMessage(Html.fromHtml(activity.getString(R.string.popup_training_history)))
                        .create();
            } else if (dialogId == FBI_INFO) {
                alertDialog = builder
                        .setTitle(activity.getString(R.string.popup_fbi_info_title))
                        .setMessage(Html.fromHtml(activity.getString(R.string.popup_fbi_info)))
                        .create();
            } else if (dialogId == FIRST_RUN) {
                // The continue button has an empty handler, so nothing is recorded and the dialog
                // only closes.
                alertDialog = builder
                        .setMessage(activity.getString(R.string.popup_first_run))
                        .setActionButton(activity.getString(R.string.popup_continue_button),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                        .create();

                Tracking.getInstance().fireWelcomePopupEvent();
            } else if (dialogId == BENEFITS) {
                // The key comes from the Bundle, so BENEFITS relies on showDialogIfNecessary or
                // the caller to supply DISPLAY_KEY; both buttons record it.
                final String displayKey = data.getString(DISPLAY_KEY);
                alertDialog = builder
                        .setTitle(activity.getString(R.string.popup_benefits_title))
                        .setMessage(Html.fromHtml(activity.getString(R.string.popup_benefits)))
                        .setActionButton(activity.getString(R.string.popup_learn_more_button),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        setDisplayed(displayKey);
                                        UserModel currentUser = userDao.getCurrentUser();
                                        if (currentUser != null) {
                                            UpgradeActivity_
                                                    .intent(activity)
                                                    .userId(currentUser.getId())
                                                    .start();
                                        }
                                    }
                                })
                        .setCloseButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setDisplayed(displayKey);
                            }
                        })
                        .create();
            }
        } else if (dialogId == SHARE
                && data != null
                && data.containsKey(SHARE_MESSAGE)
                && data.containsKey(DISPLAY_KEY)) {

            // SHARE needs non-null data carrying both SHARE_MESSAGE and DISPLAY_KEY, otherwise no
            // dialog is built.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            final String message = data.getString(SHARE_MESSAGE);
            final String displayKey = data.getString(DISPLAY_KEY);

            // The shared text is quoted and followed by a blank line, so message Hi reads "\"Hi\""
            // then the prompt; it cannot be cancelled, so the user must press Cancel or Share, and
            // both record the key.
            alertDialog = builder.setMessage("\"" + message + "\"\n\n" + activity.getString(R.string.share_dialog_message))
                    .setCancelable(false)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    setDisplayed(displayKey);
                                }
                            })
                            .setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {

                                    // Opens the share picker first and then records the key, so
                                    // the prompt is not repeated either way.
                                    utilities.share(activity, message, activity.getString(R.string.share_picker_title));
                                    setDisplayed(displayKey);
                                }
                            })
                    .create();

            Tracking.getInstance().fireSharePopupEvent();
        } else if (dialogId == FIRST_RUN_INFO) {
            // FIRST_RUN_INFO reads its display key from data as well.
            final String displayKey = data.getString(DISPLAY_KEY);
            // Full-screen light theme without a title bar, which gives the inflated layout the
            // whole screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);

            LayoutInflater inflater = activity.getLayoutInflater();

            View dialogView = inflater.inflate(R.layout.first_run_popup_new, null);
            View btnStartTraining = dialogView.findViewById(R.id.btnStartTraining);

            builder.setCancelable(true);
            builder.setView(dialogView);
            // Recorded when built rather than on a click, so a dismissal by outside touch or back
            // still counts as shown.
            setDisplayed(displayKey);
            alertDialog = builder.create();
            // A final copy is needed so the anonymous listener can dismiss the dialog built on the
            // line above.
            final Dialog dialogToDismiss = alertDialog;
            btnStartTraining.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogToDismiss.dismiss();
                }
            });
            alertDialog.setCanceledOnTouchOutside(true);
            // Shows and returns here, bypassing the common show step below.
            alertDialog.show();
            return alertDialog;
        }

        if (alertDialog != null) {
            alertDialog.show();
        }

        return alertDialog;
    }

    public Dialog showDialogIfNecessary(int dialogId, final Activity activity) {
        // An empty display key makes the id itself the key.
        return showDialogIfNecessary(dialogId, "", activity, null);
    }

    public Dialog showDialogIfNecessary(int dialogId, String displayKey,
                                        final Activity activity, Bundle data) {
        // Empty key falls back to the id, so dialogId 3 is tracked as "3".
        if ("".equals(displayKey)) {
            displayKey = String.valueOf(dialogId);
        }

        // A fresh Bundle ensures branches that read DISPLAY_KEY find it even when the caller
        // passed none.
        if (data == null) {
            data = new Bundle();
        }
        // The literal equals DISPLAY_KEY, so showDialog's branches read back the key set here.
        data.putString("display_key", displayKey);

        // Returns null without building anything when the key is already recorded.
        if (!hasBeenDisplayed(displayKey)) {
            return showDialog(dialogId, activity, data);
        }

        return null;
    }

    /**
     * Clearing the string makes every popup eligible to be shown again.
     */
    public void resetDisplayedData() {
        // reset popups
        prefs.edit().displayedPopups().put("").apply();
    }

    private boolean hasBeenDisplayed(String displayKey) {
        // split takes a regex, so the pipe is escaped; a stored "|1|11" yields "", "1" and "11".
        String[] pieces = prefs.displayedPopups().getOr("").split("\\|");

        for (String s : pieces) {
            // Empty pieces, produced by the leading separator, are skipped, so an empty key never
            // counts as displayed.
            if (!s.equals("") && s.equals(displayKey)) {
                return true;
            }
        }

        return false;
    }

    private void setDisplayed(int dialogId) {
        setDisplayed(String.valueOf(dialogId));
    }

    /**
     * The guard keeps duplicates out; starting from "" and recording "3" stores "|3", and
     * recording "3" again changes nothing.
     */
    private void setDisplayed(String displayKey) {
        // displayed keys are kept as a '|'-separated list in the preferences
        if (!hasBeenDisplayed(displayKey)) {
            prefs.edit().displayedPopups()
                    .put(prefs.displayedPopups().getOr("") + "|" + displayKey)
                    .apply();
        }
    }

    /**
     * Ten ids use this branch, GAME_LOCKED included even though it builds a stock AlertDialog.
     */
    private boolean isInfoDialog(int dialogId) {
        return dialogId == TRAINING_INFO || dialogId == PERFORMANCE_INFO
                || dialogId == GAMES_INFO || dialogId == UPGRADE_INFO
                || dialogId == INTERMEDIATE_LOCKED
                || dialogId == ADVANCED_LOCKED
                || dialogId == INTERMEDIATE_UNLOCKED
                || dialogId == ADVANCED_UNLOCKED
                || dialogId == SUBSCRIPTION_EXPIRED
                || dialogId == GAME_LOCKED;
    }

    /**
     * These five ids share the PromoDialog builder.
     */
    private boolean isPromoDialog(int dialogId) {
        return dialogId == PROMO
                || dialogId == TRAINING_HISTORY_INFO
                || dialogId == FBI_INFO
                || dialogId == FIRST_RUN
                || dialogId == BENEFITS;
    }

}
