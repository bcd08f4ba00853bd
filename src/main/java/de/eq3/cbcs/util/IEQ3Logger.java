package de.eq3.cbcs.util;

/**
 * Logger of the server. Messages may hold {} placeholders for the arguments.
 */
public interface IEQ3Logger {

	boolean isTraceEnabled();

	boolean isDebugEnabled();

	void trace(String message);

	void trace(String format, Object argument);

	void trace(String format, Object firstArgument, Object secondArgument);

	void debug(String message);

	void debug(String message, Throwable throwable);
}
