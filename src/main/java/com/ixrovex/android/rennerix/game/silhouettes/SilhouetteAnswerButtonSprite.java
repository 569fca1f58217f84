/*
 * A tappable shadow cell for the silhouettes grid. It is a ButtonSprite built on a transparent
 * texture and resized to the shadow image, with the shadow and a hidden highlight attached as
 * children at its origin. When a touch ends while the button is still pressed, the highlight turns
 * visible before the button's own touch handling runs, and this class never hides it again.
 */
package com.ixrovex.android.rennerix.game.silhouettes;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A shadow in the grid: a transparent button the size of the shadow, showing the shadow, and its
 * highlight once tapped.
 */
public class SilhouetteAnswerButtonSprite extends ButtonSprite {
    private final Sprite highlightSprite;

    public SilhouetteAnswerButtonSprite(float pX, float pY, TextureRegion transparentTexture, TextureRegion shadowTexture,
                                        TextureRegion highlightTexture, VertexBufferObjectManager vertexBufferObjectManager) {
        super(pX, pY, transparentTexture, vertexBufferObjectManager);
        // The transparent texture's own size is replaced, so the touch area and the children line
        // up with the shadow image.
        setSize(shadowTexture.getWidth(), shadowTexture.getHeight());

        // The shadow is attached before the highlight, so the highlight draws over it once shown.
        attachChild(new Sprite(0, 0, shadowTexture, vertexBufferObjectManager));
        highlightSprite = new Sprite(0, 0, highlightTexture, vertexBufferObjectManager);
        highlightSprite.setVisible(false);
        attachChild(highlightSprite);
    }

    @Override
    public boolean onAreaTouched(TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
        // The state is read before super.onAreaTouched handles the up and leaves the pressed
        // state. PRESSED here means the press began on this button and was not dragged off it.
        if (sceneTouchEvent.isActionUp() && getState() == State.PRESSED) {
            highlightSprite.setVisible(true);
        }
        return super.onAreaTouched(sceneTouchEvent, touchAreaLocalX, touchAreaLocalY);
    }
}
