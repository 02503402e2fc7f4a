/*
 * Logs any exception a thread leaves uncaught through the shared logger, at severe level, with the
 * thread's name and the stack trace.
 */
package framework;

import java.util.logging.Level;

/**
 * Logs exceptions that no thread caught
 */
public class ThreadProblemHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * The one shared handler, kept single by the private constructor.
	 */
	public static final ThreadProblemHandler instance = new ThreadProblemHandler();

	private ThreadProblemHandler() {}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Log.log.log(Level.SEVERE, "Uncaught exception in thread " + t.getName(), e);
	}
}
