package com.ixrovex.android.rennerix.game.silhouettes;

/**
 * The scale the shadows pop in to, smaller as the grid has more rows.
 */
public enum ShadowScale {
    EXTRA_LARGE(1.3f),
    LARGE(1.15f),
    /**
     * MEDIUM leaves the shadow at its own size; above it grows, below it shrinks.
     */
    MEDIUM(1f),
    SMALL(0.85f),
    TINY(0.75f);

    private final float scale;

    ShadowScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
