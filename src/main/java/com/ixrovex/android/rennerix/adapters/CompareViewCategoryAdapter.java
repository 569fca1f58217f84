/*
 * Builds the rows of a comparison list from a saved user's statistics. The first row holds the
 * overall percentile, and each later row holds one category's name and percentile. fillWithData
 * replaces the whole row list and notifies the list view. getView binds each row to a reusable
 * item view.
 */
package com.ixrovex.android.rennerix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.models.StatisticsModel;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.utilities.Utilities;
import com.ixrovex.android.rennerix.views.CompareViewCategoryItem;
import com.ixrovex.android.rennerix.views.CompareViewCategoryItem_;

import java.util.ArrayList;
import java.util.List;

@EBean
public class CompareViewCategoryAdapter extends BaseAdapter {

    @RootContext
    public Context context;

    @Bean
    public Utilities utilities;

    /**
     * Starts empty, and each successful fill swaps in a new list instead of clearing the old one.
     */
    private List<CompareViewCategoryInfo> categoryInfos = new ArrayList<CompareViewCategoryInfo>();

    public void fillWithData(UserModel user)
    {
        // An unsaved user or missing stats means no rows are built; the current rows stay as they
        // are.
        if(user == null || !user.isSavedToDb())
            return;

        StatisticsModel stats = user.getStats();
        if (stats == null)
            return;

        // A fresh list on every call means repeated fills never stack rows. Example: stats with
        // three categories give four rows, with the overall row at position 0.
        categoryInfos = new ArrayList<CompareViewCategoryInfo>();
        categoryInfos.add(0, new CompareViewCategoryInfo(
                context.getResources().getString(R.string.compare_screen_my_fit_brains_index),
                stats.getPercentile()));
        for(StatisticsModel.CategoryStats categoryStats : stats.getCategoryStatistics()) {
            // The category label is loaded from a string resource looked up by name, then
            // capitalized by Utilities; the percentile is copied unchanged.
            categoryInfos.add(new CompareViewCategoryInfo(utilities.capitalizeSentence(utilities.loadStringResourceByName(categoryStats.getCategory().getNameResource())), categoryStats.getPercentile()));
        }

        // Without this call the list view would keep drawing the previous rows and count.
        notifyDataSetChanged();
    }

    /**
     * The list starts empty until fillWithData runs with usable data.
     */
    @Override
    public int getCount() {
        return categoryInfos.size();
    }

    @Override
    public CompareViewCategoryInfo getItem(int position) {
        return categoryInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable identity, so the position doubles as the id.
        return position;
    }

    @Override
    public CompareViewCategoryItem getView(int position, View convertView, ViewGroup parent) {
        CompareViewCategoryItem compareViewCategoryItem;
        // A recycled view is cast back to CompareViewCategoryItem, so only views built here may be
        // passed in.
        if (convertView == null)
            compareViewCategoryItem = CompareViewCategoryItem_.build(context);
        else
            compareViewCategoryItem = (CompareViewCategoryItem) convertView;

        compareViewCategoryItem.bind(getItem(position));
        return compareViewCategoryItem;
    }

    /**
     * Holds the label and value for one row; percentage stores the percentile that fillWithData
     * passes in.
     */
    public class CompareViewCategoryInfo {

        private String categoryName;
        private double percentage;

        public CompareViewCategoryInfo(String categoryName, double percentage) {
            this.categoryName = categoryName;
            this.percentage = percentage;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public double getPercentage() {
            return percentage;
        }
    }
}
