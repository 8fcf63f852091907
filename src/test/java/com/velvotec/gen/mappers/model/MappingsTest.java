/*
 * Checks that MappingsModel validates mappings against the bean fixture. It also checks that
 * mappings are inferred both ways between same-named fields of a model and its DTO namespace.
 */
package com.velvotec.gen.mappers.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.Lists;
import com.velvotec.gen.beans.model.BeanModel;

import java.util.List;

import org.junit.Test;

public class MappingsTest {

	private final BeanModel beans = BeanModel.fromFile("mappers/beans.xml");

	@Test
	public void mappingsModelRejectsUnmappedTypesAndUnknownProperties() {
		Mappings unmapped = new Mappings();
		unmapped.addTypeMapping("Person", "PersonDto").addMapping("home", "home");
		try {
			// Mapping home to home needs a type mapping between Address and AddressDto, which is
			// absent, so construction throws IllegalArgumentException.
			new MappingsModel(beans, unmapped);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot map between types \"Address\" and \"AddressDto\""));
		}

		Mappings unknown = new Mappings();
		unknown.addTypeMapping("Person", "PersonDto").addMapping("home.town", "city");
		try {
			// An unknown property in a path gives a NullPointerException whose message quotes the
			// whole path.
			new MappingsModel(beans, unknown);
			fail();
		} catch (NullPointerException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("'home.town'"));
		}
	}

	@Test
	public void infersMappingsBothWaysBetweenSameNamedFields() {
		Mappings mappings = Mappings.assumeBidirectionalMapping(beans.getNamespace("org.shop").getDefinitions(),
				beans.getNamespace("org.shop.dto").getDefinitions());

		Mapping toDto = mappings.getMapping("PersonToPersonDto");
		Mapping fromDto = mappings.getMapping("PersonDtoToPerson");
		assertEquals(Lists.newArrayList("name", "home", "orders"), fromTos(toDto));
		assertEquals(Lists.newArrayList("name", "home", "orders"), fromTos(fromDto));
		assertEquals(6, mappings.getMappings().size());
		// The round trip compares with equals, which for Mapping and FieldMapping compares values
		// with field order included.
		assertEquals(mappings, Mappings.fromXml(mappings.toXml()));
	}

	private static List<String> fromTos(Mapping mapping) {
		List<String> names = Lists.newArrayList();
		for (FieldMapping f : mapping.getFieldMappings()) {
			// Inferred field mappings pair fields with identical names, so from must equal to.
			assertEquals(f.getFrom(), f.getTo());
			names.add(f.getFrom());
		}
		return names;
	}
}
