/*
 * Each getLogger call looks up the SLF4J logger for the class and wraps it in a private adapter.
 * The adapter forwards every IEQ3Logger call unchanged, so SLF4J itself resolves the {}
 * placeholders and the level checks. The private constructor keeps the factory from being
 * instantiated.
 */
package de.eq3.cbcs.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates the server's loggers. Each hands its messages to SLF4J.
 */
public final class EQ3LoggerFactory {

	private EQ3LoggerFactory() {
	}

	public static IEQ3Logger getLogger(Class<?> clazz) {
		return new Slf4jLogger(LoggerFactory.getLogger(clazz));
	}

	/**
	 * Holds no state besides the wrapped logger, so one instance per getLogger call is enough.
	 */
	private static class Slf4jLogger implements IEQ3Logger {

		private final Logger logger;

		Slf4jLogger(Logger logger) {
			this.logger = logger;
		}

		@Override
		public boolean isTraceEnabled() {
			return logger.isTraceEnabled();
		}

		@Override
		public boolean isDebugEnabled() {
			return logger.isDebugEnabled();
		}

		@Override
		public void trace(String message) {
			logger.trace(message);
		}

		@Override
		public void trace(String format, Object argument) {
			logger.trace(format, argument);
		}

		@Override
		public void trace(String format, Object firstArgument, Object secondArgument) {
			logger.trace(format, firstArgument, secondArgument);
		}

		@Override
		public void debug(String message) {
			logger.debug(message);
		}

		@Override
		public void debug(String message, Throwable throwable) {
			logger.debug(message, throwable);
		}
	}
}
