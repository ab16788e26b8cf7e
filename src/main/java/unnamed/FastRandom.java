/*
 * Xorshift pseudo-random generator; each output method here draws from nextLong, which advances
 * the single long state.
 */
package unnamed;

import java.util.Random;

public class FastRandom extends Random {

	private long seed;

	public FastRandom() {
		setSeed(System.currentTimeMillis());
	}

	public FastRandom(long seed) {
		setSeed(seed);
	}

	protected int next(int bits) {
		if (bits <= 0) {
			throw new IllegalArgumentException(
					"FastRandom.nextInt() numberOfBits must be positive");
		}
		// Keeps only the low bits, so bits 24 yields 0 to 2^24 - 1.
		long mask = (1L << (long) bits) - 1;
		return (int) (nextLong() & mask);
	}

	public int nextInt() {
		return (int) nextLong();
	}

	public long nextLong() {
		long tmp = seed;
		tmp ^= (tmp << (21));
		tmp ^= (tmp >>> (35));
		tmp ^= (tmp << (4));
		seed = tmp;
		return tmp;
	}

	public void setSeed(long seed) {
		this.seed = seed;
	}

	public int nextInt(int n) {
		// The remainder lies in (-n, n), so abs gives 0 to n-1 for positive n.
		return Math.abs(nextInt() % n);
	}

	public double nextDouble() {
		// Joins 26 and 27 bits into 53, scaled into [0, 1).
		return (((long) next(26) << 27) + next(27))
				/ (double) (1L << 53);
	}

	public float nextFloat() {
		return next(24) / ((float) (1 << 24));
	}
}
