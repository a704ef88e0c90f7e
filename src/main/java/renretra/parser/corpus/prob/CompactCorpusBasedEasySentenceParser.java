/*
 * The compact corpus (Easy) sentence parser bound to a compact corpus data: every token read is
 * registered in it (CompactCorpusTokens), as tokens (bTokens) or as words. The other flags are
 * EasySentenceParser's; bResetAnals and the last flag of the long form are not used by the parse.
 */
package renretra.parser.corpus.prob;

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
		CompactCorpusTokens.register(_corpusData, token, !_bTokens, _bSemiWord);
	}
}
