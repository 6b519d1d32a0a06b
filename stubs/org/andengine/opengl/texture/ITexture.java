/*
 * Stand-in for AndEngine's ITexture (org.andengine), which can't be had here: a texture.
 */
package org.andengine.opengl.texture;

public interface ITexture {
}
