/*
 * Result holder carrying either a value or a list of error messages; a null value counts as absent
 * whether or not errors exist, so hasValue alone cannot tell an empty result from a failed one.
 */
package com.velvotec.gen.common;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

public class Value<T> {
	private final T value;
	private final List<String> errors;

	public Value( final T value ) {
		this.value = value;
		this.errors = Collections.emptyList();
	}

	public Value( final String... messages ) {
		this.value = null;
		this.errors = Lists.newArrayList(messages);
	}

	public T getValue() {
		return this.value;
	}

	public List<String> getErrors() {
		return this.errors;
	}

	public boolean hasValue() {
		return this.value != null;
	}

	public T getOrElse( T other ) {
		return hasValue() ? this.value : other;
	}

	static public <T> Value<T> empty() {
		// The cast selects the single-value constructor, giving an empty error list rather than an
		// error result.
		return new Value<T>((T) null);
	}

	static public <T> Value<T> error( final String... errors ) {
		return new Value<T>(errors);
	}

	public static <T> Value<T> valueOf( final T val ) {
		return new Value<T>(val);
	}

}
