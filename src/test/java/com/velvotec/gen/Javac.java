/*
 * Compiles source trees with the in-process system compiler and returns only the error diagnostics
 * as strings, so a test can assert an empty list. Callers choose the annotation-processing
 * options, and the short form turns processing off.
 */
package com.velvotec.gen;

import com.google.common.collect.Lists;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Test helper: compiles generated sources with the system Java compiler against the test class
 * path.
 */
public enum Javac {
	/**
	 * The enum has no constants, so it only holds static methods and can't be instantiated.
	 */
	;

	/**
	 * Compiles every .java file under the source folders into out, with the given extra options,
	 * and returns the errors.
	 */
	public static List<String> compile( File out, List<String> options, File... sourceDirs ) throws IOException {
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
		StandardJavaFileManager files = compiler.getStandardFileManager(diagnostics, null, null);
		List<File> sources = Lists.newArrayList();
		for (File dir : sourceDirs) {
			// A pre-order walk over the whole tree, so sources in nested package folders are
			// included.
			for (File f : Files.fileTreeTraverser().preOrderTraversal(dir)) {
				if (f.getName().endsWith(".java")) {
					sources.add(f);
				}
			}
		}
		// The output folder is created first and is also put on the class path, so classes
		// compiled into it earlier resolve.
		out.mkdirs();
		List<String> args = Lists.newArrayList("-cp", System.getProperty("java.class.path") + File.pathSeparator + out,
				"-d", out.getPath());
		args.addAll(options);
		// The boolean result of the call is not used. Failure is judged only from the collected
		// ERROR diagnostics, and warnings are dropped.
		compiler.getTask(null, files, diagnostics, args, null, files.getJavaFileObjectsFromFiles(sources)).call();
		files.close();
		List<String> errors = Lists.newArrayList();
		for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics()) {
			if (d.getKind() == Diagnostic.Kind.ERROR) {
				errors.add(d.toString());
			}
		}
		return errors;
	}

	public static List<String> compile( File out, File... sourceDirs ) throws IOException {
		// -proc:none stops javac from running any annotation processors found on the test class
		// path.
		return compile(out, Lists.newArrayList("-proc:none"), sourceDirs);
	}
}
