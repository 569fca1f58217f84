// Stand-in for the game engine (org.andengine, GLES2 branch): a text's layout options. Only the
// alignment of its lines is kept: the texts of the games break only at their own line breaks.
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
    private final HorizontalAlign mHorizontalAlign;

    public TextOptions(HorizontalAlign pHorizontalAlign) {
        mHorizontalAlign = pHorizontalAlign;
    }

    public TextOptions(AutoWrap pAutoWrap, float pAutoWrapWidth, HorizontalAlign pHorizontalAlign, float pLeading) {
        this(pHorizontalAlign);
    }

    public HorizontalAlign getHorizontalAlign() {
        return mHorizontalAlign;
    }
}
