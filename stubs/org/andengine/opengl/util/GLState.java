/*
 * Stand-in for AndEngine's GLState (org.andengine), which can't be had here: nothing is drawn.
 */
package org.andengine.opengl.util;

public class GLState {
}
