// Stand-in for the game engine (org.andengine, GLES2 branch): the textures' manager, a type the
// host creates and hands to the games' resources.
package org.andengine.opengl.texture;

public class TextureManager {
}
