/*
 * Tests the bean model built from the compact type notation. It checks how field specs become Java
 * types and collections, and how rename and merge treat namespaces and references. It also checks
 * that an XML round trip keeps the model, and, by compiling and loading generated beans, that
 * equals compares by value and that builders copy collections.
 */
package com.velvotec.gen.beans.model;

import static com.velvotec.gen.beans.model.BeanModel.appendFunction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.Sets;
import com.velvotec.gen.Javac;
import com.velvotec.gen.beans.BeanGenerator;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BeanModelTest {

	/**
	 * A bare name is a String field, ':Type' sets the type, '*' makes a List and '**' makes a Set,
	 * as the first test asserts.
	 */
	private final BeanModel shop = BeanModel.namespace("org.shop")
			.with("Person [name, age:Integer, tags:String**, friends:Person*]");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void modelBuilderReadsFieldTypesAndCollections() {
		Definition person = shop.findType("Person");

		assertEquals("String", person.getField("name").getJavaType());
		assertEquals("Integer", person.getField("age").getJavaType());
		assertEquals("Set<String>", person.getField("tags").getJavaType());
		assertEquals("List<Person>", person.getField("friends").getJavaType());
		assertEquals(CollectionType.NONE, person.getField("name").getCollectionType());
	}

	@Test
	public void aTrailingCommaAddsNoFieldAndGeneratedBeansCompareAndCopyByValue() throws Exception {
		// The trailing comma leaves an empty entry that must not become a third field.
		BeanModel model = BeanModel.namespace("org.shop").with("Tagged [name, tags:String**,]");
		assertEquals(2, model.findType("Tagged").getFields().size());
		File src = tmp.newFolder("src");
		File classes = tmp.newFolder("classes");
		BeanGenerator.generate(model, src);
		assertEquals(Collections.emptyList(), Javac.compile(classes, src));

		URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() }, getClass().getClassLoader());
		// The generated constructor takes the fields in declaration order: the String name, then
		// the tags as a Set.
		Constructor<?> tagged = loader.loadClass("org.shop.Tagged").getConstructor(String.class, Set.class);
		Set<String> tags = Sets.newHashSet("a");
		Object aa = tagged.newInstance("Aa", tags);
		// "Aa" and "BB" have the same hash code
		assertFalse(aa.equals(tagged.newInstance("BB", tags)));
		Class<?> builder = loader.loadClass("org.shop.TaggedBuilder");
		// Replacing tags through a builder made from aa must leave the set passed to the
		// constructor untouched, which the assertion below checks.
		builder.getMethod("tags", Collection.class).invoke(builder.getConstructor(aa.getClass()).newInstance(aa),
				Collections.singleton("b"));
		loader.close();
		assertEquals(Sets.newHashSet("a"), tags);
	}

	@Test
	public void mergeRejectsANamespaceInBothModels() {
		BeanModel other = BeanModel.namespace("org.shop").with("Order [code]");
		try {
			shop.merge(other);
			fail();
		} catch (IllegalArgumentException e) {
			// Merging fails when both models hold a namespace of the same name; distinct
			// namespaces merge and their definitions add up.
			assertEquals("A namespace already exists with name org.shop", e.getMessage());
		}
		BeanModel merged = shop.merge(BeanModel.namespace("org.stock").with("Order [code]"));
		assertEquals(2, merged.getDefinitions().size());
	}

	@Test
	public void renameRenamesNamespaceTypesAndTheFieldTypesThatReferToThem() throws Exception {
		// The enum and the status field are added before renaming, so the rename also covers enums
		// and enum-typed fields.
		shop.getNamespace("org.shop").addEnum("Status").addValue("NEW");
		shop.findType("Person").addField("status").setType("Status");
		BeanModel dto = shop.rename(appendFunction(".dto"), appendFunction("Dto"));

		assertNull(dto.getNamespace("org.shop"));
		Definition person = dto.getNamespace("org.shop.dto").getDefinition("PersonDto");
		assertEquals("List<PersonDto>", person.getField("friends").getJavaType());
		assertEquals("Set<String>", person.getField("tags").getJavaType());
		// Only types defined in the model are renamed; Integer and String keep their names.
		assertEquals("Integer", person.getField("age").getType());
		assertEquals("StatusDto", dto.getNamespace("org.shop.dto").getEnumeration("StatusDto").getName());
		assertEquals("StatusDto", person.getField("status").getJavaType());
		File dir = tmp.newFolder();
		// The original and the renamed models are merged before generation, which works because
		// their namespaces differ.
		BeanGenerator.generate(shop.merge(dto), dir);
		assertTrue(new File(dir, "org/shop/dto/StatusDto.java").exists());
	}

	@Test
	public void xmlRoundTripKeepsTypesAndOptionalFields() {
		shop.findType("Person").getField("age").setRequired(false);

		BeanModel read = BeanModel.fromXml(shop.toXml());

		// The comparison goes through toString, so the optional flag on age must survive writing
		// and reading the XML.
		assertEquals(shop.toString(), read.toString());
		assertEquals("Person", read.listTypes());
	}
}
