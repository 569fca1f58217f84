// Stand-in for the game engine (org.andengine, GLES2 branch): an image's place and size in an
// atlas.
package org.andengine.opengl.texture.atlas.source;

public interface ITextureAtlasSource {
    int getTextureX();

    int getTextureY();

    int getTextureWidth();

    int getTextureHeight();

    void setTexturePosition(int pTextureX, int pTextureY);
}
