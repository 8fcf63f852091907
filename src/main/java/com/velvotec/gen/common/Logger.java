/*
 * Holds the process-wide Log, which setLog replaces for every later getLog caller; by default that
 * Log is an instance of this class, which prints every level to standard output the same way.
 */
package com.velvotec.gen.common;

public class Logger implements Log {
	private static Log log = new Logger();

	public static void setLog(final Log log) {
		Logger.log = log;
	}

	public static Log getLog() {
		return Logger.log;
	}

	@Override
	public void info(String format, Object... args) {
		log(format, args);
	}

	private void log(String format, Object... args) {
		System.out.println(String.format(format, args));
	}

	@Override
	public void debug(String format, Object... args) {
		log(format, args);
	}

	@Override
	public void error(String format, Object... args) {
		log(format, args);

	}

}
