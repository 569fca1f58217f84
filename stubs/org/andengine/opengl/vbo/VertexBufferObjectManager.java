// Stand-in for the game engine (org.andengine, GLES2 branch): the vertex buffers' manager, a type
// the host creates and every entity is given; no vertex buffers are used here.
package org.andengine.opengl.vbo;

/**
 * Empty, unlike AndEngine's, which loads and unloads vertex buffers.
 */
public class VertexBufferObjectManager {
}
