/*
 * The tagged XML sentence parser bound to a compact corpus data: every token read is registered
 * in it (CompactCorpusTokens), as words (bWords) or as tokens.
 * A distributor, when given, sets the analysis probabilities from the similar words; else a
 * similar words table name opens that similar-words store (SWDB folder) for it. The prob model,
 * bResetAnals and the last flag are not used by the parse.
 */
package renretra.parser.corpus.prob;

import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.Token;
import renretra.parser.corpus.TaggedXMLSentenceParser;
import renretra.prob.ProbModel;
import renretra.sw.SWDB;
import renretra.sw.TokenTagsDistributor;

public class CompactCorpusBasedTaggedXMLSentenceParser extends TaggedXMLSentenceParser
{
	protected CompactCorpusDataInterface _corpusData;
	protected boolean _bWords;
	protected boolean _bSemiWord;
	protected TokenTagsDistributor _distributor;

	public CompactCorpusBasedTaggedXMLSentenceParser(boolean bDefaultUnknownMode, CompactCorpusDataInterface corpusData, boolean bWords,
			ProbModel probModel, TokenTagsDistributor distributor, boolean bSemiWord, boolean bResetAnals, boolean bLast)
	{
		this(bDefaultUnknownMode, corpusData, bWords, probModel, distributor, null, bSemiWord, bResetAnals, bLast);
	}

	public CompactCorpusBasedTaggedXMLSentenceParser(boolean bDefaultUnknownMode, CompactCorpusDataInterface corpusData, boolean bWords,
			ProbModel probModel, TokenTagsDistributor distributor, String swTableName, boolean bSemiWord, boolean bResetAnals, boolean bLast)
	{
		super(bDefaultUnknownMode, bSemiWord, bResetAnals, bLast);
		_corpusData = corpusData;
		_bWords = bWords;
		_bSemiWord = bSemiWord;
		_distributor = distributor == null && swTableName != null ? new TokenTagsDistributor(new SWDB(swTableName)) : distributor;
	}

	/**
	 * The form with a flag in place of the similar words table name.
	 */
	public CompactCorpusBasedTaggedXMLSentenceParser(boolean bDefaultUnknownMode, CompactCorpusDataInterface corpusData, boolean bWords,
			ProbModel probModel, TokenTagsDistributor distributor, boolean bFlag, boolean bSemiWord, boolean bResetAnals, boolean bLast)
	{
		this(bDefaultUnknownMode, corpusData, bWords, probModel, distributor, null, bSemiWord, bResetAnals, bLast);
	}

	@Override
	protected void handleToken(Token token)
	{
		CompactCorpusTokens.register(_corpusData, token, _bWords, _bSemiWord);
		if (_distributor != null)
			_distributor.approximateDistribution(token);
	}
}
