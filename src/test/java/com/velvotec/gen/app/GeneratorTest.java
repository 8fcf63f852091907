/*
 * Drives the command-line Generator and the BeanGenerator end to end. Sources are written into
 * temporary folders, the tests check which files appear and what text they hold, and then compile
 * them with Javac. For generated test code, the compiled tests are loaded in a fresh class loader
 * and run with JUnit. A missing model file must print the error and the usage and write nothing.
 */
package com.velvotec.gen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.io.Files;
import com.velvotec.gen.Javac;
import com.velvotec.gen.beans.BeanGenerator;
import com.velvotec.gen.beans.model.BeanModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.rules.TemporaryFolder;

public class GeneratorTest {

	/**
	 * An inline model with required and optional fields, an enum value containing a space, list
	 * and set collections, and type names written both as integer and int.
	 */
	private static final String ORDERS = "<model><namespace name='org.shop'>"
			+ "<type name='Order'><fields><field name='buyer' type='Person'/>"
			+ "<field name='seller' type='Person' required='false'/><field name='state' type='State'/>"
			+ "<field name='addresses' type='Address' collectionType='LIST'/><field name='flags' type='State' collectionType='SET'/>"
			+ "<field name='scores' type='Integer' collectionType='LIST'/><field name='placed' type='Date'/>"
			+ "<field name='total' type='BigDecimal'/><field name='sizes' type='integer' collectionType='LIST'/>"
			+ "<field name='count' type='int'/></fields></type>"
			+ "<type name='Person'><fields><field name='name'/><field name='home' type='Address'/></fields></type>"
			+ "<type name='Address'><fields><field name='city'/></fields></type>"
			+ "<enum name='State'><value>new</value><value>on hold</value></enum>"
			+ "</namespace></model>";

	/**
	 * JUnit gives each test a fresh temporary folder and removes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void generatesBeansFromTheExampleModelThatCompile() throws Exception {
		File dest = tmp.newFolder("src");
		Generator.main(new String[] { "examples/model.xml", dest.getPath() });

		// Seven entries are expected directly under org/shop for the example model, among them
		// CustomerFactory.java.
		assertEquals(7, new File(dest, "org/shop").list().length);
		assertTrue(new File(dest, "org/shop/CustomerFactory.java").exists());
		assertEquals(Collections.emptyList(), Javac.compile(tmp.newFolder("classes"), dest));
	}

	@Test
	public void optionalFieldsAreAssignedAndRequiredOnesChecked() throws Exception {
		File dest = tmp.newFolder("src");
		BeanGenerator.generate(BeanModel.fromXml(ORDERS), dest);

		String order = Files.toString(new File(dest, "org/shop/Order.java"), Charsets.UTF_8);
		// A required field is checked for null in the generated code, while the field marked
		// required='false' is assigned directly.
		assertTrue(order, order.contains("this.buyer = Preconditions.checkNotNull(buyerValue"));
		assertTrue(order, order.contains("this.seller = sellerValue;"));
	}

	@Test
	public void generatesTestCodeThatRunsAndPasses() throws Exception {
		File model = tmp.newFile("model.xml");
		Files.write(ORDERS, model, Charsets.UTF_8);
		// These folders are not created beforehand, so the run itself has to create them.
		File src = new File(tmp.getRoot(), "src");
		File test = new File(tmp.getRoot(), "test");
		Generator.main(new String[] { model.getPath(), src.getPath(), test.getPath() });

		// Three test files are expected, for Address, Order and Person; the enum State is not
		// among them.
		assertEquals(Lists.newArrayList("AddressTest.java", "OrderTest.java", "PersonTest.java"),
				Ordering.natural().sortedCopy(Arrays.asList(new File(test, "org/shop").list())));
		File classes = tmp.newFolder("classes");
		assertEquals(Collections.emptyList(), Javac.compile(classes, src, test));
		// The parent is this test's loader, so the generated tests resolve JUnit and the libraries
		// they were compiled against.
		URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() }, getClass().getClassLoader());
		Result result = JUnitCore.runClasses(loader.loadClass("org.shop.AddressTest"), loader.loadClass("org.shop.OrderTest"),
				loader.loadClass("org.shop.PersonTest"));
		loader.close();
		// Three tests in total across the three classes; any failures become the assertion
		// message.
		assertEquals(result.getFailures().toString(), 3, result.getRunCount());
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
	}

	@Test
	public void aMissingModelFilePrintsTheErrorAndUsage() throws Exception {
		File dest = new File(tmp.getRoot(), "src");
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		// stderr is swapped for a buffer and restored in finally, so a failing run can't leave the
		// global stream redirected.
		System.setErr(new PrintStream(err, true));
		try {
			Generator.main(new String[] { "no-such-model.xml", dest.getPath() });
		} finally {
			System.setErr(stderr);
		}

		String printed = err.toString();
		assertTrue(printed, printed.contains("FileNotFoundException: no-such-model.xml"));
		assertTrue(printed, printed.contains("Usage"));
		// The destination must not be created when the model can't be read.
		assertFalse(dest.exists());
	}
}
