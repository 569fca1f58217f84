// Stand-in for the game engine (org.andengine, GLES2 branch): an atlas that collects sources, has
// a builder place them, and then tells each source's callback where it went. A region finds its
// image again by that place.
package org.andengine.opengl.texture.atlas.buildable;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.ITextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.source.ITextureAtlasSource;
import org.andengine.util.call.Callback;

import java.util.ArrayList;
import java.util.List;

public class BuildableTextureAtlas<S extends ITextureAtlasSource, T extends ITextureAtlas<S>> implements ITexture {
    private final int mWidth;
    private final int mHeight;
    private final List<S> mSources = new ArrayList<>();
    private final List<Callback<S>> mCallbacks = new ArrayList<>();

    protected BuildableTextureAtlas(int pWidth, int pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public void addTextureAtlasSource(S pTextureAtlasSource, Callback<S> pCallback) {
        mSources.add(pTextureAtlasSource);
        mCallbacks.add(pCallback);
    }

    public BuildableTextureAtlas<S, T> build(ITextureAtlasBuilder<S, T> pTextureAtlasBuilder) throws ITextureAtlasBuilder.TextureAtlasBuilderException {
        pTextureAtlasBuilder.build(mWidth, mHeight, mSources);
        for (int i = 0; i < mSources.size(); i++) {
            mCallbacks.get(i).onCallback(mSources.get(i));
        }
        return this;
    }

    /**
     * Does nothing here; the engine's load hands the texture to its texture manager.
     */
    public void load() {
    }

    /**
     * The source placed at the given place, or null.
     */
    public S getTextureAtlasSource(float pTextureX, float pTextureY) {
        for (S source : mSources) {
            if (source.getTextureX() == pTextureX && source.getTextureY() == pTextureY) {
                return source;
            }
        }
        return null;
    }
}
