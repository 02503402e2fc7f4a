package framework;

import java.util.logging.Logger;

/**
 * The program's shared logger
 */
public class Log {
	/**
	 * One logger named "tactics", shared by every class that writes to the log.
	 */
	public static Logger log = Logger.getLogger("tactics");
}
