/*
 * Renders a definition's fields as a list separated by commas and platform newlines, either as
 * parameter declarations through asParamList or as bare names through asParamValues.
 */
package com.velvotec.gen.common;

import com.velvotec.gen.beans.model.DefType;
import com.velvotec.gen.beans.model.Field;

public enum Params {
	;
	private static final String nl = String.format("%n");

	public static String asParamValues( DefType def ) {
		boolean includeTypeInfo = false;
		return params(def, includeTypeInfo);
	}

	public static String asParamList( DefType def ) {
		boolean includeTypeInfo = true;
		return params(def, includeTypeInfo);
	}

	private static String params( DefType def, boolean includeTypeInfo ) {
		final StringBuilder b = new StringBuilder();
		final int size = def.getFields().size();
		for (int i = 0; i < size; i++) {
			final Field f = def.getFields().get(i);
			// For fields "first name" of type String and "age" of type int, the declaration form
			// gives "final String firstNameValue," and "final int ageValue" on two lines, while
			// the name form gives "firstName," and "age"; no fields give "".
			if (includeTypeInfo) {
				b.append("final ").append(f.getJavaType()).append(" ");
			}
			b.append(Names.propertyName(f.getName()));
			if (includeTypeInfo) {
				b.append("Value");
			}
			if (i < size - 1) {
				b.append(",").append(nl);
			}
		}
		return b.toString();
	}
}
