/*
 * Touchable answer button for the brain games. It has an optional centred label and a hidden
 * highlight overlay, and it may shake when pressed. Each constructor sizes the button first, then
 * builds the label and the highlight against the final width and height. On a completed press,
 * onAreaTouched toggles the highlight according to the highlightable and togglable flags, starts
 * the shake if enabled, and then passes the event to the base button. Callers read the result
 * through isHighlighted.
 */
package com.ixrovex.android.rennerix.game;

import com.ixrovex.android.rennerix.utilities.StringUtils;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.HorizontalAlign;

/**
 * Main class used for answering the brain games.
 */
public class AnswerButtonSprite extends ButtonSprite {
	private Text buttonText;
	private final Sprite highlightSprite;
	/**
	 * By default a press can turn the highlight on, cannot turn it off, and starts a shake.
	 */
	private boolean highlightable = true;
	private boolean togglableHighlight;
	private boolean shouldShake = true;

	/**
	 * Takes a separate pressed-state texture. The label is attached before the highlight, so here
	 * the highlight draws over the text. The highlight keeps its texture size.
	 */
	public AnswerButtonSprite(float pX, float pY, ITextureRegion pTextureRegion, ITextureRegion buttonDownTextureRegion, GameResources gameResources, Float width, Float height, String text, Font font) {
		super(pX, pY, pTextureRegion, buttonDownTextureRegion, gameResources.getVertexBufferObjectManager());

		if (width != null && height != null) {
			setSize(width, height);
		}

		if (StringUtils.isNotEmpty(text)) {
			buttonText = new Text(0, 0, font, text, new TextOptions(AutoWrap.NONE, getWidth(), HorizontalAlign.CENTER, 0), gameResources.getVertexBufferObjectManager());
			// The label is centred by offsetting half the free space: a 200-wide button with a
			// 120-wide label gives x = (200 - 120) / 2 = 40.
			buttonText.setPosition((getWidth() - buttonText.getWidth()) / 2, (getHeight() - buttonText.getHeight()) / 2);
			buttonText.setSize(getWidth(), getHeight());
			attachChild(buttonText);
		}

		highlightSprite = new Sprite(0, 0, gameResources.getHighlightTexture(), gameResources.getVertexBufferObjectManager());
		highlightSprite.setVisible(false);
		attachChild(highlightSprite);
	}
	
	/**
	 * Delegates to the square-size constructor with no size, text or font, so the button keeps its
	 * texture size and has no label.
	 */
	public AnswerButtonSprite(float pX, float pY, ITextureRegion pTextureRegion, GameResources gameResources) {
		this(pX, pY, pTextureRegion, gameResources, null, null, null);
	}
	
	/**
	 * The highlight is attached before the label, so the text draws above the highlight. The
	 * highlight keeps its texture size.
	 */
	public AnswerButtonSprite(float pX, float pY, ITextureRegion pTextureRegion, GameResources gameResources, Float width, Float height, String text, Font font) {
		super(pX, pY, pTextureRegion, gameResources.getVertexBufferObjectManager());

		if (width != null && height != null) {
			setSize(width, height);
		}

		highlightSprite = new Sprite(0, 0, gameResources.getHighlightTexture(), gameResources.getVertexBufferObjectManager());
		highlightSprite.setVisible(false);
		attachChild(highlightSprite);

		if (StringUtils.isNotEmpty(text)) {
			buttonText = new Text(0, 0, font, text, new TextOptions(AutoWrap.NONE, getWidth(), HorizontalAlign.CENTER, 0), gameResources.getVertexBufferObjectManager());
			buttonText.setPosition((getWidth() - buttonText.getWidth()) / 2, (getHeight() - buttonText.getHeight()) / 2);
			buttonText.setSize(getWidth(), getHeight());
			attachChild(buttonText);
		}
	}
	
	/**
	 * Square variant: a single size sets both width and height. The highlight is stretched to the
	 * button's final size.
	 */
	public AnswerButtonSprite(float pX, float pY, ITextureRegion pTextureRegion,GameResources gameResources, Float size, String text, Font font) {
		super(pX, pY, pTextureRegion, gameResources.getVertexBufferObjectManager());
		
		if (size != null) {
			setSize(size, size);
		}
		
		highlightSprite = new Sprite(0, 0, gameResources.getHighlightTexture(), gameResources.getVertexBufferObjectManager());
		highlightSprite.setVisible(false);
		highlightSprite.setSize(getWidth(), getHeight());
		attachChild(highlightSprite);
		
		if (StringUtils.isNotEmpty(text)) {
			buttonText = new Text(0, 0, font, text, new TextOptions(AutoWrap.NONE, getWidth(), HorizontalAlign.CENTER, 0), gameResources.getVertexBufferObjectManager());
			buttonText.setPosition((getWidth() - buttonText.getWidth()) / 2, (getHeight() - buttonText.getHeight()) / 2);
			buttonText.setSize(getWidth(), getHeight());
			attachChild(buttonText);
		}
	}

	/**
	 * Each call registers a new modifier, so repeated presses stack shakes.
	 */
	private void shake() {
		registerEntityModifier(new ShakeModifier());
	}

	/**
	 * When togglable, each press flips the highlight. Otherwise a press only turns it on, and it
	 * then stays on.
	 */
	private void toggleHighlight() {
		if (highlightable) {
			boolean highlighted = highlightSprite.isVisible();
			if (togglableHighlight || !highlighted) {
				highlightSprite.setVisible(!highlighted);
			}
		}
	}

	@Override
	public boolean onAreaTouched(TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
		// The state is checked before super handles the release, while it still shows the button
		// as pressed, so only a press that ends on the button counts.
		if (sceneTouchEvent.isActionUp() && getState() == State.PRESSED) {
			toggleHighlight();

			if (shouldShake) {
				shake();
			}
		}

		return super.onAreaTouched(sceneTouchEvent, touchAreaLocalX, touchAreaLocalY);
	}

	public void setHighlightable(boolean hightlightable) {
		this.highlightable = hightlightable;
	}

	public void setTogglableHighlight(boolean togglableHighlight) {
		this.togglableHighlight = togglableHighlight;
	}

	public boolean isHighlighted() {
		return highlightSprite.isVisible();
	}

	public void setShouldShake(boolean shouldShake) {
		this.shouldShake = shouldShake;
	}

	public Text getButtonText() {
		return buttonText;
	}
}
