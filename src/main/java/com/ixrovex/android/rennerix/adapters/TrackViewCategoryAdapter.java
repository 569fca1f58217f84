/*
 * Turns a list of per-category statistics into list rows, each showing one category's points
 * against a shared maximum. fillWithData converts every CategoryStats into a TrackViewCategoryInfo
 * and then tells the list to redraw. getView builds or reuses a TrackViewCategoryItem and binds
 * the matching info to it. The adapter has no rows until fillWithData has run.
 */
package com.ixrovex.android.rennerix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.ixrovex.android.rennerix.models.StatisticsModel;
import com.ixrovex.android.rennerix.views.TrackViewCategoryItem;
import com.ixrovex.android.rennerix.views.TrackViewCategoryItem_;
import com.ixrovex.android.rennerix.xml.Category;

import java.util.ArrayList;
import java.util.List;

@EBean
public class TrackViewCategoryAdapter extends BaseAdapter
{
	@RootContext
	public Context context;
	
	/**
	 * Null until fillWithData runs, so the list must not ask for a count before then.
	 */
	private List<TrackViewCategoryInfo> categoryInfos;
	
	
	public class TrackViewCategoryInfo
	{
		private Category category;
		private int numberOfPoints;
		private int maxNumberOfPoints;
		
		
		public TrackViewCategoryInfo(Category category, int value, int maxValue)
		{
			this.category = category;
			this.numberOfPoints = value;
			this.maxNumberOfPoints = maxValue;
		}
		
		public Category getCategory()
		{
			return category;
		}
		
		public int getNumberOfPoints()
		{
			return numberOfPoints;
		}
		
		public int getMaxNumberOfPoints()
		{
			return maxNumberOfPoints;
		}
		
		/**
		 * Truncates toward zero: 2 of 3 points gives 0.6666667 * 100 = 66.66667, returned as 66.
		 * With a maximum of 0, the float division gives NaN (for 0 points) or infinity, and the
		 * int cast turns these into 0 or Integer.MAX_VALUE.
		 */
		public int getPercentage()
		{
			// Get percentage (cast to float to avoid integer division)
			return (int) (((float)this.numberOfPoints / (float)this.maxNumberOfPoints)*100);
		}
		
	}
	
	public void fillWithData(List<StatisticsModel.CategoryStats> categoryStatistics)
	{
		// A new list replaces the old one, so each call discards the earlier rows rather than
		// adding to them.
		this.categoryInfos = new ArrayList<TrackViewCategoryInfo>();
		
		for (StatisticsModel.CategoryStats categoryData : categoryStatistics)
		{
			// getFbi supplies the points, and every row gets Category.MAX_NUMBER_OF_POINTS as its
			// maximum.
			this.categoryInfos.add(new TrackViewCategoryInfo(categoryData.getCategory(), categoryData.getFbi(), Category.MAX_NUMBER_OF_POINTS));
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return categoryInfos.size();
	}

	@Override
	public TrackViewCategoryInfo getItem(int position)
	{
		return categoryInfos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public TrackViewCategoryItem getView(int position, View convertView, ViewGroup parent)
	{
		TrackViewCategoryItem resultView;
		
		// A recycled view is cast without a check; this is safe only because the adapter keeps
		// BaseAdapter's single view type.
		if (convertView == null)
		{
			resultView = TrackViewCategoryItem_.build(context);
		} else
		{
			resultView = (TrackViewCategoryItem)convertView;
		}
		
		resultView.bind(getItem(position));
		
		return resultView;
	}

}
