// Stand-in for the game engine (org.andengine, GLES2 branch): places the sources of an atlas in
// rows, in the order they came, with a border round the atlas, spacing between sources and
// padding round each; fails if they don't fit.
package org.andengine.opengl.texture.atlas.buildable.builder;

import org.andengine.opengl.texture.atlas.ITextureAtlas;
import org.andengine.opengl.texture.atlas.source.ITextureAtlasSource;

import java.util.List;

public class BlackPawnTextureAtlasBuilder<T extends ITextureAtlasSource, A extends ITextureAtlas<T>> implements ITextureAtlasBuilder<T, A> {
    private final int mBorderSpacing;
    private final int mSourceSpacing;
    private final int mSourcePadding;

    public BlackPawnTextureAtlasBuilder(int pBorderSpacing, int pSourceSpacing, int pSourcePadding) {
        mBorderSpacing = pBorderSpacing;
        mSourceSpacing = pSourceSpacing;
        mSourcePadding = pSourcePadding;
    }

    @Override
    public void build(int pAtlasWidth, int pAtlasHeight, List<T> pSources) throws TextureAtlasBuilderException {
        int x = mBorderSpacing;
        int y = mBorderSpacing;
        int rowHeight = 0;
        for (T source : pSources) {
            int width = source.getTextureWidth() + 2 * mSourcePadding;
            int height = source.getTextureHeight() + 2 * mSourcePadding;
            if (x + width > pAtlasWidth - mBorderSpacing) {
                x = mBorderSpacing;
                y += rowHeight + mSourceSpacing;
                rowHeight = 0;
            }
            if (x + width > pAtlasWidth - mBorderSpacing || y + height > pAtlasHeight - mBorderSpacing) {
                throw new TextureAtlasBuilderException("Could not place a source of " + width + "x" + height + " in the atlas.");
            }
            source.setTexturePosition(x + mSourcePadding, y + mSourcePadding);
            x += width + mSourceSpacing;
            rowHeight = Math.max(rowHeight, height);
        }
    }
}
