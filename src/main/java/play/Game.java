package play;

/**
 * The program's start
 */
public class Game {
	/** Version written into every save */
	public static String version = "1.0";
}
