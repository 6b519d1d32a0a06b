/*
 * Formats credit amounts with grouping separators and a CR suffix in the default locale, for
 * example 1234567 as 1,234,567CR.
 */
package com.bravanor.spaceunltd.game.util;

import java.text.DecimalFormat;

public class MoneyUtil
{
	private static DecimalFormat form = new DecimalFormat( "#,##0CR" );
	
	public static String format( long cr )
	{
		return form.format( cr );
	}
}
