/*
 * Holds the field-level path mappings from one source Definition to one target Definition. Each
 * path mapping is resolved against those two definitions by PathMapping.resolve and kept in
 * insertion order, and getters hand out immutable copies. MappingsModel builds these objects and
 * later finds them through the matches predicate.
 */
package com.velvotec.gen.mappers.model;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.velvotec.gen.beans.model.BeanModel;
import com.velvotec.gen.beans.model.Definition;
import com.velvotec.gen.common.Sequences;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class DefinitionMapping {
	private final Definition			from;
	private final Definition			to;
	private final List<PathMapping>		fieldMappings	= Lists.newArrayList();
	private final BeanModel				definitionsModel;

	/**
	 * Package-private constructor. Both definitions must be non-null or a NullPointerException is
	 * thrown; the bean model is stored as given.
	 */
	DefinitionMapping(BeanModel beanModel, Definition f, Definition t) {
		this.definitionsModel = beanModel;
		this.from = Preconditions.checkNotNull(f);
		this.to = Preconditions.checkNotNull(t);
	}

	public Definition getFrom() {
		return from;
	}

	public Definition getTo() {
		return to;
	}

	/**
	 * A null value is skipped, not stored, but it is still returned to the caller.
	 */
	public PathMapping addMapping(PathMapping value) {
		if (value != null)
			fieldMappings.add(value);
		return value;
	}

	/**
	 * Returns a copy, so later addMapping calls do not show in it and callers cannot change the
	 * internal list.
	 */
	public Collection<PathMapping> getPathMappings() {
		return ImmutableList.copyOf(fieldMappings);
	}

	/**
	 * Indexes follow insertion order and throw IndexOutOfBoundsException outside 0..size-1.
	 */
	public PathMapping get(int i) {
		return fieldMappings.get(i);
	}

	/**
	 * Both dotted strings are parsed against from and to. A missing property or mismatched
	 * collection shape throws before anything is added.
	 */
	public PathMapping addMapping(String fromPropertyString, String toPropertyString) {
		return addMapping(PathMapping.resolve(this, fromPropertyString, toPropertyString));
	}

	@Override
    public String toString() {
		return String.format("Mappings from %s to %s:%n%s", from.getName(), to.getName(),
		        Sequences.toString(getPathMappings()));
	}

	public String getMappingName() {
		return String.format("%sTo%s", getFrom().getPropertyName(),
		        getTo().getJavaType());
	}

	/**
	 * True only when the source definition matches the from name and the target definition matches
	 * the to name; MappingsModel.findMapping uses it.
	 */
	public static Predicate<DefinitionMapping> matches(final String from, final String to) {
		return new Predicate<DefinitionMapping>() {
			@Override
            public boolean apply(DefinitionMapping input) {
				if (input.getFrom().typeMatches(from) && input.getTo().typeMatches(to)) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * ImmutableSet.of drops duplicates, so when both definitions share a namespace the set has a
	 * single entry.
	 */
	public Set<String> getImports() {
		return ImmutableSet.of(from.getNamespaceString(),
		        to.getNamespaceString());

	}
}
