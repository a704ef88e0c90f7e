/*
 * Reads and replaces the quoted value of an attribute name="value" in a line.
 */
package renretra.util;

public class StringUtils {

	// the index of the opening quote of name's value, or -1
	private static int valueStart(String line, String name) {
		String key = name + "=\"";
		int i = line.indexOf(key);
		while (i > 0 && !Character.isWhitespace(line.charAt(i - 1)))
			i = line.indexOf(key, i + 1);
		return i < 0 ? -1 : i + key.length() - 1;
	}

	public static String getFeature(String line, String name) {
		int start = valueStart(line, name);
		if (start < 0)
			return null;
		return line.substring(start + 1, line.indexOf('"', start + 1));
	}

	public static String setFeature(String line, String name, String value) {
		int start = valueStart(line, name);
		if (start < 0)
			return line;
		return line.substring(0, start + 1) + value + line.substring(line.indexOf('"', start + 1));
	}
}
