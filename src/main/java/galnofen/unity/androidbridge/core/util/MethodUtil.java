package galnofen.unity.androidbridge.core.util;

public class MethodUtil {
	/**
	 * The name of the method that calls this one.
	 */
	public static String getCurrentMethodName() {
		// Frame 0 is this method, so frame 1 is its caller.
		return new Throwable().getStackTrace()[1].getMethodName();
	}
}
