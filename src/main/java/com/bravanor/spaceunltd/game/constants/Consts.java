/*
 * Shared constants: the background colour as three RGB floats, a frame rate of 30, and two
 * identifier strings.
 */
package com.bravanor.spaceunltd.game.constants;

public class Consts {

	public static final float[]	BG_COLOR		= new float[] { 0.08f, 0.04f, 0.32f };

	public static final int		FPS				= 30;
	
	public static final String	APP_PACKAGE		= "com.bravanor.spaceunltd";
	public static final String	BUY_PRO_ID		= "spaceunltd_pro";
}
