/*
 * Turns a decoded tagging path into a selected analysis for each token of a sentence.
 * createTaggingSetter chooses this class or the unpatterned-words variant by model type.
 * setSentenceTagging calls getTokensBitmaskPattern to fold the path's emissions into one bitmask
 * and pattern key per token, then applies each one to its token. The corpus data is used to read
 * emission bitmasks and to render the path in error messages.
 */
package renretra.application;

import java.util.List;
import java.util.Vector;

import renretra.channels.Path;
import renretra.corpus.Anal;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.NoAnalysisSelectedException;
import renretra.corpus.PatternKey;
import renretra.corpus.Sentence;
import renretra.corpus.WordBitmaskPattern;
import renretra.util.Bitmask;
import renretra.util.Logger;

class TaggingSetter implements TaggingSetterInterface {
	
	protected CompactCorpusDataInterface _corpusData;
	/**
	 * When true, each token's bitmask is passed through PostTag.get with the token string and
	 * pattern key before it is applied.
	 */
	protected boolean _bHeb;
	
	
	TaggingSetter(CompactCorpusDataInterface corpusData) {
		this(corpusData, false);
	}
	
	
	TaggingSetter(CompactCorpusDataInterface corpusData, boolean bHeb) {
		_corpusData = corpusData;
		_bHeb = bHeb;
	}
	
	public static TaggingSetterInterface createTaggingSetter(int iProbModelType, CompactCorpusDataInterface corpusData) throws UnSupportedFormatorException {
		return createTaggingSetter(iProbModelType, corpusData, false);
	}

	public static TaggingSetterInterface createTaggingSetter(int iProbModelType, CompactCorpusDataInterface corpusData, boolean bHeb) throws UnSupportedFormatorException {
		// model types 3 and 4 work on unpatterned words
		if (iProbModelType == 3 || iProbModelType == 4)
			return new UnpatterendWordsTaggingSetter(corpusData, bHeb);
		else 
			return new TaggingSetter(corpusData, bHeb);
	}
	
	public void setSentenceTagging(Sentence sentence, Path path, NewTagger newTagger) throws Exception {
		try {
			// Pattern i belongs to token i, and this loop never touches tokens past the last
			// pattern.
			List<WordBitmaskPattern> patterns = getTokensBitmaskPattern(sentence, path);
			for (int i = 0; i < patterns.size(); i++) {
				WordBitmaskPattern wordBitmaskPattern = patterns.get(i);
				try {
					long bitmask = (_bHeb) ? PostTag.get(sentence.getToken(i).getStr(), wordBitmaskPattern._bitmask, wordBitmaskPattern._patternKey) : wordBitmaskPattern._bitmask;			
					sentence.getToken(i).setSelectedAnal(bitmask, wordBitmaskPattern._patternKey, Bitmask.MODEL_MASK, false, false, true);
				} catch (NoAnalysisSelectedException e) {
					Anal anal = e.getArbitrarySelectedAnal();
					if (anal != null) {
						Logger.logln(e.toString());
						sentence.getToken(i).setSelectedAnal(anal);
					} else {
						e.printStackTrace(Logger.getLogger());
						Logger.logln("\nNull selected analysis for token " + sentence.getToken(i));
						Logger.logln(path.toString4(_corpusData));
						Logger.logln("WordBitmaskPattern = " + wordBitmaskPattern + ", no analysis for token " + sentence.getToken(i) + " in sentence: " + sentence);
						throw e;
						
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace(Logger.getLogger());
			// Only the message survives in the rethrown exception, so the stack trace is printed
			// to stderr and to the log first.
			throw new Exception(e.toString());
		}
	}
	
	public List<WordBitmaskPattern> getTokensBitmaskPattern(Sentence sentence, Path path) throws WrongPathFormatException {
		long tokenBitmask = 0, wordBitmask = 0;
		int iTokenNum = 0;
		List<WordBitmaskPattern> patterns = new Vector<WordBitmaskPattern>();
		for (int i = 0; i < path.size();) {
			wordBitmask = 0;
			try {
				wordBitmask = path.getEmission(i).getBitmask(_corpusData);
			} catch (Exception e) {
				e.printStackTrace();
				throw new WrongPathFormatException(e.toString());
			}

			// A negative bitmask ends the path, and it is accepted only once every token has its
			// pattern. For a two-token sentence with emissions a, b(end), c(end), negative: token
			// 0 gets a|b, token 1 gets c, and the negative emission arrives with iTokenNum equal
			// to 2, so the loop breaks.
			if (wordBitmask >= 0) {
				tokenBitmask |= wordBitmask;
				
			} else {
				if (iTokenNum != sentence.size()) {
					throw new WrongPathFormatException(sentence.toString(), path.toString3(_corpusData, false, false), iTokenNum, patterns);
				}
				break;
			}
			if (path.getEmission(i).isEndOfToken()) {
				// An end-of-token mark after every token is filled means the path holds more
				// tokens than the sentence.
				if (iTokenNum > sentence.size() - 1) {
					throw new WrongPathFormatException(sentence.toString(), path.toString3(_corpusData, false, false), iTokenNum, patterns);
				}
				patterns.add(new WordBitmaskPattern(sentence.getToken(iTokenNum).getStr(), tokenBitmask, PatternKey.getPatternKey(tokenBitmask)));
				iTokenNum++;
				tokenBitmask = 0;
			}
			i++;
		}
		return patterns;
	}
}
