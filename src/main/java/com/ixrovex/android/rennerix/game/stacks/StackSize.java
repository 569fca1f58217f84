package com.ixrovex.android.rennerix.game.stacks;

/**
 * Disc texture size groups; the infix is inserted into each texture asset name before the color
 * index.
 */
public enum StackSize {
    SMALL("small_"),
    MEDIUM("medium_"),
    LARGE("large_");

    private final String textureNameInfix;

    private StackSize(String textureNameInfix) {
        this.textureNameInfix = textureNameInfix;
    }

    public String getTextureNameInfix() {
        return textureNameInfix;
    }
}
