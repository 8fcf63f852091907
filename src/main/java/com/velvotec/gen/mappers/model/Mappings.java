/*
 * A JAXB-bound, named list of type mappings that is read from and written to XML. It also has
 * heuristics that guess mappings between two groups of definitions. assumeBidirectionalMapping
 * runs the one-direction guess both ways and merges the results. In each direction, a source
 * definition is paired with a target only when the type matcher accepts exactly one target. Its
 * fields are then paired the same way with the field matcher. Zero or several candidates are
 * logged at debug level and skipped.
 */
package com.velvotec.gen.mappers.model;

import com.google.common.base.Charsets;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.velvotec.gen.beans.model.Definition;
import com.velvotec.gen.beans.model.Field;
import com.velvotec.gen.common.IO;
import com.velvotec.gen.common.Logger;
import com.velvotec.gen.common.Names;
import com.velvotec.gen.common.Pair;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;

import javax.xml.bind.DataBindingException;
import javax.xml.bind.JAXB;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

@XmlRootElement
public class Mappings {
	/**
	 * Name used when the no-argument constructor is called.
	 */
	private String						name		= "Mappings";
	private Collection<Mapping>		mappings	= Lists.newArrayList();

	/**
	 * JAXB needs a public no-argument constructor to create instances while unmarshalling.
	 */
	public Mappings() {
	}

	public Mappings(String newName) {
		this.name = newName;
	}

	/**
	 * Default matchers: definitions match when either name is a prefix of the other, so "Person"
	 * matches "PersonDto". Fields match only on equal names.
	 */
	public static Mappings assumeBidirectionalMapping(Iterable<Definition> from, Iterable<Definition> to) {

		Predicate<Pair<Definition, Definition>> defMatcher = new Predicate<Pair<Definition, Definition>>() {
			@Override
			public boolean apply(Pair<Definition, Definition> input) {
				String firstName = input.getFirst()
				        .getName();
				String secondName = input.getSecond()
				        .getName();
				// The prefix test runs both ways so argument order does not matter, and identical
				// names also match.
				if (secondName.startsWith(firstName) || firstName.startsWith(secondName))
					return true;
				else
					return false;
			}
		};

		Predicate<Pair<Field, Field>> fieldMatcher = new Predicate<Pair<Field, Field>>() {
			@Override
			public boolean apply(Pair<Field, Field> input) {
				String firstName = input.getFirst()
				        .getName();
				String secondName = input.getSecond()
				        .getName();
				return secondName.equals(firstName);
			}
		};

		return assumeBidirectionalMapping(from, to, defMatcher, fieldMatcher);
	}

	public static Mappings assumeBidirectionalMapping(Iterable<Definition> from,
	        Iterable<Definition> to, Predicate<Pair<Definition, Definition>> typeMatcher,
	        Predicate<Pair<Field, Field>> fieldMatcher) {
		Mappings aToB = assumeMappingsOneDirection(from, to, typeMatcher, fieldMatcher);
		Mappings bToA = assumeMappingsOneDirection(to, from, typeMatcher, fieldMatcher);
		// The merged result keeps aToB's name, but bToA's entries come first because merge adds
		// the argument's mappings before its own.
		return aToB.merge(aToB.getName(), bToA);
	}

	/**
	 * Builds a new Mappings and leaves both inputs unchanged. It adds to the list directly, so the
	 * duplicate-name check in addTypeMapping does not run here.
	 */
	public Mappings merge(String newName, Mappings other) {
		Mappings mappings = new Mappings(newName);
		mappings.mappings.addAll(other.getMappings());
		mappings.mappings.addAll(getMappings());
		return mappings;
	}

	/**
	 * Each source definition yields at most one type mapping. Its field mappings are filled in
	 * right after it is added.
	 */
	private static Mappings assumeMappingsOneDirection(Iterable<Definition> from,
	        Iterable<Definition> to, Predicate<Pair<Definition, Definition>> typeMatcher,
	        Predicate<Pair<Field, Field>> fieldMatcher) {
		Mappings mappings = new Mappings();

		Predicate<Definition> defPredicate;
		for (Definition fromType : from) {
			defPredicate = definitionMatcher(typeMatcher, fromType);
			// Iterables.filter is lazy, so the size count and getOnlyElement each scan the targets
			// again.
			Iterable<Definition> matchingTypes = Iterables.filter(to, defPredicate);
			int typeMatchCount = Iterables.size(matchingTypes);
			if (typeMatchCount == 0) {
				debug("%s didn't match, ignoring", fromType);
			} else if (typeMatchCount == 1) {
				Definition toType = Iterables.getOnlyElement(matchingTypes);
				// Throws IllegalArgumentException if a mapping with the same name was already
				// added in this pass.
				Mapping defMapping = mappings.addTypeMapping(fromType.getName(), toType.getName());
				assumeTypeMappings(defMapping, fromType, toType, fieldMatcher);
			} else {
				debug("%s matched multiple types, ignoring. Matches: %s", fromType, matchingTypes);
			}
		}
		return mappings;
	}

	/**
	 * Fixes fromType as the first element of the pair so the two-argument matcher can serve as a
	 * one-argument filter.
	 */
	private static Predicate<Definition> definitionMatcher(
	        final Predicate<Pair<Definition, Definition>> typeMatcher, final Definition fromType) {
		return new Predicate<Definition>() {
			@Override
			public boolean apply(Definition input) {
				return typeMatcher.apply(Pair.valueOf(fromType, input));
			}
		};
	}

	/**
	 * Same rule as for definitions: a field gets a mapping only when exactly one target field
	 * matches.
	 */
	private static void assumeTypeMappings(Mapping defMapping, Definition fromType,
	        Definition toType, Predicate<Pair<Field, Field>> fieldMatcher) {
		Predicate<Field> fieldPredicate;
		for (Field fromField : fromType.getFields()) {
			fieldPredicate = fieldMatcher(fieldMatcher, fromField);
			Iterable<Field> matchingFields = Iterables.filter(toType.getFields(), fieldPredicate);
			int fieldMatchCount = Iterables.size(matchingFields);
			if (fieldMatchCount == 0) {
				debug("%s didn't match, ignoring", fromField);
			} else if (fieldMatchCount == 1) {
				Field toField = Iterables.getOnlyElement(matchingFields);
				defMapping.addMapping(fromField.getName(), toField.getName());
			} else {
				debug("%s matched multiple types, ignoring. Matches: %s", fromField, matchingFields);
			}
		}
	}

	private static Predicate<Field> fieldMatcher(final Predicate<Pair<Field, Field>> fieldMatcher,
	        final Field fromField) {
		return new Predicate<Field>() {
			@Override
			public boolean apply(Field input) {
				return fieldMatcher.apply(Pair.valueOf(fromField, input));
			}
		};
	}

	private static void debug(String string, Object... args) {
		Logger.getLog().debug(string, args);
	}

	/**
	 * Each entry is written as a mapping element under the root element.
	 */
	@XmlElement(name = "mapping")
	public Collection<Mapping> getMappings() {
		return mappings;
	}

	/**
	 * Stores the given collection itself, so later addTypeMapping calls add to the caller's
	 * collection.
	 */
	public void setMappings(Collection<Mapping> mappings) {
		this.mappings = mappings;
	}

	public Mapping addTypeMapping(String from, String to) {
		return addTypeMapping(new Mapping(from, to));
	}

	/**
	 * Mapping names must be unique here. Adding a second mapping with an existing name throws
	 * IllegalArgumentException, and the list is left unchanged.
	 */
	private Mapping addTypeMapping(Mapping mapping) {
		Preconditions.checkArgument(getMapping(mapping.getName()) == null,
		        "A mapping already exists with name " + mapping.getName());
		mappings.add(mapping);
		return mapping;
	}

	/**
	 * Returns the first mapping with that name, or null when none exists.
	 */
	public Mapping getMapping(String name) {
		return Iterables.find(getMappings(), Mapping.byName(name), null);
	}

	@XmlAttribute
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Any JAXB or XML stream failure is rethrown as the unchecked DataBindingException.
	 */
	public static Mappings fromXml(String xml) {
		// DTDs and external entities are disabled while reading
		try {
			XMLInputFactory factory = XMLInputFactory.newFactory();
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader reader = factory.createXMLStreamReader(new StringReader(xml));
			// Unmarshalling with a declared type binds the document root to Mappings and unwraps
			// the JAXBElement.
			return JAXBContext.newInstance(Mappings.class).createUnmarshaller()
			        .unmarshal(reader, Mappings.class).getValue();
		} catch (JAXBException e) {
			throw new DataBindingException(e);
		} catch (XMLStreamException e) {
			throw new DataBindingException(e);
		}
	}

	/**
	 * Reads the whole file as UTF-8. An IOException is rethrown as IllegalArgumentException.
	 */
	public static Mappings fromFile(String path) {
		File file = IO.asFile(path);
		try {
			String xml = Files.toString(file, Charsets.UTF_8);
			return fromXml(xml);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String toXml() {
		return toXml(new StringWriter()).toString();
	}

	/**
	 * Generic so the caller gets back the same writer type it passed in. The writer is flushed
	 * after marshalling and is not closed.
	 */
	public <T extends Writer> T toXml(T writer) {
		JAXB.marshal(this, writer);
		try {
			writer.flush();
			return writer;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses the same two fields as equals, so equal objects share a hash code.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mappings == null) ? 0 : mappings.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	/**
	 * With the default ArrayList, two objects are equal only when their mappings are equal and in
	 * the same order.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Mappings))
			return false;
		Mappings other = (Mappings) obj;
		if (mappings == null) {
			if (other.mappings != null)
				return false;
		} else if (!mappings.equals(other.mappings))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// The name is printed first, then one mapping per line.
		return String.format("%s:%n%s", getName(), Joiner.on(Names.NEW_LINE)
		        .join(getMappings()));
	}

}
