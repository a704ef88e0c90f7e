/*
 * Transliterates Hebrew letters to the one-letter Latin scheme of the tagged token files
 * (final forms as their plain letters); other characters pass unchanged.
 */
package renretra.util;

public class Convertor {

	private static final String HEBREW = "אבגדהוזחטיכךלמםנןסעפףצץקרשת";
	private static final String LATIN  = "ABGDHWZXJIKKLMMNNSEPPCCQRFT";

	public static String toLatin(String str) {
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			int j = HEBREW.indexOf(str.charAt(i));
			sb.append(j < 0 ? str.charAt(i) : LATIN.charAt(j));
		}
		return sb.toString();
	}
}
