/*
 * Adds a SimilarWordsMap2 that records pairs of analyses taken from two tokens, and appends that
 * map after the base class's lemma lines when the one-argument export is called.
 */
package renretra.sw;

import java.io.PrintStream;

import renretra.corpus.Anal;
import renretra.corpus.AnalProb;
import renretra.corpus.ArrayNotInitializedException;
import renretra.corpus.MissingTmpWordStringException;
import renretra.corpus.Token;
import renretra.corpus.WordMissingException;
import renretra.corpus.WrongCorpusDataInputFileFormatException;
import renretra.corpus.WrongIndexException;
import renretra.util.MyBufferedReader;

/**
 * This class holds several elements of
 * corpus related data.
 * That is, in additional to features in
 * the superclass, this class holds a similar 
 * word map
 */
public class SWCorpusData2 extends SWCorpusData
{
	SimilarWordsMap2 _swmap;
	
	public SWCorpusData2()
	{
		super();
		_swmap = new SimilarWordsMap2();
	}
	
	public SWCorpusData2( MyBufferedReader in )
	throws     WrongCorpusDataInputFileFormatException,
	WordMissingException, ArrayNotInitializedException, 
	WrongIndexException, MissingTmpWordStringException
	{
	  super( in );
	  _swmap = new SimilarWordsMap2();
	}
	
	/**
	 * Records every pairing of an analysis of token1 with one of token2 by key and token string.
	 * For example, 2 and 3 analyses give 6 calls; a token with no analyses adds nothing.
	 */
	public void addSimilarWord( Token token1, Token token2 ) 
	{
		Anal anal1, anal2;
		
		for( AnalProb analProb1 : token1.getAnals() )
		{
			anal1 = analProb1.getAnal();
			for( AnalProb analProb2 : token2.getAnals() )
			{
				anal2 = analProb2.getAnal();
				_swmap.addSimilarWord(
					anal1.getKey(),
					anal1.getTokenStr(), 
					anal2.getKey(),
					anal2.getTokenStr() );
			}
		} 
    }
	
	@Override
	public void generateSimilarWordsMap( PrintStream out )
	{
		// The base method delegates with minfreq 0, so the lemma lines come first; calling the
		// two-argument form directly skips the map output.
		super.generateSimilarWordsMap( out );
		_swmap.toFile( out );
	}	
}
