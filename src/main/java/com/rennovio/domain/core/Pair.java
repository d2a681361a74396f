/*
 * Holds two values, either possibly null, and compares, hashes and prints them by value, so pairs
 * can serve as map keys.
 */
package com.rennovio.domain.core;

/**
 * An immutable pair of two values.
 */
public class Pair<L, R> {
	private final L left;
	private final R right;

	public Pair(L left, R right) {
		this.left = left;
		this.right = right;
	}

	public L getLeft() {
		return left;
	}

	public R getRight() {
		return right;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Pair)) {
			return false;
		}
		Pair<?, ?> other = (Pair<?, ?>) obj;
		// Nulls match only nulls, and order counts: (a, b) equals (b, a) only if a equals b.
		return (left == null ? other.left == null : left.equals(other.left))
				&& (right == null ? other.right == null : right.equals(other.right));
	}

	@Override
	public int hashCode() {
		return 31 * (left == null ? 0 : left.hashCode()) + (right == null ? 0 : right.hashCode());
	}

	@Override
	public String toString() {
		return "(" + left + ", " + right + ")";
	}
}
