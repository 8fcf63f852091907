/*
 * Wraps one model type for templates. It passes the type's namespace name to the base context and
 * exposes the type's Java name, field count and parameter strings. It also splits the type's
 * fields into collection and non-collection groups.
 */
package com.velvotec.gen.beans.context;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.velvotec.gen.beans.model.DefType;
import com.velvotec.gen.beans.model.Field;
import com.velvotec.gen.common.Params;
import com.velvotec.gen.common.context.Context;

public class DefinitionContext extends Context {

	private final DefType definition;
	
	/**
	 * The def must already belong to a namespace, because that namespace's name is read before the
	 * field is assigned.
	 */
	public DefinitionContext(DefType def) {
		super(def.getNamespace().getName());
		this.definition = def;
	}

	public DefType getDefinition() {
		return definition;
	}
	
	public String getJavaName() {
		return definition.getJavaType();
	}
	
	public int size() {
		return definition.getFields().size();
	}
	
	public String asParamList(DefType v){
		return Params.asParamList(v);
	}

	public String asParamValues(DefType v){
		return Params.asParamValues(v);
	}
	
	public String getNamespaceString() {
		return getDefinition().getNamespace().getName();
	}
	
	/**
	 * Guava filtered views are lazy, so each iteration reads the type's current field list.
	 */
	public Iterable<Field> getNonCollectionFields() {
		return Iterables.filter(getDefinition().getFields(), Predicates.not(Field.IS_COLLECTION));
	}

	public Iterable<Field> getCollectionFields() {
		return Iterables.filter(getDefinition().getFields(), Field.IS_COLLECTION);
	}

	private static final String nl = String.format("%n");
}
