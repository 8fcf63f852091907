/*
 * Holds one type-to-type mapping and its ordered field mappings, which JAXB reads and writes
 * through field access. Callers build it with the public constructor and then call addMapping once
 * per field pair. getName gives the key that byName matches. Equality covers both type names and
 * the field list in order, so a mapping equals its copy after an XML round trip.
 */
package com.velvotec.gen.mappers.model;

import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.velvotec.gen.common.Sequences;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * One name-based type mapping, bound as &lt;mapping from="Person" to="PersonDto"&gt; with its
 * &lt;field&gt; children in order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Mapping {
	@XmlAttribute
	private String				from;
	@XmlAttribute
	private String				to;
	@XmlElement(name = "field")
	private List<FieldMapping>	fieldMappings	= Lists.newArrayList();

	/**
	 * JAXB needs this no-argument constructor to create instances.
	 */
	Mapping() {
	}

	public Mapping(String fromType, String toType) {
		this.from = fromType;
		this.to = toType;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	/**
	 * Derived from the two type names, e.g. "PersonToPersonDto", so it is unique within one
	 * Mappings.
	 */
	public String getName() {
		return String.format("%sTo%s", from, to);
	}

	/**
	 * Returns the live list, so changes made through it change this mapping, its hash code and its
	 * equality.
	 */
	public List<FieldMapping> getFieldMappings() {
		return fieldMappings;
	}

	/**
	 * Appends in call order with no check for duplicates, then returns the new field mapping so
	 * the caller can keep it.
	 */
	public FieldMapping addMapping(String fromPath, String toPath) {
		FieldMapping mapping = new FieldMapping(fromPath, toPath);
		fieldMappings.add(mapping);
		return mapping;
	}

	public static Predicate<Mapping> byName(final String name) {
		return new Predicate<Mapping>() {
			@Override
			public boolean apply(Mapping input) {
				return input.getName().equals(name);
			}
		};
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(from, to, fieldMappings);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Mapping))
			return false;
		Mapping other = (Mapping) obj;
		return Objects.equal(from, other.from) && Objects.equal(to, other.to)
		        && Objects.equal(fieldMappings, other.fieldMappings);
	}

	@Override
	public String toString() {
		// Prints the derived name and then each field mapping on its own line as "from => to".
		return String.format("%s:%n%s", getName(), Sequences.toString(fieldMappings));
	}
}
