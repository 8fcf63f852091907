/*
 * An ordered chain of fields walked from a base type, built one step at a time by
 * PathMapping.parseProperties through add. Type and collection queries look at the last field. The
 * collection helpers split the path around its single collection field and refuse paths that
 * contain two or more collections.
 */
package com.velvotec.gen.mappers.model;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.velvotec.gen.beans.model.DefType;
import com.velvotec.gen.beans.model.Field;
import com.velvotec.gen.common.Names;

import java.util.Collections;
import java.util.List;

/**
 * <p>A representation of a dot-separated property path. For example <code>Person.address.alias</code>. Unlike java property paths
 * every step in the path must be a property, cannot end in method invocation as <code>Person.supervisor.getSupervisor()</code>.</p>
 */
public class Path {

	/**
	 * Fields in walk order; add is the only method that changes the list.
	 */
	private final List<Field> fields = Lists.newArrayList();
	private final DefType baseType;

	public Path(DefType type) {
		this.baseType = type;
	}

	/**
	 * Package-private, so only code in this package extends a path.
	 */
	Field add(Field field) {
		fields.add(field);
		return field;
	}

	@Override
	public String toString() {
		return String.format("%s@%s", baseType.getName(), Joiner.on(".").join(
				Collections2.transform(fields, Field.GET_NAME)));
	}

	public Field getField(int i) {
		return fields.get(i);
	}

	public List<Field> getFields() {
		return ImmutableList.copyOf(fields);
	}

	public DefType getBaseType() {
		return baseType;
	}

	public boolean hasCollections() {
		return Iterables.any(getFields(), Field.IS_COLLECTION);
	}

	/**
	 * Throws NoSuchElementException on an empty path, and so do the last-field queries below.
	 */
	public Field getLastField() {
		return Iterables.getLast(fields);
	}

	public String getJavaType() {
		return getLastField().getJavaType();
	}

	public boolean isList() {
		return getLastField().isList();
	}

	public boolean isSet() {
		return getLastField().isSet();
	}

	public boolean isCollection() {
		return getLastField().isCollection();
	}

	public String getPropertyName() {
		return Names.propertyName(getLastField().getName());
	}

	/**
	 * Fields up to and including the collection. With fields a, b (a collection) and c, the index
	 * is 1 and the result is [a, b]. Without a collection, every field is returned.
	 */
	public Iterable<Field> getFieldsToCollection() {
		Preconditions.checkState(getNumberOfCollectionFields() < 2, this + " contains multiple collections");
		int index = indexOfCollection(); 
		if (index < 0) {
			return getFields();
		} else {
			int inclusiveToIndex = index + 1;
			return getFields().subList(0, inclusiveToIndex);
		}
	}

	/**
	 * For the same a, b, c example the result is [c]. Without a collection, the result is empty.
	 */
	public Iterable<Field> getFieldsAfterCollection() {
		Preconditions.checkState(getNumberOfCollectionFields() < 2, this + " contains multiple collections");
		int index = indexOfCollection(); 
		if (index < 0) {
			return Collections.emptyList();
		} else {
			int exclusiveFromIndex = index + 1;
			return getFields().subList(exclusiveFromIndex, getFields().size());
		}
	}
	
	/**
	 * Returns -1 when no field is a collection.
	 */
	private int indexOfCollection() {
		return Iterables.indexOf(getFields(), Field.IS_COLLECTION);
	}

	public int getNumberOfCollectionFields() {
		return Iterables.size(Iterables.filter(getFields(), Field.IS_COLLECTION));
	}
	
	/**
	 * Every field except the last. On an empty path the limit is -1, and Iterables.limit throws
	 * IllegalArgumentException.
	 */
	public Iterable<Field> getFieldsMinusOne() {
		return Iterables.limit(getFields(), getFields().size() - 1);
	}

	public int size() {
		return getFields().size();
	}
}
