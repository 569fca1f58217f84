package com.ixrovex.android.rennerix.game.silhouettes;

/**
 * The three images of a silhouette shape: the shape itself, its shadow and its highlighted shadow.
 */
public enum SilhouetteTextureType {
    NORMAL,
    /**
     * HIGHLIGHT is the SHADOW image as it looks once tapped.
     */
    SHADOW,
    HIGHLIGHT
}
