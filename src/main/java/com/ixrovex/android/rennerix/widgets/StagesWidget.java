/*
 * Shows a row of stage icons joined by delimiter icons, plus a caption naming the next stage.
 * setStages asks trainingSessionDao which stage comes next and sets the caption from that stage's
 * game name resource. It then clears the row and rebuilds it from the list in order. Icons are
 * chosen by each stage's completed flag, and resources are looked up by name through utilities.
 * The two beans and the two views are assigned by StagesWidget_, so setStages expects
 * onFinishInflate to have run.
 */
package com.ixrovex.android.rennerix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.TrainingSessionDao;
import com.ixrovex.android.rennerix.models.StageModel;
import com.ixrovex.android.rennerix.utilities.Utilities;

import java.util.List;

@EViewGroup(R.layout.stages_widget)
public class StagesWidget extends LinearLayout {
	
	@ViewById(R.id.stagesLayout)
	public LinearLayout stagesLayout;
	
	@ViewById(R.id.txtNextStage)
	public TextView txtNextStage;

	@Bean
	public TrainingSessionDao trainingSessionDao;
	
	@Bean
	public Utilities utilities;
	
	public StagesWidget(Context context) {
		super(context);
	}

	public StagesWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StagesWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * StagesWidget_ calls this after the views and beans are bound; it has no body here.
	 */
	@AfterViews
	public void initView() {
	}
	
	/**
	 * Replaces any stage views already shown, so it may be called again. A null list
	 * fails at the loop after getNextStage.
	 */
	public void setStages(List<StageModel> stages) {
		// The whole list goes to the DAO, and the stage it returns is used only for the caption.
		StageModel nextStage = trainingSessionDao.getNextStage(stages);
		
		if(nextStage != null) {
			// The caption is the localized prefix, then a colon and a space, then the game name
			// looked up by its resource name.
			txtNextStage.setText(this.getContext().getString(R.string.stages_widget_next_stage) + ": " + utilities.loadStringResourceByName(nextStage.getGame().getNameResource()));
		}
		else {
			// The caption is cleared when there is no next stage, so a repeated call does not keep
			// an old name.
			txtNextStage.setText("");
		}
		
		stagesLayout.removeAllViews();
		
		ImageView stageImage;
		ImageView delimiterImage;
		LayoutParams layoutParams;
		
		int i = 0;
		for(StageModel stage : stages) {
			stageImage = new ImageView(this.getContext());
			
			if(stage.isCompleted()) {
				stageImage.setBackgroundDrawable(utilities.loadDrawableResourceByName(stage.getGame().getStageImageFinishedResource()));
			}
			else {
				stageImage.setBackgroundDrawable(utilities.loadDrawableResourceByName(stage.getGame().getStageImageResource()));
			}
			
			stagesLayout.addView(stageImage);
			// A delimiter follows every stage except the last: three stages give stage, delimiter,
			// stage, delimiter, stage, which is five children. An empty list adds nothing.
			if(i < (stages.size() - 1)) {
				delimiterImage = new ImageView(this.getContext());
				
				// The delimiter after a completed stage is drawn full and otherwise empty; the
				// choice depends only on the stage before it.
				if(stage.isCompleted()) {
					delimiterImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_stages_delimiter_full));
				}
				else {
					delimiterImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_stages_delimiter_empty));
				}

				// Only the delimiters get explicit params, centred vertically; the stage icons are
				// added with the layout's default params.
				layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER_VERTICAL;
				delimiterImage.setLayoutParams(layoutParams);
				
				stagesLayout.addView(delimiterImage);
			}
			
			i++;
		}
	}
}
