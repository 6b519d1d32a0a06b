/*
 * Stand-in for AndEngine's FontManager (org.andengine), which can't be had here: fonts need no
 * managing when nothing is drawn.
 */
package org.andengine.opengl.font;

public class FontManager {
}
