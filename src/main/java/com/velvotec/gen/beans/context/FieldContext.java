/*
 * Wraps one field for templates on top of the context of the type that field refers to.
 */
package com.velvotec.gen.beans.context;

import com.velvotec.gen.beans.model.Field;
import com.velvotec.gen.common.Names;

public class FieldContext extends DefinitionContext {

	private final Field field;
	
	/**
	 * The field's type name must resolve to a definition or enumeration in its model, or the
	 * parent constructor receives null.
	 */
	public FieldContext(Field f) {
		super(f.getDefinitionType());
		field = f;
	}
	
	public Field getField() {
		return field;
	}
	
	public String getFieldJavaName() {
		return Names.javaName(field.getName());
	}
	
	public String getFieldPropertyName() {
		return Names.propertyName(field.getName());
	}
	
}
