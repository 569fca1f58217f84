package com.ixrovex.android.rennerix.game.stacks;

/**
 * Disc texture size groups; the suffix is inserted into each texture asset name before the color
 * index.
 */
public enum StackSize {
    SMALL("small_"),
    MEDIUM("medium_"),
    LARGE("large_");

    private final String paramsFileSuffix;

    private StackSize(String paramsFileSuffix) {
        this.paramsFileSuffix = paramsFileSuffix;
    }

    public String getParamsFileSuffix() {
        return paramsFileSuffix;
    }
}
