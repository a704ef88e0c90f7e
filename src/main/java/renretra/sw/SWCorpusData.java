/*
 * Extends the corpus data with a text export that writes one line per analysis that has a lemma,
 * filtered by the frequency of the analysis's token string.
 */
package renretra.sw;

import java.io.PrintStream;

import renretra.corpus.Anal;
import renretra.corpus.ArrayNotInitializedException;
import renretra.corpus.CorpusData;
import renretra.corpus.MissingTmpWordStringException;
import renretra.corpus.WordMissingException;
import renretra.corpus.WrongCorpusDataInputFileFormatException;
import renretra.corpus.WrongIndexException;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;

/**
 * Corpus data that can write out a similar words map
 * built from its analyses.
 */
public class SWCorpusData extends CorpusData
{

	public SWCorpusData()
	{
		super();
	}
	
	public SWCorpusData( MyBufferedReader in )
	throws     WrongCorpusDataInputFileFormatException,
	WordMissingException, ArrayNotInitializedException, 
	WrongIndexException, MissingTmpWordStringException
	{
	  super( in );
	}

	public void generateSimilarWordsMap( PrintStream out )
	{
		// A threshold of 0 applies no frequency cut beyond freq >= 0.
		generateSimilarWordsMap( out, 0 );
	}
	/**
	 * Writes a line "lemma bitmask word freq" for every analysis that has
	 * a lemma and whose word frequency is at least minfreq.
	 */
	public void generateSimilarWordsMap( PrintStream out, int minfreq ) 
	{
		Logger.logln( "\n\nStart generation of similar words map" );
		
		for ( Anal anal : _anals )
		{
			// The NO-LEMMA test reads the lemma's base form, while the line that is written uses
			// getLemma().getStr().
			if ( !anal.getLemma().getBaseformStr().equals( "NO-LEMMA" ) ) 
			{
				int freq = getWordFreq( anal.getTokenStr() );
				if ( freq >= minfreq )
				{
					// Lines follow _anals iteration order, with space-separated fields, so the
					// output splits cleanly only when the lemma and token strings contain no
					// spaces.
					out.println( String.format( "%s %d %s %d", anal.getLemma().getStr(), 
							anal.getTag().getBitmask(),
							anal.getTokenStr(),
							freq
					) );
				}
			}
		}
		
		Logger.logln( "Finish generation of similar words map\n\n");
	}
	
}
