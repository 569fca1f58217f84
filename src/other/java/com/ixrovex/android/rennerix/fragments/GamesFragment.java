/*
 * Shows the active games grouped under their game areas in an expandable list, and keeps at most
 * one game selected through the shared GameCurrent singleton. generateListData builds the group
 * titles and the game path names for each group, and onCreateView hands both to the adapter.
 * Tapping a child toggles the selection. Expanding or collapsing a group, the fragment becoming
 * visible, or a call to refreshUI clears the selection and redraws the list. launchGame switches
 * GameCurrent to stand-alone mode and opens GameStartActivity.
 */
package com.ixrovex.android.rennerix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.activities.GameStartActivity;
import com.ixrovex.android.rennerix.model.game.Game;
import com.ixrovex.android.rennerix.model.game.GameArea;
import com.ixrovex.android.rennerix.model.game.GameCurrent;
import com.ixrovex.android.rennerix.model.game.Games;
import com.ixrovex.android.rennerix.widgets.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GamesFragment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";

    private ExpandableListView listView;
    private ExpandableListAdapter listAdapter;

    /**
     * Group titles in display order. The child click listener reads this list and gameData by the
     * list's group and child positions, so both must come from the same generateListData call.
     */
    private List<String> gameAreas;
    /**
     * Maps each area's display string to the path names of its active games. Lookups only work
     * while each area has a distinct display string.
     */
    private HashMap<String, List<String>> gameData;

    public GamesFragment()
    {
    }

    /**
     * The section number goes into the arguments bundle, so it survives when the system recreates
     * the fragment.
     */
    public static GamesFragment newInstance(int sectionNumber) {
        GamesFragment fragment = new GamesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears the shared selection and redraws the list. The adapter null check covers calls made
     * before onCreateView has run.
     */
    public void refreshUI() {
        GameCurrent.getInstance().setGame(null);
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Resets the shared game state before the list is built, so a game picked earlier does not
        // show as selected in the new view.
        GameCurrent.reset();
        GameCurrent.getInstance().setGame(null);

        generateListData();

        View rootView = inflater.inflate(R.layout.fragment_games, container, false);
        listView = (ExpandableListView) rootView.findViewById(R.id.listView);
        listAdapter = new ExpandableListAdapter(getActivity(), gameAreas, gameData);
        listView.setAdapter(listAdapter);
        // Gives the adapter a reference back to this fragment.
        listAdapter.gamesFragment = this;

        listView.setOnChildClickListener ( new ExpandableListView.OnChildClickListener()
        {
            public boolean onChildClick ( ExpandableListView parent, View v, int groupPosition, int childPosition, long id )
            {
                // Resolves the tapped row to a game path name: first the group title by group
                // index, then that title's list by child index.
                String gameID = gameData.get(gameAreas.get(groupPosition)).get(childPosition);

                Game selected = Games.getInstance().findByGamePath(gameID);

                // A locked game tapped under guest access only shows a dialog in the area's color.
                // The current selection is left unchanged and the list is not redrawn.
                if(selected.isLocked() && FitBrainsApplication.getUser_2().getProfile().getSubscription().isGuestAccess())
                    CustomDialog.getInstance().showCustomDialog(GamesFragment.this.getActivity(), getString(R.string.game_locked), getString(R.string.game_locked_message), selected.getArea().getColor());
                else{
                    // Toggles the selection. Tapping game A selects it, tapping game B then moves
                    // the selection to B, and tapping A twice in a row clears it.
                    if (GameCurrent.getInstance().getGame() == null)
                    {
                        GameCurrent.getInstance().setGame(selected);
                    }
                    else if (!(GameCurrent.getInstance().getGame().getGamePathName().equals(gameID)))
                    {
                        GameCurrent.getInstance().setGame(selected);
                    }
                    else
                    {
                        GameCurrent.getInstance().setGame(null);
                    }
                    // Redraws so the adapter reflects the new selection.
                    listAdapter.notifyDataSetChanged();
                }
                // Returning true tells the list view that this click was handled.
                return true;
            }
        }); //listChildListener

        listView.setOnGroupExpandListener ( new ExpandableListView.OnGroupExpandListener()
            {
                @Override
                public void onGroupExpand ( int groupPosition )
                {
                    // Any expand drops the selection, so a selected row never stays hidden in
                    // another group.
                    GameCurrent.getInstance().setGame(null);
                    listAdapter.notifyDataSetChanged();
                }
            }
        ); //listGroupExpand

        listView.setOnGroupCollapseListener ( new ExpandableListView.OnGroupCollapseListener()
            {
                @Override
                public void onGroupCollapse ( int groupPosition )
                {
                    GameCurrent.getInstance().setGame(null);
                    listAdapter.notifyDataSetChanged();
                }
            }
        ); //listGroupCollapse

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, when listAdapter is still null, so the redraw
        // is guarded.
        if(isVisibleToUser) {
            GameCurrent.getInstance().setGame(null);
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
        else if(gameAreas!=null){
            for(int i=0;i<gameAreas.size();i++)
                listView.collapseGroup(i);
        }
    }

    private void generateListData() {
        gameAreas = new ArrayList<String>();
        gameData = new HashMap<String, List<String>>();

        // Collects up to six area names. If getGameArea throws, collection stops there and keeps
        // the names already added.
        try {
            // Add Areas
            for (int i = 0; i < 6; ++i) {
                gameAreas.add(GameArea.getGameArea(i).displayString());
            }
        }
        catch (Exception ex) {
            // no more areas
        }

        for (int aa = 0; aa < gameAreas.size(); ++aa) {

            List<String> gameIDs = new ArrayList<String>();

            // Add the active games of the area
            List<Game> games = new ArrayList<>(Games.getInstance().findByAreaId(aa));

            for (int ss = 0; ss < games.size(); ++ss) {
                Game game = games.get(ss);

                if(game.isStatus())
                    gameIDs.add(game.getGamePathName());

            }

            // An area with no active games still gets an entry, holding an empty list.
            gameData.put(gameAreas.get(aa), gameIDs);

        }

    }

    public void launchGame()
    {
        // Stand-alone mode is enabled on the shared game state before the start activity is
        // opened.
        GameCurrent.getInstance().enableStandAloneGame();
        Intent intent;

        intent = new Intent(FitBrainsApplication.getContext(), GameStartActivity.class);

        startActivity(intent);
    }

}
