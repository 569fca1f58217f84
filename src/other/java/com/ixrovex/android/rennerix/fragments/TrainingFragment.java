/*
 * Shows the Training tab. Each refresh resets the TrainingSession singleton, picks its next game
 * and copies that game into the GameCurrent singleton. It then colours the header, area label and
 * hex image from the game's area, and fills the stage indicator and weekly schedule. The session's
 * TrainingAccess value chooses between two layouts: an unlocked one whose button opens
 * GameStartActivity, and a locked one whose button selects another navigation item. Refreshes run
 * when the view is created and whenever the tab becomes visible; refreshUI checks that the view
 * has been inflated before touching widgets.
 */
package com.ixrovex.android.rennerix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.activities.GameStartActivity;
import com.ixrovex.android.rennerix.model.game.Game;
import com.ixrovex.android.rennerix.model.game.GameArea;
import com.ixrovex.android.rennerix.model.game.GameCurrent;
import com.ixrovex.android.rennerix.model.performance.DailyStatus;
import com.ixrovex.android.rennerix.model.performance.Performance;
import com.ixrovex.android.rennerix.model.training.TrainingAccess;
import com.ixrovex.android.rennerix.model.training.TrainingSession;
import com.ixrovex.android.rennerix.util.Logger;
import com.ixrovex.android.rennerix.widgets.CustomDialog;
import com.ixrovex.android.rennerix.widgets.CustomWebDialog;
import com.ixrovex.android.rennerix.widgets.HeaderBar;
import com.ixrovex.android.rennerix.widgets.StageIndicator;
import com.ixrovex.android.rennerix.widgets.WeeklyTraining;

/**
 * Fragment for the Training tab. The TrainingSession singleton provides the shown information, like the current
 * training area, the stage and the weekly training schedule.
 */
public class TrainingFragment extends Fragment {

    /**
     * Logging tag for exceptions caught while filling the widgets in refreshUI.
     */
    private static final String TAG = TrainingFragment.class.getSimpleName();
    private static final String ARG_SECTION_NUMBER = "section_number";

    private TextView textViewTrainingArea;

    private ImageView brainAreaHexImage;

    private Button startButton;

    private StageIndicator stageIndicator;

    private WeeklyTraining weeklyTraining;

    private HeaderBar header;

    private TextView textUpgrade;
    private RelativeLayout lockedLayout;
    private RelativeLayout unlockedLayout;
    /**
     * Root view from onCreateView. It stays null until then, and refreshUI treats null as "widgets
     * not bound yet" and does nothing.
     */
    private View view;

    /**
     * Stores the section number under ARG_SECTION_NUMBER in the arguments bundle, which the
     * framework keeps when it re-creates the fragment.
     */
    public static TrainingFragment newInstance(int sectionNumber) {

        TrainingFragment fragment = new TrainingFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read fresh from the TrainingSession singleton on every call, so refreshUI and
     * configStartButton each test the access state at that moment rather than a cached copy.
     */
    private TrainingAccess getTrainStatus() {
        return TrainingSession.getInstance().getTrainingAccess();
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment; arguments
     * are set through newInstance instead.
     */
    public TrainingFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_training, container, false);

        unlockedLayout = (RelativeLayout) view.findViewById(R.id.unlockedView);
        lockedLayout = (RelativeLayout) view.findViewById(R.id.lockedView);

        header = (HeaderBar) view.findViewById(R.id.header);
        textViewTrainingArea = (TextView) view.findViewById(R.id.textViewTrainingArea);
        textUpgrade = (TextView) view.findViewById(R.id.textUpgrade);
        brainAreaHexImage = (ImageView) view.findViewById(R.id.imageViewHexArea);
        stageIndicator = (StageIndicator) view.findViewById(R.id.stageIndicator);
        weeklyTraining = (WeeklyTraining) view.findViewById(R.id.weekly_training);
        startButton = (Button) view.findViewById(R.id.startbutton);
        ImageButton infoButton = (ImageButton) view.findViewById(R.id.info_button);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the session's current game at click time, so the dialog describes
                // whichever area the last refresh selected.
                GameArea area = TrainingSession.getInstance().getCurrentGame().getArea();
                CustomDialog.getInstance().showCustomDialog(getActivity(), area.displayString(), area.getDescription(), area.getColor());
            }
        });

        ImageButton ribbonButton = (ImageButton) view.findViewById(R.id.ribbon_button);

        // The ribbon button is shown and wired only if ribbon content already exists when the view
        // is created; otherwise it keeps the visibility set in the layout.
        if(CustomWebDialog.getInstance().ribbonContent != null) {
            ribbonButton.setVisibility(View.VISIBLE);

            ribbonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomWebDialog.getInstance().showRibbonDialog(getActivity());
                }
            });
        }

        // Fills the widgets right away, because a visibility hint that arrived before the view
        // existed skipped its refresh.
        refreshUI();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only on becoming visible: completed sessions are recounted first so the stage and access
        // shown next reflect them, and the refresh still runs if the count throws.
        if (isVisibleToUser) {
            try {
                TrainingSession.getInstance().findSessionsCompleted();
            } catch (Exception e) {

            }

            refreshUI();
        }
    }

    /**
     * Order matters: the session is reset and advanced before its current game is read, so every
     * widget below shows the same freshly chosen game.
     */
    public void refreshUI() {
        if (view != null) {
            TrainingSession.getInstance().resetSession();
            TrainingSession.getInstance().initNextGame();

            // GameCurrent is reset before the training flag is enabled, so the flag and the game
            // set next both land on the new instance.
            GameCurrent.reset();
            GameCurrent.getInstance().enableTrainingSessionGame();

            GameCurrent.getInstance().setGame(TrainingSession.getInstance().getCurrentGame());
            Game currentGame = GameCurrent.getInstance().getGame();

            TrainingSession session = TrainingSession.getInstance();

            // Widget setup is wrapped so that any exception is logged and the layout switch and
            // start button below are still configured.
            try {

                header.setColor(currentGame.getArea().getColor());
                header.setTitle(FitBrainsApplication.getContext().getString(R.string.label_train_training));

                textViewTrainingArea.setText(currentGame.getArea().displayString());
                textViewTrainingArea.setTextColor(currentGame.getArea().getColor());

                brainAreaHexImage.setImageResource(currentGame.getArea().getTrainingHexImage());

                stageIndicator.setInfo(session, false);
                DailyStatus[] dailyStatuses = (Performance.getInstance().getCurrentWeekTraining().getDailyStatuses());

                weeklyTraining.setInfo(dailyStatuses);

            } catch (Exception ex) {
                Logger.getInstance().error(TAG, ex.getMessage());
            }

            // Unlocked layout while training is available, otherwise the locked layout with an upgrade message
            if (getTrainStatus().equals(TrainingAccess.GuestDailyAvailable) || getTrainStatus().equals(TrainingAccess.PaidUnlimitedPlays)) {

                lockedLayout.setVisibility(View.GONE);
                unlockedLayout.setVisibility(View.VISIBLE);
                stageIndicator.setVisibility(View.VISIBLE);

            } else {

                lockedLayout.setVisibility(View.VISIBLE);
                unlockedLayout.setVisibility(View.GONE);
                stageIndicator.setVisibility(View.INVISIBLE);

                // GuestDailyAlreadyPlayed gets its own message; every other locked access value
                // gets the trial-over message.
                if (getTrainStatus().equals(TrainingAccess.GuestDailyAlreadyPlayed)) {
                    textUpgrade.setText(FitBrainsApplication.getContext().getString(R.string.message_train_freetrial_momentum));
                } else {
                    textUpgrade.setText(FitBrainsApplication.getContext().getString(R.string.message_train_freetrial_over));
                }
            }

            // Called last so that, in locked states, the header colour it sets replaces the area
            // colour set above.
            configStartButton();
        }
    }

    private void configStartButton() {

        // Uses the same unlock test as refreshUI: only GuestDailyAvailable and PaidUnlimitedPlays
        // open training. The listener is replaced on each call, so the button always matches the
        // latest state.
        if (!getTrainStatus().equals(TrainingAccess.GuestDailyAvailable) && !getTrainStatus().equals(TrainingAccess.PaidUnlimitedPlays)) {
            startButton.setText(FitBrainsApplication.getContext().getString(R.string.button_train_upgrade));
            // In locked states the header uses GameArea.Logic's colour instead of the current
            // area's.
            header.setColor(GameArea.Logic.getColor());

            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActionBarActivity) getActivity()).getSupportActionBar().setSelectedNavigationItem(3);
                }
            });
        } else {
            startButton.setText(FitBrainsApplication.getContext().getString(R.string.button_train_start_training));

            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds GameCurrent from the session's current game at click time, in the
                    // same reset-then-enable order as refreshUI, instead of relying on the state
                    // left by the last refresh.
                    GameCurrent.reset();
                    GameCurrent.getInstance().enableTrainingSessionGame();

                    GameCurrent.getInstance().setGame(TrainingSession.getInstance().getCurrentGame());

                    Intent intent = new Intent(FitBrainsApplication.getContext(), GameStartActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

}
