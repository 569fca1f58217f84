/*
 * Presents paragraphs that the DAO reads from XML as a fixed list. The paragraphs are loaded once,
 * right after injection, and each one is bound to a reusable item view. The adapter has no method
 * for changing them later.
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
import com.ixrovex.android.rennerix.daos.FitbrainsScienceDao;
import com.ixrovex.android.rennerix.views.FitbrainsScienceItemView;
import com.ixrovex.android.rennerix.views.FitbrainsScienceItemView_;
import com.ixrovex.android.rennerix.xml.FitbrainsScienceParagraph;

import java.util.List;

@EBean
public class FitbrainsScienceAdapter extends BaseAdapter {

    @RootContext
    public Context context;

    @Bean
    public FitbrainsScienceDao dao;

    private List<FitbrainsScienceParagraph> paragraphs;

    /**
     * Must run before the list view asks for getCount, because paragraphs stays null until then.
     */
    @AfterInject
    public void initAdapter() {
        paragraphs = dao.listFromXml();
    }

    @Override
    public int getCount() {
        return paragraphs.size();
    }

    /**
     * Returning false for every position makes each row non-clickable and non-selectable, so the
     * list only displays text.
     */
    @Override
    public boolean isEnabled(int position) {
       return false;
    }

    @Override
    public FitbrainsScienceParagraph getItem(int position) {
        return paragraphs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Paragraphs carry no id of their own, so the position is used.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FitbrainsScienceItemView fitbrainsScienceItemView;
        // A recycled view is cast back to FitbrainsScienceItemView, so only views built here may
        // come back.
        if (convertView == null)
            fitbrainsScienceItemView = FitbrainsScienceItemView_.build(context);
        else
            fitbrainsScienceItemView = (FitbrainsScienceItemView) convertView;

        fitbrainsScienceItemView.bind(getItem(position));
        return fitbrainsScienceItemView;
    }
}
