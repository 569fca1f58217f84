package com.ixrovex.android.rennerix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.views.FirstRunUserHeaderView;
import com.ixrovex.android.rennerix.views.FirstRunUserHeaderView_;
import com.ixrovex.android.rennerix.views.FirstRunUserItemView;
import com.ixrovex.android.rennerix.views.FirstRunUserItemView_;

import java.util.List;

/**
 * Adapter of the first-run screen listing users grouped by account, with a header row wherever
 * the account changes from the row before; only user rows can be picked.
 */
public class FirstRunUserListAdapter extends BaseAdapter
{
	// region _____CONSTANTS_____
	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_ITEM = 1;
	/**
	 * Must equal the number of view types, so the ListView keeps a recycled view for each type
	 * separately.
	 */
	private static final int VIEW_TYPE_COUNT = 2;
	// endregion

	// region _____MEMBERS_____
	private final Context context;
	private final List<UserModel> users;
	// endregion

	/**
	 * @param users the users ordered by account, as UserDao.listOrderedByAccount gives them.
	 */
	public FirstRunUserListAdapter(List<UserModel> users, Context context)
	{
		this.context = context;
		// Grouped once here; the header rule below relies on users of one account being next to
		// each other.
		this.users = UserDao.groupByAccount(users);
	}

	// region _____METHODS: VIEWTYPE OVERRIDES_____
	/**
	 * A position past the users, such as the list's footer, counts as a header, so it is never
	 * taken for a user.
	 */
	@Override
	public int getItemViewType(int position)
	{
		// The first row always opens its account's group.
		if (position == 0 || position >= users.size())
		{
			return VIEW_TYPE_HEADER;
		}

		// A header whenever this row's account differs from the one above.
		boolean isSameAccount = getItem(position).getAccount().equals(getItem(position - 1).getAccount());

		return isSameAccount ? VIEW_TYPE_ITEM : VIEW_TYPE_HEADER;
	}

	@Override
	public int getViewTypeCount()
	{
		return VIEW_TYPE_COUNT;
	}
	// endregion

	// region _____METHODS: OVERRIDES_____
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A header row is bound from its own entry's account, so that entry is not shown as a user
		// row.
		UserModel currUser = getItem(position);

		if (getItemViewType(position) == VIEW_TYPE_HEADER)
		{
			FirstRunUserHeaderView headerView;
			if (convertView == null)
			{
				headerView = FirstRunUserHeaderView_.build(context);
			} else
			{
				// The cast holds because the ListView hands back only a view of the same view
				// type.
				headerView = (FirstRunUserHeaderView)convertView;
			}

			headerView.bind(currUser.getAccount());
			return headerView;
		}

		FirstRunUserItemView itemView;
		if (convertView == null)
		{
			itemView = FirstRunUserItemView_.build(context);
		} else
		{
			itemView = (FirstRunUserItemView)convertView;
		}

		itemView.bind(currUser);
		return itemView;
	}

	@Override
	public int getCount()
	{
		return users.size();
	}

	@Override
	public UserModel getItem(int position)
	{
		return users.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position serves as the id, so ids are not stable across changes to the list.
		return position;
	}
	// endregion
}
