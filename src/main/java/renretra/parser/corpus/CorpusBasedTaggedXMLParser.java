/*
 * Fills a corpus data with the tokens of tagged XML corpus files (a file or a directory tree,
 * read in name order). With bSecondOrderSWMap the corpus data is an SWCorpusData2, and each pair
 * of adjacent tokens of a sentence is also recorded in its second-order similar words map.
 * bResetAnals is not used: the analyses are kept as read.
 */
package renretra.parser.corpus;

import renretra.corpus.CorpusData;
import renretra.corpus.Sentence;
import renretra.parser.XMLParser;
import renretra.sw.SWCorpusData2;

public class CorpusBasedTaggedXMLParser extends XMLParser
{
	protected CorpusData _corpusData;
	protected boolean _bSecondOrderSWMap;

	public CorpusBasedTaggedXMLParser(boolean bDefaultUnknownMode, CorpusData corpusData, boolean bResetAnals, boolean bSecondOrderSWMap)
	{
		super(bDefaultUnknownMode);
		_corpusData = corpusData;
		_bSecondOrderSWMap = bSecondOrderSWMap;
	}

	@Override
	protected void handleSentence(Sentence sentence)
	{
		for (int i = 0; i < sentence.size(); i++)
		{
			_corpusData.addToken(sentence.getToken(i));
			if (_bSecondOrderSWMap && i > 0)
				((SWCorpusData2)_corpusData).addSimilarWord(sentence.getToken(i-1), sentence.getToken(i));
		}
	}
}
