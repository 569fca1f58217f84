/*
 * Creates a region before the atlas has decided where its source will go. The region starts at
 * texture position 0,0 with the source's width, height and the given scale. A callback registered
 * with the atlas moves the region to the source's real position when the atlas is built, so the
 * atlas must be built before the region is drawn.
 */
package com.ixrovex.android.rennerix.game.andengine;

import org.andengine.opengl.texture.atlas.ITextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.BuildableTextureAtlas;
import org.andengine.opengl.texture.atlas.source.ITextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.call.Callback;

/**
 * Creates texture regions in a buildable texture atlas with support for scalable textures
 *
 */
public class ScaledBuildableTextureAtlasTextureRegionFactory {
	public static <T extends ITextureAtlasSource, A extends ITextureAtlas<T>> TextureRegion createFromSource(final BuildableTextureAtlas<T, A> pBuildableTextureAtlas, final T pTextureAtlasSource, final float scale) {
		final TextureRegion textureRegion = new TextureRegion(pBuildableTextureAtlas, 0, 0, pTextureAtlasSource.getTextureWidth(), pTextureAtlasSource.getTextureHeight(), scale);

		pBuildableTextureAtlas.addTextureAtlasSource(pTextureAtlasSource, new Callback<T>() {
			@Override
			public void onCallback(final T pCallbackValue) {
				textureRegion.setTexturePosition(pCallbackValue.getTextureX(), pCallbackValue.getTextureY());
			}
		});

		return textureRegion;
	}
}
