/*
 * One property of a definition: name, declared type name, collection kind and required flag. The
 * declared type is either a name known to Types or the name of a definition or enumeration in the
 * model reached through the parent definition. The field must therefore be attached to a
 * definition inside a namespace before model types resolve. getJavaType wraps the resolved element
 * type in List or Set, and name matching goes through Names.asKey.
 */
package com.velvotec.gen.beans.model;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.velvotec.gen.common.Names;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType
public class Field {
	
	public static final Function<Field, String> GET_NAME = new Function<Field, String>() {
		@Override
		public String apply(Field input) {
			return input.getName();
		}
	};
	
	private String name = "";
	
	private String description;
	
	private CollectionType collectionType = CollectionType.NONE;
	
	private String type = Types.string();
	
	private boolean required = true;
	
	public static final Function<Field, String> GET_TYPE = new Function<Field, String>() {
		@Override
		public String apply(Field input) {
			return input.getType();
		}
	};
	
	public static final Predicate<Field> IS_COLLECTION = new Predicate<Field>() {
		@Override
		public boolean apply(Field input) {
			return input.isCollection();
		}
	};
	
	/**
	 * Back-reference set by Definition.addField; null on a new or copied field.
	 */
	private Definition definition;
	
	public Field() {
	}
	
	/**
	 * Copies all but the parent link, so the copy resolves model types only after being added to a
	 * definition.
	 */
	public Field copy(){
		Field copy = new Field();
		copy.name = this.name;
		copy.description = this.description;
		copy.type = this.type;
		copy.collectionType = this.collectionType;
		copy.required = this.required;
		return copy;
	}
	
	public Field(String nameValue, String type) {
		this.name = nameValue.trim();
		// Rejects a null or empty type; the name is only trimmed, so a null name throws
		// NullPointerException.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "Invalid blank type for " + nameValue);
		this.type = type;
	}
	
	public Field(String nameValue) {
		this(nameValue, Types.string());
	}

	@XmlAttribute
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	@XmlElement
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String desc) {
		// A null description is stored as empty.
		this.description = desc == null ? "" : desc;
	}
	
	public boolean isList() {
		if (collectionType == CollectionType.LIST) {
			return true;
		}
		return false;
	}

	public boolean isSet() {
		if (collectionType == CollectionType.SET) {
			return true;
		}
		return false;
	}
	
	public boolean isCollection() {
		if (collectionType != CollectionType.NONE) {
			return true;
		}
		return false;
	}

	@XmlTransient
	public String getJavaType() {
		// For a LIST field whose erasure type is X this yields "List<X>".
		if (isList()){
			return String.format("List<%s>", getErasureType());
		}
		if (isSet()){
			return String.format("Set<%s>", getErasureType());
		}
		return getErasureType();
	}
	
	public String getErasureType() {
		// Names that Types does not know are looked up as a definition, then as an enumeration. An
		// unknown name throws NullPointerException listing the model's types.
		if (Types.isKnown(getType())){
			return Types.getJavaType(getType());
		}
		DefType d = getModel().findAnyType(getType());
		Preconditions.checkNotNull(d, String.format("No definition type found for name '%s'. Available types are: %s", getType(), getModel().listTypes()));
		return d.getJavaType();
	}
	
	@XmlTransient
	public BeanModel getModel() {
		return getParentDefinition().getModel();
	}

	@XmlTransient
	public Definition getParentDefinition() {
		return definition;
	}
	
	@XmlAttribute
	public String getType() {
		return type;
	}

	public Field setType(String newType) {
		Preconditions.checkArgument(!Strings.isNullOrEmpty(newType), "Invalid blank type for " + name);
		type = newType;
		return this;
	}
	
	@XmlAttribute
	public Boolean isRequired() {
		return required;
	}

	public Field setRequired(Boolean required) {
		// A null flag means not required.
		this.required = required == null ? false : required;
		return this;
	}
	
	@XmlTransient
	public boolean isInt(){
		return Types.isInteger(getType());
	}

	@XmlTransient
	public boolean isBoolean(){
		return Types.isBoolean(getType());
	}
	
	@XmlTransient
	public boolean isLong(){
		return Types.isLong(getType());
	}
	
	@XmlTransient
	public boolean isString(){
		return Types.isString(getType());
	}
	
	@XmlTransient
	public boolean isDate(){
		return Types.isDate(getType());
	}

	@XmlTransient
	public boolean isPrimitive() {
		return Types.isPrimitive(getType());
	}
	
	void setDefinition(Definition def) {
		if (def != null && definition != null) {
			// A field may be re-linked only to the definition it already has; a different one
			// throws IllegalArgumentException, and null clears the link.
			Preconditions.checkArgument(def.equals(definition));
		}
		this.definition = def;
	}

	public Field setCollectionType(CollectionType type) {
		if (type == null) {
			this.collectionType = CollectionType.NONE;
		} else {
			this.collectionType = type;
		}
		return this;
	}
	
	@XmlAttribute
	public CollectionType getCollectionType() {
		return collectionType == null ? CollectionType.NONE : collectionType;
	}

	public static Predicate<Field> byName(String fieldName) {
		// Both sides go through Names.asKey, the same rule Definition.addField uses for
		// duplicates.
		final String trimmed = Names.asKey(fieldName);
		return new Predicate<Field>() {
			@Override
			public boolean apply(Field input) {
				return Names.asKey(input.getName()).equals(trimmed);
			}
		};
	}
	
	@XmlTransient
	public DefType getDefinitionType(){
		// Null when the type name matches neither a definition nor an enumeration.
		return getModel().findAnyType(getType());
	}
	
	public Definition getDefinitionType2(){
		return getModel().findType(getType());
	}

	@Override
	public String toString() {
		return toString("");
	}
	
	public String toString(String prefix){
		// A required field 'age' whose Java type is T renders as "'age' [T] *"; resolving the type
		// can throw.
		return String.format("%s'%s' [%s]%s", prefix, getName(), getJavaType(), isRequired() ? " *" : "");
	}

	/**
	 * A null result throws NullPointerException, with a message that tells a primitive type name
	 * apart from a missing model type.
	 */
	public DefType getDefinitionTypeNonNull() {
		DefType dt = getDefinitionType();
		if (dt == null) {
			String msg = null;
			if (Types.isPrimitive(getType())){
				msg = String.format("The field '%s' (in '%s') is of primitive type '%s'. A call to 'getDefinitionType' will therefore return null", 
						getName(), getParentDefinition().getName(), getType());
			} else {
				msg = String.format("Couldn't find a complex type definition for field '%s', type '%s' in '%s'. ",
						getName(), getType(), getParentDefinition().getName());
			}
			Preconditions.checkNotNull(dt, msg);
		}
		return dt;
	}
	
	@XmlTransient
	public String getAccessor() {
		return Names.accessorName(getName());
	}

	public String getPropertyName() {
		return Names.propertyName(getName());
	}

	public String getJavaName() {
		return Names.javaName(getName());
	}

	public String getBuilderName() {
		return getErasureType() + "Builder";
	}
	
	public boolean typeMatches(Field field) {
		// Without a model type, raw type names are compared exactly. Otherwise the resolved Java
		// type is compared case-insensitively with the other field's erasure type.
		if (this.getDefinitionType() == null) {
			return this.getType().equals(field.getType());
		}
		return this.getDefinitionType().getJavaType().equalsIgnoreCase(field.getErasureType());
	}

	
}
