/*
 * Turns name-based Mappings into DefinitionMappings resolved against a BeanModel, then validates
 * every path mapping. Construction runs in two passes. The first pass resolves all types and
 * paths. The second validates them against this model, because validate looks up mappings between
 * end-field types, and those mappings may appear later in the list. All validation errors are
 * collected and thrown together.
 */
package com.velvotec.gen.mappers.model;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.velvotec.gen.beans.model.BeanModel;
import com.velvotec.gen.beans.model.Definition;
import com.velvotec.gen.common.Sequences;

import java.util.Collection;
import java.util.List;

public class MappingsModel {
	private final BeanModel				beanModel;
	private final List<DefinitionMapping>	mappings	= Lists.newArrayList();

	/**
	 * nameMappings must be non-null. A type name that the model cannot find throws
	 * NullPointerException with the mapping's name in the message.
	 */
	public MappingsModel(BeanModel model, Mappings nameMappings) {
		this.beanModel = Preconditions.checkNotNull(model);
		Collection<PathMapping> allPathMappings = Lists.newArrayList();
		for (Mapping m : nameMappings.getMappings()) {
			Definition fromType = Preconditions.checkNotNull(model.findType(m.getFrom()),
			        "Couldn't find the FROM type '%s' for mapping '%s' to '%s' ", m.getFrom(),
			        m.getName(),
			        m.getTo());
			Definition toType = Preconditions.checkNotNull(model.findType(m.getTo()),
			        "Couldn't find the TO type '%s' for mapping '%s' from '%s' ", m.getTo(),
			        m.getName(),
			        m.getFrom());
			DefinitionMapping defMap = new DefinitionMapping(beanModel, fromType, toType);
			mappings.add(defMap);
			for (FieldMapping fm : m.getFieldMappings()) {
				// Resolution may throw on a bad property or a collection mismatch, which aborts
				// construction before validation.
				PathMapping pathMapping = defMap.addMapping(fm.getFrom(), fm.getTo());
				allPathMappings.add(pathMapping);
			}
		}
		Collection<String> errors = Lists.newArrayList();
		for (PathMapping pm : allPathMappings) {
			String errorMsg = pm.validate(this);
			if (!errorMsg.isEmpty()) {
				errors.add(errorMsg);
			}
		}
		// For example, two failures become one message of the form "msg1,\nmsg2" inside a single
		// IllegalArgumentException.
		String validationMessages = Joiner.on(String.format(",%n")).join(errors);
		if (!validationMessages.isEmpty()) {
			throw new IllegalArgumentException(validationMessages);
		}
	}

	/**
	 * Returns a copy in construction order.
	 */
	public Collection<DefinitionMapping> getMappings() {
		return ImmutableList.copyOf(mappings);
	}

	public BeanModel getBeanModel() {
		return beanModel;
	}

	@Override
    public String toString() {
		return Sequences.toString(getMappings());
	}

	public DefinitionMapping get(int i) {
		return mappings.get(i);
	}

	/**
	 * Returns the first mapping in list order whose from and to definitions match the given names,
	 * or null if none does.
	 */
	public DefinitionMapping findMapping(String from, String to) {
		return Iterables.find(getMappings(), DefinitionMapping.matches(from, to),
		        null);
	}

	/**
	 * Throws NullPointerException with both names in the message when nothing matches.
	 */
	public DefinitionMapping findMappingNotNull(String from, String to) {
		return Preconditions
		        .checkNotNull(findMapping(from, to), "No mapping found between %s and %s", from, to);
	}

}
