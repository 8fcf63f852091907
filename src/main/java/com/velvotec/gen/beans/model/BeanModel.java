/*
 * Root of the XML-bound model. It holds namespaces, which hold definitions and enumerations, and
 * links each added namespace back to this model. Lookups walk namespaces in insertion order and
 * return the first match or null. Merge and rename build new models rather than changing this one.
 * XML loading re-adds namespaces after unmarshalling so the links to the model exist.
 */
package com.velvotec.gen.beans.model;

import com.google.common.base.Charsets;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.io.Files;
import com.velvotec.gen.common.IO;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Set;

import javax.xml.bind.JAXB;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name="model")
public class BeanModel {

	/**
	 * Namespace names stay unique because every addition goes through addNamespace.
	 */
	private Collection<Namespace> namespaces = Lists.newArrayList();

	/**
	 * The result holds copy() of this model's namespaces followed by the other model's; a name
	 * present in both makes addNamespace throw IllegalArgumentException.
	 */
	public BeanModel merge(BeanModel other) {
		BeanModel merged = new BeanModel();
		for (Namespace n : getNamespaces()) {
			merged.addNamespace(n.copy());
		}
		for (Namespace n : other.getNamespaces()) {
			merged.addNamespace(n.copy());
		}
		return merged;
	}
	
	/**
	 * Each namespace name goes through renamePackage, for example appendFunction("2") turns a.b
	 * into a.b2. If two names map to the same result, addNamespace throws.
	 */
	public BeanModel rename(Function<String, String> renamePackage,
			Function<String, String> renameDefinition) {
		BeanModel renamed = new BeanModel();
		for (Namespace n : getNamespaces()) {
			String newNamespaceName = renamePackage.apply(n.getName());
			Namespace newNamespace = n.rename(newNamespaceName, renameDefinition);
			renamed.addNamespace(newNamespace);
		}
		return renamed;
	}
	
	@XmlElement(name="namespace")
	public Collection<Namespace> getNamespaces() {
		if (namespaces == null) {
			namespaces = Lists.newArrayList();
		}
		return namespaces;
	}
	
	/**
	 * Rebuilds through addNamespace so duplicates are rejected and each namespace is linked here;
	 * null leaves the model empty.
	 */
	public void setNamespaces(Collection<Namespace> ns) {
		namespaces = Lists.newArrayList();
		if (ns != null) {
			for (Namespace n : ns) {
				addNamespace(n);
			}
		}
	}
	
	public Namespace addNamespace(String string) {
		return addNamespace(new Namespace(string));
	}

	public Namespace addNamespace(Namespace namespace) {
		Preconditions.checkArgument(getNamespace(namespace.getName()) == null,
				"A namespace already exists with name " + namespace.getName());
		getNamespaces().add(namespace);
		namespace.setModel(this);
		return namespace;
	}

	public Namespace getOrCreateNamespace(String name) {
		Namespace namespace = getNamespace(name);
		if (namespace != null) {
			return namespace;
		}
		return addNamespace(name);
	}
	
	public Namespace getNamespace(String name) {
		return Iterables.find(getNamespaces(), Namespace.byName(name), null);
	}
	
	/**
	 * A new flattened list on each call, so adding to it leaves the model unchanged.
	 */
	@XmlTransient
	public Collection<Definition> getDefinitions() {
		Collection<Definition> all = Lists.newArrayList();
		for (Namespace n : getNamespaces()) {
			all.addAll(n.getDefinitions());
		}
		return all;
	}

	@XmlTransient
	public Collection<EnumDefinition> getEnumerations() {
		Collection<EnumDefinition> all = Lists.newArrayList();
		for (Namespace n : getNamespaces()) {
			all.addAll(n.getEnumerations());
		}
		return all;
	}
	
	/**
	 * Definitions take precedence: if a definition and an enum match the same name, the definition
	 * is returned.
	 */
	public DefType findAnyType(String type) {
		DefType def = findType(type);
		if (def != null) {
			return def;
		}
		return findEnum(type);
	}
	
	public Definition findType(String type) {
		for (Namespace n : getNamespaces()) {
			Definition d = n.getDefinition(type);
			if (d != null) {
				return d;
			}
		}
		return null;
	}
	
	public EnumDefinition findEnum(String type) {
		for (Namespace n : getNamespaces()) {
			EnumDefinition d = n.getEnumeration(type);
			if (d != null) {
				return d;
			}
		}
		return null;
	}
	
	public static BeanModel fromXml(String xml) {
		try {
			JAXBContext context = JAXBContext.newInstance(BeanModel.class, Namespace.class, EnumDefinition.class, Definition.class, Field.class);
			Unmarshaller unmarshaller = context.createUnmarshaller();
			BeanModel model = (BeanModel) unmarshaller.unmarshal(new StringReader(xml));
			
			// Correctly init internal parent-child relationships
			Collection<Namespace> original = model.getNamespaces();
			// Clearing first is required because addNamespace would reject names that are still
			// present; each copy is then linked to this model.
			model.setNamespaces(null);
			for (Namespace n : original) {
				model.addNamespace(n.copy());
			}
			
			return model;
		} catch (JAXBException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static BeanModel fromFile(String path) {
		// The file is read as UTF-8. An IOException becomes IllegalArgumentException, while bad
		// XML surfaces as RuntimeException from fromXml.
		File file = IO.asFile(path);
		try {
			String xml = Files.toString(file, Charsets.UTF_8);
			return BeanModel.fromXml(xml);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	public String toXml() {
		return toXml(new StringWriter()).toString();
	}
	
	/**
	 * Marshals, flushes and returns the same writer without closing it.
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
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		for (Namespace n : getNamespaces()){
			b.append(String.format("%s%n", n.toString()));
		}
		return b.toString();
	}

	public static ModelBuilder namespace(String namespace) {
		return new ModelBuilder(namespace);
	}

	/**
	 * Rebuilds the flattened list on every call; an out-of-range index throws
	 * IndexOutOfBoundsException.
	 */
	public Definition getDefinition(int i) {
		return Iterables.get(getDefinitions(), i);
	}

	// Functions
	
	public static Function<String, String> appendFunction(final String string) {
		// Suffixes each input, e.g. "Dto" turns "Person" into "PersonDto".
		return new Function<String, String>() {
			@Override
			public String apply(String input) {
				return input + string;
			}
		};
	}

	public String listTypes() {
		Collection<String> defNames = Collections2.transform(getDefinitions(), DefType.GET_NAME);
		Collection<String> enumNames = Collections2.transform(getEnumerations(), DefType.GET_NAME);
		// The hash set removes names shared by definitions and enums, so the listing order is not
		// fixed.
		Set<String> names = Sets.newHashSet(defNames);
		names.addAll(enumNames);
		return Joiner.on(String.format(",%n")).join(names);
	}
	



}
