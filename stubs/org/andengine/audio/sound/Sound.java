/*
 * Stand-in for AndEngine's Sound (org.andengine), which can't be had here: playing does nothing.
 */
package org.andengine.audio.sound;

public class Sound {
	Sound() {
	}

	public void play() {
	}
}
