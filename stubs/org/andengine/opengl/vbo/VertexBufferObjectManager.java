/*
 * Stand-in for AndEngine's VertexBufferObjectManager (org.andengine), which can't be had here:
 * there are no vertex buffers when nothing is drawn.
 */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
