// Stand-in for the game engine (org.andengine, GLES2 branch): a texture that regions lie in.
package org.andengine.opengl.texture;

public interface ITexture {
}
