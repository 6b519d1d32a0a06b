/*
 * Stand-in for AndEngine's HUD (org.andengine), which can't be had here: a scene laid over the
 * camera, with no background. The engine ticks it and offers it touches first.
 */
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

public class HUD extends Scene {
	public HUD() {
		super.setBackgroundEnabled(false);
	}
}
