package com.velvotec.gen.mappers;

import static org.junit.Assert.assertEquals;

import com.velvotec.gen.Javac;
import com.velvotec.gen.beans.BeanGenerator;
import com.velvotec.gen.beans.model.BeanModel;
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
		MappingsModel mappings = new MappingsModel(beans, Mappings.fromFile("mappers/mappings.xml"));
		File dest = tmp.newFolder("src");

		BeanGenerator.generate(beans, dest);
		MapperGenerator.generate("org.shop.mappers", mappings, dest);

		assertEquals(Collections.emptyList(), Javac.compile(tmp.newFolder("classes"), dest));
	}
}
