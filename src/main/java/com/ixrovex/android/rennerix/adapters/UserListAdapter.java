/*
 * Lists users grouped by account and starts each account's run with a header row. initAdapter
 * loads the users from UserDao, ordered by account, and groups them. getItemViewType compares each
 * entry's account with the one before it to choose a header row or a user row, and getView builds
 * or reuses the matching view. Ticking a user row makes that user current through UserDao and,
 * when the context is a UsersActivity, tells the activity; the upgrade button is passed to the
 * activity the same way.
 */
package com.ixrovex.android.rennerix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.ixrovex.android.rennerix.activities.UsersActivity;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.views.UserItemHeaderView;
import com.ixrovex.android.rennerix.views.UserItemHeaderView_;
import com.ixrovex.android.rennerix.views.UserItemView;
import com.ixrovex.android.rennerix.views.UserItemView_;

import java.util.List;

@EBean
public class UserListAdapter extends BaseAdapter
{
	// region _____CONSTANTS_____
	private static final int VIEW_TYPE_HEADER_FIRST = 0;
	private static final int VIEW_TYPE_HEADER = 1;
	private static final int VIEW_TYPE_ITEM = 2;
	private static final int VIEW_TYPE_COUNT = 3;
	// endregion
	
	// region _____INJECTED OBJECTS_____
	@RootContext
	public Context context;
	
	@Bean
	public UserDao userDao;
	// endregion

	// region _____MEMBERS_____
	private List<UserModel> users;
	// endregion

	// region _____EVENTS_____
	@AfterInject
	public void initAdapter()
	{
		// Replaces the list reference, so the list must be redrawn afterwards with
		// notifyDataSetChanged, as invalidate does.
		users = UserDao.groupByAccount(userDao.listOrderedByAccount());
	}
	// endregion

	// region _____METHODS: VIEWTYPE OVERRIDES_____
	@Override
	public int getItemViewType(int position)
	{
		// Example with accounts A, A, B: positions 0, 1 and 2 get HEADER_FIRST, ITEM and HEADER.
		if (position == 0)
		{
			return VIEW_TYPE_HEADER_FIRST;
		}

		// Calls equals on this entry's account, so every entry from position 1 onward needs a
		// non-null account.
		boolean isSameAccount = getItem(position).getAccount().equals(getItem(position - 1).getAccount());

		return isSameAccount ? VIEW_TYPE_ITEM : VIEW_TYPE_HEADER;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must match the three type constants. The list recycles views separately for each type,
		// which is what lets getView cast convertView to the header or item class without a check.
		return VIEW_TYPE_COUNT;
	}
	// endregion
	
	// region _____METHODS: OVERRIDES_____
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View resultView = null;

		int viewType = getItemViewType(position);
		UserModel currUser = getItem(position);

		switch (viewType)
		{
		case VIEW_TYPE_HEADER_FIRST:
		case VIEW_TYPE_HEADER:
			UserItemHeaderView userItemHeaderView;
			if (convertView == null)
			{
				userItemHeaderView = UserItemHeaderView_.build(context);
			} else
			{
				userItemHeaderView = (UserItemHeaderView)convertView;
			}

			// A header row shows only the entry's account; the flag tells the view whether it is
			// the topmost header.
			userItemHeaderView.bind(currUser.getAccount(), viewType == VIEW_TYPE_HEADER_FIRST);
			resultView = userItemHeaderView;
			break;
		case VIEW_TYPE_ITEM:
			UserItemView userItemView;
			if (convertView == null)
			{
				userItemView = UserItemView_.build(context);
			} else
			{
				userItemView = (UserItemView)convertView;
			}

			userItemView.bind(currUser, userDao.isCurrentUser(currUser));
			// The same two listener objects go on every item row, so a recycled row gets them
			// again each time it is bound.
			userItemView.setItemCheckedListener(itemCheckedListener);
			userItemView.setBtnUpgradeClickedListener(btnUpgradeClickedListener);
			resultView = userItemView;
			break;
		}

		return resultView;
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
		return position;
	}
	// endregion

	// region _____METHODS: INTERFACE IMPLEMENTATIONS_____
	private UserItemView.IItemCheckedListener itemCheckedListener = new UserItemView.IItemCheckedListener()
	{
		@Override
		public void onItemChecked(UserModel selectedUser)
		{
			// Set as current user
			userDao.setCurrentUser(selectedUser);
			
			// Notify activity that current user has been changed
			if (context instanceof UsersActivity)
			{
				((UsersActivity)context).currentUserChanged(selectedUser);
			}
		}
	};
	private UserItemView.IBtnUpgradeClickedListener btnUpgradeClickedListener = new UserItemView.IBtnUpgradeClickedListener()
	{
		@Override
		public void onBtnUpgradeClicked(long userId)
		{
			if (context instanceof UsersActivity)
			{
				((UsersActivity)context).onBtnUpgradeClicked(userId);
			}
		}
	};
	// endregion

	// region _____METHODS_____
	public void invalidate()
	{
		initAdapter();
		
		notifyDataSetChanged();
	}

	public UserModel getCurrentUser()
	{
		// Scans every position, header positions included, and returns the first entry that
		// UserDao reports as current, or null if there is none.
		for (int i = 0; i < getCount(); i++)
		{
			UserModel curr = getItem(i);

			if (userDao.isCurrentUser(curr))
			{
				return curr;
			}
		}

		return null;
	}
	
	public UserModel getFirstUserInList()
	{
		// Returns null when the list is empty; otherwise returns the entry at position 0, which is
		// drawn as the top header.
		return users.size() > 0 ? users.get(0) : null;
	}
	// endregion

}
