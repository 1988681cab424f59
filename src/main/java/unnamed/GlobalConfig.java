package unnamed;

/**
 * Process-wide switches.
 */
public class GlobalConfig {

	/** Switch that the application turns off at start. */
	public static boolean enabled = true;
}
