/*
 * Static helpers over one shared Random that draw integers from an inclusive range and decide
 * percentage chances.
 */
package com.pelviza.config.util;

import java.util.Random;

public class RandomUtils {

	private static Random rn;
	
	static {
		rn = new Random();
	}
	
	private RandomUtils() {
	}
	
	public static int getRange(int lo, int hi) {
		if (lo > hi) {
			throw new IllegalArgumentException("lo > hi");
		}
		
		// Long arithmetic keeps hi - lo + 1 from overflowing; the full int range gives 2^32.
		// Because nextDouble is below 1, i is at most n - 1, so the result lies in [lo, hi].
		long n = ((long)hi - lo + 1);
		long i = (long)(n * rn.nextDouble());
		
		return (int) (lo + i);
	}
	
	public static boolean getPerc(int perc) {
		if (perc < 0 || perc > 100) {
			throw new IllegalArgumentException("bad perc");
		}
		
		// A perc of 0 is never true and 100 is always true; for example, 30 is true when the draw
		// falls in 1 to 30.
		return (perc >= getRange(1,100));
	}
}
