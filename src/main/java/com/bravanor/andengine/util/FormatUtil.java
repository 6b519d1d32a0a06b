package com.bravanor.andengine.util;

public class FormatUtil {

	/**
	 * Zero-padded to width digits: padInt(7, 4) gives "0007". Wider numbers are not cut.
	 */
	public static String padInt(int value, int width) {
		StringBuilder sb = new StringBuilder(Integer.toString(value));
		while (sb.length() < width) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/**
	 * A fraction as a whole percentage without the sign: 0.82f gives "82".
	 */
	public static String asPercent(float f) {
		return Integer.toString(Math.round(f * 100f));
	}
}
