/*
 * Pause menu shown during a game, with a title, a subtitle and four buttons: resume, how to play,
 * sound and exit. bind fills the title from the game's name resource and the subtitle from its
 * parent category. It then applies one font to the two titles and another to the buttons. It needs
 * the annotated views and the utilities bean to be set first.
 */
package com.ixrovex.android.rennerix.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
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

/**
 * The view that represents the game pause menu.
 */
@EViewGroup(R.layout.game_pause_menu)
public class GamePauseMenuView extends LinearLayout{
	
	@ViewById(R.id.game_pause_menu_title)
	public TextView title;
	@ViewById(R.id.game_pause_menu_subtitle)
	public TextView subtitle;
	
	@ViewById(R.id.game_pause_menu_resume_game)
	public Button resumeGameButton;
	@ViewById(R.id.game_pause_menu_how_to_play)
	public Button howToPlayButton;
	@ViewById(R.id.game_pause_menu_sound)
	public Button soundOnOffButton;
	@ViewById(R.id.game_pause_menu_exit_game)
	public Button exitGameButton;
	
	@Bean
	public Utilities utilities;
	
	public GamePauseMenuView(Context context) {
		super(context);
	}

	/**
	 * The game supplies resource names, which utilities turns into text and, for the subtitle, a
	 * color.
	 */
	public void bind(Game game) {
		// Initialize the title views of this menu.
		title.setText(utilities.loadStringResourceByName(game.getNameResource()));
		// The parent category is looked up statically by the game's category id.
		Category parentCategory = CategoryDao.getById(game.getCategoryId());
		// When no category matches, the subtitle keeps its layout text and color; only its
		// typeface is still set below.
		if (parentCategory != null) {
			subtitle.setText(utilities.loadStringResourceByName(parentCategory.getNameResource()));
			subtitle.setTextColor(utilities.loadColorResourceByName(
			        parentCategory.getTextColorResource()));
		}
		
		// Both fonts are loaded from assets on every call to bind.
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/NeoSansStd-Regular.ttf");
		Typeface tf2 = Typeface.createFromAsset(getContext().getAssets(), "fonts/Klavika-MediumItalic.otf");

		// Set the typefaces of the title views and buttons.
		title.setTypeface(tf);
		subtitle.setTypeface(tf);
		
		// All four buttons share the second font, which differs from the title font.
		resumeGameButton.setTypeface(tf2);
		howToPlayButton.setTypeface(tf2);
		soundOnOffButton.setTypeface(tf2);
		exitGameButton.setTypeface(tf2);
	}
}
