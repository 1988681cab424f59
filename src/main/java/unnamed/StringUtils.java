/*
 * Extends the commons-lang string helpers with one method that deletes every whitespace character
 * from a string.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * 字符串工具, isBlank/isNotBlank 来自 commons-lang
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {

	private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");

	/**
	 * 去掉空格, 制表符和换行
	 */
	public static String replaceBlank(String str) {
		// Null yields "", never null; for example " a\tb\n" becomes "ab".
		return str == null ? "" : BLANK.matcher(str).replaceAll("");
	}
}
