/*
 * Static file helpers for code generation: doGen renders a generator's output for a context object
 * and passes it to write. write first has assertFileExists create any missing parent directories
 * and an empty file, then replaces the file's contents as UTF-8. asFile resolves a path against
 * the filesystem first and the context class loader's resources second. assertDirExists creates
 * directory trees on demand, and I/O failures surface as unchecked exceptions.
 */
package com.velvotec.gen.common;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.velvotec.gen.IGenerator;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

public enum IO {
	/**
	 * No constants; the enum only holds static methods and cannot be instantiated.
	 */
	;

	public static void doGen( IGenerator template, File dir, Object cntxt, String fileName, boolean overwrite ) {

		// The template is rendered before the existence check, so it runs even when an existing
		// file is then skipped.
		String code = template.generate(cntxt);
		File file = new File(dir, fileName);
		if (file.exists()) {
			if (overwrite) {
				debug("Overwriting :%s", file);
				write(code, file);
			} else {
				debug("Skipping    :%s", file);
			}
		} else {
			debug("Creating    :%s", file);
			write(code, file);
		}
	}

	static private void debug( String format, Object... args ) {
		Logger.getLog().debug(format, args);
	}

	public static void write( String code, File file ) {

		assertFileExists(file);
		try {
			Files.write(code, file, Charsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static File asFile( String path ) {

		File file = new File(path);

		if (!file.exists()) {
			final URL resource = Thread.currentThread().getContextClassLoader().getResource(path);
			if (resource != null) {
				try {
					file = new File(resource.toURI());
				} catch (URISyntaxException e) {
					throw new IllegalArgumentException(e);
				}
			}
		}
		return file;
	}

	public static File assertDirExists( final File dir ) {
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				throw new IllegalArgumentException("Couldn't create dir " + dir);
			}
		}
		return dir;
	}

	public static File assertFileExists( final File file ) {
		try {
			final boolean exists = file.exists();
			if (!exists) {
				final File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					if (!parent.mkdirs()) {
						throw new IllegalStateException("Couldn't create " + file);
					}
				}
				if (!file.createNewFile()) {
					throw new IllegalStateException("Couldn't create " + file);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return file;
	}
}
