/*
 * Registers a token read by the compact-corpus-based parsers in their compact corpus data, so that
 * the channels generators find its symbols and tags. In words mode (bWords) these are the prefixes
 * (joined by "^" into one word with the ORed bitmask in semi-word mode), the base word with its
 * baseform tag and the suffix of each analysis; in tokens mode the token string and each analysis'
 * whole bitmask, whose indexes are set on the token and the analysis for the tokens channels
 * generator. Units not yet held are added (the data then reports isChanged).
 */
package renretra.parser.corpus.prob;

import renretra.corpus.AffixInterface;
import renretra.corpus.Anal;
import renretra.corpus.AnalProb;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.Token;

class CompactCorpusTokens {

	static void register(CompactCorpusDataInterface corpusData, Token token, boolean bWords, boolean bSemiWord) {
		if (!bWords)
			token.setIndex(addWord(corpusData, token.getStr()));
		for (AnalProb analProb : token.getAnals()) {
			Anal anal = analProb.getAnal();
			if (!bWords) {
				analProb.setTagIndex(corpusData.addTag(anal.getTag().getBitmask()));
				continue;
			}
			String prefixStr = "";
			long prefixBitmask = 0;
			for (AffixInterface prefix : anal.getPrefixes()) {
				if (bSemiWord) {
					prefixStr += (prefixStr.equals("") ? "" : "^") + prefix.getStr();
					prefixBitmask |= prefix.getBitmask();
					continue;
				}
				addWord(corpusData, prefix.getStr());
				corpusData.addTag(prefix.getBitmask());
			}
			if (!prefixStr.equals("")) {
				addWord(corpusData, prefixStr);
				corpusData.addTag(prefixBitmask);
			}
			addWord(corpusData, anal.getWordStr());
			corpusData.addTag(anal.getTag().getBaseformBitmask());
			if (anal.hasSuffix()) {
				addWord(corpusData, anal.getSuffix().getStr());
				corpusData.addTag(anal.getSuffix().getBitmask());
			}
		}
	}

	private static int addWord(CompactCorpusDataInterface corpusData, String str) {
		return str.trim().equals("") ? -1 : corpusData.addWord(str);
	}
}
