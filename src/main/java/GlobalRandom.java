import java.util.Random;

/**
 * Central location in the program for "random" calls, with fixed seed setting at the start
 * in order to make the program always behave in the same way
 */
public class GlobalRandom {

	/** Random number generator */
	static Random r = null;

	/** Seed of the global random number generator, can be overwritten before the
	 first call to Random() is made */
	static int seed = 1;

	/** Explicitly set random seed */
	public static void setSeed(int seed) {
		GlobalRandom.seed = seed;
		// This replaces the generator at once, so it restarts the sequence even after Random() was
		// already used.
		r = new Random(GlobalRandom.seed);
	}

	/** Returns the static random number generator */
	public static Random Random() {
		// Created lazily with the current seed, which is reported once on stderr.
		if (r==null) {
			r = new Random(seed);
			System.err.println("\n\nRandom Seed = " + seed + ".\n\n");
		}
		return(r);
	}

}
