/*
 * Corrects a tag the tagger chose for a Hebrew-script token by the token's surface string: a token
 * with no letter takes no prefix or suffix, so it is a number expression when it has a digit and
 * punctuation otherwise, whatever the model preferred.
 */
package renretra.application;

import renretra.corpus.PatternKey;
import renretra.util.Bitmask;

class PostTag {

	static long get(String tokenStr, long bitmask, PatternKey patternKey) {
		boolean bLetter = false, bDigit = false;
		for (int i = 0; i < tokenStr.length(); i++) {
			bLetter |= Character.isLetter(tokenStr.charAt(i));
			bDigit |= Character.isDigit(tokenStr.charAt(i));
		}
		if (bLetter || patternKey._pre > 0)
			return bitmask;
		return bDigit ? Bitmask.BASEFORM_POS_NUMEXP : Bitmask.BASEFORM_POS_PUNCUATION;
	}
}
