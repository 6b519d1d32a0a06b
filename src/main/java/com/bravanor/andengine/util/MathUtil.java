package com.bravanor.andengine.util;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public class MathUtil {

	/**
	 * The check of one saved field: the CRC32 of name=value in UTF-8. Numbers are checked in their
	 * decimal form, so an int and a long of the same value give the same check.
	 */
	public static long genLineChk(String name, String value) {
		CRC32 crc = new CRC32();
		crc.update((name + "=" + value).getBytes(StandardCharsets.UTF_8));
		return crc.getValue();
	}

	public static long genLineChk(String name, long value) {
		return genLineChk(name, Long.toString(value));
	}

	public static float distance(int x1, int y1, int x2, int y2) {
		final int dx = x2 - x1;
		final int dy = y2 - y1;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
