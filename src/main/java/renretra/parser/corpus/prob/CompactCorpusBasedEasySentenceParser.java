/*
 * The compact corpus (Easy) sentence parser bound to a compact corpus data: every token read is
 * registered in it, so that the channels generators find its symbols and tags. In tokens mode
 * (bTokens) these are the token string and each analysis' whole bitmask, whose indexes are set on
 * the token and the analysis for TokensChannelsGenerator; in words mode the
 * prefixes (joined by "^" into one word with the ORed bitmask in semi-word mode), the base word
 * with its baseform tag and the suffix of each analysis. Units not yet held are added (the data
 * then reports isChanged). The other flags are EasySentenceParser's; bResetAnals and the last flag
 * of the long form are not used by the parse.
 */
package renretra.parser.corpus.prob;

import renretra.corpus.AffixInterface;
import renretra.corpus.Anal;
import renretra.corpus.AnalProb;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.Token;
import renretra.parser.corpus.EasySentenceParser;

public class CompactCorpusBasedEasySentenceParser extends EasySentenceParser {
	protected CompactCorpusDataInterface _corpusData;
	protected boolean _bTokens;
	protected boolean _bSemiWord;

	public CompactCorpusBasedEasySentenceParser(CompactCorpusDataInterface corpusData, String charset, boolean bHeb,
			boolean bDefaultUnknownMode, boolean bUnif, boolean bPosOnly, boolean bTokens) {
		this(corpusData, charset, bHeb, bDefaultUnknownMode, bUnif, bPosOnly, bTokens, false, false, false);
	}

	public CompactCorpusBasedEasySentenceParser(CompactCorpusDataInterface corpusData, String charset, boolean bHeb,
			boolean bDefaultUnknownMode, boolean bUnif, boolean bPosOnly, boolean bTokens, boolean bSemiWord,
			boolean bResetAnals, boolean bLast) {
		super(charset, bHeb, bDefaultUnknownMode, bUnif, bPosOnly);
		_corpusData = corpusData;
		_bTokens = bTokens;
		_bSemiWord = bSemiWord;
	}

	@Override
	protected void handleToken(Token token) {
		if (_bTokens)
			token.setIndex(addWord(token.getStr()));
		for (AnalProb analProb : token.getAnals()) {
			Anal anal = analProb.getAnal();
			if (_bTokens) {
				analProb.setTagIndex(_corpusData.addTag(anal.getTag().getBitmask()));
				continue;
			}
			String prefixStr = "";
			long prefixBitmask = 0;
			for (AffixInterface prefix : anal.getPrefixes()) {
				if (_bSemiWord) {
					prefixStr += (prefixStr.equals("") ? "" : "^") + prefix.getStr();
					prefixBitmask |= prefix.getBitmask();
					continue;
				}
				addWord(prefix.getStr());
				_corpusData.addTag(prefix.getBitmask());
			}
			if (!prefixStr.equals("")) {
				addWord(prefixStr);
				_corpusData.addTag(prefixBitmask);
			}
			addWord(anal.getWordStr());
			_corpusData.addTag(anal.getTag().getBaseformBitmask());
			if (anal.hasSuffix()) {
				addWord(anal.getSuffix().getStr());
				_corpusData.addTag(anal.getSuffix().getBitmask());
			}
		}
	}

	private int addWord(String str) {
		if (!str.trim().equals(""))
			return _corpusData.addWord(str);
		return -1;
	}
}
