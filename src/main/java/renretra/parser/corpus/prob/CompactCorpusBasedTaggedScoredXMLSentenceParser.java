/*
 * The compact-corpus-based tagged XML sentence parser for scored corpora: the analysis scores
 * are the initial probabilities (see TaggedScoredXMLSentenceParser).
 */
package renretra.parser.corpus.prob;

import renretra.corpus.CompactCorpusDataInterface;
import renretra.prob.ProbModel;
import renretra.sw.TokenTagsDistributor;

public class CompactCorpusBasedTaggedScoredXMLSentenceParser extends CompactCorpusBasedTaggedXMLSentenceParser
{
	public CompactCorpusBasedTaggedScoredXMLSentenceParser(boolean bDefaultUnknownMode, CompactCorpusDataInterface corpusData, boolean bWords,
			ProbModel probModel, TokenTagsDistributor distributor, boolean bSemiWord, boolean bResetAnals)
	{
		super(bDefaultUnknownMode, corpusData, bWords, probModel, distributor, bSemiWord, bResetAnals, false);
		_bScored = true;
	}
}
