package com.velvotec.gen.common;

/**
 * Two values held together, such as a target file and whether it was newly created.
 */
public final class Pair<A, B> {
	private final A first;
	private final B second;

	private Pair( final A first, final B second ) {
		this.first = first;
		this.second = second;
	}

	public static <A, B> Pair<A, B> valueOf( final A first, final B second ) {
		return new Pair<A, B>(first, second);
	}

	public A getFirst() {
		return this.first;
	}

	public B getSecond() {
		return this.second;
	}
}
