/*
 * Declares a short key string for each named statistic; every value is three upper-case letters
 * and all eleven are distinct, so any new stat needs a key not already in use.
 */
package com.bravanor.spaceunltd.game.constants;

public class Stat {
	public static final String	GAMES_STARTED	= "GST";
	
	public static final String	FUEL_BURN		= "FUB";
	
	public static final String	FIGHTS_RUN		= "FIR";
	public static final String	FIGHTS_WON		= "FIW";
	public static final String	FIGHTS_LOST		= "FIL";
	
	public static final String	JAIL_TIME		= "JAT";
	
	public static final String	CASINO_WIN		= "CWN";
	public static final String	CASINO_LOSS		= "CLS";
	
	public static final String	SHIPS_BOUGHT	= "SPB";

	public static final String	GOODS_SELL	= "GOS";
	public static final String	GOODS_BUY	= "GOB";
}
