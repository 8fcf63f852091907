package com.velvotec.gen.beans.model;

import static com.velvotec.gen.beans.model.BeanModel.appendFunction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class BeanModelTest {

	private final BeanModel shop = BeanModel.namespace("org.shop")
			.with("Person [name, age:Integer, tags:String**, friends:Person*]");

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
	public void mergeRejectsANamespaceInBothModels() {
		BeanModel other = BeanModel.namespace("org.shop").with("Order [code]");
		try {
			shop.merge(other);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("A namespace already exists with name org.shop", e.getMessage());
		}
		BeanModel merged = shop.merge(BeanModel.namespace("org.stock").with("Order [code]"));
		assertEquals(2, merged.getDefinitions().size());
	}

	@Test
	public void renameRenamesNamespaceTypesAndTheFieldTypesThatReferToThem() {
		BeanModel dto = shop.rename(appendFunction(".dto"), appendFunction("Dto"));

		assertNull(dto.getNamespace("org.shop"));
		Definition person = dto.getNamespace("org.shop.dto").getDefinition("PersonDto");
		assertEquals("List<PersonDto>", person.getField("friends").getJavaType());
		assertEquals("Set<String>", person.getField("tags").getJavaType());
		assertEquals("Integer", person.getField("age").getType());
	}

	@Test
	public void xmlRoundTripKeepsTypesAndOptionalFields() {
		shop.findType("Person").getField("age").setRequired(false);

		BeanModel read = BeanModel.fromXml(shop.toXml());

		assertEquals(shop.toString(), read.toString());
		assertEquals("Person", read.listTypes());
	}
}
