/*
 * A morphological analyzer for untagged text: gives a token string its analyses, each with a
 * probability, ready for the channels generators of the model it serves.
 */
package renretra.corpus.morph;

import renretra.corpus.Token;

public interface MorphAnalyzerInterface {
	/**
	 * bDefaultUnknownMode: a token the analyzer cannot analyze gets default analyses instead of
	 * none.
	 */
	public Token analyze(String str, boolean bDefaultUnknownMode) throws TokenAnalysisException;

	/**
	 * Releases the similar-words map the analyzer may hold.
	 */
	public void closeSWMap();
}
