/*
 * Builds scaled texture regions from image assets. It puts a shared, static base path in front of
 * each asset path, wraps the file in an asset-backed atlas source, and hands that source to
 * ScaledBuildableTextureAtlasTextureRegionFactory, which adds it to the buildable atlas. The
 * Context overloads only pass on its AssetManager, and the overload without a scale uses 1. The
 * base path is global state: whatever setAssetBasePath last stored applies to every later call
 * from any caller.
 */
package com.ixrovex.android.rennerix.game.andengine;

import android.content.Context;
import android.content.res.AssetManager;

import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;

public class ScaledBitmapTextureAtlasTextureRegionFactory {
	private static final float DEFAULT_SCALE = 1;

	/**
	 * Put verbatim in front of every asset path; it starts empty, so asset paths are used as given
	 * until a base is set.
	 */
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		// Accepts only an empty string or one ending in '/', so plain concatenation such as
		// "gfx/blocks/" + "grid.png" gives "gfx/blocks/grid.png" with no separator added; any
		// other value throws and leaves the previous base in place.
		if(pAssetBasePath.endsWith("/") || pAssetBasePath.length() == 0) {
			ScaledBitmapTextureAtlasTextureRegionFactory.sAssetBasePath = pAssetBasePath;
		} else {
			throw new IllegalArgumentException("pAssetBasePath must end with '/' or be lenght zero.");
		}
	}

	public static String getAssetBasePath() {
		return ScaledBitmapTextureAtlasTextureRegionFactory.sAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas, final Context pContext, final String pAssetPath) {
		return ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(pBuildableBitmapTextureAtlas, pContext.getAssets(), pAssetPath, DEFAULT_SCALE);
	}

	public static TextureRegion createFromAsset(final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas, final Context pContext, final String pAssetPath, final float scale) {
		return ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(pBuildableBitmapTextureAtlas, pContext.getAssets(), pAssetPath, scale);
	}

	public static TextureRegion createFromAsset(final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas, final AssetManager pAssetManager, final String pAssetPath, final float scale) {
		final IBitmapTextureAtlasSource bitmapTextureAtlasSource = AssetBitmapTextureAtlasSource.create(pAssetManager, ScaledBitmapTextureAtlasTextureRegionFactory.sAssetBasePath + pAssetPath);
		return ScaledBitmapTextureAtlasTextureRegionFactory.createFromSource(pBuildableBitmapTextureAtlas, bitmapTextureAtlasSource, scale);
	}

	public static TextureRegion createFromSource(final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas, final IBitmapTextureAtlasSource pBitmapTextureAtlasSource, final float scale) {
		return ScaledBuildableTextureAtlasTextureRegionFactory.createFromSource(pBuildableBitmapTextureAtlas, pBitmapTextureAtlasSource, scale);
	}
}
