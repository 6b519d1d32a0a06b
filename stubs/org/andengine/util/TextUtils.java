/*
 * Stand-in for the AndEngine engine's TextUtils, which can't be had here: front padding only.
 */
package org.andengine.util;

public class TextUtils {

	/**
	 * Pads the front of the text with pPadChar up to pLength characters; longer text is returned
	 * as it is. padFront("42", '0', 4) gives "0042".
	 */
	public static String padFront(final CharSequence pText, final char pPadChar, final int pLength) {
		final StringBuilder sb = new StringBuilder();
		for (int i = pText.length(); i < pLength; i++) {
			sb.append(pPadChar);
		}
		return sb.append(pText).toString();
	}
}
