/*
 * Turns the stages of a saved user's current training session into rows of category, points and
 * stage index. Each row is bound to a reusable result view. The list shows nothing until
 * initAdapter has been called with the user; after that, rows are served by position.
 */
package com.ixrovex.android.rennerix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.ixrovex.android.rennerix.daos.CategoryDao;
import com.ixrovex.android.rennerix.daos.GameDao;
import com.ixrovex.android.rennerix.daos.TrainingSessionDao;
import com.ixrovex.android.rennerix.models.StageModel;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.views.SessionResultItem;
import com.ixrovex.android.rennerix.views.SessionResultItem_;
import com.ixrovex.android.rennerix.xml.Category;

import java.util.ArrayList;
import java.util.List;

@EBean
public class SessionResultsAdapter extends BaseAdapter {

    @RootContext
    public Context context;

    @Bean
    public TrainingSessionDao sessionDao;

    @Bean
    public GameDao gameDao;

    /**
     * One result row: the category of the stage's game, the points scored, and the stage's
     * position in the session.
     */
    public class SessionResultInfo {
        private com.ixrovex.android.rennerix.xml.Category category;
        private int numberOfPoints;
        private int index = 0;

        public SessionResultInfo(Category category, int numberOfPoints, int index) {
            this.category = category;
            this.numberOfPoints = numberOfPoints;
            this.index = index;
        }

        public Category getCategory() {
            return category;
        }

        public int getNumberOfPoints() {
            return numberOfPoints;
        }

        public int getIndex() {
            return index;
        }
    }

    private List<SessionResultInfo> sessionResults = new ArrayList<SessionResultInfo>();

    /**
     * Each stage's points come from its score record, and a score id of 0 or less counts as 0
     * points. Example: stages with score ids 12 and 0 give the rows (points of score 12, index 0)
     * and (0, index 1).
     */
    public void initAdapter(UserModel user)
    {
        if(user == null || !user.isSavedToDb())
            return;
        List<StageModel> stages = sessionDao.getCurrentTrainingSessionStages(user);
        long scoreId = 0;
        StageModel stage;
        int numberOfPoints = 0;
        for (int i = 0; i < stages.size(); i++) {
            stage = stages.get(i);
            scoreId = stage.getScoreId();
            // Reset for each stage so a stage without a score never inherits the previous stage's
            // points.
            numberOfPoints = 0;
            if(scoreId > 0)
                numberOfPoints = gameDao.getScoreById(scoreId).getScore();
            // The category is found through the game on the stage, using CategoryDao's static
            // lookup by id.
            sessionResults.add(new SessionResultInfo(CategoryDao.getById(stage.getGame().getCategoryId()),
                    numberOfPoints, i));
        }
    }

    @Override
    public int getCount() {
        return sessionResults.size();
    }

    @Override
    public SessionResultInfo getItem(int position) {
        return sessionResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no own id, so the position is used.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SessionResultItem sessionResultItem;
        // A recycled view is cast back to SessionResultItem, so only views built here may be
        // passed in.
        if (convertView == null)
            sessionResultItem = SessionResultItem_.build(context);
        else
            sessionResultItem = (SessionResultItem)convertView;

        sessionResultItem.bind(getItem(position));
        return sessionResultItem;
    }
}
