// Stand-in for the game engine (org.andengine, GLES2 branch): how a texture is sampled; images are
// drawn filtered whatever the option.
package org.andengine.opengl.texture;

public class TextureOptions {
    public static final TextureOptions BILINEAR = new TextureOptions();
}
