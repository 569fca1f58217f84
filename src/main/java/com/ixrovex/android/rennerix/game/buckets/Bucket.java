/*
 * Builds one bucket as an entity of two sprites, a top part and a colored bottom part, and
 * animates colored drops that fall into it. The constructor reads the textures for the given color
 * and lays out the sprites. The layer then calls addDrop once per drop, each with its own start
 * delay and tilt. Z indexes keep every drop drawn above the top sprite and below the bottom
 * sprite, so the drops look like they enter the bucket.
 */
package com.ixrovex.android.rennerix.game.buckets;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Bucket extends Entity {

    private final TextureRegion dropTexture;
    private final TextureRegion bucketBottomTexture;
    private final TextureRegion bucketTopTexture;
    private final float bucketX;
    private final float bucketY;
    private final VertexBufferObjectManager vertexBufferObjectManager;
    /**
     * Seconds each drop takes to fall from its start to the opening; all drops of this bucket
     * share it.
     */
    private final float dropDuration;

    public Bucket(float bucketX, float bucketY, BucketsGameResources gameResources,
                  BucketColor bucketColor, float dropDuration) {
        super();

        this.bucketX = bucketX;
        this.bucketY = bucketY;
        this.dropDuration = dropDuration;

        int colorIndex = bucketColor.getIndex();

        bucketBottomTexture = gameResources.getBucketBottomTexture(colorIndex);
        bucketTopTexture = gameResources.getBucketTopTexture();
        dropTexture = gameResources.getDropTexture(colorIndex);
        vertexBufferObjectManager = gameResources.getVertexBufferObjectManager();

        createBucket();
        // Applies the z indexes set in createBucket; without it, children draw in the order they
        // were attached.
        sortChildren();
    }

    private void createBucket() {
        // Centers the top sprite horizontally over the bottom one and starts the bottom half the
        // top's height lower, so the two overlap.
        float x = bucketX + (bucketBottomTexture.getWidth() - bucketTopTexture.getWidth()) / 2;
        float y = bucketY + bucketTopTexture.getHeight() / 2;


        Sprite bucketTop = new Sprite(x, bucketY, bucketTopTexture,
                vertexBufferObjectManager);

        Sprite bucketBottom = new Sprite(bucketX, y, bucketBottomTexture,
                vertexBufferObjectManager);

        attachChild(bucketTop);
        bucketTop.setZIndex(0);
        attachChild(bucketBottom);
        bucketBottom.setZIndex(2);
    }

    public void addDrop(float delay, float angle) {
        float bucketWidth = bucketBottomTexture.getWidth();
        float x = bucketX + (bucketWidth - dropTexture.getWidth()) / 2;
        float startY = - 2 * dropTexture.getHeight();
        // Drops start two drop heights above the entity's origin and stop at the bottom edge of
        // the top sprite, which is taken as the opening.
        float bucketOpeningY = bucketY + bucketTopTexture.getHeight();

        // endX centers the drop on the bucket; for angle 10 and a 300 px fall, tan 10° ≈ 0.176
        // moves the start about 53 px, and the move slides it back to endX.
        float endX = x;
        // Shift the start so the drop falls along the tilted direction into the bucket opening
        x += (float) Math.tan(Math.toRadians(angle)) * (bucketOpeningY - startY);

        Sprite drop = new Sprite(x, startY, dropTexture, vertexBufferObjectManager);
        drop.setRotation(angle);

        // The drop waits at its start point until delay seconds pass, then moves in a straight
        // line over dropDuration.
        drop.registerEntityModifier(new SequenceEntityModifier(
                new DelayModifier(delay),
                new MoveModifier(dropDuration, x, endX, startY, bucketOpeningY)
        ));

        drop.setZIndex(1);
        attachChild(drop);
        // Re-sorts so the new drop, at z index 1, sits between the top and bottom sprites.
        sortChildren();
    }
}
