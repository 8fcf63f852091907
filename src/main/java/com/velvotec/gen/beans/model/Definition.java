/*
 * A named type with ordered fields, attached to a namespace through a package-private
 * back-reference. Fields enter through addField, which rejects a name whose key matches an
 * existing field and links the field back to this definition. Java-facing names derive from the
 * type name.
 */
package com.velvotec.gen.beans.model;

import com.google.common.base.CharMatcher;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.velvotec.gen.common.Names;
import com.velvotec.gen.common.Sequences;

import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="type")
public class Definition implements DefType {
	
	private String name;
	private String description = "";
	private List<Field> fields = Lists.newArrayList();
	private Namespace namespace;
	
	public Definition() {
	}
	
	/**
	 * Trims the name here and in setName; a null name throws NullPointerException.
	 */
	public Definition(String n) {
		name = n.trim();
	}
	
	/**
	 * Fields are re-added through addField so their copies point at the new definition; the
	 * namespace link stays null.
	 */
	public Definition copy(){
		Definition copy = new Definition();
		copy.name = this.name;
		copy.description = this.description;
		for (Field f : fields) {
			copy.addField(f.copy());
		}
		return copy;
	}
	
	@Override
	@XmlElementWrapper(name="fields")
	@XmlElement(name="field")
	public List<Field> getFields() {
		// Returns the live list; adding to it directly skips the duplicate check and the
		// back-link.
		return fields;
	}
	
	/**
	 * Each field goes through addField: a duplicate key throws, and so does a field already linked
	 * to another definition.
	 */
	public void setFields(List<Field> fields) {
		this.fields = Lists.newArrayList();
		for (Field f : fields) {
			addField(f);
		}
	}
	
	@Override
	@XmlAttribute
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name.trim();
	}
	
	/**
	 * Duplicates are judged by Field.byName keys rather than exact names, so differently written
	 * names with equal keys collide.
	 */
	public Field addField(Field field) {
		Field found = getField(field.getName());
		if (found != null) {
			Preconditions.checkArgument(found == null, 
					String.format("Field '%s' already exists in '%s' which resolves to the same name as '%s'", 
							found.getName(), getName(), field.getName()));
		}
		fields.add(field);
		field.setDefinition(this);
		return field;
	}
	
	public Field getField(int i) {
		return getFields().get(i);
	}

	@XmlElement
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public Field addField(String string) {
		return addField(new Field(string));
	}
	
	@Override
	public String getJavaType() {
		return Names.javaName(name);
	}
	
	public int size() {
		return getFields().size();
	}

	@XmlTransient
	public BeanModel getModel() {
		// Throws NullPointerException until a namespace is set.
		return namespace.getModel();
	}
	
	static public Predicate<? super Definition> byName(String name) {
		// Whitespace is removed and case ignored, e.g. query " Foo " becomes "foo" and matches a
		// type whose Java type is "Foo".
		final String trimmed = CharMatcher.WHITESPACE.removeFrom(name).toLowerCase();
		return new Predicate<Definition>() {
			@Override
			public boolean apply(Definition input) {
				return input.getJavaType().toLowerCase().equals(trimmed);
			}
		};
	}

	void setNamespace(Namespace namespace) {
		this.namespace = namespace;
	}
	
	@Override
	@XmlTransient
	public Namespace getNamespace() {
		return namespace;
	}

	public Field getField(String fieldName) {
		return Iterables.find(getFields(), Field.byName(fieldName),null);
	}

	public boolean hasField(String fieldName) {
		if (getField(fieldName) != null) {
			return true;
		}
		return false;
	}
	
	@Override
	public String toString() {
		return toString("");
	}

	public String toString(String prefix) {
		StringBuilder b = new StringBuilder(String.format("%sType '%s'%n", prefix, getName()));
		for (Field f : getFields()){
			b.append(String.format("%s%s%n", prefix, f.toString(prefix + "\t")));
		}
		return b.toString();
	}

	public Collection<String> listProperties() {
		return Collections2.transform(getFields(), Field.GET_NAME);
	}

	/**
	 * Like getField, but a missing name throws NullPointerException listing all field names.
	 */
	public Field getFieldNonNull(String fieldName) {
		Field field = getField(fieldName);
		return Preconditions.checkNotNull(field, 
				String.format("Couldn't find property '%s' in type '%s'. Available properties of '%s' include:%n%s", fieldName, getName(), getName(), Sequences.toString(listProperties())));
	}

	public String getPropertyName() {
		return Names.propertyName(getName());
	}

	@XmlTransient
	public int getFieldCount() {
		return getFields().size();
	}

	@XmlTransient
	public String getNamespaceString() {
		return getNamespace().getName();
	}

	public boolean typeMatches(String type) {
		return getJavaType().equalsIgnoreCase(type);
	}

	public String getBuilderName() {
		return getJavaType() + "Builder";
	}
	
}
