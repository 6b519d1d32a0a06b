/*
 * Holds the key string for the PLAY_SFX option.
 */
package com.bravanor.spaceunltd.game.constants;

public class Option {
	public static final String	PLAY_SFX	= "sfx";

}
