package com.bravanor.andengine.util;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontUtils;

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

	/**
	 * The text broken into lines no wider than maxWidth in the font, at spaces and at '\n'. A word
	 * wider than maxWidth gets a line of its own.
	 */
	public static List<String> splitAtWidth(String text, Font font, int maxWidth) {
		List<String> lines = new ArrayList<String>();
		for (String para : text.split("\n")) {
			String line = "";
			for (String word : para.split(" ")) {
				String next = line.isEmpty() ? word : line + " " + word;
				if (!line.isEmpty() && FontUtils.measureText(font, next) > maxWidth) {
					lines.add(line);
					next = word;
				}
				line = next;
			}
			lines.add(line);
		}
		return lines;
	}
}
