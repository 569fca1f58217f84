/*
 * Feeds an expandable list in which each group is an area header string and each child is a game
 * path string resolved through the Games registry. Headers and children are styled by group
 * position, using GameArea colours and a fixed switch of drawables for positions 0 to 5. Only the
 * child whose path matches the game held by the GameCurrent singleton gets the expanded layout
 * with three difficulty buttons; every other child gets the closed layout. An unlocked button
 * stores its GameLevel in GameCurrent and then calls gamesFragment.launchGame, so gamesFragment
 * must be assigned before the user can click one.
 */
package com.ixrovex.android.rennerix.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.model.game.Game;
import com.ixrovex.android.rennerix.model.game.GameArea;
import com.ixrovex.android.rennerix.model.game.GameCurrent;
import com.ixrovex.android.rennerix.model.game.GameLevel;
import com.ixrovex.android.rennerix.model.game.Games;
import com.ixrovex.android.rennerix.widgets.CustomDialog;

import java.util.HashMap;
import java.util.List;

/**
 * EXPANDABLE LIST ADAPTER: For the games fragment
 *
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context _context;
	/**
	 * Group keys in display order; each entry must also be a key of _listDataChild, or getChild
	 * and getChildrenCount fail on the null list.
	 */
	private List<String> _listDataHeader; // header
											// titles
	// child data in format of header title, child title
	private HashMap<String, List<String>> _listDataChild;
	/**
	 * Not set by the constructor; callers assign it directly, and every unlocked difficulty
	 * button's click handler dereferences it.
	 */
	public GamesFragment gamesFragment;
	
	public ExpandableListAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<String>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// An id is only the position within its group, so the same ids repeat across groups.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final String gameID = (String) getChild(groupPosition, childPosition);
		// game is used below without a null check, so every child string must be a path that Games
		// can resolve.
		Game game = Games.getInstance().findByGamePath(gameID);

		// Color of the header
		int color1 = 0, color2 = 0;
		// Any exception from GameArea leaves both colours at 0, which Android draws as fully
		// transparent in the title, border and buttons.
		try {
			color1 = GameArea.getGameArea(groupPosition).getColor();
			color2 = GameArea.getGameArea(groupPosition).getColor2();
			GameArea.getGameArea(groupPosition).getColor3();
		} catch (Exception e) {
		}

		// Define the buttons
		Button begButton = null, intButton = null, advButton = null;

		Game selectedGame = GameCurrent.getInstance().getGame();
		// This default is never read in practice, because buttons exist only when a current game
		// is set, and then the game's own highest level replaces it.
		GameLevel highestUnlockedLevel = GameLevel.Beginner;
		if (selectedGame != null) {
			highestUnlockedLevel = selectedGame.getHighLevelAvailable();
		}

		// Get the view to return
		LayoutInflater infalInflater = (LayoutInflater) this._context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View expandedChildView = null;

		// convertView is never reused here; a new view is inflated on every call, choosing the
		// closed or expanded layout for each child.
		if (selectedGame == null) {
			expandedChildView = infalInflater
					.inflate(R.layout.games_list_item_closed, null);
		} else {
			// Matching is by path string, so at most the one child equal to the current game's
			// path shows the expanded layout and buttons.
			if (!gameID.equals(selectedGame.getGamePathName())) {
				expandedChildView = infalInflater
						.inflate(R.layout.games_list_item_closed, null);
			} else {
				expandedChildView = infalInflater.inflate(
						R.layout.games_list_item, null);

				// The three button ids must exist in games_list_item. The buttons are made
				// unfocusable so that focusable children do not take clicks and selection away
				// from the list row itself.
				begButton = (Button) expandedChildView
						.findViewById(R.id.begButton);
				intButton = (Button) expandedChildView
						.findViewById(R.id.intButton);
				advButton = (Button) expandedChildView
						.findViewById(R.id.advButton);

				// Remove focus from buttons
				begButton.setFocusable(false);
				intButton.setFocusable(false);
				advButton.setFocusable(false);
			}
		}

		// Beginner Button
		// Hook up the listener
		if (begButton != null) {
			// Beginner is always open once the buttons exist, so it uses the primary area colour
			// and launches straight away.
			begButton.setBackgroundColor(color1);
			begButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameCurrent.getInstance().setDifficulty(GameLevel.Beginner);
					gamesFragment.launchGame();
				}
			});
		}

		// Intermediate button
		// - grey if not enabled
		// Hook up support alerts if not enabled
		if (intButton != null) {
			// Intermediate is locked only when the highest available level is Beginner. Its locked
			// handler shows a dialog tinted with the current game's area colour instead of
			// launching the game.
			if (highestUnlockedLevel == GameLevel.Beginner) {
				intButton.setBackgroundColor(Color.GRAY);
				intButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomDialog.getInstance().showCustomDialog(
								(Activity) ExpandableListAdapter.this._context,
								"Intermediate Level Locked",
								"Achieve a score of 2500 points to unlock Intermediate Level.",
								GameCurrent.getInstance().getGame().getArea()
										.getColor());
					}
				});
			} else {
				intButton.setBackgroundColor(color2);
				intButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GameCurrent.getInstance().setDifficulty(
								GameLevel.Intermediate);
						gamesFragment.launchGame();
					}
				});
			}
		}

		// Advanced Button
		// - Grey if not available
		// - Support dialog if not selectable
		if (advButton != null) {
			// Advanced opens only when the highest level is neither Beginner nor Intermediate. For
			// example, a highest level of Intermediate gives a coloured Intermediate button but a
			// grey Advanced one.
			if (highestUnlockedLevel == GameLevel.Beginner
					|| highestUnlockedLevel == GameLevel.Intermediate) {
				advButton.setBackgroundColor(Color.GRAY);
				advButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomDialog
								.getInstance()
								.showCustomDialog(
										(Activity) ExpandableListAdapter.this._context,
										"Advanced Level Locked",
										"Achieve a score of 3500 points to unlock Advanced Level.",
										GameCurrent.getInstance().getGame()
												.getArea().getColor());
					}
				});
			} else {
				// The unlocked higher levels share color2, while Beginner uses color1.
				advButton.setBackgroundColor(color2);
				advButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GameCurrent.getInstance().setDifficulty(
								GameLevel.Advanced);
						gamesFragment.launchGame();
					}
				});
			}
		}

		// Set the title of the game
		TextView title = (TextView) expandedChildView
				.findViewById(R.id.gameTitle);
		// The title takes color2 and the border takes color1, the same pairing the unlocked
		// buttons use.
		title.setText(game.getDisplayName());
		title.setTextColor(color2);
		
		// Set the tagline of the game
		TextView gameInstruction = (TextView) expandedChildView
				.findViewById(R.id.gameInstr);
		gameInstruction.setText(game.getTagLine());
		
		// Set the border of the expandable list item
		RelativeLayout gameBorder = (RelativeLayout) expandedChildView
				.findViewById(R.id.gameBorder);
		gameBorder.setBackgroundColor(color1);
		
		// The icon follows group position, not the game's own area, so groups must be ordered
		// focus, logic, memory, visual, speed, language. A position above 5 keeps whatever image
		// the freshly inflated layout declares.
		ImageView gameIcon = (ImageView) expandedChildView
				.findViewById(R.id.gameIcon);

		// set correct game icon
		switch (groupPosition) {
		// focus
		case 0:
			if (game.isLocked()) {
				gameIcon.setImageResource(R.drawable.games_icn_focus_locked);
			} else {
				gameIcon.setImageResource(R.drawable.games_icn_focus);
			}
			break;
		// logic
		case 1:
			if (game.isLocked()) {
				gameIcon.setImageResource(R.drawable.games_icn_logic_locked);
			} else {
				gameIcon.setImageResource(R.drawable.games_icn_logic);
			}
			break;
		// memory
		case 2:
			if (game.isLocked()) {
				gameIcon.setImageResource(R.drawable.games_icn_memory_locked);
			} else {
				gameIcon.setImageResource(R.drawable.games_icn_memory);
			}
			break;
		// visual
		case 3:
			if (game.isLocked()) {
				gameIcon.setImageResource(R.drawable.games_icn_visual_locked);
			} else {
				gameIcon.setImageResource(R.drawable.games_icn_visual);
			}
			break;
		// speed
		case 4:
			if (game.isLocked()) {
				gameIcon.setImageResource(R.drawable.games_icn_speed_locked);
			} else {
				gameIcon.setImageResource(R.drawable.games_icn_speed);
			}
			break;
		// lang
		case 5:
			if (game.isLocked()) {
				gameIcon.setImageResource(R.drawable.games_icn_language_locked);
			} else {
				gameIcon.setImageResource(R.drawable.games_icn_language);
			}
			break;
		}
		
		return expandedChildView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		// Unlike child views, group views reuse convertView. If GameArea throws for this position,
		// a recycled header keeps the background colour of the group it last showed.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.games_list_group,
					null);
		}

		// Color of the header
		try {
			convertView.setBackgroundColor(GameArea.getGameArea(groupPosition)
					.getColor());
		} catch (Exception e) {
		}

		// Background
		ImageView background = (ImageView) convertView
				.findViewById(R.id.background);

		// Uses the same position-to-area order as the child icons. A position above 5 leaves the
		// image untouched, which on a recycled view is the previous group's image.
		switch (groupPosition) {
		// focus
		case 0:
			background.setImageResource(R.drawable.games_btn_focus);
			break;
		// logic
		case 1:
			background.setImageResource(R.drawable.games_btn_logic);
			break;
		// memory
		case 2:
			background.setImageResource(R.drawable.games_btn_memory);
			break;
		// visual
		case 3:
			background.setImageResource(R.drawable.games_btn_visual);
			break;
		// speed
		case 4:
			background.setImageResource(R.drawable.games_btn_speed);
			break;
		// lang
		case 5:
			background.setImageResource(R.drawable.games_btn_language);
			break;
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.areaTitle);
		lblListHeader.setText(headerTitle);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are bare positions rather than identities tied to the data, so the list must not
		// treat them as stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the expandable list deliver child click events to its listener.
		return true;
	}
}
