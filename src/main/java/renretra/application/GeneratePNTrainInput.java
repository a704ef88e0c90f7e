/*
 * Turns one token into a tab-separated training line. getBaseform cuts the token at a prefix
 * position and drops a leading definite-article sign. It then trims the first matching suffix from
 * a backslash-separated list and appends the tag text and a proper-noun flag. getPNIndication
 * supplies that flag, "true" when a tag string contains NNP and "false" otherwise.
 */
package renretra.application;

import java.util.StringTokenizer;

import renretra.corpus.Tag;
import renretra.util.Logger;

public class GeneratePNTrainInput {
	public static void main(String[] args) {
        throw new Error("Unresolved compilation problems: \n" +
        		"\tThe method tagline(String) is undefined for the type SimpleTagger2\n" +
        		"\tThe method getSubtokenState(long) is undefined for the type WordUtils\n");
    }

	/**
	 * The cut position is ipref, or ipref - 1 when bDef is set. An out-of-range position is logged
	 * and clamped to [0, length - 1], so token "abc" with ipref 5 and bDef false keeps only "c".
	 */
	private static String getBaseform(long bitmask, String token, boolean bDef, int ipref, String suffix, String PN) {
		if (token.length() > 0) {
			int pos = bDef ? ipref - 1 : ipref;
			if (pos < 0 || pos >= token.length()) {
				Logger.logln("WARNING: problem with filtering prefixes for word " + token + ", ipref = " + ipref + ", bDef = " + bDef);
				pos = Math.max(pos, 0);
				pos = Math.min(pos, token.length() - 1);
			} 
			token = token.substring(pos);
	
			if (bDef && token.startsWith("\u05d4")) { // 05d4 - def art sign
				token = token.substring(1);
			}
			// getSuffix returns "" when nothing matches, so the token is then left whole.
			token = token.substring(0, token.length() - getSuffix(token, suffix).length());
		}

		// a tagged instance whose form was stripped down to nothing is marked by an EMPTY-WORD word form
		if (token.equals("") && bitmask != 0) {
			token = "EMPTY-WORD";
		}
		// An empty form with a zero bitmask yields "", meaning no line is produced.
		return !token.equals("") ? token + "\t" + Tag.toString(bitmask, true) + "\t" + PN
							     : "";
	}

	/**
	 * Suffixes are tried in list order and the first one the token ends with wins: with "a\ba" and
	 * token "aba", "a" is returned.
	 */
	private static String getSuffix(String token, String suffix) {
		if (suffix != null) {
			StringTokenizer st = new StringTokenizer(suffix, "\\");
			while (st.hasMoreElements()) {
				String suf = st.nextToken();
				if (token.endsWith(suf)) {
					return suf;
				}
			}
		}
		return "";
	}

	private static String getPNIndication(String tag) {
		return tag.contains("NNP") ? "true" : "false";
	}
}
