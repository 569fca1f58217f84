/*
 * Sprite that plays a rotation modifier when it is created and draws the rotation about a vertical
 * axis, so it appears to flip like a card instead of spinning flat. The constructors fill in
 * defaults: an axis factor of 1, and in the shortest form a turn from 0 to 90 degrees over 0.25
 * seconds. applyRotation replaces the base sprite's in-plane rotation whenever the angle is
 * non-zero.
 */
package com.ixrovex.android.rennerix.game;

import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.IEaseFunction;

public class FlipSprite extends Sprite{
	private float rotationX;

	public FlipSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, float pRotationX, float pAngleFrom, float pAngleTo, float pDuration, IEaseFunction easeFunction) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);

		this.rotationX = pRotationX;
		registerEntityModifier(new RotationModifier(pDuration, pAngleFrom, pAngleTo, easeFunction));
	}

	public FlipSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, float pAngleFrom, float pAngleTo, float pDuration, IEaseFunction easeFunction) {
		this(pX, pY, pTextureRegion, pVertexBufferObjectManager, 1.0f, pAngleFrom, pAngleTo, pDuration, easeFunction);
	}

	public FlipSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager vertexBufferManager, IEaseFunction easeFunction) {
		this(pX, pY, pTextureRegion, vertexBufferManager, 1.0f, 0, 90, 0.25f, easeFunction);
	}

	@Override
	protected void applyRotation(GLState pGLState) {
		final float rotation = this.mRotation;

        // A zero angle skips the matrix work entirely.
        if(rotation != 0) {
            final float rotationCenterX = this.mRotationCenterX;
            final float rotationCenterY = this.mRotationCenterY;

            // The sprite is moved to its rotation centre, rotated, and moved back, so it pivots
            // about that centre. The axis vector (0, rotationX, 0) turns it around Y instead of
            // the Z axis used for flat rotation.
            pGLState.translateModelViewGLMatrixf(rotationCenterX, rotationCenterY, 0);
            pGLState.rotateModelViewGLMatrixf(rotation, 0, rotationX, 0);
            pGLState.translateModelViewGLMatrixf(-rotationCenterX, -rotationCenterY, 0);
        }
	}
}
