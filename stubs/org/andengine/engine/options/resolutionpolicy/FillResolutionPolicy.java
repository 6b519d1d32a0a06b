/*
 * Stand-in for AndEngine's FillResolutionPolicy (org.andengine), which can't be had here: the
 * render view fills its parent, and touches are scaled to the camera (RenderSurfaceView).
 */
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy implements IResolutionPolicy {
}
