/*
 * Draws a matching-pairs answer tile that swings into view. On creation it animates its rotation
 * from -90 to 0 degrees over a quarter second with a strong ease-out, and the rotation is applied
 * about the vertical axis so the tile turns edge-on instead of spinning flat.
 */
package com.ixrovex.android.rennerix.game.matchingpairs;

import com.ixrovex.android.rennerix.game.AnswerButtonSprite;
import com.ixrovex.android.rennerix.game.GameResources;

import org.andengine.entity.modifier.RotationModifier;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class MatchingPairsAnswerButtonSprite extends AnswerButtonSprite {
    
    public MatchingPairsAnswerButtonSprite(final float pX, final float pY, final ITextureRegion pTextureRegion, final GameResources gameResources) {
        super(pX, pY, pTextureRegion, gameResources);
        this.registerEntityModifier(new RotationModifier(0.25f, -90, 0, EaseStrongOut.getInstance()));
    }
    
    @Override
    protected void applyRotation(final GLState pGLState) {
        final float rotation = this.mRotation;

        // With no rotation the matrix is left alone. Otherwise the origin moves to the rotation
        // centre, rotates about the Y axis and moves back, so the turn pivots on that centre and
        // not on the sprite's corner.
        if(rotation != 0) {
            final float rotationCenterX = this.mRotationCenterX;
            final float rotationCenterY = this.mRotationCenterY;

            pGLState.translateModelViewGLMatrixf(rotationCenterX, rotationCenterY, 0);
            pGLState.rotateModelViewGLMatrixf(rotation, 0, 1, 0); // To rotate the tile
            pGLState.translateModelViewGLMatrixf(-rotationCenterX, -rotationCenterY, 0);
        }
    }
}
