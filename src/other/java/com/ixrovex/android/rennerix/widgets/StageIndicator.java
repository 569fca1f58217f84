/*
 * A compound progress view inflates the stage_indicator layout into itself and shows a training
 * session's steps as a row of up to five hexagon slots, each with a number and a bar, under a
 * "stage X of Y" caption. The constructors inflate the layout, onFinishInflate gathers the child
 * views into three parallel five-slot arrays, and setInfo then redraws the slots from the session.
 * The arrays stay null until onFinishInflate has run, so setInfo must come after it.
 */
package com.ixrovex.android.rennerix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.model.game.Games;
import com.ixrovex.android.rennerix.model.training.TrainingSession;

public class StageIndicator extends LinearLayout {
	private ImageView[] stageImages;
	private TextView[] stageNums;
	private View[] bars;
	private TextView indicatorText;

	public StageIndicator(Context context) {
		super(context);
		initializeViews(context);
	}

	public StageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeViews(context);
	}

	public StageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeViews(context);
	}

	/**
	 * Inflates the views in the layout.
	 * 
	 * @param context
	 *            the current context for the view.
	 */
	private void initializeViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stage_indicator, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Index i in each of the three arrays holds the views for stage i+1, so a session must
		// have at most five steps.
		stageImages = new ImageView[5];
		stageImages[0] = (ImageView) this.findViewById(R.id.stage1);
		stageImages[1] = (ImageView) this.findViewById(R.id.stage2);
		stageImages[2] = (ImageView) this.findViewById(R.id.stage3);
		stageImages[3] = (ImageView) this.findViewById(R.id.stage4);
		stageImages[4] = (ImageView) this.findViewById(R.id.stage5);
		stageNums = new TextView[5];
		stageNums[0] = (TextView) this.findViewById(R.id.num1);
		stageNums[1] = (TextView) this.findViewById(R.id.num2);
		stageNums[2] = (TextView) this.findViewById(R.id.num3);
		stageNums[3] = (TextView) this.findViewById(R.id.num4);
		stageNums[4] = (TextView) this.findViewById(R.id.num5);
		bars = new View[5];
		bars[0] = this.findViewById(R.id.bar1);
		bars[1] = this.findViewById(R.id.bar2);
		bars[2] = this.findViewById(R.id.bar3);
		bars[3] = this.findViewById(R.id.bar4);
		bars[4] = this.findViewById(R.id.bar5);
		indicatorText = (TextView) this.findViewById(R.id.indicatorText);
	}

	public void setInfo(TrainingSession session, boolean postGame) {
		// set main text
		final String label = FitBrainsApplication.getContext().getString(R.string.label_stage)+" %d "
				+FitBrainsApplication.getContext().getString(R.string.label_of)+" %d";
		// For example, a current active step of 3 in a five-step session fills the placeholders
		// with 3 and 5.
		indicatorText.setText(
				String.format(label, session.getCurrentActiveStep(), session.getNumberOfSteps()));

		// hide all images
		for (int i = 0; i < stageImages.length; i++) {
			// Every slot is hidden first, so slots left over from an earlier call with more steps
			// do not stay on screen.
			stageImages[i].setVisibility(GONE);
			stageNums[i].setVisibility(GONE);
			bars[i].setVisibility(GONE);
		}

		
		// Game paths come from the shared session instance rather than the session argument, and
		// one path is read for each completed slot.
		String[] paths = TrainingSession.getInstance().getCurrentTrainingGamePaths();
		// show images that are relevant
		for (int i = 0; i < session.getNumberOfSteps(); i++) {
			int stage = session.getCompletedSteps();
			ImageView img = stageImages[i];
			stageImages[i].setVisibility(VISIBLE);
			stageNums[i].setVisibility(VISIBLE);
			int completed = stage;
			// stage after level was finished = +1
			if(postGame){
			    // With 2 steps completed, postGame raises the count to 3, so slots 0 to 2 get
			    // area-colored hexagons and the rest get the plain one.
			    completed++;
			}
			
			// complete
			if (i < completed) {
				// set image as it should be if game is completed
				Games games = Games.getInstance();
				
			        // Game Area
			        int areaId = games.findByGamePath(paths[i]).getArea().toId();
			        // Area ids 0 to 5 each select a colored hexagon. Any other id leaves the image
			        // with whatever resource it already had.
			        switch (areaId){
			        case 0: img.setImageResource(R.drawable.session_hex_focus); break;
			        case 1: img.setImageResource(R.drawable.session_hex_logic); break;
			        case 2: img.setImageResource(R.drawable.session_hex_memory); break;
			        case 3: img.setImageResource(R.drawable.session_hex_visual); break;
			        case 4: img.setImageResource(R.drawable.session_hex_speed); break;
			        case 5: img.setImageResource(R.drawable.session_hex_language); break;
			        }
				bars[i].setVisibility(GONE);
			} else {
				// set image as it should be if game is not completed
				img.setImageResource(R.drawable.session_hex);
			}

			// The bar marks the slot whose index equals the completed step count. postGame does
			// not change it, so after 2 finished steps the bar sits under slot 2.
			if (i == stage) {
			    bars[i].setVisibility(VISIBLE);
			} else {
			    bars[i].setVisibility(GONE);
			}
		}
	}

}
