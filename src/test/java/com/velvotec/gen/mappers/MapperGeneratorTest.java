/*
 * Generates beans and mapper code into a temporary folder and checks the result. In one test the
 * input comes from bean and mapping XML files and the output must compile. In the other it comes
 * from an inline model whose target paths run through a list, and the generated text is checked.
 */
package com.velvotec.gen.mappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import com.velvotec.gen.Javac;
import com.velvotec.gen.beans.BeanGenerator;
import com.velvotec.gen.beans.model.BeanModel;
import com.velvotec.gen.mappers.model.Mapping;
import com.velvotec.gen.mappers.model.Mappings;
import com.velvotec.gen.mappers.model.MappingsModel;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MapperGeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void generatesMappersForPathsCollectionsAndMappedTypesThatCompile() throws Exception {
		BeanModel beans = BeanModel.fromFile("mappers/beans.xml");
		// MappingsModel joins the beans with the mappings, and the mapper generator works from
		// this combined model.
		MappingsModel mappings = new MappingsModel(beans, Mappings.fromFile("mappers/mappings.xml"));
		File dest = tmp.newFolder("src");

		BeanGenerator.generate(beans, dest);
		// The beans are generated first into the same folder, so the mappers compile against them.
		MapperGenerator.generate("org.shop.mappers", mappings, dest);

		assertEquals(Collections.emptyList(), Javac.compile(tmp.newFolder("classes"), dest));
	}

	@Test
	public void targetPathsThroughACollectionGetOrCreateOnTheNewItem() throws Exception {
		BeanModel beans = BeanModel.namespace("org.shop").with("Person [orders:Order*]", "Order [code]",
				"PersonDto [lines:Line*, summary:Summary]", "Line [item:Item]", "Item [code]", "Summary [codes:String*]");
		Mappings mappings = new Mappings();
		Mapping person = mappings.addTypeMapping("Person", "PersonDto");
		person.addMapping("orders.code", "lines.item.code");
		person.addMapping("orders.code", "summary.codes");
		File dest = tmp.newFolder("src");

		MapperGenerator.generate("org.shop.mappers", new MappingsModel(beans, mappings), dest);

		String code = Files.toString(new File(dest, "org/shop/mappers/Mappings.java"), Charsets.UTF_8);
		// PersonDto.lines is a list of Line, so the target path lines.item.code must reach Item
		// through each new Line and not through the DTO.
		assertTrue(code, code.contains("ItemBuilder item = newItem.getItem();"));
	}
}
