/*
 * An enumeration type holding an unordered set of value strings and no fields. Lookups match names
 * by a key that drops whitespace and underscores and ignores case. The namespace back-reference is
 * package-private.
 */
package com.velvotec.gen.beans.model;

import com.google.common.base.CharMatcher;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.velvotec.gen.common.Names;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="enum")
public class EnumDefinition implements DefType {
	
	public static Predicate<? super EnumDefinition> byName(String name) {
		// Example: query "Order_Status" gives key "orderstatus" and matches an enum whose Java
		// type keys the same way.
		final String trimmed = asKey(name);
		return new Predicate<EnumDefinition>() {
			@Override
			public boolean apply(EnumDefinition input) {
				return asKey(input.getJavaType()).equals(trimmed);
			}
		};
	}
	
	static String asKey(String name){
		CharMatcher matcher = CharMatcher.WHITESPACE.or(CharMatcher.is('_'));
		return matcher.removeFrom(name).toLowerCase();
	}
	
	@Override
	public String getJavaType() {
		return Names.javaName(getName());
	} 
	
	/**
	 * A hash set, so duplicate values collapse and getEnums order is not fixed.
	 */
	private Set<String> values = Sets.newHashSet();
	
	private String name;
	
	private Namespace namespace;

	public EnumDefinition() {
	}
	
	public EnumDefinition(String name) {
		this.name = name;
	}
	
	/**
	 * Copies the name and values into a new set; the namespace link stays null.
	 */
	public EnumDefinition(EnumDefinition enumDefinition){
		this(enumDefinition.name);
		this.values.addAll(enumDefinition.values);
	}
	
	@Override
	@XmlAttribute
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	@XmlElement(name="value")
	public Collection<String> getValues() {
		return values;
	}
	
	public void setValues(Collection<String> values) {
		this.values = Sets.newHashSet(values);
	}

	public EnumDefinition addValue(String string) {
		values.add(string);
		return this;
	}

	/**
	 * Each value goes through Names.AS_ENUM, and the results are joined, e.g. three values give
	 * three names separated by ", ".
	 */
	public String getEnums(){
		return Joiner.on(", ").join(getValueNames());
	}

	private Iterable<String> getValueNames() {
		return Iterables.transform(getValues(), Names.AS_ENUM);
	}
	
	@XmlTransient
	public String getNamespaceString() {
		return this.getNamespace().getName();
	}
	
	void setNamespace(Namespace namespace) {
		this.namespace = namespace;
	}
	
	@Override
	@XmlTransient
	public Namespace getNamespace() {
		return namespace;
	}

	public EnumDefinition copy() {
		return new EnumDefinition(this);
	}

	@Override
	@XmlTransient
	public List<Field> getFields() {
		// Always empty and excluded from XML, so enums expose no fields through DefType.
		return Collections.emptyList();
	}
	
}
