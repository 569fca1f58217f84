/*
 * Shows one game as a list row: name, tag line, icon, category label and a lock badge. Each is
 * filled from string, drawable and color resources looked up by name through the utilities bean.
 * The widget fields and utilities are assigned by the GamesTabItemView_ subclass, so instances
 * must come from its build() before bind() is called. bind() stores the game and user, which
 * refreshLockedIcon() reads later; rebindUser() swaps the user without touching the views.
 */
package com.ixrovex.android.rennerix.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.RennerixApp;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.CategoryDao;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.utilities.Utilities;
import com.ixrovex.android.rennerix.xml.Category;
import com.ixrovex.android.rennerix.xml.Game;

@EViewGroup(R.layout.games_tab_item_view)
public class GamesTabItemView
        extends RelativeLayout
{

    public Context context;
    @ViewById(R.id.imgLocked)
    public ImageView imgLocked;
    @ViewById(R.id.rootLayout)
    public LinearLayout rootLayout;
    @ViewById(R.id.imgGameIcon)
    public ImageView imgGameIcon;
    @ViewById(R.id.txtName)
    public TextView txtName;
    @ViewById(R.id.txtCategory)
    public TextView txtCategory;
    @ViewById(R.id.txtTagLine)
    public TextView txtTagLine;
    @Bean
    public Utilities utilities;

    private Typeface regularTypeface;

    private Game game;
    private UserModel user;

    public GamesTabItemView(Context context)
    {
        super(context);
        // The regular font is loaded from assets once per row view and reused on every bind.
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSansStd-Regular.ttf");
    }

    public void bind(final Game game, UserModel user)
    {
        this.game = game;
        this.user = user;
        this.context = RennerixApp.getContext();

        txtName.setTypeface(regularTypeface);
        txtName.setText(utilities.loadStringResourceByName(game.getNameResource()));

        txtTagLine.setTypeface(regularTypeface);
        txtTagLine.setText(utilities.loadStringResourceByName(game.getTagLineResource()));

        imgGameIcon.setBackgroundDrawable(utilities.loadDrawableResourceByName(game.getImageResource()));

        //Load category details for the item
        Category category = CategoryDao.getById(game.getCategoryId());
        // With no category for the game, the category text, name color and lock badge are left as
        // they were from any earlier bind.
        if (category != null)
        {
            txtCategory.setText(utilities.loadStringResourceByName(category.getNameResource()));
            txtCategory.setTypeface(regularTypeface);

            txtName.setTextColor(utilities.loadColorResourceByName(category.getTextColorResource()));
            refreshLockedIcon();
        }
    }

    public void resetBg(){

    }

    public Game getGame()
    {
        return this.game;
    }

    /**
     * The lock badge shows only when the game is locked and the user has no subscription; a null
     * user leaves the badge's visibility unchanged.
     */
    public void refreshLockedIcon(){
        if (user != null){
            imgLocked.setVisibility(!user.hasSubscription() && game.isLocked() ? VISIBLE : GONE);
        }
    }

    /**
     * Only replaces the stored user; call refreshLockedIcon() afterwards to update the badge.
     */
    public void rebindUser(UserModel user){
        this.user = user;
    }
}
