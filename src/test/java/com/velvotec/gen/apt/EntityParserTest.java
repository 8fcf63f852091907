/*
 * Writes two entity classes and one plain class into a temporary shop package. It then runs javac
 * with only annotation processing and the AptHost processor named, and captures standard output to
 * check the model that EntityParser prints. Getters become spaced, capitalised field names with
 * their types, and the class without the annotation must not appear.
 */
package com.velvotec.gen.apt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.velvotec.gen.Javac;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EntityParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void printsTheModelOfTheEntitiesThroughTheAptStandIn() throws Exception {
		File src = tmp.newFolder("shop");
		write(src, "Person", "@javax.persistence.Entity public class Person {"
				+ " public String getFirstName() { return null; }"
				+ " public int getAge() { return 0; }"
				+ " public boolean isActive() { return true; }"
				+ " public java.util.List<Order> getOrders() { return null; }"
				+ " public void setAge(int age) { } }");
		write(src, "Order", "@javax.persistence.Entity public class Order {"
				+ " public long getId() { return 0; }"
				+ " public double getTotal() { return 0; } }");
		write(src, "Helper", "public class Helper { public String getHelperName() { return null; } }");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// System.out is redirected because the model is printed there; it is restored in finally
		// even if compilation throws.
		System.setOut(new PrintStream(out, true));
		List<String> errors;
		try {
			errors = Javac.compile(tmp.newFolder("classes"),
					Lists.newArrayList("-proc:only", "-processor", "com.velvotec.gen.apt.host.AptHost"), src);
		} finally {
			System.setOut(stdout);
		}

		assertEquals(Collections.emptyList(), errors);
		String model = out.toString();
		// Primitive getter types appear boxed, double appears as BigDecimal, and isActive still
		// yields the name 'Active'.
		for (String field : new String[] { "'First Name' [String]", "'Age' [Integer]", "'Active' [Boolean]",
				"'Orders' [List<Order>]", "'Id' [Long]", "'Total' [BigDecimal]" }) {
			assertTrue(model, model.contains(field));
		}
		assertFalse(model, model.contains("Helper"));
	}

	private static void write(File dir, String name, String body) throws Exception {
		// Every source gets the shop package declaration, matching its folder.
		Files.write("package shop; " + body, new File(dir, name + ".java"), Charsets.UTF_8);
	}
}
