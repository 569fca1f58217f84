/*
 * Shows the how-to-play screen for one game: its name, a description rendered from HTML markup,
 * and a large image. When the game's category can be found, it also shows the category name in the
 * category's color. Widgets and utilities are assigned by HowToPlayView_, so build through it
 * before calling bind(). The back button is only exposed; its click handling is left to the
 * caller.
 */
package com.ixrovex.android.rennerix.views;

import android.content.Context;
import android.text.Html;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.CategoryDao;
import com.ixrovex.android.rennerix.utilities.Utilities;
import com.ixrovex.android.rennerix.xml.Category;
import com.ixrovex.android.rennerix.xml.Game;

@EViewGroup(R.layout.how_to_play)
public class HowToPlayView
        extends LinearLayout
{
    @ViewById(R.id.txtDescription)
    public TextView txtDescription;
    @ViewById(R.id.txtGameName)
    public TextView txtGameName;
    @ViewById(R.id.txtCategoryName)
    public TextView txtCategoryName;
    @ViewById(R.id.how_to_play_back_button)
    public Button backButton;
    @ViewById(R.id.imgGame)
    public ImageView imgGame;
    @Bean
    public Utilities utilities;

    public HowToPlayView(Context context)
    {
        super(context);
    }

    public void bind(Game game)
    {
        txtGameName.setText(utilities.loadStringResourceByName(game.getNameResource()));
        // The description resource goes through Html.fromHtml, so tags in the string are shown as
        // styling rather than as literal text.
        txtDescription.setText(Html.fromHtml(utilities.loadStringResourceByName(game.getDescriptionResource())));
        imgGame.setImageDrawable(utilities.loadDrawableResourceByName(game.getImageResourceBig()));

        Category category = CategoryDao.getById(game.getCategoryId());
        // Without a category, the category line keeps whatever text and color it already had.
        if (category != null)
        {
            txtCategoryName.setText(utilities.loadStringResourceByName(category.getNameResource()));
            txtCategoryName.setTextColor(utilities.loadColorResourceByName(category.getTextColorResource()));
        }
    }
}
