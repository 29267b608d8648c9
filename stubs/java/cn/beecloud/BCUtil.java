/*
 * Stand-in for the BeeCloud SDK's helpers: identifier and fee checks and bill numbers.
 */
package cn.beecloud;

import java.util.UUID;

public class BCUtil {
	/** Letters, digits and underscores, 1 to 32 long. */
	public static boolean isValidIdentifier(String str) {
		return str != null && str.matches("[A-Za-z0-9_]{1,32}");
	}

	public static String generateRandomUUID() {
		return UUID.randomUUID().toString();
	}
}
