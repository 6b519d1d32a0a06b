/*
 * Stand-in for the AndEngine engine's MathUtils, which can't be had here: one shared Random and
 * its ranged draws.
 */
package org.andengine.util.math;

import java.util.Random;

public class MathUtils {

	public static final Random RANDOM = new Random(System.nanoTime());

	/**
	 * Inclusive at both ends, so random(1, 3) gives 1, 2 or 3.
	 */
	public static int random(final int pMin, final int pMax) {
		return pMin + RANDOM.nextInt(pMax - pMin + 1);
	}

	public static float random(final float pMin, final float pMax) {
		return pMin + RANDOM.nextFloat() * (pMax - pMin);
	}
}
