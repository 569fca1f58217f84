// Stand-in for the game engine (org.andengine, GLES2 branch): makes fonts from typefaces; the
// colour is a packed int used as an Android colour.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class FontFactory {
    /**
     * The manager and texture are ignored; the engine's factory draws the glyphs into that
     * texture.
     */
    public static Font create(FontManager pFontManager, ITexture pTexture, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor) {
        return new Font(pTypeface, pSize, pAntiAlias, pColor);
    }

    public static Font create(FontManager pFontManager, ITexture pTexture, float pSize, boolean pAntiAlias, int pColor) {
        return create(pFontManager, pTexture, Typeface.DEFAULT, pSize, pAntiAlias, pColor);
    }
}
