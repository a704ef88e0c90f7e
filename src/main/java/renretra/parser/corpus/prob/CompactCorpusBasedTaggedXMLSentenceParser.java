/*
 * The tagged XML sentence parser bound to a compact corpus data: every token read is registered
 * in it, so that the channels generators find its symbols and tags. In words mode (bWords) these
 * are the prefixes (joined by "^" into one word with the ORed bitmask in semi-word mode), the base
 * word with its baseform tag and the suffix of each analysis; in tokens mode the token string and
 * each analysis' whole bitmask, whose indexes are set on the token and its analyses for the tokens
 * channels generator. Units not yet held are added (the data then reports isChanged).
 * A distributor, when given, sets the analysis probabilities from the similar words. The prob
 * model, the similar words table name, bResetAnals and the last flag are not used by the parse.
 */
package renretra.parser.corpus.prob;

import renretra.corpus.AffixInterface;
import renretra.corpus.Anal;
import renretra.corpus.AnalProb;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.Token;
import renretra.parser.corpus.TaggedXMLSentenceParser;
import renretra.prob.ProbModel;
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
		_distributor = distributor;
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
		if (!_bWords)
			token.setIndex(addWord(token.getStr()));
		for (AnalProb analProb : token.getAnals())
		{
			Anal anal = analProb.getAnal();
			if (!_bWords)
			{
				analProb.setTagIndex(_corpusData.addTag(anal.getTag().getBitmask()));
				continue;
			}
			String prefixStr = "";
			long prefixBitmask = 0;
			for (AffixInterface prefix : anal.getPrefixes())
			{
				if (_bSemiWord)
				{
					prefixStr += (prefixStr.equals("") ? "" : "^") + prefix.getStr();
					prefixBitmask |= prefix.getBitmask();
					continue;
				}
				addWord(prefix.getStr());
				_corpusData.addTag(prefix.getBitmask());
			}
			if (!prefixStr.equals(""))
			{
				addWord(prefixStr);
				_corpusData.addTag(prefixBitmask);
			}
			addWord(anal.getWordStr());
			_corpusData.addTag(anal.getTag().getBaseformBitmask());
			if (anal.hasSuffix())
			{
				addWord(anal.getSuffix().getStr());
				_corpusData.addTag(anal.getSuffix().getBitmask());
			}
		}
		if (_distributor != null)
			_distributor.approximateDistribution(token);
	}

	private int addWord(String str)
	{
		return str.trim().equals("") ? -1 : _corpusData.addWord(str);
	}
}
