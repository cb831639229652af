/*
 * Tests for a null or zero-length string. Whitespace counts as non-empty.
 */
package app.util;

public class StringUtils {

	/**
	 * null 或 "" 时为空
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
