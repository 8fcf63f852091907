/*
 * Logging sink with three levels, each taking a printf-style format string and its arguments.
 */
package com.velvotec.gen.common;

public interface Log {

	public abstract void info(String format, Object... args);

	public abstract void debug(String format, Object... args);
	
	public abstract void error(String format, Object... args);

}
