/*
 * Lists the bucket colors, each tied to the string resource that names it on answer buttons.
 */
package com.ixrovex.android.rennerix.game.buckets;

import com.ixrovex.android.rennerix.R;

public enum BucketColor {
    PINK(R.string.bucket_color_pink),
    CYAN(R.string.bucket_color_cyan),
    BROWN(R.string.bucket_color_brown),
    PURPLE(R.string.bucket_color_purple),

    BLUE(R.string.bucket_color_blue),
    ORANGE(R.string.bucket_color_orange),

    RED(R.string.bucket_color_red),
    GREEN(R.string.bucket_color_green);

    private final int textResource;

    BucketColor(int textResource) {
        this.textResource = textResource;
    }

    public int getTextResource() {
        return textResource;
    }

    /**
     * The ordinal picks the per-color textures, so reordering the constants changes a color's
     * textures.
     */
    public int getIndex() {
        return ordinal();
    }
}
