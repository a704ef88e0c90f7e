/*
 * The tagging setter for the unpatterned words models (3 - words, 4 - semi words): their paths
 * carry no segmentation pattern, so each token selects the analysis whose bitmask matches the
 * path's one under the model mask, whatever its pattern (else the most probable analysis).
 */
package renretra.application;

import java.util.List;

import renretra.channels.Path;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.NoAnalysisSelectedException;
import renretra.corpus.Sentence;
import renretra.corpus.WordBitmaskPattern;
import renretra.util.Bitmask;
import renretra.util.Logger;

class UnpatterendWordsTaggingSetter extends TaggingSetter {

	UnpatterendWordsTaggingSetter(CompactCorpusDataInterface corpusData, boolean bHeb) {
		super(corpusData, bHeb);
	}

	public void setSentenceTagging(Sentence sentence, Path path, NewTagger newTagger) throws Exception {
		List<WordBitmaskPattern> patterns = getTokensBitmaskPattern(sentence, path);
		for (int i = 0; i < patterns.size(); i++) {
			WordBitmaskPattern wordBitmaskPattern = patterns.get(i);
			long bitmask = (_bHeb) ? PostTag.get(sentence.getToken(i).getStr(), wordBitmaskPattern._bitmask, wordBitmaskPattern._patternKey) : wordBitmaskPattern._bitmask;
			try {
				sentence.getToken(i).setSelectedAnal(bitmask, wordBitmaskPattern._patternKey, Bitmask.MODEL_MASK, true, false, true);
			} catch (NoAnalysisSelectedException e) {
				Logger.logln(e.toString());
				sentence.getToken(i).setSelectedAnal(e.getArbitrarySelectedAnal());
			}
		}
	}
}
