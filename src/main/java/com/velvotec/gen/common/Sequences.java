package com.velvotec.gen.common;

import com.google.common.base.Joiner;

/**
 * Static helpers for printing sequences; the enum has no constants, so it can't be instantiated.
 */
public enum Sequences {
	;

	/**
	 * The items one to a line, each as its toString gives it.
	 */
	public static String toString( final Iterable<?> items ) {
		return Joiner.on(Names.NEW_LINE).join(items);
	}
}
