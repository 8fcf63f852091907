/*
 * String helpers that turn free-text field names into Java identifiers, accessor calls, map keys,
 * enum constants and display labels, and that derive a package name from a directory's position
 * beneath a source root. javaName is the core step: it splits on whitespace and capitalizes each
 * word, and propertyName and accessorName build on it. The Guava Function constants let the same
 * conversions be passed to collection transforms.
 */
package com.velvotec.gen.common;

import com.google.common.base.CaseFormat;
import com.google.common.base.CharMatcher;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public enum Names {
	;

	public static final String NEW_LINE = String.format("%n");

	/**
	 * Joins whitespace-separated words, capitalizing the first letter of each and leaving the rest
	 * untouched, e.g. "first  name" gives "FirstName"; empty or blank input gives "".
	 */
	public static String javaName( String s ) {
		final Iterable<String> parts = splitOnWhite(s);
		final Iterator<String> iter = parts.iterator();
		if (!iter.hasNext()) {
			return "";
		}
		final StringBuilder b = new StringBuilder(capitalize(iter.next()));
		while (iter.hasNext()) {
			b.append(capitalize(iter.next()));
		}
		return b.toString();
	}

	public static String propertyName( String str ) {
		return uncapitalize(javaName(str));
	}

	private static Iterable<String> splitOnWhite( String s ) {
		return Splitter.on(CharMatcher.WHITESPACE).trimResults().omitEmptyStrings().split(s);
	}

	public static String uncapitalize( final String str ) {
		if (str.isEmpty()) {
			return "";
		}
		if (str.length() == 1) {
			return str.toLowerCase();
		}
		return str.substring(0, 1).toLowerCase() + str.substring(1);
	}

	public static String capitalize( final String str ) {
		if (str.isEmpty()) {
			return "";
		}
		if (str.length() == 1) {
			return str.toUpperCase();
		}
		return str.substring(0, 1).toUpperCase() + str.substring(1);
	}

	public static String inferPackageName( File dirParam ) {
		final Predicate<String> predicate = new Predicate<String>() {
			@Override
			public boolean apply( final String input ) {
				return isSourceName(input);
			}
		};

		return inferPackageName(dirParam, predicate);
	}

	public static boolean isSourceName( String name ) {
		return name.equalsIgnoreCase("java") || name.equalsIgnoreCase("scala");
	}

	/**
	 * Uses the parent of an existing file, walks up collecting directory names until the predicate
	 * matches one, then reverses them and joins them lowercased with dots:
	 * src/main/java/com/acme/Foo.java gives "com.acme". A nonexistent path keeps its last name as
	 * a package part, and with no matching ancestor every name up to the top of the path is
	 * included.
	 */
	public static String inferPackageName( File dirParam, Predicate<String> isSourceDir ) {

		File dir = dirParam;
		if (dir.exists() && !dir.isDirectory()) {
			dir = dir.getParentFile();
		}
		// walk up until a source root (e.g. "java") is reached
		List<String> subdirs = Lists.newArrayList();
		while (dir != null && !isSourceDir.apply(dir.getName())) {
			subdirs.add(dir.getName());
			dir = dir.getParentFile();
		}
		subdirs = Lists.reverse(subdirs);
		final StringBuilder b = new StringBuilder();
		for (String d : subdirs) {
			b.append(d.trim().toLowerCase()).append(".");
		}
		if (b.length() == 0) {
			return "";
		}
		return b.substring(0, b.length() - ".".length());
	}

	/**
	 * Drops all whitespace and lowercases, e.g. "First Name" gives "firstname".
	 */
	public static String asKey( String fieldName ) {
		return CharMatcher.WHITESPACE.removeFrom(fieldName).toLowerCase();
	}

	public static String accessorName( String name ) {
		return "get" + javaName(name) + "()";
	}

	public static String dotSeparatedToPath( final String ns ) {
		return ns.replace('.', '/');
	}

	/**
	 * Checked in insertion order by stripAccessorPrefix, so the first matching prefix is the one
	 * removed.
	 */
	public static final Set<String> ACCESSOR_PREFIXES = ImmutableSet.of("get", "has", "is");

	public static final Function<String, String> CAPITALIZE = new Function<String, String>() {
		@Override
		public String apply( String input ) {
			return capitalize(input);
		}
	};

	/**
	 * e.g. "getFirstName" loses "get", becomes "first_name" through Guava's camel-to-underscore
	 * conversion, and is rejoined capitalized as "First Name".
	 */
	public static String asFriendlyName( final String nameParam ) {
		String name = stripAccessorPrefix(nameParam);
		name = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, name);
		final Iterable<String> parts = Splitter.on("_").split(name);
		final Iterable<String> capitalised = Iterables.transform(parts, CAPITALIZE);
		return Joiner.on(' ').join(capitalised);
	}

	private static String stripAccessorPrefix( final String name ) {
		final String nameLc = name.toLowerCase();
		String result = name;
		for (String prefix : ACCESSOR_PREFIXES) {
			if (nameLc.startsWith(prefix)) {
				result = name.substring(prefix.length());
				break;
			}
		}
		return result;
	}

	/**
	 * Replaces each whitespace character with an underscore and uppercases, e.g. "first name"
	 * gives "FIRST_NAME".
	 */
	public static final Function<String, String> AS_ENUM = new Function<String, String>() {
		@Override
		public String apply( String input ) {
			return CharMatcher.WHITESPACE.replaceFrom(input, "_").toUpperCase();
		}
	};

}
