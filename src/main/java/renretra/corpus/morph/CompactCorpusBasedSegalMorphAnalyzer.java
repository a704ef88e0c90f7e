/*
 * Analyzes untagged tokens with the lexicon of a dictionary directory (its file "lexicon", read by
 * BGULexicon), keeping the analyses the compact corpus data can model: in tokens mode those whose
 * whole bitmask is a known tag, in words mode those whose prefix, base and suffix tags are known.
 * Their strings are registered as words, so an unseen word gets the model's unseen-word emission
 * probability; in tokens mode the token and its analyses also carry their word and tag indexes.
 * The kept analyses share the token's probability uniformly, or by the similar-words store when
 * one is named (TokenTagsDistributor). In default unknown mode a token with
 * no kept analysis gets one base analysis per tag the data knows for a whole token (tokens mode)
 * or a base word (words mode), and the model chooses among them by context.
 */
package renretra.corpus.morph;

import java.io.File;
import java.io.IOException;

import renretra.corpus.AffixInterface;
import renretra.corpus.Anal;
import renretra.corpus.AnalProb;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.Lemma;
import renretra.corpus.Token;
import renretra.corpus.UnknownTagException;
import renretra.lexicon.BGULexicon;
import renretra.prob.ProbModel;
import renretra.sw.SWDB;
import renretra.sw.TokenTagsDistributor;
import renretra.util.Bitmask;

public class CompactCorpusBasedSegalMorphAnalyzer implements MorphAnalyzerInterface {
	protected BGULexicon _lexicon;
	protected CompactCorpusDataInterface _corpusData;
	protected boolean _bTokens;
	protected SWDB _swdb;
	protected TokenTagsDistributor _distributor;

	public CompactCorpusBasedSegalMorphAnalyzer(String dictionaryDir, CompactCorpusDataInterface corpusData, boolean bTokens) throws IOException {
		_lexicon = BGULexicon.fromFile(new File(dictionaryDir, "lexicon").getPath());
		_corpusData = corpusData;
		_bTokens = bTokens;
	}

	/**
	 * The model is not consulted; the analyses are weighted by the similar-words store in the
	 * folder swdbName (as GenerateSWDB writes it).
	 */
	public CompactCorpusBasedSegalMorphAnalyzer(String dictionaryDir, CompactCorpusDataInterface corpusData, boolean bTokens, ProbModel probModel, String swdbName) throws IOException {
		this(dictionaryDir, corpusData, bTokens);
		_swdb = new SWDB(swdbName);
		_distributor = new TokenTagsDistributor(_swdb);
	}

	public Token analyze(String str, boolean bDefaultUnknownMode) throws TokenAnalysisException {
		Token token = new Token(str);
		for (AnalProb analProb : _lexicon.getTokenAnalysis(str).getAnals())
			if (isKnown(analProb.getAnal()))
				token.addAnal(analProb.getAnal(), 1);
		if (!token.hasAnals() && bDefaultUnknownMode)
			for (long bitmask : _corpusData.getTags())
				if (bitmask > 0 && (_bTokens || (bitmask & ~Bitmask.BASEFORM_MASK) == 0))
					token.addAnal(new Anal(str, bitmask, new Lemma(str, null), str), 1);
		token.uniformAnalDist();
		if (_distributor != null)
			_distributor.approximateDistribution(token);
		if (_bTokens)
			token.setIndex(_corpusData.addWord(str));
		for (AnalProb analProb : token.getAnals())
			if (_bTokens)
				analProb.setTagIndex(_corpusData.addTag(analProb.getAnal().getTag().getBitmask()));
			else
				addWords(analProb.getAnal());
		return token;
	}

	protected boolean isKnown(Anal anal) {
		try {
			if (_bTokens) {
				_corpusData.getTagIndex(anal.getTag().getBitmask());
				return true;
			}
			for (AffixInterface prefix : anal.getPrefixes())
				_corpusData.getTagIndex(prefix.getBitmask());
			if ((anal.getTag().getBitmask() & Bitmask.BASEFORM_MASK) != 0)
				_corpusData.getBaseformTagIndex(anal.getTag());
			if (anal.hasSuffix())
				_corpusData.getTagIndex(anal.getSuffix().getBitmask());
			return true;
		} catch (UnknownTagException e) {
			return false;
		}
	}

	/**
	 * The prefixes, also joined with '^' as the semi words model takes them, the base and the
	 * suffix.
	 */
	protected void addWords(Anal anal) {
		String joined = "";
		for (AffixInterface prefix : anal.getPrefixes()) {
			_corpusData.addWord(prefix.getStr());
			joined += (joined.length() > 0 ? "^" : "") + prefix.getStr();
		}
		if (anal.getPrefixes().size() > 1)
			_corpusData.addWord(joined);
		_corpusData.addWord(anal.getWordStr());
		if (anal.hasSuffix())
			_corpusData.addWord(anal.getSuffix().getStr());
	}

	public void closeSWMap() {
		if (_swdb != null)
			_swdb.close();
	}
}
