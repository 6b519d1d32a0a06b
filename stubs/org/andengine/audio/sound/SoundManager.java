/*
 * Stand-in for AndEngine's SoundManager (org.andengine), which can't be had here: nothing plays.
 */
package org.andengine.audio.sound;

public class SoundManager {
}
