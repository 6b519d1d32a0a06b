/*
 * Stand-in for AndEngine's LimitedFPSEngine (org.andengine), which can't be had here: an Engine
 * that ticks framesPerSecond times a second.
 */
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

public class LimitedFPSEngine extends Engine {
	public LimitedFPSEngine(EngineOptions pEngineOptions, int pFramesPerSecond) {
		super(pEngineOptions);
		mMillisPerTick = 1000 / pFramesPerSecond;
	}
}
