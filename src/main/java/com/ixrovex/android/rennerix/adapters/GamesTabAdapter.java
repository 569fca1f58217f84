package com.ixrovex.android.rennerix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.ixrovex.android.rennerix.daos.GameDao;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.views.GamesTabItemView;
import com.ixrovex.android.rennerix.views.GamesTabItemView_;
import com.ixrovex.android.rennerix.xml.Game;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter listing the visible games, in the order of the games metadata, one row per game with
 * its lock shown for the current user.
 */
@EBean
public class GamesTabAdapter extends BaseAdapter {

    @RootContext
    public Context context;

    @Bean
    public UserDao userDao;

    @Bean
    public GameDao gameDao;

    private List<Game> games;

    @AfterInject
    public void initAdapter() {
        // Built once after injection; a game whose visibility changes later shows only in a new
        // adapter.
        games = new ArrayList<Game>();
        for (Game game : gameDao.listFromXml()) {
            if (game.isVisible()) {
                games.add(game);
            }
        }
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Game getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The game's own id, so it stays the same whatever the game's row.
        return getItem(position).getId();
    }

    /**
     * Rows are bound again on every call, with the user current at that time, so notifying a
     * change of data also refreshes the locks after the current user changes.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GamesTabItemView gamesTabItemView;
        if (convertView == null)
            gamesTabItemView = GamesTabItemView_.build(context);
        else
            gamesTabItemView = (GamesTabItemView) convertView;

        // The user is read per row, so a change of user between rows binds them differently.
        gamesTabItemView.bind(getItem(position), userDao.getCurrentUser());
        return gamesTabItemView;
    }
}
